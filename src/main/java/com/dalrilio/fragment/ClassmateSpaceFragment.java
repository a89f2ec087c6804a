/*
 * Shows a grid of classmates for the class id found in the host activity's intent. onCreateView
 * inflates the binding and installs the grid adapter. It then starts a background thread that
 * passes the request to OkhttpRequest together with mhandler and message code 1. On the handler,
 * parseInfo refills classmateList, which the adapter reads directly. Each cell takes its avatar
 * from a built-in drawable table for numeric values, from a cached file, or by download and
 * caching, and tapping it opens InterspaceActivity with that classmate's space URL.
 */
package com.dalrilio.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.bean.ClassSpaceModel;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DrawableArray;
import com.renlelin.util.OverallSituation;
import com.dalrilio.InterspaceActivity;
import com.dalrilio.R;
import com.dalrilio.databinding.ClassmateSpaceBinding;
import com.dalrilio.official.http.OkhttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同学空间列表界面
 */

@SuppressLint("ValidFragment")
public class ClassmateSpaceFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * The activity comes in through the constructor, or from getActivity() when the fragment is
     * recreated through the no-argument constructor.
     */
    private ClassmateSpaceBinding mbing;
    private FragmentActivity activity;
    private String userid;
    /**
     * Stays 0 when the intent carries no classId extra.
     */
    private int classId;

    private GridviewAdapter gridviewAdapter;

    public ClassmateSpaceFragment() {
    }

    @SuppressLint("ValidFragment")
    public ClassmateSpaceFragment(FragmentActivity activity) {
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (activity == null) {
            activity = getActivity();
        }
        mbing = DataBindingUtil.inflate(inflater, R.layout.classmate_space, container, false);
        // initView must run first, because it sets userid, which the request reads, and creates
        // the adapter that parseInfo later notifies.
        initView();
        initData();
        return mbing.getRoot();
    }


    private void initView() {
        // Concatenation with an empty string turns the numeric login id into the text sent as the
        // userid parameter.
        userid = "" + Control.getSingleton().lnet.data_LoginRenlelin.userid;
        mbing.gridviewMember.setOnItemClickListener(this);
        gridviewAdapter = new GridviewAdapter();
        mbing.gridviewMember.setAdapter(gridviewAdapter);
    }

    private void initData() {
        classId = activity.getIntent().getIntExtra("classId", 0);

        Log.e("yang", "classId:" + classId);
        this.requestData();
    }

    private void requestData() {
        // Without a network, only a toast is shown and the grid keeps whatever it already lists.
        if (Control.getSingleton().isNetworkAvailable(activity)) {
            // The request is started off the main thread; results are handled later by mhandler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = "";
                    url = Control.getSingleton().lnet.NQueryUrl("mobile", "me_phalapi") + "?service=ClassActivity.SchoolMate";
                    Log.e("yang", "  url = " + url);
                    try {
                        Map<String,String> map = new HashMap<>();
                        map.put("classid",""+classId);
                        map.put("userid",""+userid);

                        // Passes mhandler and code 1, the only message code mhandler acts on.
                        OkhttpRequest.getInstance().classSpaceShow(map,url,mhandler,1);
                    } catch (Exception e) {
                        Log.e("yang", "获取同学空间列表数据 error :" + e.getMessage());
                    }
                }
            }).start();
        } else {
            Toast.makeText(activity,"当前网络不可用",Toast.LENGTH_SHORT).show();
        }
    }


    public Handler mhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // An arg1 of 1 means the load failed; any other value treats msg.obj as the
                    // response text, and a null obj becomes the string "null", which fails parsing
                    // inside parseInfo.
                    if (msg.arg1==1){
                        Toast.makeText(activity,"获取数据失败",Toast.LENGTH_SHORT).show();
                    }else {
                        Log.e("yang", "resp:" + msg.obj);
                        parseInfo("" + msg.obj);
                    }
                    break;
            }
        }

    };

    /**
     * Each successful call to parseInfo clears this list before filling it, so repeated loads
     * replace the entries.
     */
    private List<ClassSpaceModel> classmateList = new ArrayList<>();

    /**
     * Accepts the response only when ret is 200 and data is non-empty; data is read as text and
     * parsed as a JSON array. Any exception, such as a missing key or a wrong type, is caught and
     * dropped, so the adapter is then not notified.
     */
    private void parseInfo(String respon) {
        JSONObject baseJoson = null;
        JSONArray dataArray = null;
        try {

            baseJoson = new JSONObject(respon);
            if (baseJoson.getInt("ret") == 200
                    && !TextUtils.isEmpty(baseJoson.getString("data"))) {
                dataArray = new JSONArray(baseJoson.getString("data"));
                // Clearing happens only after the checks pass, so a rejected response leaves the
                // previous entries on screen.
                classmateList.clear();
                for (int i = 0; i < dataArray.length(); i++) {
                    ClassSpaceModel model = new ClassSpaceModel();
                    model.setFld_userid(dataArray.getJSONObject(i).getInt("fld_userid"));
                    model.setFld_classid(dataArray.getJSONObject(i).getInt("fld_classid"));
                    model.setFld_face(dataArray.getJSONObject(i).getString("fld_face"));
                    model.setFld_name(dataArray.getJSONObject(i).getString("fld_name"));
                    model.setUserurl(dataArray.getJSONObject(i).getString("userurl"));
                    classmateList.add(model);

                }
                gridviewAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Serves classmateList directly, using each item's position as its id, so the list must change
     * only on the main thread before notifyDataSetChanged.
     */
    private class GridviewAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return classmateList.size();
        }

        @Override
        public ClassSpaceModel getItem(int position) {
            return classmateList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Recycled cells reuse their Holder from the view tag, so findViewById runs once per
            // created view.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.group_members_item, null);
                holder.members_item_face = (ImageView) convertView.findViewById(R.id.members_item_face);
                holder.members_item_selected = (ImageView) convertView.findViewById(R.id.members_item_selected);
                holder.members_item_name = (TextView) convertView.findViewById(R.id.members_item_name);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            ClassSpaceModel model = classmateList.get(position);
            // Clearing the tag means a download started for this recycled view's earlier item no
            // longer matches, so its callback will not overwrite this item's avatar.
            holder.members_item_face.setTag(null);

            if (!TextUtils.isEmpty(model.getFld_face())) {
                // A numeric face value is a 1-based index into the built-in avatar table, for
                // example "3" selects SYS_FACE[2].
                if (TextUtils.isDigitsOnly(model.getFld_face())) {
                    holder.members_item_face.setImageBitmap(CommonUtil.getInstance().toOvalBitmap(
                            BitmapFactory.decodeResource(activity.getResources(),
                                    DrawableArray.SYS_FACE[Integer.parseInt(model.getFld_face()) - 1]
                            )));
                } else {
                    // A null path means the face value would resolve outside the cache directory;
                    // then no file is read, and the download below is shown but not saved.
                    final String saveto = resolveFacePath(model.getFld_face());
                    Bitmap bitmapFace = saveto != null ? BitmapFactory.decodeFile(saveto) : null;
                    if (bitmapFace != null) {
                        holder.members_item_face.setImageBitmap(CommonUtil.getInstance().toOvalBitmap(bitmapFace));
                    } else {
                        // The default avatar is shown while the download runs or if it fails.
                        holder.members_item_face.setImageBitmap(CommonUtil.getInstance().toOvalBitmap(
                                BitmapFactory.decodeResource(activity.getResources(), DrawableArray.SYS_FACE[0])
                        ));
                        try {
                            String picUrl = Control.getSingleton().lnet.NQueryUrl("download", "getresource");
                            // The face value is substituted for the resource placeholder in the
                            // download URL.
                            picUrl = picUrl.replace("[resourceid]", model.getFld_face());
                            final ImageView iv_face = holder.members_item_face;
                            loadImage(iv_face, picUrl, saveto);

                        } catch (Exception e) {
                            Log.e("yang", "loadind classmate face failer " + e.getMessage());
                        }
                    }
                }
            } else {
                holder.members_item_face.setImageBitmap(CommonUtil.getInstance().toOvalBitmap(
                        BitmapFactory.decodeResource(activity.getResources(), DrawableArray.SYS_FACE[0])
                ));
            }

            holder.members_item_name.setText(model.getFld_name());

            // The listener looks up the item by position when clicked, so it uses the list
            // contents at click time.
            holder.members_item_face.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, InterspaceActivity.class);
                    intent.putExtra("sign", 11);
                    intent.putExtra("spaceUrl", classmateList.get(position).getUserurl());
                    activity.startActivity(intent);
                }
            });

            return convertView;
        }

        class Holder {
            private ImageView members_item_face;
            private ImageView members_item_selected;
            private TextView members_item_name;
        }

        /**
         * Compares canonical paths: base is the directory that PATH points into, and the face is
         * accepted only if its resolved path lies strictly inside it. If PATH were /a/faces/, then
         * "x.png" resolves to /a/faces/x.png and is accepted, while "../x.png" resolves to
         * /a/x.png and gives null. On acceptance it returns the unresolved PATH plus face.
         */
        private String resolveFacePath(String face) {
            try {
                File base = new File(OverallSituation.PATH + "_").getCanonicalFile().getParentFile();
                File target = new File(OverallSituation.PATH + face).getCanonicalFile();
                if (base != null && target.getPath().startsWith(base.getPath() + File.separator)) {
                    return OverallSituation.PATH + face;
                }
            } catch (IOException e) {
                Log.e("yang", "resolve classmate face path failer " + e.getMessage());
            }
            return null;
        }

        private void loadImage(final ImageView iv_face, final String path, final String savato) {
            // The URL is stored as the view tag; both callbacks compare against it, so a cell
            // recycled for another item keeps that item's image.
            iv_face.setTag(path);
            ImageLoader.getInstance().loadImage(path,new SimpleImageLoadingListener(){
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (path.equals(iv_face.getTag())) {
                                iv_face.setImageBitmap(CommonUtil.getInstance().toOvalBitmap(loadedImage));
                            }
                            // The file is saved even when the view has moved on, because the cache
                            // belongs to the URL's item and not to the cell.
                            if (savato != null) {
                                BitmapUtil.getInstance().bitmapToFile(savato, loadedImage);
                            }
                        }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // A stale view is left alone; otherwise the default avatar replaces the
                        // placeholder.
                        if (!path.equals(iv_face.getTag())) {
                            return;
                        }
                        iv_face.setImageBitmap(CommonUtil.getInstance().toOvalBitmap(
                                BitmapFactory.decodeResource(activity.getResources(), DrawableArray.SYS_FACE[0])
                        ));
                    }
                    }
            );


        }
    }

    /**
     * Grid item clicks do nothing; navigation happens through the avatar listener set in getView.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {


    }

    /**
     * Setting the same adapter again makes the grid rebuild its cells from the current
     * classmateList.
     */
    public void setChecks() {
        mbing.gridviewMember.setAdapter(gridviewAdapter);
    }
}
