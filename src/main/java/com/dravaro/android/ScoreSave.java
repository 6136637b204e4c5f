/*
 * Keeps one best score in the local file "score.xml" as the "score" attribute of a "score" element
 * under "ScoreSave". The constructor either creates the file holding 0 or parses the stored value.
 * After that, the score is only changed through saveScore, and each change is written back to the
 * file.
 */
package com.dravaro.android;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.SerializationException;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.badlogic.gdx.utils.XmlWriter;

import java.io.IOException;

public class ScoreSave {
	FileHandle file = Gdx.files.local("score.xml");
	private int score;       //当前分数
	
	public ScoreSave(){
		if(!file.exists()){      //如果不存在,创建一个
			
			score = 0;
			
			try {
				file.file().createNewFile();
				saveFile();
			} catch (IOException e) {
				e.printStackTrace();
			}			
		}else{                   //如果存在,解析xml文件,获得相关数据
			readFile();
		}
	}
	
	 /**
     * 保存文件
     */
	protected void saveFile(){
		// writer(false) overwrites the file, so each save replaces the whole document instead of
		// appending a second root.
		XmlWriter xml = new XmlWriter(file.writer(false));
		
        try {
			xml.element("ScoreSave")
			    .element("score")
				.attribute("score", score)
				.pop()
			.pop()
			.close();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}
	
	 /**
     * 读取xml文件
     */
	protected void readFile(){
		XmlReader xml = new XmlReader();
		
		try {
			Element ele = xml.parse(file);
			
			// If parsing throws a SerializationException, score keeps its default of 0.
			score = ele.getChildByName("score").getIntAttribute("score");
		} catch (SerializationException e) {
			e.printStackTrace();
		}
	}
	
	 /**
     * 获得得分
     */
	public int getScore(){
		return score;
	}
	/**
     * 历史得分保存,新分数不低于历史分数时保存并返回true
     */
	public boolean saveScore(int score){
		// An equal score also counts: with 50 stored, saveScore(50) rewrites the file and returns
		// true, while saveScore(49) returns false and writes nothing.
		if(this.score <= score){
			this.score = score;
			saveFile();
			return true;
		}else{
			return false;
		}
	}

}
