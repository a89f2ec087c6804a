/*
 * Callbacks for class and subject clicks on a TastModel, and for question results.
 */
package com.renlelin.Interface;

import com.renlelin.bean.TastModel;

public interface classTaskInterface {
	/**
	 * 需要点击触发的事件 
	 */

	public void classClick(TastModel tastModel);
	public void sbjClick(TastModel tastModel);
	public void questionResult(String str,int i);
}
