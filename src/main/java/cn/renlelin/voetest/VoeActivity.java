/*
 * Bridges the native electronic-whiteboard connection (Ebd) to the app's Android screens: it opens
 * or joins rooms, sends drawing, background and chat actions out, and turns the asynchronous
 * callbacks that come back into UI changes. The constructor hands m_Handler to a new Ebd, and
 * every callback then arrives as a Message whose what is 902 and whose arg1 selects the event.
 * Most events act directly on the static InteractionActivity, TopActivity and OverallSituation
 * instances, so those screens must already exist when the events come in. The room entry methods
 * set sige first, and the handlers for later events read it. The flags BgFileDownload and isEmpty
 * tie file progress events to background-download-complete events.
 */
package cn.renlelin.voetest;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.renlelin.Ebd;

import com.velnora.librtc.LibRtc;
import com.renlelin.control.Control;
import com.renlelin.drawingboard.Draw_Picture;
import com.renlelin.drawingboard.UDPSocket;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.CustomProgressDialog;
import com.renlelin.util.DialogSure;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.ScreenService;
import com.dalrilio.CameraActivity;
import com.dalrilio.InteractionActivity;
import com.dalrilio.LibrtcActivity;
import com.dalrilio.R;
import com.dalrilio.TopActivity;

/**
 * The anonymous Handler below keeps an implicit reference to this object, and this annotation
 * suppresses the lint check that flags such non-static handlers.
 */
@SuppressLint("HandlerLeak")
public class VoeActivity extends Activity {
    /**
     * 字符类型
     */
    public String strcode = "GBK";
    String m_strInfo = "";
    String m_strUsers = "";
    private boolean voERunning = false;
    public boolean voESpeaking = false;
    private final String TAG = "RENLELIN";
    private long groutid = 0;
    /**
     * Records how the room was entered: 0 for createTempRoom, 1 for connEnterTempRoom, 2 for
     * createRoom. Event 3 sends the room password only when this is 0, and event 27 loads a
     * background only when this is not 2.
     */
    public int sige = 0;
    private PowerManager.WakeLock wakeLock;
    private boolean lon = false;
    /**
     * Holds the most recently decoded drawing action from UDPSocket. Handlers reuse it, so its
     * contents are valid only while one event is being handled.
     */
    private float data[] = null;
    public long delTarget=0;
    /**
     * True when no background download is being tracked. The first progress event (36) clears it
     * and opens the download dialog, and event 27 sets it back, so each download opens only one
     * dialog.
     */
    public boolean BgFileDownload = true;
    // ebd
    public float EBD_W = 0;
    public float EBD_H = 0;
    /**
     * Remote board width and height as decoded from event 110; index 0 is width and index 1 is
     * height.
     */
    public float data_WH[] = null;
    /**
     * Byte 33 of the last event 111 that carried one, and -1 before that. Event 27 fits the
     * background exactly to the image area only when this is 1 and jos is 1.
     */
    private int direction = -1;
    /**
     * Reference height used by the non-jos scaling branch of event 27; the bmpratio expression
     * there uses the same value as a literal.
     */
    private double pcHeight = 589;

    // 构造方法
    public VoeActivity() {
        // Java runs field initializers, including m_Handler and the m_ebd = null declaration
        // further down, before this body, so a live handler is passed in and this assignment is
        // not overwritten.
        this.m_ebd = new Ebd(m_Handler);
    }

    /**
     * Set by the first progress event of a download and cleared by a clear event (105). Event 27
     * applies the downloaded file as a background only while this is true.
     */
    public boolean isEmpty = false;
    /**
     * Holds the scaled background only during event 27, and is nulled at the end of every 27
     * event.
     */
    private Bitmap bgBitmap = null;

