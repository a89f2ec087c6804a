/*
 * Creates a new photo album, or edits or deletes an existing one, depending on whether the
 * starting intent carries an "album" bundle. Each server call runs on a new thread and posts its
 * outcome to handler. There, what picks success, failure, request error or album-info results, and
 * for success and failure arg1 names the operation. In edit mode the form stays disabled until the
 * album info arrives and fills it. After a successful operation the snackbar callback refreshes
 * other open screens and closes this one.
 */
package com.dalrilio;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidadvance.topsnackbar.TSnackbar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeleteDialog;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.databinding.AlbumCreateBinding;
import com.dalrilio.official.http.OkhttpRequest;
import com.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumCreateActivity extends AppCompatActivity implements View.OnClickListener{

    private AlbumCreateBinding binding;
    /**
     * Server ids of the album's photos, read in edit mode. Entry i is paired with photo i in
     * selected, since showCover and updateAlbum map between the two lists by position.
     */
    private ArrayList<String> idsArrayList;
    /**
     * Starts empty and is replaced with the "picture" extra in edit mode.
     */
    private ArrayList<PhotoModel> selected;
    /**
     * The handler sets these on success, and MyCallbackSucess reads them to decide which other
     * screens to update.
     */
    private boolean isCreate,isDelSucess;
    /**
     * Static reference to the latest instance; loading() uses it as the progress dialog's context.
     */
    public static AlbumCreateActivity albumCreateActivity;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OverallSituation.contextList.add(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding =
                DataBindingUtil.setContentView(this, R.layout.album_create);
        CommonUtil.getInstance().setColor(this,getResources().getColor(R.color.work));
        albumCreateActivity = this;
        selected = new ArrayList<>();
        initView();

    }

    private void initView(){
        RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
        ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        TextView main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);

        main_header_back.setOnClickListener(this);
        binding.rlPermission.setOnClickListener(this);
        binding.rlFace.setOnClickListener(this);
        binding.btnAlbumDel.setOnClickListener(this);
        binding.txtSave.setOnClickListener(this);

        Intent intent = getIntent();
        // The "album" bundle alone decides edit mode. Without it the cover and delete controls are
        // hidden, since no saved album exists yet.
        if(intent != null && intent.getBundleExtra("album") != null){
            main_header_name.setText("编辑相册");
            selected = (ArrayList<PhotoModel>) intent.getBundleExtra("album").getSerializable("picture");
            idsArrayList = (ArrayList<String>) intent.getBundleExtra("album").getSerializable("ids");
            // groupId stays 0 in create mode, and onClick uses 0 to choose createAlbum over
            // updateAlbum.
            groupId = intent.getBundleExtra("album").getInt("group_id");
            Log.e("yang","groupId :" + groupId);
            binding.edtTitle.setHint("");
            // Fields stay disabled until handler receives the album-info reply, so the user cannot
            // type into fields that parseAlbumInfo will overwrite.
            viewEnable(false);
            getAlbumInfo();
        }else{
            main_header_name.setText("新建相册");
            binding.rlFace.setVisibility(View.GONE);
            binding.btnAlbumDel.setVisibility(View.GONE);
        }

        binding.edtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The range from start to the cursor is the text just inserted: typing "a" at
                // offset 3 gives start 3, cursor 4 and the substring "a". If any character fails
                // both CommonUtil checks, the whole insertion is removed and a toast appears. A
                // deletion gives an empty substring and is skipped, so the delete below does not
                // trigger itself again.
                int index= binding.edtTitle.getSelectionStart();
                String indexString = binding.edtTitle.getText().toString().substring(start, index);
                if (!indexString.equals("") && !lengthChar(indexString)) {
                    Toast.makeText(AlbumCreateActivity.this,"禁止输入非法表情!",Toast.LENGTH_SHORT).show();
                    Editable edit = binding.edtTitle.getText();
                    edit.delete(start, index);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        binding.edtDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same insertion filter as the title field, applied to the description.
                int index= binding.edtDescription.getSelectionStart();
                String indexString = binding.edtDescription.getText().toString().substring(start, index);
                if (!indexString.equals("") && !lengthChar(indexString)) {
                    Toast.makeText(AlbumCreateActivity.this,"禁止输入非法表情!",Toast.LENGTH_SHORT).show();
                    Editable edit = binding.edtDescription.getText();
                    edit.delete(start, index);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_save:
                // Only a title that is blank after trimming blocks saving; the description may be
                // empty.
                if(!TextUtils.isEmpty(binding.edtTitle.getText().toString().trim())){
                    // Save stays disabled until the failure snackbar is dismissed or a request
                    // error arrives, which stops duplicate requests. A successful save closes the activity instead.
                    binding.txtSave.setEnabled(false);
                    // After a create succeeds, parseCreateInfo fills groupId, so a later save in
                    // the same screen would go to updateAlbum.
                    if(groupId == 0){
                        createAlbum();
                    }else{
                        updateAlbum();
                    }
                }else{
                    Toast.makeText(this,"相册名不能为空",Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.rl_permission:
                Intent intent = new Intent(this,AlbumPermissionActivity.class);
                // Request code 304 identifies the permission picker's reply in onActivityResult.
                startActivityForResult(intent,304);
                break;
            case R.id.rl_face:
                Intent coverIntent = new Intent(AlbumCreateActivity.this,AlbumCoverActivity.class);
                Bundle bundle = new Bundle();
                // The cover picker receives this same list and returns an index into it under
                // "cover_postion".
                bundle.putSerializable("photos",selected);
                coverIntent.putExtras(bundle);
                startActivityForResult(coverIntent,305);
                break;
            case R.id.btn_album_del:
                //del album
                OverallSituation.deleteDialog = new DeleteDialog(this, R.style.dialog, "删除此相册", 13, 0L);
                OverallSituation.deleteDialog.setCanceledOnTouchOutside(false);
                OverallSituation.deleteDialog.show();
                break;
            case R.id.main_header_back:
                finish();
                break;
        }
    }
    /**
     * Index of the cover picked in AlbumCoverActivity, or -1 when none was picked. updateAlbum
     * sends an icon only when this is not -1.
     */
    private int position = -1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 304 && resultCode == RESULT_OK){
            if(data != null && data.getExtras() != null){
                // The permission screen returns the display label, which purview later turns into
                // the server code.
                binding.txtPmsValue.setText(data.getExtras().getString("permission"));
            }
        }else if(requestCode == 305 && resultCode == RESULT_OK){
            if(data != null && data.getExtras() != null){
                // A missing key makes getInt return 0, which selects the first photo.
                position = data.getExtras().getInt("cover_postion");
                try {
                    Glide.with(AlbumCreateActivity.this)
                            .load(selected.get(position).getOriginalPath())
                            .placeholder(R.drawable.default_img)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(binding.ivFace);
                }catch (Exception e){
                    // If the index is out of range or the load throws, the form is re-enabled and
                    // the cover is left unchanged.
                    viewEnable(true);
                }
            }
        }
    }
    public void createAlbum(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Form fields are read on this worker thread at send time, so the request carries
                // whatever the fields held then.
                String purview = purview(binding.txtPmsValue.getText().toString());
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid",""+ Control.getSingleton().lnet.data_LoginRenlelin.userid);
                map.put("name",binding.edtTitle.getText().toString());
                map.put("content",binding.edtDescription.getText().toString());
                map.put("purview",purview);
                // Every album call uses the same base URL from NQueryUrl and differs only in the
                // service query parameter.
                String url = Control.getSingleton().lnet.NQueryUrl("mobile","me_phalapi") + "?service=UserPhotoGroup.CreateGroup";
                Log.e("yang","url :" + url);
                // The last argument (1 here, 2 in updateAlbum, 3 in doDelAlbum) matches the arg1
                // values that the handler's success and failure cases switch on.
                OkhttpRequest.getInstance().albumEvent(url,map,handler,1);
            }
        }).start();
    }

    public void getAlbumInfo(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid",""+ Control.getSingleton().lnet.data_LoginRenlelin.userid);
                // groupId comes from the "group_id" extra read in initView.
                map.put("groupid",""+groupId);
                String url = Control.getSingleton().lnet.NQueryUrl("mobile","me_phalapi") + "?service=UserPhotoGroup.SelectGroup";
                Log.e("yang","groupId :" +groupId);
                Log.e("yang","url :" + url);
                OkhttpRequest.getInstance().albumEvent(url,map,handler,4);
            }
        }).start();
    }

    public void updateAlbum(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String purview = purview(binding.txtPmsValue.getText().toString());
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid",""+ Control.getSingleton().lnet.data_LoginRenlelin.userid);
                map.put("groupid",""+groupId);
                map.put("name",binding.edtTitle.getText().toString());
                map.put("content",binding.edtDescription.getText().toString());
                map.put("purview",purview);
                // position indexes idsArrayList, so the icon sent is the server id of the photo
                // picked in the cover grid. With -1 no icon is sent in the request.
                if(position != -1){
                    map.put("icon",idsArrayList.get(position));
                }
                String url = Control.getSingleton().lnet.NQueryUrl("mobile","me_phalapi") + "?service=UserPhotoGroup.UpdateGroup";
                Log.e("yang","url :" + url);
                OkhttpRequest.getInstance().albumEvent(url,map,handler,2);
            }
        }).start();
    }
    public void doDelAlbum(){
        // The progress dialog is shown on the calling thread before the request starts. Whatever
        // the handler then receives, it dismisses the dialog through loadingFinish.
        loading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid",""+ Control.getSingleton().lnet.data_LoginRenlelin.userid);
                map.put("groupid",""+groupId);
                String url = Control.getSingleton().lnet.NQueryUrl("mobile","me_phalapi") + "?service=UserPhotoGroup.DeleteGroup";
                Log.e("yang","url :" + url);
                OkhttpRequest.getInstance().albumEvent(url,map,handler,3);
            }
        }).start();
    }
    /**
     * Zero until set from the edit extra or from the create reply; worker threads read it when
     * building requests.
     */
    public int groupId;

    public Handler handler = new Handler(){
       @Override
       public void handleMessage(Message msg) {
           super.handleMessage(msg);
           // Every reply, whatever its outcome, re-enables the form and closes the progress
           // dialog.
           viewEnable(true);
           loadingFinish();
           switch (msg.what){
               case 1:
                   switch (msg.arg1){
                       case 1://相册创建成功
                           // This flag lets MyCallbackSucess announce the new album once the
                           // snackbar goes away.
                           isCreate = true;
                           String data = (String) msg.obj;
                           // The new album's id is parsed into groupId before the snackbar is
                           // shown, so the later newAlbum call can use it.
                           parseCreateInfo(data);
                           CommonUtil.getInstance().promptInfoTop(binding.edtTitle,AlbumCreateActivity.this, "相册创建成功！", true,new MyCallbackSucess());
                           break;
                       case 2://相册编辑成功
                           CommonUtil.getInstance().promptInfoTop(binding.edtTitle, AlbumCreateActivity.this, "相册编辑成功！", true,new MyCallbackSucess());
                           break;
                       case 3://相册删除成功
                           isDelSucess = true;
                           CommonUtil.getInstance().promptInfoTop(binding.edtTitle, AlbumCreateActivity.this, "相册删除成功！", true,new MyCallbackSucess());
                           break;
                   }
                   break;
               case 2:
                   switch (msg.arg1){
                       case 1://相册创建失败
                           CommonUtil.getInstance().promptInfoTop(binding.edtTitle, AlbumCreateActivity.this, "相册创建失败，请稍后再试", false,new MyCallbackFailer());
                           break;
                       case 2://相册编辑失败
                           CommonUtil.getInstance().promptInfoTop(binding.edtTitle, AlbumCreateActivity.this, "相册编辑失败，请稍后再试", false,new MyCallbackFailer());
                           break;
                       case 3:
                           CommonUtil.getInstance().promptInfoTop(binding.edtTitle, AlbumCreateActivity.this, "相册删除失败，请稍后再试", false,new MyCallbackFailer());
                           break;
                   }
                   break;
               case 5://request error
                   Toast.makeText(AlbumCreateActivity.this,"请求出错，请稍后重试",Toast.LENGTH_SHORT).show();
                   // Only this path re-enables Save directly. The failure cases do it in
                   // MyCallbackFailer once their snackbar closes.
                   binding.txtSave.setEnabled(true);
                   break;
               case 4:
                   // With a null callback nothing follows this snackbar; the form was already
                   // re-enabled above.
                   CommonUtil.getInstance().promptInfoTop(binding.edtTitle, AlbumCreateActivity.this, "获取当前相册信息失败，请稍后再试", false,null);
                   break;
               case 3:
                   String info = (String) msg.obj;
                   // what 3 carries the album-info JSON text, which is parsed into the form.
                   parseAlbumInfo(info);
                   break;
           }
       }
   };

    private void parseAlbumInfo(String info) {
        try {
            JSONObject baseJoson = new JSONObject(info);
            // The "data" member is read as text and then parsed again into an object.
            if(!TextUtils.isEmpty(baseJoson.getString("data"))){
                JSONObject infoJson = new JSONObject(baseJoson.getString("data"));
                binding.edtTitle.setText(infoJson.getString("fld_group_name"));
                // An empty briefing leaves the description field as it was.
                if(!TextUtils.isEmpty(infoJson.getString("fld_group_briefing"))){
                    binding.edtDescription.setText(infoJson.getString("fld_group_briefing"));
                }
                int purview = infoJson.getInt("fld_purview");
                // The numeric permission code is turned back into its label, so 6 becomes 本市.
                binding.txtPmsValue.setText(purviewRV("" + purview));
                showCover(infoJson.getString("fld_cover"));
            }

        } catch (JSONException e) {
            // A missing key or malformed JSON is only logged, and any fields not yet set stay
            // unfilled.
            Log.e("yang","parseAlbumInfo error :" + e.getMessage());
        }
    }

    /**
     * Save is left alone here, because onClick and the snackbar callbacks manage it.
     */
    private void viewEnable(boolean enable) {
        binding.edtTitle.setEnabled(enable);
        binding.edtDescription.setEnabled(enable);
        binding.rlPermission.setEnabled(enable);
        binding.rlFace.setEnabled(enable);
        binding.btnAlbumDel.setEnabled(enable);

    }

    private void showCover(String fld_cover) {
        // The saved cover id is looked up among the photo ids, and its index selects the matching
        // photo in selected. An id not found leaves the cover view unchanged.
        if(idsArrayList != null && idsArrayList.contains(fld_cover)){
            int position = idsArrayList.indexOf(fld_cover);
            Glide.with(AlbumCreateActivity.this)
                    .load(selected.get(position).getOriginalPath())
                    .placeholder(R.drawable.default_img)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(binding.ivFace);
        }
    }

    //设置相册权限
    public String purview(String purview){
        // Any label not matched below falls back to "1", the same code as 公开, so an empty
        // permission field still yields a code.
        String index = "1";
        if("公开".equals(purview)){
            index = "1";
        }else if("本市".equals(purview)){
            index = "6";
        }else if("本校".equals(purview)){
            index = "4";
        }else if("本班".equals(purview)){
            index = "2";
        }else if("不公开".equals(purview)){
            index = "8";
        }
        return index;
    }
    //显示相册权限
    public String purviewRV(String purview){
        // Reverse of purview: any code outside the five known ones is shown as 公开.
        String index = "公开";
        if("1".equals(purview)){
            index = "公开";
        }else if("6".equals(purview)){
            index = "本市";
        }else if("4".equals(purview)){
            index = "本校";
        }else if("2".equals(purview)){
            index = "本班";
        }else if("8".equals(purview)){
            index = "不公开";
        }
        return index;
    }
    private class MyCallbackFailer extends TSnackbar.Callback {
        @Override
        public void onDismissed(TSnackbar snackbar, int event) {
            super.onDismissed(snackbar, event);
            // Other dismiss events, such as a manual or action dismissal, leave Save disabled.
            if (event == TSnackbar.Callback.DISMISS_EVENT_SWIPE || event == TSnackbar.Callback.DISMISS_EVENT_CONSECUTIVE || event == TSnackbar.Callback.DISMISS_EVENT_TIMEOUT) {
                binding.txtSave.setEnabled(true);
            }
        }
    }

    /**
     * 操作成功
     */
    private class MyCallbackSucess extends TSnackbar.Callback {
        @Override
        public void onDismissed(TSnackbar snackbar, int event) {
            super.onDismissed(snackbar, event);
            // Only these three dismiss events update other screens and close this activity.
            if (event == TSnackbar.Callback.DISMISS_EVENT_SWIPE || event == TSnackbar.Callback.DISMISS_EVENT_CONSECUTIVE || event == TSnackbar.Callback.DISMISS_EVENT_TIMEOUT) {
                //更新空间
                if(InterspaceActivity.interspaceActivity != null){
                    // Reloads the interspace page so it reflects the change.
                    InterspaceActivity.interspaceActivity.interspace_web.reload();
                }
                if(isDelSucess){
                    // After a delete the album list screen is closed as well.
                    AlbumListActivity.albumListActivity.finish();
                }
                //通知view add album
                if(isCreate){
                    if(InterspaceActivity.interspaceActivity != null){
                        // groupId here holds the id parsed from the create reply.
                        InterspaceActivity.interspaceActivity.newAlbum(groupId,binding.edtTitle.getText().toString());
                    }
                }
                finish();
            }
        }
    }

    /**
     * 检测表情
     * @param content
     * @return
     */
    private boolean lengthChar(String content)
    {
        boolean bool = true;
        // Returns true only when every character passes one of the two checks, so an empty string
        // counts as allowed. The loop stops at the first failing character.
        for (int i = 0;; i++) {
            if (i >= content.length()) {
                break;
            }
            if((!CommonUtil.getInstance().chatasciiString(content.charAt(i))) && (!CommonUtil.getInstance().chineseString(""+content.charAt(i)))){
                bool = false;
                break;
            }
        }
        return bool;
    }

    private void loading(){
        // Creates the shared progress dialog through the static albumCreateActivity reference and
        // labels it for deletion.
        LoadProgressDialog.createDialog(albumCreateActivity);
        LoadProgressDialog.customProgressDialog.setTextName("删除相册中……");
        LoadProgressDialog.customProgressDialog.setCloseable(1);
    }
    private void loadingFinish(){
        // customProgressDialog can be null when no delete has started, yet every handler message
        // calls this.
        if(LoadProgressDialog.customProgressDialog != null){
            LoadProgressDialog.customProgressDialog.dismiss();
        }
    }

    private void parseCreateInfo(String data) {
        try {
            JSONObject baseJoson = new JSONObject(data);
            // In the create reply, "data" holds the new album id as text, which is stored as an
            // int.
            if(!TextUtils.isEmpty(baseJoson.getString("data"))){
                groupId = Integer.parseInt(baseJoson.getString("data"));
            }

        } catch (JSONException e) {
            Log.e("yang","parseCreateInfo error :" + e.getMessage());
        }
    }
}
