/*
 * Shows and edits the signed-in user's notification switches and account options. onCreate hands
 * off to programClear when there is no login data. Otherwise init binds views and listeners, and
 * initview paints the three switches from the global flags in OverallSituation and sends
 * NConnGetMyBindPhone. Each switch click flips its view state, writes the matching global flag and
 * sends all three flags through TopActivity's adapter. getMyBindPhone updates the phone label, and
 * the exit button ends the session.
 */
package com.dalrilio;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.control.Control;
import com.renlelin.guard.JobWakeUpService;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

import org.afinal.simplecache.ACache;

public class SettingActivity extends Activity {
    /**
     * Holds this instance from a successful onCreate until onDestroy, so code outside the activity
     * can reach it, for example to call getMyBindPhone; it stays null when onCreate took the
     * programClear path.
     */
    public static SettingActivity settingActivity = null;

    private RelativeLayout main_header;
    private ImageView main_header_back;
    private TextView main_header_name;

    private RelativeLayout new_msg, voice, vibrate;
    private LinearLayout msg_set_layout, setting_about, setting_newpass;
    private RelativeLayout new_msg_layout, voice_layout, vibrate_layout,
            phone_binding;

    /**
     * Last known bound phone in unmasked form, passed to PhoneBindActity as the phoneNumber extra;
     * empty while no number is known.
     */
    private String phone = "";

    private TextView off1_text, on1_text, off2_text, on2_text, off3_text,
            on3_text, binding_phone;
    private ImageView on1_btn, off1_btn, on2_btn, off2_btn, on3_btn, off3_btn;

    private Button exit_login_bt;

    /**
     * Each flag is true while its switch shows off, so the next click turns it on; initview sets
     * each one as the inverse of its global flag.
     */
    private boolean new_mag_bo = true, voice_bo = true, vibrate_bo = true;