    // 处理 cpp 异步调用返回的数据
    Handler m_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            byte[] msgData = (byte[]) msg.obj;
            byte[] buffer = new byte[msg.arg2];
            // Only what == 902 carries board events; any other what falls through to the default
            // branch below.
            switch (msg.what) {
                case 902:
                    // Writes a timestamped debug line with the event code before dispatching on
                    // it.
                    Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"") + "*******VoeActivity=====" + msg.arg1);
                    switch (msg.arg1) {
                        case 2: // 连接断开
                            // Shows the connection banner with an interruption message; event 6
                            // later reuses the same banner.
                            InteractionActivity.interactionActivity.connect_layout.setVisibility(View.VISIBLE);
                            InteractionActivity.interactionActivity.connect_content.setText("连接中断,请稍后。");
                            break;

                        case 6: // 重新连接成功
                            InteractionActivity.interactionActivity.connect_content.setText("连接成功。");
                            // The wait runs on a separate thread so the handler's thread is not
                            // blocked. The success text stays visible for three seconds, then
                            // message 1 is posted to InteractionActivity's handler.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(3000);
                                        Message message = new Message();
                                        message.what = 1;
                                        InteractionActivity.interactionActivity.handler.sendMessage(message);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();

                            break;
                        case 13:
                            // Finishes the board screens and shows the given message; event 16
                            // does the same and also stops ScreenService.
                            ebdclose("对方已结束课程。");

                            break;
                        case 16:
                            ebdclose("对方已结束通话。");
                            Intent intent = new Intent(TopActivity.topActivity, ScreenService.class);
                            TopActivity.topActivity.stopService(intent);
                            Control.getSingleton().gc();
                            break;
                        case 3: // 允许进入房间
                            try {
                                // Parses the common message header first, then the room info. The
                                // room id and manager are copied into OverallSituation so other
                                // screens can read them.
                                m_ebd.ParseMSGDATA((byte[]) msg.obj);
                                m_ebd.eBoardRoomInfo = m_ebd.preasBoardRoomInfo((byte[]) msg.obj);
                                OverallSituation.EBD_ROOMID = m_ebd.eBoardRoomInfo.roomid;
                                OverallSituation.EBD_MANAGER = m_ebd.eBoardRoomInfo.manager;
                                if (sige == 0) // sige==0 表示本端创建的临时房间，发送房间密码
                                {
                                    Control.getSingleton().lnet
                                            .NConnSendEboardPassword(Control.getSingleton().m_handle, OverallSituation.USERID, 0, m_ebd.eBoardRoomInfo.roomid, m_ebd.eBoardRoomInfo.room_password, Control.getSingleton().jos);
                                }
                                // Marks the board as entered and refreshes TopActivity's toolbar.
                                // Any parse failure is caught, which skips these steps.
                                OverallSituation.BOOLBER = true;
                                TopActivity.topActivity.toolbar();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        case 4: // 拒绝进入房间
                            Toast.makeText(TopActivity.topActivity, "进入房间失败。", Toast.LENGTH_SHORT).show();
                            break;
                        case 23: // 画板动作
                            try {
                                // The header parse is attempted before the length check, and a
                                // failure is only logged. The action type is read from byte 32, so
                                // packets of 32 bytes or fewer are dropped.
                                m_ebd.ParseMSGDATA((byte[]) msg.obj);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (msg.obj == null || ((byte[]) msg.obj).length <= 32) {
                                break;
                            }

                            Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"") +"*******VoeActivity.EConnEvent_OnEBoardAction====="+ ((byte[]) msg.obj)[32]);

                            switch (((byte[]) msg.obj)[32]) {
                                case 104: // 画笔
                                    // touch() returns coordinate pairs. The first pair starts a
                                    // stroke on the current target page, and each following pair
                                    // extends it, all divided by EBD_W and EBD_H. For [400, 200,
                                    // 410, 210] with both ratios at 2, the stroke goes from (200,
                                    // 100) to (205, 105).
                                    data = UDPSocket.getInstance().touch((byte[]) msg.obj);
                                    InteractionActivity.interactionActivity.pictureArrayList.get(InteractionActivity.interactionActivity.target).onTouchDown1((int) (data[0] / EBD_W),
                                            (int) (data[1] / EBD_H));

                                    for (int i = 2; i < data.length; i += 2) {
                                        InteractionActivity.interactionActivity.pictureArrayList.get(InteractionActivity.interactionActivity.target).onTouchMove1(data[i] / EBD_W,
                                                data[i + 1] / EBD_H);
                                    }

                                    break;

                                case 107:// 橡皮
                                    // The first decoded value selects the mode: 0 calls draw() and
                                    // 1 calls rubber() on the current target page; any other value
                                    // is ignored.
                                    data = UDPSocket.getInstance().Mytransfer((byte[]) msg.obj);
                                    switch ((int) data[0]) {
                                        case 0:
                                            InteractionActivity.interactionActivity.pictureArrayList.get(InteractionActivity.interactionActivity.target).draw();
                                            break;
                                        case 1:
                                            InteractionActivity.interactionActivity.pictureArrayList.get(InteractionActivity.interactionActivity.target).rubber();
                                            break;
                                    }
                                    break;
                                case 105:// 清空
                                    // A clear ends any pending background load (isEmpty false),
                                    // closes the progress dialog and wipes the board bitmap.
                                    isEmpty = false;
                                    if (CustomProgressDialog.customProgressDialog != null)
                                        CustomProgressDialog.customProgressDialog.dismiss();
                                    InteractionActivity.interactionActivity.bitmapClear();
                                    break;
                                case 110:   //EBD_W   EBD_H
                                    // Stores the remote board size and recomputes both ratios. The
                                    // ratios are updated only if InteractionActivity exists, so an
                                    // event that arrives earlier changes only data_WH.
                                    data_WH = UDPSocket.getInstance().Mytransfer((byte[]) msg.obj);
                                    System.out.println(data_WH[0] + "******" + data_WH[1]);
                                    if(InteractionActivity.interactionActivity != null){
                                        EBD_W = data_WH[0] / InteractionActivity.interactionActivity.image_width;
                                        EBD_H = data_WH[1] / InteractionActivity.interactionActivity.image_height;
                                    }
                                    break;
                                case 111:
                                	// Blocks local image sending, and stores the orientation byte
                                	// when the packet is longer than 33 bytes.
                                	InteractionActivity.interactionActivity.image_send = false;
                                	if (((byte[]) msg.obj).length > 33) {
                                		direction = ((byte[]) msg.obj)[33];
                                	}
                                	break;
                                //发送端的接收锁
                                case 112:
                                    // Lets InteractionActivity send images again; event 27 also
                                    // sets this after loading a background.
                                    InteractionActivity.interactionActivity.image_send = true;
                                    break;
                                case 106:
                                	// Decoded layout: data[0] is the scale times 100, data[1] and
                                	// data[2] are an offset or pivot in remote units, and data[3]
                                	// is the operation. 0 translates and 2 scales; any other value
                                	// changes nothing but the move flag.
                                	InteractionActivity.interactionActivity.move = true;
                                    data = UDPSocket.getInstance().Mytransfer((byte[]) msg.obj);
                                    System.out.println("106------" + InteractionActivity.interactionActivity.target + "++++++++target------------" + data[0] / 100 + "----" + data[1] + "----" + data[2] + "----" + data[3] + "----" + EBD_W + "----" + EBD_H);
                                    System.out.println(InteractionActivity.interactionActivity.listImageArrayList.size() + "*********listImageArrayList");
                                    switch ((int) data[3]) {
                                        case 0://move
                                            // Every image matrix on the current target page is
                                            // changed and reapplied, then the background matrix
                                            // gets the same change, so overlays and background
                                            // stay aligned.
                                            for (int i = 0; i < InteractionActivity.interactionActivity.listImageArrayList.get(InteractionActivity.interactionActivity.target).size(); i++) {
                                                InteractionActivity.interactionActivity.listMatrixs.get(InteractionActivity.interactionActivity.target).get(i).postTranslate(data[1] / EBD_W, data[2] / EBD_H);
                                                InteractionActivity.interactionActivity.listImageArrayList.get(InteractionActivity.interactionActivity.target).get(i).setImageMatrix(InteractionActivity.interactionActivity.listMatrixs.get(InteractionActivity.interactionActivity.target).get(i));
                                            }
                                            InteractionActivity.interactionActivity.bgmatrix.get(InteractionActivity.interactionActivity.target).postTranslate(data[1] / EBD_W, data[2] / EBD_H);
                                            InteractionActivity.interactionActivity.bgArrayList.get(InteractionActivity.interactionActivity.target).setImageMatrix(InteractionActivity.interactionActivity.bgmatrix.get(InteractionActivity.interactionActivity.target));
                                            break;
                                        case 2://放缩
                                            // The sender encodes the scale as a percentage, so 150
                                            // becomes 1.5. The pivot point is mapped through EBD_W
                                            // and EBD_H the same way as a translation.
                                            float scale = data[0] / 100;
                                            for (int i = 0; i < InteractionActivity.interactionActivity.listImageArrayList.get(InteractionActivity.interactionActivity.target).size(); i++) {
                                                InteractionActivity.interactionActivity.listMatrixs.get(InteractionActivity.interactionActivity.target).get(i).postScale(scale, scale, data[1] / EBD_W, data[2] / EBD_H);
                                                InteractionActivity.interactionActivity.listImageArrayList.get(InteractionActivity.interactionActivity.target).get(i).setImageMatrix(InteractionActivity.interactionActivity.listMatrixs.get(InteractionActivity.interactionActivity.target).get(i));
                                            }
                                            InteractionActivity.interactionActivity.bgmatrix.get(InteractionActivity.interactionActivity.target).postScale(scale, scale, data[1] / EBD_W, data[2] / EBD_H);
                                            InteractionActivity.interactionActivity.bgArrayList.get(InteractionActivity.interactionActivity.target).setImageMatrix(InteractionActivity.interactionActivity.bgmatrix.get(InteractionActivity.interactionActivity.target));
                                            break;
                                    }
                                    break;
                                case 109:
                                    data = UDPSocket.getInstance().Mytransfer((byte[]) msg.obj);
                                    // data[0] chooses the board mode (0 shows all drawing pages, 1
                                    // calls newImage and hides them), and data[1] chooses which
                                    // tool button the mode applies to.
                                    switch ((int) data[0]) {
                                        case 0:
                                            for (int i = 0; i < InteractionActivity.interactionActivity.pictureArrayList.size(); i++) {
                                                InteractionActivity.interactionActivity.pictureArrayList.get(i).setVisibility(View.VISIBLE);
                                            }
                                            Toast.makeText(TopActivity.topActivity, "当前是画板模式。", Toast.LENGTH_SHORT).show();
                                            switch ((int) data[1]) {
                                                case 0:
                                                    // Selects the eraser: its button shows pressed, the
                                                    // brush is released, and the two boolean flags are
                                                    // kept opposite.
                                                    InteractionActivity.interactionActivity.eraser_iv
                                                            .setImageResource(R.drawable.eraser_down);
                                                    InteractionActivity.interactionActivity.eraser = true;
                                                    InteractionActivity.interactionActivity.brush_iv
                                                            .setImageResource(R.drawable.brush);
                                                    InteractionActivity.interactionActivity.brush = false;
                                                    Draw_Picture.sign = 4;
                                                    break;
                                                case 1:
                                                    InteractionActivity.interactionActivity.brush_iv
                                                            .setImageResource(R.drawable.brush_down);
                                                    InteractionActivity.interactionActivity.brush = true;
                                                    InteractionActivity.interactionActivity.eraser_iv
                                                            .setImageResource(R.drawable.eraser);
                                                    InteractionActivity.interactionActivity.eraser = false;
                                                    Draw_Picture.sign = 4;
                                                    break;
                                            }
                                            break;
                                        case 1:
                                            InteractionActivity.interactionActivity.newImage();
                                            Toast.makeText(TopActivity.topActivity, "当前是缩放模式。", Toast.LENGTH_SHORT).show();
                                            for (int i = 0; i < InteractionActivity.interactionActivity.pictureArrayList.size(); i++) {
                                                InteractionActivity.interactionActivity.pictureArrayList.get(i).setVisibility(View.GONE);
                                            }
                                            switch ((int) data[1]) {
                                                case 0:
                                                    // In scaling mode the tool chosen by data[1] is only
                                                    // released; the other tool's state is left as it
                                                    // was.
                                                    InteractionActivity.interactionActivity.eraser_iv
                                                            .setImageResource(R.drawable.eraser);
                                                    InteractionActivity.interactionActivity.eraser = false;
                                                    break;
                                                case 1:
                                                    InteractionActivity.interactionActivity.brush_iv
                                                            .setImageResource(R.drawable.brush);
                                                    InteractionActivity.interactionActivity.brush = false;
                                                    break;
                                            }
                                            break;
                                    }
                                    break;
                            }
                            break;
                        case 27: // 背景图片下载完成
                            // Ends tracking of the current download whatever happens next, so the
                            // next progress event can open a new dialog.
                            BgFileDownload = true;
                            // The file is applied only if a progress event started this download
                            // (isEmpty) and the room was not entered through createRoom.
                            if (isEmpty&&sige!=2) {
                                try {
                                    // Width that matches image_width when the image height is
                                    // scaled to 589. For image_width 1000 and image_height 1178
                                    // this gives 500.
                                    double bmpratio = InteractionActivity.interactionActivity.image_width
                                            / (InteractionActivity.interactionActivity.image_height / 589f);
                                    m_ebd.ParseMSGDATA((byte[]) msg.obj);
                                    String bitmappath;
                                    int l1 = ((byte[]) msg.obj).length;
                                    int l2 = m_ebd.msgdata.msglen;
                                    // The payload after the 32-byte header and msglen bytes is the
                                    // file path. Lengths that don't fit throw, the catch below
                                    // handles the exception, and the background stays unchanged.
                                    if (l1 < 32 || l2 < 0 || l2 > l1 - 32) {
                                        throw new IllegalArgumentException("invalid message length: " + l2);
                                    }
                                    // For a 100-byte packet with msglen 20, the path is the 48
                                    // bytes starting at index 52.
                                    byte[] data = new byte[l1 - 32 - l2];
                                    for (int i = 0; i < data.length; i++) {
                                        data[i] = ((byte[]) msg.obj)[i + 32 + l2];
                                    }
                                    // trim removes trailing padding, since String.trim drops every
                                    // character up to and including space, NUL among them.
                                    bitmappath = new String(data, strcode).trim();
                                    // Remembers the path per page, keyed by the target page from
                                    // the header.
                                    InteractionActivity.interactionActivity.pathMap.put((int) m_ebd.msgdata.target, bitmappath);
                                    BitmapFactory.Options newbmp = new BitmapFactory.Options();
                                    // With inJustDecodeBounds set, decodeFile fills only outWidth
                                    // and outHeight and loads no pixels. The size is read cheaply
                                    // before the scaled load.
                                    newbmp.inJustDecodeBounds = true;
                                    newbmp.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                    BitmapFactory.decodeFile(bitmappath, newbmp);
                                    // Resets the page's background matrix, so moves and scales
                                    // from event 106 don't carry over to the new image.
                                    InteractionActivity.interactionActivity.bgArrayList.get((int) m_ebd.msgdata.target).setImageMatrix(new Matrix());
                                    InteractionActivity.interactionActivity.bgmatrix.set((int) m_ebd.msgdata.target, new Matrix());
                                    // A bitmap is built and shown only when both dimensions are
                                    // non-zero; otherwise the page keeps its old bitmap.
                                    if (newbmp.outHeight != 0 && newbmp.outWidth != 0) {
                                        if (Control.getSingleton().jos == 1) {
                                        	if(direction==1)
                                        	{
                                        		bgBitmap = BitmapUtil
                                                        .getInstance()
                                                        .convertToBitmap(
                                                                bitmappath,
                                                                (int) InteractionActivity.interactionActivity.image_width,
                                                                (int) InteractionActivity.interactionActivity.image_height);
                                        	}else{
                                        		// Keeps the aspect ratio at the full image width. A
                                        		// 2000x1000 file with image_width 1000 gives a
                                        		// height of 500.
                                        		int heigth = (int) (newbmp.outHeight / ((float) newbmp.outWidth / (float) InteractionActivity.interactionActivity.image_width));
                                        		bgBitmap = BitmapUtil.getInstance().convertToBitmap(bitmappath, (int)InteractionActivity.interactionActivity.image_width,heigth);
                                        	}
                                        } else {
                                            // A file larger than the reference box (bmpratio by
                                            // pcHeight) is fitted on its tighter side. If wratio
                                            // is larger, it is fitted to image_width with the
                                            // height scaled to match; otherwise to image_height
                                            // with the width scaled to match.
                                            if (newbmp.outWidth > bmpratio
                                                    || newbmp.outHeight > pcHeight) {
                                                double wratio = newbmp.outWidth / bmpratio;
                                                double hratio = newbmp.outHeight / pcHeight;
                                                if (wratio > hratio) {
                                                    int heigth = Math
                                                            .round(newbmp.outHeight
                                                                    * (InteractionActivity.interactionActivity.image_width / newbmp.outWidth));
                                                    bgBitmap = BitmapUtil.getInstance()
                                                            .convertToBitmap(bitmappath, (int)InteractionActivity.interactionActivity.image_width, heigth);
                                                } else {
                                                    int width = Math
                                                            .round(newbmp.outWidth
                                                                    * (InteractionActivity.interactionActivity.image_height / newbmp.outHeight));
                                                    bgBitmap = BitmapUtil.getInstance()
                                                            .convertToBitmap(bitmappath, width, (int)InteractionActivity.interactionActivity.image_height);
                                                }
                                            } else {
                                                // A smaller file is enlarged by image_width /
                                                // bmpratio. With the numbers above the factor is 2,
                                                // so a 300x200 file becomes 600x400.
                                                double ratio = InteractionActivity.interactionActivity.image_width
                                                        / bmpratio;
                                                bgBitmap = BitmapUtil
                                                        .getInstance()
                                                        .convertToBitmap(
                                                                bitmappath,
                                                                (int) (newbmp.outWidth * ratio),
                                                                (int) (newbmp.outHeight * ratio));
                                            }
                                        }
                                        InteractionActivity.interactionActivity.image_send = true;

                                        InteractionActivity.interactionActivity.bgArrayList
                                                .get((int) m_ebd.msgdata.target)
                                                .setImageBitmap(bgBitmap);
                                    }
                                    if (CustomProgressDialog.customProgressDialog != null)
                                        CustomProgressDialog.customProgressDialog.dismiss();
                                    // Asks Control to collect garbage after the large bitmap
                                    // allocation; this also runs after event 16.
                                    Control.getSingleton().gc();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            bgBitmap = null;
                            break;
                        case 30: // 字符串形式的画笔数据
                            try {
                                byte[] packet = (byte[]) msg.obj;
                                m_ebd.ParseMSGDATA(packet);
                                // Unlike event 23, this stroke data is text. After the 32-byte
                                // header the content is split on ';' and entry 0 is skipped. For
                                // "h;10,20;30,40" the stroke starts at (10,20) and moves to
                                // (30,40). These coordinates are not divided by EBD_W or EBD_H.
                                if (packet.length < 32) {
                                    break;
                                }
                                byte[] content = new byte[packet.length - 32];
                                for (int i = 0; i < content.length; i++) {
                                    content[i] = packet[i + 32];
                                }
                                String[] dataArray = m_ebd.byte2String(content).split(";");
                                // With one entry or none, no stroke is drawn. A malformed number
                                // throws, the catch below handles it, and the stroke stops at that
                                // point.
                                if (dataArray.length > 1) {
                                    String[] point = dataArray[1].split(",");
                                    InteractionActivity.interactionActivity.pictureArrayList.get(InteractionActivity.interactionActivity.target).onTouchDown1(Integer.parseInt(point[0]),
                                            Integer.parseInt(point[1]));
                                    for (int i = 2; i < dataArray.length; i++) {
                                        point = dataArray[i].split(",");
                                        InteractionActivity.interactionActivity.pictureArrayList.get(InteractionActivity.interactionActivity.target).onTouchMove1(Float.parseFloat(point[0]),
                                                Float.parseFloat(point[1]));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 32: // 用户转发消息
                            try {
                                m_ebd.ParseMSGDATA((byte[]) msg.obj);
                                // The decoded sender and content are passed on to LibRtc as a
                                // received message.
                                m_ebd.connUserTransMsg = m_ebd.preasConnUserTransMsg((byte[]) msg.obj);
                                LibRtc.getInstance().ReceiveMsg(m_ebd.connUserTransMsg.fromuser,
                                        m_ebd.connUserTransMsg.content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 34:
                            // Events 34 and 35 both close the progress dialog first, then report
                            // success or error to InteractionActivity.
                            if (CustomProgressDialog.customProgressDialog != null)
                                CustomProgressDialog.customProgressDialog.dismiss();
                            InteractionActivity.interactionActivity.success();
                            break;
                        case 35:
                            if (CustomProgressDialog.customProgressDialog != null)
                                CustomProgressDialog.customProgressDialog.dismiss();
                            InteractionActivity.interactionActivity.error();
                            break;
                        case 36: // 文件传输进度
                            try {
                                m_ebd.ParseMSGDATA((byte[]) msg.obj);
                                // The parsed progress is only stored. The handler uses this event
                                // only to start the download dialog once per download.
                                m_ebd.connFileWorkProgressInfo = m_ebd
                                        .preasConnFileWorkProgressInfo((byte[]) msg.obj);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (BgFileDownload) {
                                BgFileDownload = false;
                                isEmpty = true;
                                if (CustomProgressDialog.customProgressDialog != null)
                                    CustomProgressDialog.customProgressDialog.dismiss();

                                // The dialog is created for InteractionActivity and cannot be
                                // dismissed by touching outside it. Event 27, 105, 34 or 35 closes
                                // it.
                                CustomProgressDialog
                                        .createDialog(
                                                InteractionActivity.interactionActivity,
                                                1);
                                CustomProgressDialog.customProgressDialog
                                        .setMessage("正在下载图片，请等待。。。");
                                CustomProgressDialog.customProgressDialog.setCanceledOnTouchOutside(false);
                                CustomProgressDialog.customProgressDialog.show();
                            }

                            break;

                        case 15: // 用户进入
                            // If the board screen does not exist yet, the OnUserEnter flag is set
                            // instead. Otherwise the local width and height are sent at once and
                            // the flag is cleared.
                            if (InteractionActivity.interactionActivity == null) {
                                OverallSituation.OnUserEnter = true;
                            } else {
                                InteractionActivity.interactionActivity
                                        .send_WH();
                                OverallSituation.OnUserEnter = false;
                            }

                            break;
                        case 21: // 用户列表
                            try {
                                m_ebd.ParseMSGDATA((byte[]) msg.obj);
                                // Counts users by taking each entry after the 32-byte header as
                                // 168 bytes. A 368-byte packet gives 2 users, so the size is sent;
                                // with fewer than 2 nothing is sent.
                                int num = (((byte[]) msg.obj).length - 32) / 168;

                                if (num > 1)// 大于1最表示有两个人在线 才发宽高
                                {
                                    InteractionActivity.interactionActivity
                                            .send_WH();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }

        ;
    };

    // 关闭画板
    private void ebdclose(String infor) {
        // In video mode only LibrtcActivity is closed. Otherwise the camera screen (if open) and
        // the board screen are finished, and the board screen is removed from contextList.
        if (OverallSituation.isVideo) {
            LibrtcActivity.librtcActivity.finish();
        } else {
            if (CameraActivity.cameraActivity != null)
                CameraActivity.cameraActivity.finish();
            // The removal must come before the dialog below, which attaches to the last entry of
            // contextList, so that the dialog lands on a screen that is still open.
            OverallSituation.contextList
                    .remove(InteractionActivity.interactionActivity);
            InteractionActivity.interactionActivity.finish();
        }
        if (OverallSituation.vibrator == 1) {
            TopActivity.topActivity.vibrator();
        }
        // Releases the previous player before creating a new one for the prompt sound, so only one
        // player holds the audio resources.
        if (OverallSituation.voiceflag == 1) {
            OverallSituation.mMediaPlayer.release();
            OverallSituation.mMediaPlayer = MediaPlayer
                    .create(TopActivity.topActivity, R.raw.prompt);
            OverallSituation.mMediaPlayer.start();
        }
        Log.e("dahui", "****112222***DialogSure" + "DialogSure" + "DialogSure" + "DialogSure" + "DialogSure*****");
        Log.e("dahui", "****000***DialogSure" + "DialogSure" + "DialogSure" + "DialogSure" + "DialogSure*****" + OverallSituation.contextList.get(OverallSituation.contextList.size() - 1));
        // Type 4 and the given text are passed to DialogSure, and the dialog is made
        // non-cancellable by an outside touch. contextList must not be empty here.
        OverallSituation.dialogSure = new DialogSure(OverallSituation.contextList.get(OverallSituation.contextList.size() - 1), R.style.dialog, infor, 4);
        OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
        OverallSituation.dialogSure.show();
        Log.e("dahui", "****222222***DialogSure" + "DialogSure" + "DialogSure" + "DialogSure" + "DialogSure*****");

    }

    // 初始化画板连接
    public void getVoeActivity() {
        // Must run before any room call, because it gives m_ebd the resource URL, the file server
        // address and the screen size.
        getLocalIpAddress();
    }

    // 查询资源地址和文件服务器地址并初始化画板连接
    private void getLocalIpAddress() {
        String get_res_url = Control.getSingleton().lnet.NQueryUrl("download",
                "getresource");
        String file_svr_address = Control.getSingleton().lnet
                .NQueryFileServerAddress();

        // Passes the resource query URL, the file server address, TopActivity's display width and
        // height, and "*" to the native init.
        m_ebd.EConnInit(get_res_url, file_svr_address,
                TopActivity.topActivity.dm_width,
                TopActivity.topActivity.dm_height, "*");
    }

    public void createTempRoom(long userid, String sessionkey) {
        // sige is set before the call so the room-accepted event 3 sees the right value and sends
        // the password. The returned handle is stored globally for every later send.
        sige = 0;
        OverallSituation.EBD_HANDLE = m_ebd.EConnCreateTempRoom(
                Control.getSingleton().lnet.NQueryEboardServerAddress(), userid,
                sessionkey, 0);

    }

    public void connEnterTempRoom(long userid, String sessionkey, String room_password) {
        // Joining with a password sets sige to 1, so event 3 does not send the password back.
        sige = 1;
        OverallSituation.EBD_HANDLE = m_ebd.EConnEnterTempRoom(
                Control.getSingleton().lnet.NQueryEboardServerAddress(), userid,
                sessionkey, room_password, 0);
    }

    public void EConnEBoardClosePage(int page) {

        // Like every send below, this uses the handle stored by the last room call, so a room must
        // have been entered first.
        m_ebd.EConnEBoardClosePage(
                OverallSituation.EBD_HANDLE, page);
    }


    public void connBroadEBoardAction(byte[] data) {
        // Sends binary action data with its length. A false result only shows a network-error
        // toast; the action is not retried.
        boolean state = m_ebd.EConnBroadEBoardAction(
                OverallSituation.EBD_HANDLE, 10000, data,
                data.length);
        if (!state) {
            Toast.makeText(InteractionActivity.interactionActivity,
                    "网络连接异常,请稍后.", Toast.LENGTH_SHORT).show();
        }
    }

    public void connBroadEBoardStringAction(String data) {
        // Text form of a board action. Receivers decode it as in event 30, and the result is
        // ignored.
        m_ebd.EConnBroadEBoardStringAction(
                OverallSituation.EBD_HANDLE, 10000, data);
    }

    public void connChangeEBoardBG(int target, String bgfilename) {
        // A result of 0 means the change failed. The progress dialog is then closed and a toast is
        // shown, so the caller's dialog does not stay open.
        int state = m_ebd.EConnChangeEBoardBG(
                OverallSituation.EBD_HANDLE, target, bgfilename);
        if (state == 0) {
            if (CustomProgressDialog.customProgressDialog != null)
                CustomProgressDialog.customProgressDialog.dismiss();
            Toast.makeText(InteractionActivity.interactionActivity,
                    "网络连接异常,请稍后.", Toast.LENGTH_SHORT).show();
        }

    }

    public void createRoom(int courid) {
        // Enters a room by id using the logged-in user's id and session key. sige is set to 2,
        // which makes event 27 skip background loading.
        sige = 2;
        OverallSituation.EBD_HANDLE = m_ebd.EConnEnterRoom(Control.getSingleton().lnet.NQueryEboardServerAddress(),
                Control.getSingleton().lnet.data_LoginRenlelin.userid,
                Control.getSingleton().lnet.data_LoginRenlelin.sessionkey, courid,
                0);

    }

    // 申请Mic
    public void connAskMic() {

        // Sends the mic request on the current room handle; the reply, if any, arrives through
        // m_Handler.
        m_ebd.EConnAskMic(OverallSituation.EBD_HANDLE);
    }

    // 发送消息
    public void userSpeak(String strSend) {
        // Broadcasts the text to the room on the current handle.
        m_ebd.EConnBroadcastUserSpeak(
                OverallSituation.EBD_HANDLE, strSend);

    }

    // 获取在线用户列表
    public boolean getUserList() {

        // Returns the native call's result. The list itself arrives later as event 21, where the
        // user count is derived from the packet length.
        return m_ebd.EConnGetUserList(OverallSituation.EBD_HANDLE);
    }

    // ebd
    public Ebd m_ebd = null;


}
