/*
 * Declares host-platform calls for music, buying, exiting and setup.
 */
package com.dravaro.android;

public interface SDKconnect {
	public boolean isMusicOn();
	public void buy(final int index,int propNum,final ShopFrame shopFrame);
	public void exitGame(final StartFrame startFrame);
	public void initial();
}