    private MyListener myListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without login data the screen is never built: no views are found and the instance is not
        // registered or published, so nothing may touch view fields on that path.
        if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            settingActivity = this;
            OverallSituation.contextList.add(this);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.setting);
            CommonUtil.getInstance().setColor(this,
                    this.getResources().getColor(R.color.work));
            init();
        }
        // super.onCreate runs last on both paths; requestWindowFeature above has to come before
        // setContentView.
        super.onCreate(savedInstanceState);
    }

    private void init() {
        Control.getSingleton().lnet.setDebugLog(
                OverallSituation.LOG,
                CommonUtil.getInstance().getStringTimestamp(
                        "yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "")
                        + "*******SettingActivity.init=====");
        main_header = (RelativeLayout) findViewById(R.id.main_header);
        main_header_back = (ImageView) main_header
                .findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);

        main_header_name = (TextView) main_header
                .findViewById(R.id.main_header_name);
        main_header_name.setText("系统设置");
        OverallSituation.ActivityFlag = 4;
        myListener = new MyListener();
        msg_set_layout = (LinearLayout) findViewById(R.id.msg_set_layout);
        new_msg_layout = (RelativeLayout) findViewById(R.id.new_msg_layout);
        voice_layout = (RelativeLayout) findViewById(R.id.voice_layout);
        vibrate_layout = (RelativeLayout) findViewById(R.id.vibrate_layout);
        phone_binding = (RelativeLayout) findViewById(R.id.phone_binding);
        setting_about = (LinearLayout) findViewById(R.id.setting_about);
        setting_newpass = (LinearLayout) findViewById(R.id.setting_newpass);

        on1_btn = (ImageView) findViewById(R.id.on1_btn);
        off1_btn = (ImageView) findViewById(R.id.off1_btn);
        on2_btn = (ImageView) findViewById(R.id.on2_btn);
        off2_btn = (ImageView) findViewById(R.id.off2_btn);
        on3_btn = (ImageView) findViewById(R.id.on3_btn);
        off3_btn = (ImageView) findViewById(R.id.off3_btn);
        exit_login_bt = (Button) findViewById(R.id.exit_login_bt);
        binding_phone = (TextView) findViewById(R.id.binding_phone);
        on1_text = (TextView) findViewById(R.id.on1_text);
        off1_text = (TextView) findViewById(R.id.off1_text);
        on2_text = (TextView) findViewById(R.id.on2_text);
        off2_text = (TextView) findViewById(R.id.off2_text);
        on3_text = (TextView) findViewById(R.id.on3_text);
        off3_text = (TextView) findViewById(R.id.off3_text);
        new_msg = (RelativeLayout) findViewById(R.id.new_msg);
        vibrate = (RelativeLayout) findViewById(R.id.vibrate);
        voice = (RelativeLayout) findViewById(R.id.voice);
        main_header_back.setOnClickListener(myListener);
        exit_login_bt.setOnClickListener(myListener);
        new_msg_layout.setOnClickListener(myListener);
        voice_layout.setOnClickListener(myListener);
        vibrate_layout.setOnClickListener(myListener);
        phone_binding.setOnClickListener(myListener);
        setting_newpass.setOnClickListener(myListener);
        // These two rows use touch listeners instead of clicks, so they can show a pressed
        // background on ACTION_DOWN and act on ACTION_UP.
        msg_set_layout.setOnTouchListener(touchListener);
        setting_about.setOnTouchListener(touchListener);
        initview();
    }

    private void initview() {
        Control.getSingleton().lnet.setDebugLog(
                OverallSituation.LOG,
                CommonUtil.getInstance().getStringTimestamp(
                        "yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "")
                        + "*******SettingActivity.initview=====");

        // Seeds the label from the phone held by the profile screen so it can be filled at once;
        // the NConnGetMyBindPhone request below is sent either way.
        phone = OverallSituation.meInformationActivity.phone;

        if (!TextUtils.isEmpty(phone)) {
            // Clearing the compound drawables removes whatever icon the layout set beside the
            // label once a number is shown.
            binding_phone.setCompoundDrawables(null, null, null, null);
            // The pattern needs eleven consecutive digits: 12345678901 becomes 123******01, while
            // a shorter or differently shaped string matches nothing and is shown unchanged.
            String maskedPhone = phone.replaceAll("(\\d{3})\\d{6}(\\d{2})", "$1******$2");
            binding_phone.setText(maskedPhone + "  ");
        }

        Control.getSingleton().lnet
                .NConnGetMyBindPhone(Control.getSingleton().m_handle);

        // A global value of 1 means on: the ON text and the off button are shown, and voice_bo
        // becomes false so the next click switches off. Any other value paints the off state. The
        // vibrate and new-message blocks below follow the same scheme.
        if (OverallSituation.voiceflag == 1) {
            voice.setBackgroundResource(R.drawable.setting_on);
            on1_text.setText("ON");
            on1_btn.setVisibility(View.GONE);
            off1_text.setVisibility(View.GONE);
            off1_btn.setVisibility(View.VISIBLE);
            on1_text.setVisibility(View.VISIBLE);
            voice_bo = false;
        } else {
            voice.setBackgroundResource(R.drawable.setting_off);
            off1_text.setText("OF");
            on1_btn.setVisibility(View.VISIBLE);
            off1_text.setVisibility(View.VISIBLE);
            off1_btn.setVisibility(View.GONE);
            on1_text.setVisibility(View.GONE);
            voice_bo = true;
        }
        if (OverallSituation.vibrator == 1) {
            vibrate.setBackgroundResource(R.drawable.setting_on);
            on2_text.setText("ON");
            on2_btn.setVisibility(View.GONE);
            off2_text.setVisibility(View.GONE);
            off2_btn.setVisibility(View.VISIBLE);
            on2_text.setVisibility(View.VISIBLE);
            vibrate_bo = false;
        } else {
            vibrate.setBackgroundResource(R.drawable.setting_off);
            off2_text.setText("OF");
            on2_btn.setVisibility(View.VISIBLE);
            off2_text.setVisibility(View.VISIBLE);
            off2_btn.setVisibility(View.GONE);
            on2_text.setVisibility(View.GONE);
            vibrate_bo = true;
        }
        if (OverallSituation.notifymsg == 1) {
            new_msg.setBackgroundResource(R.drawable.setting_on);
            on3_text.setText("ON");
            on3_btn.setVisibility(View.GONE);
            off3_text.setVisibility(View.GONE);
            off3_btn.setVisibility(View.VISIBLE);
            on3_text.setVisibility(View.VISIBLE);
            new_mag_bo = false;
        } else {
            new_msg.setBackgroundResource(R.drawable.setting_off);
            off3_text.setText("OF");
            on3_btn.setVisibility(View.VISIBLE);
            off3_text.setVisibility(View.VISIBLE);
            off3_btn.setVisibility(View.GONE);
            on3_text.setVisibility(View.GONE);
            new_mag_bo = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops view and listener references, clears the static instance and unregisters from
        // contextList before asking Control to collect, then calls super last.
        main_header = null;
        main_header_back = null;
        main_header_name = null;
        myListener = null;
        new_msg = null;
        voice = null;
        vibrate = null;
        setting_about = null;
        msg_set_layout = null;
        new_msg_layout = null;
        voice_layout = null;
        vibrate_layout = null;
        off1_text = null;
        on1_text = null;
        off2_text = null;
        on2_text = null;
        off3_text = null;
        on3_text = null;
        on1_btn = null;
        off1_btn = null;
        on2_btn = null;
        off2_btn = null;
        on3_btn = null;
        off3_btn = null;
        exit_login_bt = null;
        settingActivity = null;
        OverallSituation.contextList.remove(SettingActivity.this);
        Control.getSingleton().gc();
        super.onDestroy();
    }

    /**
     * Applies a bound-phone result. Only when bBind is true and strPhone is non-empty does it
     * store the raw number in phone and show the masked form, using the same eleven-digit pattern
     * as initview. Otherwise the label keeps its current text.
     */
    public void getMyBindPhone(boolean bBind, String strPhone) {
        if (bBind && !strPhone.equals("")) {
            phone = strPhone;
            binding_phone.setCompoundDrawables(null, null, null, null);
            strPhone = strPhone.replaceAll("(\\d{3})\\d{6}(\\d{2})",
                    "$1******$2");
            binding_phone.setText(strPhone + "  ");
        }
    }

    class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.main_header_back:
                finish();
                break;
            case R.id.exit_login_bt:
                // The exit path closes this screen first and resets TopActivity's adapter flag. It
                // then cancels notification id 0, stops the wake-up job on API 21 and up, stores
                // load as 0 in the cache and finally calls Control.getClose.
                finish();
                TopActivity.topActivity.adapter.updateFlag();
                TopActivity.topActivity.notificationManager.cancel(0);
                int currentapiVersion = Build.VERSION.SDK_INT;
                if (currentapiVersion >= 21) {
                    JobWakeUpService.stopJob();
                }
                ACache mCache = ACache.get(SettingActivity.this);
                mCache.put("load", "0");
                Control.getSingleton().getClose();
                break;
            case R.id.new_msg_layout:
                // Worked case: with notifymsg 0, new_mag_bo is true, so this branch shows ON, sets
                // new_mag_bo false and notifymsg to 1. A second click takes the else branch and
                // puts notifymsg back to 0.
                if (new_mag_bo) {
                    new_msg.setBackgroundResource(R.drawable.setting_on);
                    on3_text.setText("ON");
                    on3_btn.setVisibility(View.GONE);
                    off3_text.setVisibility(View.GONE);
                    off3_btn.setVisibility(View.VISIBLE);
                    on3_text.setVisibility(View.VISIBLE);
                    new_mag_bo = false;
                    OverallSituation.notifymsg = 1;
                } else {
                    new_msg.setBackgroundResource(R.drawable.setting_off);
                    off3_text.setText("OF");
                    on3_btn.setVisibility(View.VISIBLE);
                    off3_text.setVisibility(View.VISIBLE);
                    off3_btn.setVisibility(View.GONE);
                    on3_text.setVisibility(View.GONE);
                    new_mag_bo = true;
                    OverallSituation.notifymsg = 0;
                }
                // All three current flags are sent together, so changing one switch resends the
                // other two unchanged.
                TopActivity.topActivity.adapter.updateUserInfo(
                        OverallSituation.notifymsg, OverallSituation.voiceflag,
                        OverallSituation.vibrator);
                break;
            case R.id.voice_layout:
                if (voice_bo) {
                    voice.setBackgroundResource(R.drawable.setting_on);
                    on1_text.setText("ON");
                    on1_btn.setVisibility(View.GONE);
                    off1_text.setVisibility(View.GONE);
                    off1_btn.setVisibility(View.VISIBLE);
                    on1_text.setVisibility(View.VISIBLE);
                    voice_bo = false;
                    OverallSituation.voiceflag = 1;
                } else {
                    voice.setBackgroundResource(R.drawable.setting_off);
                    off1_text.setText("OF");
                    on1_btn.setVisibility(View.VISIBLE);
                    off1_text.setVisibility(View.VISIBLE);
                    off1_btn.setVisibility(View.GONE);
                    on1_text.setVisibility(View.GONE);
                    voice_bo = true;
                    OverallSituation.voiceflag = 0;
                }
                TopActivity.topActivity.adapter.updateUserInfo(
                        OverallSituation.notifymsg, OverallSituation.voiceflag,
                        OverallSituation.vibrator);
                break;
            case R.id.vibrate_layout:
                if (vibrate_bo) {
                    vibrate.setBackgroundResource(R.drawable.setting_on);
                    on2_text.setText("ON");
                    on2_btn.setVisibility(View.GONE);
                    off2_text.setVisibility(View.GONE);
                    off2_btn.setVisibility(View.VISIBLE);
                    on2_text.setVisibility(View.VISIBLE);
                    vibrate_bo = false;
                    OverallSituation.vibrator = 1;
                } else {
                    vibrate.setBackgroundResource(R.drawable.setting_off);
                    off2_text.setText("OF");
                    on2_btn.setVisibility(View.VISIBLE);
                    off2_text.setVisibility(View.VISIBLE);
                    off2_btn.setVisibility(View.GONE);
                    on2_text.setVisibility(View.GONE);
                    vibrate_bo = true;
                    OverallSituation.vibrator = 0;
                }
                TopActivity.topActivity.adapter.updateUserInfo(
                        OverallSituation.notifymsg, OverallSituation.voiceflag,
                        OverallSituation.vibrator);
                break;

            case R.id.phone_binding:
                Intent i = new Intent(SettingActivity.this,
                        PhoneBindActity.class);
                // Hands over the unmasked number, which is empty if none has been found yet.
                i.putExtra("phoneNumber", phone);
                startActivity(i);
                break;
            case R.id.setting_newpass:
                Intent intent = new Intent(SettingActivity.this,
                        ModifyPasswordActivity.class);
                startActivity(intent);
                break;
            default:
                break;
            }
        }

    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
            case R.id.setting_about:
                // Returning true on ACTION_DOWN claims the gesture, so this view keeps receiving
                // the later ACTION_UP; returning false here would stop delivery and the About
                // screen would never open.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setting_about.setBackgroundResource(R.drawable.setting_down);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    setting_about
                            .setBackgroundResource(R.drawable.setting_tv_border);
                    // The About screen is started through TopActivity's instance, not through this
                    // activity.
                    Intent intent = new Intent(TopActivity.topActivity,
                            AboutActivity.class);
                    TopActivity.topActivity.startActivity(intent);
                }
                break;
            case R.id.msg_set_layout:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    msg_set_layout.setBackgroundResource(R.drawable.setting_down);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    msg_set_layout
                            .setBackgroundResource(R.drawable.setting_tv_border);

                }
                break;
            }
            // Reached after ACTION_UP, for other actions and for other views; false leaves those
            // events unconsumed.
            return false;
        }
    };

}
