/*
 * Lets the user record a short clip from the device camera by holding down a touch target, then
 * play it back, retake it, or return its file path to the calling activity. onCreate checks for
 * login data and, on API 23 and up, for camera and microphone permissions before init opens the
 * back camera, picks a video size and wires up the views. Pressing starts the shared MediaRecorder
 * on the open Camera, and a worker thread posts one-second ticks to the Handler, which updates the
 * counter and stops recording at the last tick. Releasing either stops the recording or discards
 * it. The isStop flag marks a recording as active and is shared by the touch handler, stop(), the
 * tick handler and the recorder's setup error path.
 */
package com.dalrilio;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.animation.CostomVideoView;
import com.renlelin.control.Control;
import com.renlelin.util.CameraPreview;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecordVideoActivity extends AppCompatActivity {

    private Camera mCamera = null;
    private CameraPreview mPreview;
    private RelativeLayout preview;
    private TextView video_num;
    private TextView burn_qx, burn_qued, burn_cp;
    private ImageView burn_zhuanhuan, camera_start_image;
    private TextView palyImage;
    /**
     * Number of ticks the worker thread posts: indices 0 to 15, with the Handler auto-stopping at
     * index time - 1, so a recording ends after about 15 seconds.
     */
    private int time = 16;
    private File recAudioFile;
    private Thread thread;
    private MediaRecorder recorder;
    /**
     * width and height are chosen in init from the supported preview sizes and are later passed to
     * MediaRecorder.setVideoSize.
     */
    private int width;
    private int height;
    Camera.Size size;
    /**
     * Holds the press start time in milliseconds on ACTION_DOWN, then is overwritten with the
     * whole seconds held on ACTION_UP.
     */
    long time2;
    CostomVideoView videoView;
    Camera.Parameters parameters;
    LinearLayout.LayoutParams params;
    /**
     * Static handle to the live instance; it is set in onCreate and cleared in onDestroy.
     */
    public static RecordVideoActivity recordVideoActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without login data the program is cleared and no views or camera are set up;
        // super.onCreate still runs after either branch.
        if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            OverallSituation.contextList.add(this);
            recordVideoActivity = this;
            setContentView(R.layout.video);
            // Below API 23, permissions are granted at install time, so init can run directly.
            if (Build.VERSION.SDK_INT >= 23) {
                judgeGrant();
            } else {
                init();
            }
        }
        super.onCreate(savedInstanceState);
    }

    public void judgeGrant() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                // Both permissions are requested together under request code 1, which
                // onRequestPermissionsResult matches.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO}, 1);
            } else {//已有权限，直接初始化
                Log.e("recvideo", "有权限");
                init();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("recvideo", "ddddddddddddddddddddddddddd");
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && allGranted(grantResults)) {
                    //有权限
                    init();
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Returns true for an empty array, which is why the caller checks the length first.
     */
    private boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void init() {
        try {
            // Releases any camera from an earlier init so that a repeated call does not keep it
            // open.
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Opens a back-facing camera in portrait orientation; if none exists, mCamera stays
            // null, getParameters throws, and the catch finishes the activity.
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    mCamera = Camera.open(i);
                    mCamera.setDisplayOrientation(90);
                }
            }
            parameters = mCamera.getParameters();
            List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
            // Stops at an exact 720x480 entry; otherwise it keeps any size wider or taller than
            // the current pick. For the list 1920x1080, 1280x720, 720x480, it takes 1920x1080
            // first, skips 1280x720, then takes 720x480 and breaks.
            for (int i = 0; i < sizeList.size(); i++) {
                size = sizeList.get(i);
                if (size.width == 720 && size.height == 480) {
                    width = size.width;
                    height = size.height;
                    break;
                }
                if (size.width > width || size.height > height) {
                    width = size.width;
                    height = size.height;
                }
                Log.e("recvideo", size.width + "**********resp:************" + size.height);
            }
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            Toast.makeText(RecordVideoActivity.this, "建议永远开放摄像权限以便更好录像", Toast.LENGTH_SHORT).show();
            RecordVideoActivity.this.finish();
        }
        // A single recorder is created here and reused; stop() and the case-5 handler reset it so
        // recorder() can configure it again.
        recorder = new MediaRecorder();
        mPreview = new CameraPreview(this, mCamera);
        preview = (RelativeLayout) findViewById(R.id.camera_preview);
        video_num = (TextView) findViewById(R.id.video_num);
        palyImage = (TextView) findViewById(R.id.burn_paly);
        burn_zhuanhuan = (ImageView) findViewById(R.id.burn_zhuanhuan);
        burn_qx = (TextView) findViewById(R.id.burn_qx);
        burn_qued = (TextView) findViewById(R.id.burn_qued);
        burn_cp = (TextView) findViewById(R.id.burn_cp);
        palyImage.setOnTouchListener(new MyTouch());
        MyClick click = new MyClick();

        burn_zhuanhuan.setOnClickListener(click);
        burn_qx.setOnClickListener(click);
        burn_qued.setOnClickListener(click);
        burn_cp.setOnClickListener(click);
        camera_start_image = (ImageView) findViewById(R.id.camera_start_image);
        camera_start_image.setOnClickListener(click);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Puts the live camera preview on screen; the CameraPreview is built with the camera
        // opened above.
        preview.addView(mPreview);
        videoView = (CostomVideoView) findViewById(R.id.camera_video);
        videoView.setMediaController(new MediaController(this));
        // When playback ends, the play button is shown again so the clip can be replayed.
        videoView.setOnCompletionListener(new MyPlayerOnCompletionListener());
    }

    /**
     * 取消录制
     */
    private void cancelRecord() {
        // Ends the tick thread, disables the record button and clears the active flag, then posts
        // arg1 5 after one second so the Handler stops and resets the recorder and re-enables the
        // button.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        palyImage.setEnabled(false);
        isStop = false;
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                Message mess1 = new Message();
                mess1.arg1 = 5;
                handler.sendMessage(mess1);
            }
        }).start();

    }

    /**
     * 获取文件名
     */
    private String getPhotoFileName() {
        // Names come from the current time, such as yyyyMMdd_HHmmss.mp4, so two recordings started
        // in the same second get the same name.
        Control.getSingleton().lnet.setDebugLog(
                OverallSituation.LOG,
                CommonUtil.getInstance().getStringTimestamp(
                        "yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "")
                        + "*******RecordVideoActivity.getPhotoFileName=====");
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".mp4";
    }

    /**
     * 1 means the back camera and 0 the front; switchCamera toggles it, and recorder() uses it to
     * pick the orientation hint.
     */
    private int cameraPosition = 1;
    private void recorder() {
        Control.getSingleton().lnet.setDebugLog(
                OverallSituation.LOG,
                CommonUtil.getInstance().getStringTimestamp(
                        "yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "")
                        + "*******RecordVideoActivity.recorder=====");
        try {
            // The file goes under a hidden .video folder of external storage; this method does not
            // create that folder.
            recAudioFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/renlelin/.video/"
                    + getPhotoFileName());
            // The camera must be unlocked before MediaRecorder can take it. The setters below
            // follow MediaRecorder's required order: sources, then output format, then size, rates
            // and encoders, then the output file, prepare and start.
            mCamera.unlock();
            recorder.setCamera(mCamera);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // The 480p profile supplies only the bit rate and frame rate; the frame size comes
            // from the width and height picked in init.
            CamcorderProfile mProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
            Log.e("recvideo", width + "**********resp:************" + height);
            recorder.setVideoSize(width, height);
            recorder.setAudioEncodingBitRate(44100);
            // Caps the video bit rate at 3,145,728 bps: a profile rate of 5,000,000 is lowered to
            // the cap, while 2,000,000 is used as is.
            if (mProfile.videoBitRate > (1024 * 3 * 1024)) {
                Log.e("recvideo", "**********1024************");
                recorder.setVideoEncodingBitRate(1024 * 3 * 1024);
            } else {
                Log.e("recvideo", "**********0000000************");
                recorder.setVideoEncodingBitRate(mProfile.videoBitRate);
            }
            recorder.setVideoFrameRate(mProfile.videoFrameRate);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // The front camera gets a 270-degree hint and the back camera 90, so the saved file
            // plays upright in portrait.
            if (cameraPosition == 0) {
                recorder.setOrientationHint(270);
            } else {
                recorder.setOrientationHint(90);
            }
            recorder.setOutputFile(recAudioFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // If setup fails, the recording is marked inactive, so neither the auto-stop tick nor
            // ACTION_UP calls recorder.stop() on a recorder that never started.
            isStop = false;
            if (thread != null) {
                thread.interrupt();
                thread = null;
            }
            video_num.setText("最多可录制15秒");
        }

    }

    private boolean isStop = false;

    /**
     * Acts only while a recording is marked active, so the extra calls on ACTION_DOWN, at the last
     * tick and on ACTION_UP do nothing once it has ended. It swaps the recording controls for the
     * confirm, retake and play buttons.
     */
    private void stop() {
        if (isStop) {
            palyImage.setEnabled(true);
            burn_qued.setVisibility(View.VISIBLE);
            burn_cp.setVisibility(View.VISIBLE);
            burn_qx.setVisibility(View.GONE);
            burn_zhuanhuan.setVisibility(View.GONE);
            palyImage.setVisibility(View.GONE);
            camera_start_image.setVisibility(View.VISIBLE);
            // The flag is cleared before recorder.stop(), so any later call is a no-op even if the
            // stop throws.
            isStop = false;
            Toast.makeText(RecordVideoActivity.this, "录制结束",
                    Toast.LENGTH_SHORT).show();
            Log.e("recvideo", "stop() error11111111111");
            recorder.stop();
            Log.e("recvideo", "stop() 222222222222");
            recorder.reset(); // You can reuse the object by going back
            // to setAudioSource() step
            Log.e("recvideo", "stop() 33333333333333");
            // Freezes the preview on the last frame; retake restarts it.
            mCamera.stopPreview();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the instance and releases the recorder before the camera that it may still
        // be using.
        OverallSituation.contextList.remove(this);
        recordVideoActivity = null;
        if (recorder != null) {
            recorder.release();
        }
        recorder = null;
        mPreview = null;
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        preview = null;
        recAudioFile = null;
        palyImage = null;
        if (thread != null) {
            thread.interrupt();
        }
        thread = null;
        // Drops queued tick and delayed messages so they are not handled after the views are
        // released.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 手指按下按钮，开始录制
     */
    class MyTouch implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Ends any recording still marked active, then sets the flag before recorder() so its
            // error path can clear it again.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Log.e("recvideo", "MotionEvent.ACTION_DOWN");
                stop();
                video_num.setText("00:00");
                isStop = true;

                time2 = System.currentTimeMillis();
                recorder();

                // Posts tick indices 0 to 15, one per second, with arg1 0; an interrupt ends the
                // loop through InterruptedException.
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            for (int i = 0; i < time; i++) {
                                Message mess = new Message();
                                mess.what = i;
                                mess.arg1 = 0;
                                handler.sendMessage(mess);
                                Thread.sleep(1 * 1000);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
                thread.start();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                // The division is on longs, so the held time is truncated to whole seconds: 999 ms
                // gives 0 and 1,500 ms gives 1.
                time2 = Math.round(((System.currentTimeMillis() - time2)) / 1000);
                if (time2 > 0) {
                    stop();
                } else {
                    // For a press under one second, clearing the flag keeps stop() from showing
                    // the review controls; the delayed arg1 5 message then stops and resets the
                    // recorder directly.
                    palyImage.setEnabled(false);
                    Toast.makeText(RecordVideoActivity.this, "录制少于1秒，请重新录制。",
                            Toast.LENGTH_SHORT).show();
                    isStop = false;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            Message mess1 = new Message();
                            mess1.arg1 = 5;
                            handler.sendMessage(mess1);
                        }
                    }).start();
                }

                // In both paths the tick thread is stopped so no further tick can trigger an
                // auto-stop.
                if (thread != null) {
                    thread.interrupt();
                    thread = null;
                }

            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                Toast.makeText(RecordVideoActivity.this, "建议永远开放摄像权限以便更好录像", Toast.LENGTH_SHORT).show();
                cancelRecord();
            }
            // Consuming the event is what makes the matching ACTION_UP and ACTION_CANCEL reach
            // this listener.
            return true;
        }
    }

    class MyClick implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                // This button is visible only after stop(), so recAudioFile points at a finished
                // recording. After 500 ms, arg1 2 removes the camera preview so the video view is
                // not hidden behind it.
                case R.id.camera_start_image:
                    camera_start_image.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    videoView.setVideoURI(Uri.parse(recAudioFile.getAbsolutePath()));
                    videoView.start();
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            Message mess1 = new Message();
                            mess1.arg1 = 2;
                            handler.sendMessage(mess1);
                        }
                    }).start();
                    break;
                case R.id.burn_zhuanhuan:
                    switchCamera();
                    break;
                // Cancels without setting a result.
                case R.id.burn_qx:
                    finish();
                    break;
                // Returns the recorded file's absolute path under the key videoPath with
                // RESULT_OK.
                case R.id.burn_qued:
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("videoPath", recAudioFile.getAbsolutePath());
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                    System.out.println("burn_quedburn_quedburn_qued");
                    break;
                // Retake: restores the recording controls. If the clip was played, the preview
                // view was removed, so a new one is attached and, after 500 ms, arg1 1 hides the
                // video view; otherwise it only restarts the preview that stop() halted.
                case R.id.burn_cp:
                    burn_qued.setVisibility(View.GONE);
                    burn_cp.setVisibility(View.GONE);
                    burn_qx.setVisibility(View.VISIBLE);
                    burn_zhuanhuan.setVisibility(View.VISIBLE);
                    palyImage.setVisibility(View.VISIBLE);
                    camera_start_image.setVisibility(View.GONE);
                    video_num.setText("最多可录制15秒");
                    if (videoView.getVisibility() == View.VISIBLE) {
                        preview.removeAllViews();
                        mPreview = new CameraPreview(RecordVideoActivity.this, mCamera);
                        preview.addView(mPreview);
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e1) {
                                    e1.printStackTrace();
                                }
                                Message mess1 = new Message();
                                mess1.arg1 = 1;
                                handler.sendMessage(mess1);
                            }
                        }).start();
                    } else {
                        mCamera.startPreview();
                    }
                    break;
            }

        }

    }

    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Toast.makeText(RecordVideoActivity.this, "播放完成了", Toast.LENGTH_SHORT).show();
            camera_start_image.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Dispatches on arg1, not what. 0 is a tick whose index is in what, 1 hides the video view, 2
     * removes the camera preview, and 5 finishes a discarded recording.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 0:
                    // Pads single digits: tick 9 shows 00:09 and tick 12 shows 00:12.
                    if (msg.what > 9) {
                        video_num.setText("00:" + msg.what);
                    } else {
                        video_num.setText("00:0" + msg.what);
                    }

                    // At tick 15 the recording is stopped automatically and the tick thread is
                    // ended.
                    if (msg.what == time - 1) {
                        stop();
                        if (thread != null) {
                            thread.interrupt();
                            thread = null;
                        }
                    }
                    break;
                case 1:
                    videoView.setVisibility(View.GONE);
                    break;
                case 2:
                    preview.removeAllViews();
                    break;
                case 5:
                    // Stops and resets the recorder after a discarded recording; any failure there
                    // finishes the activity.
                    try {
                        video_num.setText("最多可录制15秒");
                        recorder.stop();
                        recorder.reset();
                        palyImage.setEnabled(true);
                    } catch (Exception e) {
                        Toast.makeText(RecordVideoActivity.this, "建议永远开放摄像权限以便更好录像", Toast.LENGTH_SHORT).show();
                        RecordVideoActivity.this.finish();
                        return;
                    }
                    break;
            }
        }
    };
    /**
     * Toggles between the back and front cameras. It finds the first camera facing the other way,
     * releases the current one, opens that one on the existing preview holder and restarts the
     * preview. If no such camera exists, cameraPosition and mCamera stay unchanged.
     */
    public void switchCamera(){
        //遍历

        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();

        for(int i = 0;i<cameraCount;i++){
            Camera.getCameraInfo(i, camInfo);
            if(cameraPosition==1){
                if(camInfo.facing==Camera.CameraInfo.CAMERA_FACING_FRONT){
                    // cameraPosition is updated before the new camera opens, so the next recording
                    // uses the front camera's 270-degree hint.
                    cameraPosition=0;
                    mCamera.stopPreview();
                    mCamera.release();
                    mCamera=null;
                    mCamera=Camera.open(i);
                    try {
                        mCamera.setPreviewDisplay(mPreview.mHolder);
                        mCamera.setDisplayOrientation(90);
                    } catch(IOException e) {
                        e.printStackTrace();
                    }
                    mCamera.startPreview();
                    break;
                }
            }else{
                if(camInfo.facing==Camera.CameraInfo.CAMERA_FACING_BACK){
                    cameraPosition=1;
                    mCamera.stopPreview();
                    mCamera.release();
                    mCamera = null;
                    mCamera = Camera.open(i);
                    try {
                        mCamera.setPreviewDisplay(mPreview.mHolder);
                        mCamera.setDisplayOrientation(90);
                    } catch(IOException e) {
                        e.printStackTrace();
                    }
                    mCamera.startPreview();
                    break;
                }
            }
        }
    }
}
