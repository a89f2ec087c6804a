/*
 * Declares one callback that receives all of its arguments packed in a Bundle.
 */
package com.renlelin.util;

import android.os.Bundle;

//回调函数(参数可要可不要)
//用Bundle来传递参数  
//需要更多的参数请自行在Bundle中添加参数  
public interface CallbackBundle
{
	public void callback(Bundle bundle);
}
