/*
 * Keeps the bomb count and a rookie flag in the local file prop.xml. The constructor reads the
 * file, or creates it with defaults when missing, and each setter rewrites the whole file through
 * saveFile.
 */
package com.dravaro.android;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.SerializationException;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;

import java.io.IOException;

public class PropSave {
	private FileHandle file;
	private int bombNums;
	private boolean isRookie;
	public PropSave(){
		file=Gdx.files.local("prop.xml");
		if(!file.exists()){
			// A new player starts with 2 bombs and the flag false.
			bombNums=2;
			isRookie=false;
			try {
				file.file().createNewFile();
				saveFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			readFile();
		}
	}
	protected void saveFile(){
		XmlWriter xmlWriter = new XmlWriter(file.writer(false));
	    try {
			xmlWriter.element("PropSave")
				.element("prop")
		        .attribute("bombNums", bombNums)
		        .attribute("rookie", isRookie?1:0)
		    .pop()
		    .pop()
		    .close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	protected void readFile(){
		XmlReader xmlReader=new XmlReader();
		try {
			XmlReader.Element root=xmlReader.parse(file);
			bombNums=root.getChildByName("prop").getIntAttribute("bombNums");
			// The flag is stored as 1 or 0; on a parse error the fields keep their defaults, 0 and
			// false.
			isRookie=(root.getChildByName("prop").getIntAttribute("rookie")==1?true:false);
		} catch (SerializationException e) {
			e.printStackTrace();
		}
	}
	public int getBombNums(){
		return bombNums;
	}
	public void saveBombNums(int bombNums){
		// Negative counts are ignored and not saved.
		if(bombNums>=0){
			this.bombNums=bombNums;
			saveFile();
		}
	}
	public boolean getRookie(){
		return isRookie;
	}
	public void hasRookie(){
		isRookie=true;
		saveFile();
	}
}
