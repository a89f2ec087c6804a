/*
 * Shows a GIF whose local file path arrives as the "gifPath" extra, downloading the file first
 * when it does not exist. initView loads an existing file straight into the ImageView with Glide.
 * Otherwise it shows LoadProgressDialog and asks the network layer to download the file.
 * donwSuccess closes that dialog and loads the path as an animated GIF. A long press opens a
 * DeleteDialog offering to save the image.
 */
package com.dalrilio;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renlelin.control.Control;
import com.renlelin.util.DeleteDialog;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;

import java.io.File;

public class GifPriviewActivity extends Activity implements View.OnClickListener, View.OnLongClickListener {


    /**
     * Static handle set in onCreate and nulled in onDestroy; it is the Context for the progress
     * dialog, toast and save dialog.
     */
    public static GifPriviewActivity gifPriviewActivity;

    private ImageView iv_gif;

    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gif_priview);
        gifPriviewActivity = this;

        // getExtras() must return non-null, so the activity has to be started with extras carrying
        // "gifPath".
        path = getIntent().getExtras().getString("gifPath");
        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        gifPriviewActivity = null;
        // A progress dialog left open by an unfinished download is dismissed when the screen goes
        // away.
        if(LoadProgressDialog.customProgressDialog != null){
            LoadProgressDialog.customProgressDialog.dismiss();
        }
    }

    private void initView() {
        findViewById(R.id.btn_back_app).setOnClickListener(this);
        iv_gif = (ImageView) findViewById(R.id.iv_gif);
        iv_gif.setOnLongClickListener(this);
        File file = new File(path);
        if(file.exists()){
            Glide.with(this)
                    .load(path)
                    .placeholder(R.drawable.default_img)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(iv_gif);
        }else{
            // Without network nothing is downloaded and the view keeps whatever it showed, with
            // only a toast.
            if(Control.getSingleton().isNetworkAvailable(gifPriviewActivity)){
                LoadProgressDialog.createDialog(gifPriviewActivity);
                // The request name is the path with every occurrence of IMAGEPATH removed, and the
                // save target is IMAGEPATH plus that name; for example, IMAGEPATH + "a/b.gif"
                // gives the name "a/b.gif".
                String filePath = path.replace(OverallSituation.IMAGEPATH, "");
                Control.getSingleton().lnet.NDownloadResourceFile(Control.getSingleton().m_handle,filePath,OverallSituation.IMAGEPATH+filePath,filePath);
            }else{
                Toast.makeText(gifPriviewActivity,"请连接网络。",Toast.LENGTH_SHORT).show();
            }
        }

    }

    public void donwSuccess() {
        if(LoadProgressDialog.customProgressDialog != null){
            LoadProgressDialog.customProgressDialog.dismiss();
        }
        // Unlike the load in initView, this one forces asGif(), so the downloaded file is decoded
        // as an animation.
        Glide.with(this)
                .load(path)
                .asGif()
                .placeholder(R.drawable.default_img)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(iv_gif);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_app:
                finish();
                break;
        }
    }

	@Override
	public boolean onLongClick(View v) {
		OverallSituation.deleteDialog = new DeleteDialog(gifPriviewActivity,R.style.dialog ,"是否保存图片",12,path);
		OverallSituation.deleteDialog.setCanceledOnTouchOutside(false);
		OverallSituation.deleteDialog.show();
		// Returning false leaves the long press unconsumed, so the view's default long-click
		// handling can still run after the dialog is shown.
		return false;
	}
}
