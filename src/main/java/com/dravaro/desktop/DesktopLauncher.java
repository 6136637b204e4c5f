/*
 * Launches the game in a 480x800 desktop window and acts as its SDKconnect bridge, passing each
 * request on to GameSdk. main initialises the SDK, then builds the window with an input layer that
 * reports Escape as Input.Keys.BACK. buy and exitGame each hand GameSdk a callback and act on its
 * yes or no answer. A payment credits the shop and a confirmed exit closes the application;
 * otherwise the frame that asked gets hasFocus().
 */
package com.dravaro.desktop;

import org.lwjgl.glfw.GLFW;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.dravaro.android.DravaRo;
import com.dravaro.android.SDKconnect;
import com.dravaro.android.ShopFrame;
import com.dravaro.android.StartFrame;

import phonesdk.GameSdk;

/**
 * Starts the game in a desktop window and connects it to the phone SDK. Escape is reported as the
 * phone's BACK key.
 */
public class DesktopLauncher implements SDKconnect {
	public static void main(String[] args){
		DesktopLauncher launcher = new DesktopLauncher();
		// initial must run before the Lwjgl3Application constructor, which runs the render loop
		// and returns only when the window closes, so the SDK is ready before DravaRo is built.
		launcher.initial();
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("DravaRo");
		config.setWindowedMode(480, 800);
		new Lwjgl3Application(new DravaRo(launcher), config){
			@Override
			public Lwjgl3Input createInput(Lwjgl3Window window){
				return new DefaultLwjgl3Input(window){
					@Override
					public int getGdxKeyCode(int lwjglKeyCode){
						if(lwjglKeyCode == GLFW.GLFW_KEY_ESCAPE){
							return Input.Keys.BACK;
						}
						// Every key but Escape keeps the default GLFW-to-libGDX mapping.
						return super.getGdxKeyCode(lwjglKeyCode);
					}
				};
			}
		};
	}

	@Override
	public void initial(){
		GameSdk.initialize();
	}

	@Override
	public boolean isMusicOn(){
		return GameSdk.isMusicEnabled();
	}

	@Override
	public void buy(final int index, final int propNum, final ShopFrame shopFrame){
		GameSdk.pay(index, new GameSdk.Callback(){
			@Override
			public void onResult(boolean paid){
				if(paid){
					shopFrame.buySucess(index, propNum);
				}else{
					shopFrame.hasFocus();
				}
			}
		});
	}

	@Override
	public void exitGame(final StartFrame startFrame){
		GameSdk.exit(new GameSdk.Callback(){
			@Override
			public void onResult(boolean confirmed){
				if(confirmed){
					Gdx.app.exit();
				}else{
					startFrame.hasFocus();
				}
			}
		});
	}
}
