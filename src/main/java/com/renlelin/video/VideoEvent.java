/*
 * Single callback, finishEvent, which VideoActivity implements to decide how leaving playback
 * proceeds.
 */
package com.renlelin.video;

public interface VideoEvent {


	public void finishEvent();

}
