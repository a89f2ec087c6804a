/*
 * Full-screen camera screen that takes one photo and hands its file name back to the screen that
 * opened it. onCreate stores the instance in the static cameraActivity and checks the CAMERA
 * permission. The views are built only once permission is held, either directly or from
 * onRequestPermissionsResult. The shutter, retake and confirm buttons swap visibility between
 * shooting and review controls. Confirm picks a receiver from the integer "type" extra, calls it
 * through that screen's static instance and finishes. A "com.camerabroken" broadcast raises an
 * error dialog through mHandler.
 */
package com.dalrilio;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.renlelin.util.DialogSure;
import com.renlelin.util.OverallSituation;
import com.dalrilio.official.fragment.ImageFragment;
import com.linj.camera.view.CameraContainer;

public class CameraActivity extends Activity implements View.OnClickListener,CameraContainer.TakePictureListener {

    private CameraContainer mContainer;
    private ImageButton mCameraShutterButton;
    public ImageButton btn_shutter_ok;
    private ImageButton btn_shutter_delete;
    private ImageView mSwitchCameraView;
    /**
     * Selects which caller receives the photo. It is read from the "type" extra in initView and
     * defaults to 0, which matches no case in the confirm switch.
     */
    private int type = 0;
    /**
     * Static handle that mHandler uses as the dialog's context. It is set in onCreate and cleared
     * in onDestroy.
     */
    public static CameraActivity cameraActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
        // Both window changes happen before initView calls setContentView, as requestWindowFeature
        // requires.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 去除状态栏
        cameraActivity = this;
        // On API 23 and above without permission, this only sends the request, so the views stay
        // unset until onRequestPermissionsResult calls initView.
        judgeGrant();
    }

    private void initView() {
        // If the layout or any lookup throws, a toast is shown and the activity finishes.
        try {
            setContentView(R.layout.camera);
            mContainer = (CameraContainer) findViewById(R.id.container);
            mCameraShutterButton = (ImageButton) findViewById(R.id.btn_shutter_camera);
            btn_shutter_delete = (ImageButton) findViewById(R.id.btn_shutter_delete);
            btn_shutter_ok = (ImageButton) findViewById(R.id.btn_shutter_ok);
            mSwitchCameraView = (ImageView) findViewById(R.id.btn_switch_camera);

            mCameraShutterButton.setOnClickListener(this);
            mSwitchCameraView.setOnClickListener(this);
            btn_shutter_delete.setOnClickListener(this);
            btn_shutter_ok.setOnClickListener(this);

            type = getIntent().getIntExtra("type",0);
            btn_shutter_delete.setVisibility(View.GONE);
            btn_shutter_ok.setVisibility(View.GONE);

            mCameraShutterButton.setVisibility(View.VISIBLE);
            mSwitchCameraView.setVisibility(View.VISIBLE);
        }catch (Exception e){
            Toast.makeText(this,"当前摄像头已禁止使用。",Toast.LENGTH_SHORT).show();
            finish();
        }

        // 摄像头故障广播
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Posts an empty message; the dialog itself is built in handleMessage on the main
                // thread.
                mHandler.obtainMessage().sendToTarget();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.camerabroken");
        registerReceiver(receiver, filter);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // The dialog is kept in the shared OverallSituation.dialogSure and cannot be dismissed
            // by touching outside it.
            OverallSituation.dialogSure = new DialogSure(CameraActivity.cameraActivity,R.style.dialog,"系统相机故障，无法拍摄","",23);
            OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
            OverallSituation.dialogSure.show();

            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        cameraActivity = null;
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    private BroadcastReceiver receiver;

    public void imageSuccess(){
        btn_shutter_delete.setVisibility(View.VISIBLE);
        btn_shutter_ok.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_shutter_delete:
                // 重拍
                mCameraShutterButton.setClickable(true);
                mContainer.deleteCamera();
                btn_shutter_delete.setVisibility(View.GONE);
                btn_shutter_ok.setVisibility(View.GONE);

                mCameraShutterButton.setVisibility(View.VISIBLE);
                mSwitchCameraView.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_shutter_camera:
                // Disabled until onTakePictureEnd so that a second tap cannot start another
                // capture while one is running.
                mCameraShutterButton.setClickable(false);
                mContainer.takePicture(CameraActivity.this);
                mCameraShutterButton.setVisibility(View.GONE);
                mSwitchCameraView.setVisibility(View.GONE);
                break;
            case R.id.btn_shutter_ok:
                // 完成
                btn_shutter_ok.setClickable(false);
                // Each case passes mContainer.mDataHandler.filename to a static instance of the
                // opening screen. Types 6, 7, 8 and 10 all go to ImageFragment. Type 0, 9 or any
                // other value delivers nothing before finishing.
                switch (type){
                    case 1:
                        // 聊天
                        ChatSingle.chatSingle.captureImage(mContainer.mDataHandler.filename);
                        break;
                    case 2:
                        SendNoticeActivity_3.sendNoticeActivity_2.captureImage(mContainer.mDataHandler.filename);
                        break;
                    case 3:
                        InteractionActivity.interactionActivity.captureImage(mContainer.mDataHandler.filename);
                        break;
                    case 4:
                        SettingInformationActivity.settingInformationActivity.returnBitmap(mContainer.mDataHandler.filename);
                        break;
                    case 5:
                        // 相册，上传
                        AlbumUploadActivity.albumUploadActivity.captureImage(mContainer.mDataHandler.filename);
                        break;
                    case 6:
                        ImageFragment.imageFragment.returnBitmap(mContainer.mDataHandler.filename);
                        break;
                    case 7:
                        ImageFragment.imageFragment.returnBitmap(mContainer.mDataHandler.filename);
                        break;
                    case 8:
                        ImageFragment.imageFragment.returnBitmap(mContainer.mDataHandler.filename);
                        break;
                    case 10:
                        ImageFragment.imageFragment.returnBitmap(mContainer.mDataHandler.filename);
                        break;
                    case 11:
                        ClassSpaceUploadVideoActivity.classSpaceUploadVideoActivity.captureImage(mContainer.mDataHandler.filename);
                        break;
                    case 12:
                        ClassSpaceActivity.classSpaceActivity.timetableFragment.noticeBitmap(mContainer.mDataHandler.filename);
                        break;
                }
                finish();
                break;
            case R.id.btn_switch_camera:
                mContainer.switchCamera();
                break;
        }
    }

    @Override
    protected void onStart() {
        // Runs on every start, including a return from the background. Below API 23 the permission
        // is granted at install, so startEvent always runs.
        if (Build.VERSION.SDK_INT >= 23) {//判断版本是否在23及以上
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {//检查是否已有权限
                startEvent();
            }
        }else {
            startEvent();
        }
        super.onStart();
    }

    private void startEvent() {
        // When TopActivity's backstage flag is set, the camera is left alone and the flag is
        // cleared; otherwise updataCamera runs. mContainer is already set here because this path
        // runs only with permission held, when onCreate has called initView.
        if (!TopActivity.topActivity.backstage) {
            mContainer.updataCamera();
        } else {
            TopActivity.topActivity.backstage = false;
        }
        // Resets to the shooting state, dropping any review controls left from before the stop.
        btn_shutter_delete.setVisibility(View.GONE);
        btn_shutter_ok.setVisibility(View.GONE);

        mCameraShutterButton.setVisibility(View.VISIBLE);
        mSwitchCameraView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTakePictureEnd(Bitmap thumBitmap) {
        // Callback from mContainer.takePicture. It re-enables the shutter and shows the retake and
        // confirm buttons.
        mCameraShutterButton.setClickable(true);
        imageSuccess();
    }

    @Override
    public void onAnimtionEnd(Bitmap bm, boolean isVideo) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void judgeGrant(){

        if (android.os.Build.VERSION.SDK_INT>=23){//判断API
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                // Request code 1 is the value that onRequestPermissionsResult matches.
                ActivityCompat.requestPermissions(
                        this,new String[]{
                                Manifest.permission.CAMERA,
                        },
                        1);
            }else {
                Log.e("yang","有权限");
                initView();
            }

        }else {
            initView();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 1:
                // An empty grantResults, as when the request is interrupted, counts as a refusal
                // and finishes the activity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    initView();
                }else {
                    Toast.makeText(this,"您拒绝了该权限,请在手机设置中手动恢复",Toast.LENGTH_LONG).show();
                    finish();
                }
                break;

        }
    }
}
