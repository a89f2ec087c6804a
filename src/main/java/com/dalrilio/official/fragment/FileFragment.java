/*
 * Lists a notification's files over the shared fileList, using FileAdapter built with flag 1 for
 * the attachment icon and with noBackground for white rows. A tap opens the local copy under
 * FILEPATH or, when it is absent, downloads it there. A long press shows a DeleteDialog with code
 * 11 and the row position, and delFile removes that row; fileUnEdit turns long press off. The
 * static fileFragment refers to the instance between onCreateView and onDestroy.
 */
package com.dalrilio.official.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renlelin.animation.MyListView;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeleteDialog;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.R;
import com.dalrilio.official.adapter.FileAdapter;
import com.dalrilio.official.bean.NotificationBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class FileFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
	public MyListView lv_file;
	public FileAdapter fileAdapter;
	public List<NotificationBean> fileList = new ArrayList<NotificationBean>();
	private FragmentActivity activity;
	/**包括标题和内容**/
	public RelativeLayout rl_line2;
	private DeleteDialog delDlg;
	public static FileFragment fileFragment;

	public FileFragment(FragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fileFragment = this;
		View view = inflater.inflate(R.layout.official_filefragment, container,
				false);
		rl_line2 = (RelativeLayout) view.findViewById(R.id.rl_line2);
		lv_file = (MyListView) view.findViewById(R.id.lv_file);
		lv_file.setOnItemClickListener(this);
		lv_file.setOnItemLongClickListener(this);
		// The adapter keeps this same list object, so changes to fileList show after
		// notifyDataSetChanged.
		fileAdapter = new FileAdapter(getActivity(), fileList, 1);
		lv_file.setAdapter(fileAdapter);
		fileAdapter.noBackground();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		fileFragment = null;
	}

	@Override
	public void onClick(View v) {
	}

	public void fileUnEdit() {
		lv_file.setOnItemLongClickListener(null);
	}

	public void delFile(long position) {
		// The position is cast to int and the entry there is removed by value, which takes out its
		// first occurrence. An index outside the list throws IndexOutOfBoundsException.
		fileList.remove(fileList.get((int) position));
		fileAdapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		delDlg = new DeleteDialog(getActivity(), R.style.dialog, "是否移除此文件", 11,position);
		delDlg.show();
		// Returning true consumes the long press, so onItemClick is not also fired for it.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		boolean FILEPATHExist = new File(OverallSituation.FILEPATH+ fileList.get(position).getAttachment_resid()).exists();
		if (!FILEPATHExist) {
			// A resid whose resolved path leaves FILEPATH is ignored without any message.
			if (!isInsideFolder(OverallSituation.FILEPATH, fileList.get(position).getAttachment_resid())) {
				return;
			}
			if (Control.getSingleton().isNetworkAvailable(getActivity())) {
				LoadProgressDialog.createDialog(getActivity());
				Control.getSingleton().lnet.NDownloadResourceFile(Control.getSingleton().m_handle,
						fileList.get(position).getAttachment_resid(),OverallSituation.FILEPATH+ fileList.get(position).getAttachment_resid(),
						fileList.get(position).getAttachment_resid());
			} else {
				Toast.makeText(getActivity(), "请连接网络。", 0).show();
			}
		} else {
			CommonUtil.getInstance().openFilePath(getActivity(),fileList.get(position).getAttachment_resid());
		}
	}
	/**
	 * Opens by resid without checking that the file exists under FILEPATH.
	 */
	public void openFile(String resid){
		CommonUtil.getInstance().openFilePath(getActivity(),resid);
	}

	/**
	 * Same check as in AttachFragment: it is true only when the canonical path of base + name lies
	 * under the canonical base plus a separator, and a resolution error returns false.
	 */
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
}
