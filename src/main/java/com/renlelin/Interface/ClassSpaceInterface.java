/*
 * Callback for a picture tap; it receives the full picture list and the tapped index.
 */
package com.renlelin.Interface;

import java.util.List;

public interface ClassSpaceInterface {
	/**
	 * 需要点击触发的事件 
	 */
	public void itemPicListenner(List<String> pictures,int position);
}
