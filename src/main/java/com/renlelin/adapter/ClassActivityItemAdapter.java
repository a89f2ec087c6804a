/*
 * Shows up to nine picture thumbnails in a grid inside a list item, sized by how many pictures
 * there are. setItemAdapter must be called before the adapter is used. It stores the thumbnail and
 * full-picture lists, sets the grid's size and column count, and builds the cell layout shared by
 * every cell. getView shows a thumbnail from the local pictures folder when that file exists.
 * Otherwise it downloads the thumbnail through a URL from the shared ClsNet connection, shows it
 * and saves a reduced copy for next time. Tapping a cell reports the full picture list and the
 * index to the ClassSpaceInterface listener.
 */
package com.renlelin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.renlelin.Interface.ClassSpaceInterface;
import com.renlelin.animation.MyGridView;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.dalrilio.ClassSpaceActivity;
import com.dalrilio.R;
import com.dalrilio.TopActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.List;

public class ClassActivityItemAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<String> thumbs; // 缩略图路径
	/**
	 * Full-size picture ids, indexed in parallel with thumbs; getItem and the click callback use
	 * these, while the display uses thumbs.
	 */
	private List<String> pictures;
	
	private int itemPosition;
	private MyGridView myGridView;
	/**
	 * Built in setItemAdapter and applied to every inflated cell; it stays null until then.
	 */
	private AbsListView.LayoutParams params;
	private ClassSpaceInterface itemListener;
	private int gridviewWidth;

	/**
	 * Leaves the adapter unconfigured; setItemAdapter supplies every list and view it needs.
	 */
	public ClassActivityItemAdapter() {

		params = null;
	}

	public void setItemAdapter(Context context, List<String> thumbs,
			List<String> pictures, int itemPosition, MyGridView myGridView,
			ClassSpaceInterface itemListener) {
		inflater = LayoutInflater.from(context);
		this.thumbs = thumbs;
		this.pictures = pictures;
		this.context = context;
		this.itemPosition = itemPosition;
		this.myGridView = myGridView;
		this.itemListener = itemListener;

		params = null;
		gridviewWidth=0;
		// Worked example, assuming a 1080 px screen where dip2px gives 120 for 40 dp and 9 for 3
		// dp: gridviewWidth becomes 960 and space becomes 9.
		int dm_width=TopActivity.topActivity.dm_width;
		gridviewWidth=dm_width-BitmapUtil.getInstance().dip2px(context, 40);
		int space=BitmapUtil.getInstance().dip2px(context, 3);
		
		// 根据不同的图片个数，定义grid条目的宽度
		switch (thumbs.size()) {
		// One picture: a 951 by 951 grid with one column and a 384 by 576 cell (960 times 0.4 and
		// 960 times 0.6).
		case 1:
			// 1张时的布局
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					gridviewWidth-space, gridviewWidth-space);
			myGridView.setLayoutParams(params1);
			
			myGridView.setNumColumns(1);
			params = new AbsListView.LayoutParams((int)(gridviewWidth*0.4),(int)(gridviewWidth*0.6));
			break;
		// Two pictures: a 634 by 317 grid ((951 times 2) / 3 by 951 / 3) with two square 317-pixel
		// cells.
		case 2:
			// 2张时的布局
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					(gridviewWidth-space)*2/3, (gridviewWidth-space)/3);
			myGridView.setLayoutParams(params2);
			
			myGridView.setNumColumns(2);
			params = new AbsListView.LayoutParams((gridviewWidth-space)/3,
					(gridviewWidth-space)/3);
			break;
		// Four pictures form a 2 by 2 block: a 634 by 634 grid with the same 317-pixel cells as
		// the two-picture case.
		case 4:
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
					(gridviewWidth-space)*2/3, (gridviewWidth-space)*2/3);
			myGridView.setLayoutParams(params3);
			
			myGridView.setNumColumns(2);
			params = new AbsListView.LayoutParams((gridviewWidth-space)/3,(gridviewWidth-space)/3);
			break;
		// Three, five or more pictures, and also an empty list, use three columns: a 951 by 951
		// grid with 314 by 320 cells ((960 minus 18) / 3 and 960 / 3).
		default:
			RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
					gridviewWidth-space, gridviewWidth-space);
			myGridView.setLayoutParams(params4);
			
			myGridView.setNumColumns(3);
			params = new AbsListView.LayoutParams((gridviewWidth-space*2)/3,
					gridviewWidth/3);
			break;
		}
	}
	@Override
	public int getCount() {
		// Caps the grid at nine cells; with 12 thumbnails only the first nine are shown.
		return thumbs.size() <= 9 ? thumbs.size() : 9;
	}

	@Override
	public Object getItem(int arg0) {
		return pictures.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.album_cover_item, null);
			// The size is applied only when a cell is inflated; reused cells keep the params they
			// got at inflation.
			convertView.setLayoutParams(params);
			holder.members_item_face = (ImageView) convertView
					.findViewById(R.id.members_item_face);
			holder.rl_item = (RelativeLayout) convertView
					.findViewById(R.id.rl_item);
			holder.rl_item.setBackgroundColor(context.getResources().getColor(
					R.color.font_color_white));

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// 优先加载已下载的资源文件
		File file = new File(ClassSpaceActivity.classSpaceActivity.PICTURES_PATH
				+ "/" + thumbs.get(position));
		if (!file.exists()) {
			// The URL template from NQueryUrl has its [resourceid] placeholder replaced by the
			// thumbnail id.
			String urls = Control.getSingleton().lnet.NQueryUrl("download",
					"getresource");
			String url = urls.replace("[resourceid]", thumbs.get(position));
			final Holder faceHolder=holder;
			ImageLoader.getInstance().loadImage(url,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							faceHolder.members_item_face.setImageBitmap(loadedImage);
							// The full loaded bitmap is what gets shown, while the saved copy is
							// first reduced through fitBitmap with 200.
							Bitmap b=BitmapUtil.getInstance().fitBitmap(loadedImage, 200);
							try {
								String saveto = ClassSpaceActivity.classSpaceActivity.PICTURES_PATH
										+ "/" + thumbs.get(position);
								// Writing is skipped if the file already exists by now, and a
								// failed save is only logged.
								if (!new File(saveto).exists()) {
									BitmapUtil.getInstance().bitmapToFile(saveto, b);

								}
							} catch (Exception e) {
								Log.e("yang", "onResourceReady falier:" + e.getMessage());
							}

							
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							faceHolder.members_item_face
									.setImageResource(R.drawable.default_img);
						};
					});
		}else{
			String path = ClassSpaceActivity.classSpaceActivity.PICTURES_PATH
					+ "/" + thumbs.get(position);
			loadImage(holder.members_item_face, "file://" + path);
		}

		// The listener is set on every bind, so a recycled cell reports its current position.
		holder.members_item_face.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				itemListener.itemPicListenner(pictures, position);

			}
		});

		return convertView;
	}

	/*
	 * 加载图片到指定的ImageView，失败时显示默认图片
	 * 参数一：显示图片的ImageView 参数二：图片的请求路径
	 */
	private void loadImage(final ImageView iv_face, String path) {

		// Shows the loaded bitmap, or the default image on failure; nothing is written to disk on
		// this path.
		ImageLoader.getInstance().loadImage(path,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						iv_face.setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						iv_face.setImageResource(R.drawable.default_img);
					};
				});
	}

	class Holder {
		private ImageView members_item_face;
		private RelativeLayout rl_item;
	}

	/**
	 * Glide target that shows a bitmap in a given cell and caches it under that position's
	 * thumbnail name.
	 */
	class MySimpleTarget extends SimpleTarget<Bitmap> {
		private ImageView members_item_face;
		private int position;

		public MySimpleTarget(ImageView iv_face, int position) {
			members_item_face = iv_face;
			this.position = position;

		}

		@Override
		public void onResourceReady(Bitmap bitmap,
				GlideAnimation glideAnimation) {
			// Only a lone picture gets a scale type. Tall or square images use FIT_START and wide
			// ones use CENTER_CROP, so 300 by 600 gets FIT_START and 600 by 300 gets CENTER_CROP.
			if (thumbs.size() == 1) {
				// 获得图片的宽高
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				// 根据宽高设置缩放方式
				if (height >= width) {
					members_item_face.setScaleType(ImageView.ScaleType.FIT_START);
				} else {
					members_item_face.setScaleType(ImageView.ScaleType.CENTER_CROP);
					
				}
				
				members_item_face.setImageBitmap(bitmap);
			} else {
				members_item_face.setImageBitmap(bitmap);
			}
			try {
				String saveto = ClassSpaceActivity.classSpaceActivity.PICTURES_PATH
						+ "/" + thumbs.get(position);
				// Unlike the download path in getView, this saves the bitmap as received, not a
				// fitBitmap copy.
				if (!new File(saveto).exists()) {
					BitmapUtil.getInstance().bitmapToFile(saveto, bitmap);

				}
			} catch (Exception e) {
				Log.e("yang", "onResourceReady falier:" + e.getMessage());
			}

		}
	}

}
