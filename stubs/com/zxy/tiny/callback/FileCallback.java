/*
 * Stand-in for the Tiny image compression library (com.zxy.tiny), which no registry serves: the
 * callback that Tiny calls on the main thread with the result.
 */
package com.zxy.tiny.callback;

public interface FileCallback
{
	void callback(boolean isSuccess, String outfile);
}
