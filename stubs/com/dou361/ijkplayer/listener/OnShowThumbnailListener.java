/*
 * Stand-in for the ijkplayer library's thumbnail listener
 * (com.dou361.ijkplayer.listener.OnShowThumbnailListener), which no registry serves: the player
 * hands it the ImageView that shows the picture before playback starts.
 */
package com.dou361.ijkplayer.listener;

import android.widget.ImageView;

public interface OnShowThumbnailListener
{
	void onShowThumbnail(ImageView ivThumbnail);
}
