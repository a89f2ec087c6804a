/*
 * Callback that carries a single boolean state change, named isFlip.
 */
package com.renlelin.Interface;

public interface TVShowInterface {
	/**
	 * 需要点击触发的事件 
	 */
	public void changeState(boolean isFlip);
}
