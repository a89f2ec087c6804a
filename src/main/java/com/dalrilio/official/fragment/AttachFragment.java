/*
 * Shows the attachments of a notification in a list and opens them on tap. parseAttach fills the
 * shared attachmentList from the "attachment" JSON string and shows the two header rows only when
 * entries exist; the adapter then binds rows from that list. Entries that getFileImage reports as
 * images are shown inline from IMAGEPATH and are downloaded there when the file is missing or
 * cannot be decoded. Other entries are downloaded into FILEPATH on tap, or opened if already
 * there. The static attachFragment points at the instance between onCreateView and onDestroy.
 */
package com.dalrilio.official.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.animation.MyListView;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.R;
import com.dalrilio.official.bean.NotificationBean;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.util.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "ValidFragment" })
public class AttachFragment extends Fragment {
	public MyListView lv_file;
	public List<NotificationBean> attachmentList = new ArrayList<NotificationBean>();
	public MyAdapter fileAdapter;
	private FragmentActivity activity;
	// Set to true before an inline image download starts and not cleared in this class. While it
	// is true, getView starts no further downloads.
	public boolean isDowning;
	public static AttachFragment attachFragment;
	/**包括标题和内容**/
	public RelativeLayout rl_line2,rl_line3;

	public AttachFragment(FragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		attachFragment = this;
		View view = inflater.inflate(R.layout.official_filefragment, container,
				false);
		rl_line2 = (RelativeLayout) view.findViewById(R.id.rl_line2);
		/**包括标题和内容**/
		rl_line3 = (RelativeLayout) view.findViewById(R.id.rl_line3);
		// Both rows start hidden; parseAttach shows them once at least one attachment is parsed.
		rl_line2.setVisibility(View.GONE);
		rl_line3.setVisibility(View.GONE);
		lv_file = (MyListView) view.findViewById(R.id.lv_file);
		lv_file.setFooterDividersEnabled(true);
		fileAdapter = new MyAdapter();
		lv_file.setAdapter(fileAdapter);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		attachFragment = null;
	}
	/**解析通知附件**/
	public void parseAttach(JSONObject object) {
		try {
			// getString throws JSONException when the key is missing. The catch below logs it and
			// leaves the list and the rows as they were.
			String arrayString = object.getString("attachment");
			// The escape backslashes the server leaves in the text are removed before parsing.
			arrayString = arrayString.replace("\\", "");
			Log.e("Rubin", "jsonList arrayString：444444444" + arrayString);
			// An empty string changes nothing: the old list, the row visibility and the adapter
			// state are all kept.
			if (!TextUtils.isEmpty(arrayString)) {
				JSONArray jsonArray;
				jsonArray = new JSONArray(arrayString);
				attachmentList.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					NotificationBean attach = new NotificationBean();
					// Each element needs both "resid" and "title". A missing one throws mid-loop,
					// which leaves the list partly filled and the adapter not notified.
					attach.setAttachment_resid(jsonArray.getJSONObject(i)
							.getString("resid"));
					attach.setTitle(jsonArray.getJSONObject(i)
							.getString("title"));
					attachmentList.add(attach);
				}
				fileAdapter.notifyDataSetChanged();
				if (attachmentList.size() > 0) {
					rl_line2.setVisibility(View.VISIBLE);
					rl_line3.setVisibility(View.VISIBLE);
				} else {
					rl_line2.setVisibility(View.GONE);
					rl_line3.setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
			Log.e("Rubin", "解析附件出错了：" + e.getMessage());
		}

	}

	// Resolves both paths with getCanonicalPath so that "." and ".." segments are removed before
	// comparing. For example, base /data/img/ with name a.png gives /data/img/a.png, which starts
	// with /data/img/ and passes, while ../a.png gives /data/a.png and fails. A resolution error
	// counts as outside.
	private static boolean isInsideFolder(String base, String name) {
		try {
			String dir = new File(base).getCanonicalPath();
			String target = new File(base + name).getCanonicalPath();
			String prefix = dir.endsWith(File.separator) ? dir : dir + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	public void getImagePath(String path) {
		// path 本地文件路径
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap != null) {
			ArrayList<PhotoModel> originalListShow = new ArrayList<PhotoModel>();
			PhotoModel photoModel = new PhotoModel();
			photoModel.setOriginalPath(path);
			originalListShow.add(photoModel);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("photos", originalListShow);
			mBundle.putInt("type", 1);
			CommonUtils.launchActivity(getActivity(),
					PhotoPreviewActivity.class, mBundle);
		} else {
			Toast.makeText(getActivity(), "图片出错,请稍后重试!", Toast.LENGTH_SHORT)
					.show();
		}
	}

	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return attachmentList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.mission_details_list_item, null);
				holder.details_name = (TextView) convertView
						.findViewById(R.id.mission_details_list_item_name);
				holder.details_image = (ImageView) convertView
						.findViewById(R.id.mission_details_list_item_image);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			NotificationBean temp = attachmentList.get(position);
			// When getFileImage is false, the row gets the generic attachment icon and no download
			// is made while binding.
			if (!BitmapUtil.getInstance().getFileImage(
					temp.getAttachment_resid())) {
				holder.details_image.setImageResource(R.drawable.icon_attachment);
				holder.details_name.setText(temp.getTitle());
			} else {
				holder.details_name.setText(temp.getTitle());
				Bitmap bitmap = BitmapFactory.decodeFile(OverallSituation.IMAGEPATH
						+ temp.getAttachment_resid());
				// A missing or undecodable image starts a download to IMAGEPATH + resid only when
				// no download is already flagged and the resolved path stays inside IMAGEPATH. The
				// row keeps its current image until it is rebound.
				if (!new File(OverallSituation.IMAGEPATH+temp.getAttachment_resid()).exists() || bitmap == null) {
					if (!isDowning && isInsideFolder(OverallSituation.IMAGEPATH, temp.getAttachment_resid())) {
						isDowning = true;
						Control.getSingleton().lnet.NDownloadResourceFile(
								Control.getSingleton().m_handle,
								temp.getAttachment_resid(),
								OverallSituation.IMAGEPATH
										+ temp.getAttachment_resid(),
								temp.getAttachment_resid());
					}
				} else {
					holder.details_image.setImageBitmap(bitmap);
				}
			}
			// A new listener is set on every bind, so it reads the entry at this row's current
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (BitmapUtil.getInstance().getFileImage(attachmentList.get(position).getAttachment_resid())) {
						getImagePath(OverallSituation.IMAGEPATH+ attachmentList.get(position).getAttachment_resid());
					} else {
						// Non-image entries are opened from FILEPATH when present. Otherwise,
						// after the path check and a network check, a progress dialog is shown and
						// the file is downloaded there. Toast duration 0 is LENGTH_SHORT.
						boolean FILEPATHExist = new File(OverallSituation.FILEPATH+ attachmentList.get(position).getAttachment_resid()).exists();
						if (!FILEPATHExist) {
							if (!isInsideFolder(OverallSituation.FILEPATH, attachmentList.get(position).getAttachment_resid())) {
								return;
							}
							if (Control.getSingleton().isNetworkAvailable(
									getActivity())) {
								LoadProgressDialog.createDialog(getActivity());
								Control.getSingleton().lnet.NDownloadResourceFile(Control.getSingleton().m_handle,
										attachmentList.get(position).getAttachment_resid(),OverallSituation.FILEPATH+ attachmentList.get(position).getAttachment_resid(),
										attachmentList.get(position).getAttachment_resid());
							} else {
								Toast.makeText(getActivity(), "请连接网络。", 0).show();
							}
						} else {
							CommonUtil.getInstance().openFilePath(getActivity(),attachmentList.get(position).getAttachment_resid());
						}
					}
				}
			});
			return convertView;
		}
	}

	class Holder {
		private TextView details_name;
		private ImageView details_image;
	}
}
