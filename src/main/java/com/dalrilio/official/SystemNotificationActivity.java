/*
 * Shows a paged list of system notifications: on creation it requests page 1 and marks all
 * notifications read, and each server reply handed to urlData appends the parsed entries to
 * notificationBeans and refreshes the list on the UI thread. The adapter draws each entry's title,
 * send time and HTML content, and draws its attachment either as an inline picture or as a
 * tappable file link, downloading missing files through Control's network object. Drawing the last
 * row requests the next page, with page, pageSize and loading shared between urlData and getView.
 * A static reference to the running instance is set in onCreate and cleared in onDestroy.
 */
package com.dalrilio.official;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.R;
import com.dalrilio.official.bean.NotificationBean;
import com.dalrilio.official.http.HttpRequestURL;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.util.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 系统通知
 */
public class SystemNotificationActivity extends Activity implements OnClickListener {
    private ListView notice_list;
    public MyAdapter adapter;
    /**
     * Points at the running instance so the row listeners and other classes can reach it; it is
     * set in onCreate after the login check and cleared in onDestroy, so it is null outside that
     * window.
     */
    public static SystemNotificationActivity systemNotificationActivity;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without login data the app is cleared and onCreate returns before the layout, the static
        // reference or any request is set up.
        if(Control.getSingleton().lnet.data_LoginRenlelin==null){
            Control.getSingleton().programClear(this);
            return;
        }
        systemNotificationActivity = this;
        // The shared context list is given this instance here, and onDestroy removes the same
        // reference.
        OverallSituation.contextList.add(systemNotificationActivity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.notice);
        CommonUtil.getInstance()
                .setColor(this, getResources().getColor(R.color.work));
        initView();
        OverallSituation.context = systemNotificationActivity;
    }
    
    /**
     * 初始化VIEW
     */
    private void initView() {
        ImageView main_header_back = (ImageView) findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        TextView main_header_name = (TextView) findViewById(R.id.main_header_name);
        main_header_name.setText("系统通知");
        main_header_back.setOnClickListener(this);
        notice_list = (ListView) findViewById(R.id.notice_list);
        adapter = new MyAdapter();
        notice_list.setAdapter(adapter);
        // Both requests run while page is still 1; the list reply comes back through urlData,
        // which fills the adapter.
        HttpRequestURL.getInstance().get_sysinform_list(page);
        HttpRequestURL.getInstance().set_all_sysinform_readed();
    }
    
    /**
     * page is the last page requested and starts at 1. pageSize is the total page count and stays
     * 0 until the first reply arrives. loading is true while a requested page has not come back.
     */
    int page = 1;
    private boolean loading = false;
    private ArrayList<NotificationBean> notificationBeans = new ArrayList<NotificationBean>();
    
    private int pageSize = 0;
    
    /**
     * 接口返回数据
     * @param str
     */
    public void urlData(String[] str) {
        // This is cleared on every reply, the error marker included, so drawing the last row can
        // ask for a page again.
        loading = false;
        // str[0] holds either the error marker string or the total page count, and str[1] holds
        // the JSON array of notifications for that page.
        if (!"访问出错!".equals(str[0])) {
            pageSize = Integer.parseInt(str[0]);
            try {
                JSONArray jsonArray = new JSONArray(str[1]);
                // Each element must carry all six string keys; a missing key makes getString
                // throw, which skips the rest of the page and the refresh, while entries already
                // added stay in the list.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    NotificationBean notificationBean = new NotificationBean();
                    notificationBean.setId(jsonObject.getString("id"));
                    notificationBean.setSendtime(jsonObject.getString("sendtime"));
                    notificationBean.setTitle(jsonObject.getString("title"));
                    notificationBean.setContent(jsonObject.getString("content"));
                    notificationBean.setAttachment_name(jsonObject.getString("attachment_name"));
                    notificationBean.setAttachment_resid(jsonObject.getString("attachment_resid"));
                    notificationBeans.add(notificationBean);
                }
                // runOnUiThread makes the refresh run on the main thread whichever thread
                // delivered the reply.
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    

    /**
     * The adapter reads straight from notificationBeans, so the row count and positions follow
     * that list; getItem and getItemId both return the position itself.
     */
    public class MyAdapter extends BaseAdapter {
        
        @Override
        public int getCount() {
            return notificationBeans.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final NotificationBean bean = notificationBeans.get(position);
            GridviewHolder holder = null;
            // A new row inflates the item layout and caches its five views in a holder stored as
            // the view's tag; recycled rows reuse that holder, so each branch below must reset the
            // visibility, image and listeners it touches.
            if (convertView == null) {
                holder = new GridviewHolder();
                convertView = LayoutInflater.from(SystemNotificationActivity.this).inflate(R.layout.system_notification_item, null);
                holder.notification_name = (TextView) convertView.findViewById(R.id.notification_name);
                holder.notification_content = (TextView) convertView.findViewById(R.id.notification_content);
                holder.notification_date = (TextView) convertView.findViewById(R.id.notification_date);
                holder.notification_file = (TextView) convertView.findViewById(R.id.notification_file);
                holder.notification_iamge = (ImageView) convertView.findViewById(R.id.notification_iamge);
                convertView.setTag(holder);
            } else {
                holder = (GridviewHolder) convertView.getTag();
            }
            // The attachment is hidden when its id is empty, or when appending the id to either
            // the image folder or the file folder would resolve outside that folder; it is shown
            // only when the id stays inside both.
            if (bean.getAttachment_resid().equals("")
                    || !isWithinFolder(OverallSituation.IMAGEPATH, bean.getAttachment_resid())
                    || !isWithinFolder(OverallSituation.FILEPATH, bean.getAttachment_resid())) {
                holder.notification_file.setVisibility(View.GONE);
                holder.notification_iamge.setVisibility(View.GONE);
            } else {
                // The getFileImage result chooses between the inline picture branch and the file
                // link branch.
                if (BitmapUtil.getInstance().getFileImage(bean.getAttachment_resid())) {
                    holder.notification_file.setVisibility(View.GONE);
                    holder.notification_iamge.setVisibility(View.VISIBLE);
                    // The picture is decoded from the image folder and used only if the file
                    // exists and decoding gives a bitmap.
                    Bitmap bm = BitmapFactory.decodeFile(OverallSituation.IMAGEPATH + bean.getAttachment_resid());
                    if (new File(OverallSituation.IMAGEPATH + bean.getAttachment_resid()).exists() && bm != null) {
                        holder.notification_iamge.setImageBitmap(bm);
                        holder.notification_iamge.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                getImagePath(OverallSituation.IMAGEPATH + bean.getAttachment_resid());
                            }
                        });
                    
                    } else {
                        // Clearing the bitmap and listener stops a recycled row from showing or
                        // opening the previous entry's picture while the download into the image
                        // folder runs.
                        holder.notification_iamge.setImageBitmap(null);
                        holder.notification_iamge.setOnClickListener(null);
                        Control.getSingleton().lnet.NDownloadResourceFile(Control.getSingleton().m_handle, bean.getAttachment_resid(),OverallSituation.IMAGEPATH + bean.getAttachment_resid(), bean.getAttachment_resid());
                    }
                } else {
                    holder.notification_file.setVisibility(View.VISIBLE);
                    holder.notification_iamge.setVisibility(View.GONE);
                    holder.notification_file.setText(bean.getAttachment_name());
                    holder.notification_file.setTextColor(Color.BLUE);
                    holder.notification_file.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // When the file is missing and the network is up, a tap shows a
                            // progress dialog and downloads it into the file folder; with no
                            // network it shows a toast, and when the file is present it opens the
                            // local copy.
                            if (!new File(OverallSituation.FILEPATH + bean.getAttachment_resid()).exists()) {
                               if(Control.getSingleton().isNetworkAvailable(systemNotificationActivity)){
                                   LoadProgressDialog.createDialog(systemNotificationActivity);
                                   Control.getSingleton().lnet.NDownloadResourceFile(Control.getSingleton().m_handle, bean.getAttachment_resid(), OverallSituation.FILEPATH + bean.getAttachment_resid(),bean.getAttachment_resid());
                               }else{
                                   // A duration of 0 is Toast.LENGTH_SHORT.
                                   Toast.makeText(systemNotificationActivity, "请连接网络。", 0).show();
                               }
                            } else {
                                CommonUtil.getInstance().openFilePath(systemNotificationActivity, bean.getAttachment_resid());
                            }
                          
                        }
                    });
                }
            }
            holder.notification_name.setText(bean.getTitle());
            holder.notification_date.setText(bean.getSendtime());
            // Content is parsed as HTML, so tags in the server text become formatting.
            holder.notification_content.setText(Html.fromHtml(bean.getContent()));
            // Infinite scroll: drawing the last row while more pages remain requests the next
            // page. Later draws request nothing until that page has come back.
            if (page < pageSize && !loading) {
                if (position == notificationBeans.size() - 1) {
                    loading = true;
                    page++;
                    HttpRequestURL.getInstance().get_sysinform_list(page);
                }
            }
            return convertView;
        }
        
    }
    
    /**
     * Both paths go through getCanonicalPath, which removes . and .. parts, and the target must
     * start with the base plus a separator. Example: folder /a/img/ and name ../x give /a/x, which
     * lacks the /a/img/ prefix, so the result is false. The added separator keeps /a/imgx from
     * matching /a/img. The name is appended to the folder without a separator, as elsewhere in the
     * file, and an IOException counts as outside.
     */
    private static boolean isWithinFolder(String folder, String name) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(folder + name).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
    
    /**
     * Holds one row's views so recycled rows skip findViewById.
     */
    class GridviewHolder {
        private TextView notification_name, notification_content, notification_date, notification_file;
        
        private ImageView notification_iamge;
    }
    
    @Override
    public void onClick(View v) {
        // Only the header back button is registered with this listener, so any click here closes
        // the screen.
        finish();
    }
    
    /**
     * 预览大图片
     * @param path
     */
    public void getImagePath(String path) {
        // The full image is decoded only to check that it can be read; the preview activity
        // receives the path inside a one-item photos list together with type 1, not the bitmap.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
            PhotoModel photoModel = new PhotoModel();
            photoModel.setOriginalPath(path);
            photos.add(photoModel);
            Bundle bundle = new Bundle();
            bundle.putSerializable("photos", photos);
            bundle.putInt("type", 1);
            CommonUtils.launchActivity(systemNotificationActivity, PhotoPreviewActivity.class, bundle);
        } else {
            // This toast is shown when the file is missing or cannot be decoded.
            Toast.makeText(systemNotificationActivity, "图片出错,请稍后重试!", Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    protected void onDestroy() {
        // The view and adapter references are dropped, the instance leaves the shared context list
        // and the static field is cleared before Control's gc runs, so neither the field nor the
        // list keeps the destroyed activity.
        super.onDestroy();
        notice_list = null;
        adapter = null;
        OverallSituation.contextList.remove(systemNotificationActivity);
        systemNotificationActivity = null;
        Control.getSingleton().gc();
    }
}
