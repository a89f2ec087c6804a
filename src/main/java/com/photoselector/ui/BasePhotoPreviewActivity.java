/*
 * The photos and current fields must be set before bindData is called; bindData then gives the
 * pager a fresh adapter and jumps to current. Each page is a PhotoPreview that loads its picture
 * through mLruCache, keyed by page position. onPageSelected keeps current and the counter in step
 * as the user swipes. onDestroy empties the cache and clears the static reference, but only if
 * that reference still points to this screen.
 */
package com.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrilio.R;
import com.photoselector.model.PhotoModel;
import com.renlelin.util.DeleteDialog;
import com.renlelin.util.OverallSituation;

import java.util.List;

/**
 * The picture viewer shared by the preview screens: one picture a page with "n/N" on top; a tap
 * closes it, a long press offers to save the picture (DeleteDialog 6, which copies a local file or
 * downloads a URL and reports back on mhandler).
 */
public class BasePhotoPreviewActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this screen, so a
	 * newer preview opened in the meantime keeps its own reference.
	 */
	public static BasePhotoPreviewActivity basePhotoPreviewActivity;

	protected List<PhotoModel> photos;
	protected int current;
	private ViewPager mViewPager;
	private TextView tv_percent;
	/**
	 * Keyed by page position, not by path, so the entries only match the photos list they were
	 * filled from.
	 */
	private LruCache<Integer, Bitmap> mLruCache;

	/** Download results of a save: what 1 with the saved file's path in obj, 2 on failure. */
	public Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + msg.obj)));
				Toast.makeText(BasePhotoPreviewActivity.this, "保存图片成功!", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(BasePhotoPreviewActivity.this, "保存图片失败!", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android refuses window feature requests once the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photoselector_preview);
		basePhotoPreviewActivity = this;
		mViewPager = (ViewPager) findViewById(R.id.photoselector_pager);
		tv_percent = (TextView) findViewById(R.id.photoselector_percent);
		findViewById(R.id.photoselector_preview_back).setOnClickListener(this);
		mViewPager.addOnPageChangeListener(this);
		// A fifth of the heap for decoded pictures, counted in bytes.
		mLruCache = new LruCache<Integer, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 5)) {
			protected int sizeOf(Integer key, Bitmap value) {
				// Bytes per row times rows. For example, a 1080x1920 ARGB_8888 picture counts 4320
				// x 1920 = 8294400 bytes. With a 256 MB heap the limit is about 53.7 MB, so six
				// such pictures fit before the oldest is evicted.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	/** Shows photos from page current. */
	protected void bindData() {
		if (photos == null || photos.isEmpty()) {
			tv_percent.setText("");
			return;
		}
		// An out-of-range start, for example current 5 with 3 photos, falls back to the first page
		// instead of showing a counter for a page that does not exist.
		if (current < 0 || current >= photos.size()) {
			current = 0;
		}
		// The adapter must be set before setCurrentItem, because a pager with no adapter ignores
		// the move.
		mViewPager.setAdapter(new PreviewAdapter());
		mViewPager.setCurrentItem(current);
		// Also called here because the pager reports no page change when current is already its
		// page, as with 0, so onPageSelected would not update the counter.
		updatePercent();
	}

	private void updatePercent() {
		// For example, current 2 with 3 photos shows "3/3".
		tv_percent.setText((current + 1) + "/" + photos.size());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLruCache.evictAll();
		if (basePhotoPreviewActivity == this) {
			basePhotoPreviewActivity = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.photoselector_preview_back) {
			finish();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Tracks the page the user swiped to, so the counter and any later bindData start from it.
		current = position;
		updatePercent();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class PreviewAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photos == null ? 0 : photos.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			PhotoPreview photoPreview = new PhotoPreview(BasePhotoPreviewActivity.this);
			container.addView(photoPreview);
			// position is the cache key, so coming back to a page shows its cached picture without
			// loading it again.
			photoPreview.loadImage(photos.get(position), position, mLruCache);
			photoPreview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on the picture closes the viewer, just like the back button.
					finish();
				}
			});
			photoPreview.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Passes the long-pressed page's own path, captured through the final
					// position, not current. The saved picture is therefore the one under the
					// finger.
					OverallSituation.deleteDialog = new DeleteDialog(BasePhotoPreviewActivity.this, R.style.dialog,
							"保存图片到手机?", 6, photos.get(position).getOriginalPath());
					OverallSituation.deleteDialog.setCanceledOnTouchOutside(false);
					OverallSituation.deleteDialog.show();
					// Returning true consumes the long press, so the tap listener does not also
					// fire and close the screen.
					return true;
				}
			});
			return photoPreview;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page view leaves the container, but its picture stays in mLruCache for a later
			// visit.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so the key object and the view are the
			// same.
			return view == object;
		}
	}
}
