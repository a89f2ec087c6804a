package com.dalrilio.photo.util;

import java.util.ArrayList;

/**
 * 相册选图的共享数据：当前选中的图片和已选图片列表
 */
public class Bimp {

	/** 当前选中的图片 */
	public static ImageItem selectBitmap = new ImageItem();

	/** 已选择的图片 */
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

	/** 一张图片 */
	public static class ImageItem {
		/** 图片在本地的路径 */
		public String imagePath;
	}
}
