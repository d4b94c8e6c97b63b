/*
 * Shows a settings screen that lists device details and lets the user toggle three flags and open
 * the live screen. onCreate binds the buttons, then fills the info text once. Each toggle button
 * writes its flag to shared preferences through RxSPTool under a fixed key and also sets the same
 * flag on the MyApp singleton. The stored value survives restarts and the in-memory one takes
 * effect in the running session.
 */
package com.tv189.pushtv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brireren.mediarender.util.RxSPTool;
import com.tv189.pushtv.MyApp;
import com.tv189.pushtv.R;
import com.tv189.pushtv.base.BaseActivity;
import com.tv189.pushtv.util.AndroidIdUtils;
import com.tv189.pushtv.util.DeviceUtils;
import com.tv189.pushtv.util.VersionUtils;
import com.tv189.pushtv.view.MyButton;

public class ControlActivity extends BaseActivity implements View.OnClickListener {


    private TextView deviceMsgView;
    private MyButton showVideoInfoButton;
    private MyButton hideVideoInfoButton;
    private MyButton jumpLiveButton;
    private MyButton loopPlayStartButton;
    private MyButton loopPlayCloseButton;
    private MyButton openMsgButton;
    private MyButton closeMsgButton;
    /**
     * Filled only by showDeviceInfo, which onCreate calls once, so the text is built a single time
     * per activity instance.
     */
    private StringBuilder infoBuilder = new StringBuilder();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control);

        // initViews must run first because showDeviceInfo writes into deviceMsgView, which is null
        // until findViewById assigns it.
        initViews();
        showDeviceInfo();

    }

    private void initViews() {

        deviceMsgView = (TextView) findViewById(R.id.device_msg);
        showVideoInfoButton = (MyButton) findViewById(R.id.show_video_info);
        hideVideoInfoButton = (MyButton) findViewById(R.id.hide_video_info);
        jumpLiveButton = (MyButton) findViewById(R.id.jump_live);
        loopPlayStartButton = (MyButton) findViewById(R.id.loop_play_start);
        loopPlayCloseButton = (MyButton) findViewById(R.id.loop_play_close);
        openMsgButton = (MyButton) findViewById(R.id.open_msg);
        closeMsgButton = (MyButton) findViewById(R.id.close_msg);
        showVideoInfoButton.setOnClickListener(this);
        hideVideoInfoButton.setOnClickListener(this);
        jumpLiveButton.setOnClickListener(this);
        loopPlayStartButton.setOnClickListener(this);
        loopPlayCloseButton.setOnClickListener(this);
        openMsgButton.setOnClickListener(this);
        closeMsgButton.setOnClickListener(this);

    }

    private void showDeviceInfo() {

        // Any exception from a lookup aborts the rest. The lines appended before it stay in
        // infoBuilder, but setText is skipped, so the view keeps its layout text.
        try {
            infoBuilder.append("设备名称     :  " + DeviceUtils.getDeviceName() + "\n");
            infoBuilder.append("Android Id   :  " + AndroidIdUtils.getAndroidId(activity) + "\n");
            // Colons are stripped, so a MAC of the form AA:BB:CC:DD:EE:FF is shown as
            // AABBCCDDEEFF.
            infoBuilder.append("MAC            :  " + DeviceUtils.getMacAddress(activity).replace(":", "") + "\n");
            infoBuilder.append("ver                :  " + VersionUtils.getVersionName(activity) + "\n");
            infoBuilder.append("wifi                :  " + DeviceUtils.getWifiInfo(activity) + "\n");
            // This is the same literal that ApiRequest.signParams sends as channelID, so the
            // screen shows the channel the requests carry.
            infoBuilder.append("channelId      :  059998" + "\n");
            infoBuilder.append("imei               :  " + DeviceUtils.getImei(activity));
            // The last line has no trailing newline, so the view ends on the imei line.
            deviceMsgView.setText(infoBuilder);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onNetworkConnected() {

    }

    @Override
    public void onClick(final View v) {

        // Every case except jump_live follows the same pattern: write the preference key, set the
        // matching MyApp flag, then toast. Clicks on ids not listed fall through and do nothing.
        switch (v.getId()) {

            // 显示详细信息
            case R.id.show_video_info:


                // The key here must match the one read elsewhere for the stored choice to be
                // picked up after restart. The show and hide cases differ only in the boolean.
                RxSPTool.putBoolean(activity, "SHOW_OR_HIDE_VIDEO_INFO", true);
                MyApp.getInstance().setShowVideoInfo(true);
                Toast.makeText(activity, "设置显示成功", Toast.LENGTH_SHORT).show();

                break;


            // 隐藏详细信息
            case R.id.hide_video_info:


                RxSPTool.putBoolean(activity, "SHOW_OR_HIDE_VIDEO_INFO", false);
                MyApp.getInstance().setShowVideoInfo(false);
                Toast.makeText(activity, "设置隐藏成功", Toast.LENGTH_SHORT).show();
                break;


            // 跳转直播
            case R.id.jump_live:


                // Opens LiveActivity as a new screen on top of this one, with no extras.
                Intent intent = new Intent(activity, LiveActivity.class);
                activity.startActivity(intent);
                break;


            // 循环播放开启
            case R.id.loop_play_start:


                // Uses the LOOP_PLAY_STATE key, paired with MyApp.setLoopPlay, in the same
                // persist-then-memory order as the video info toggle.
                RxSPTool.putBoolean(activity, "LOOP_PLAY_STATE", true);
                MyApp.getInstance().setLoopPlay(true);
                Toast.makeText(activity, "循环播放开启", Toast.LENGTH_SHORT).show();

                break;

            // 循环播放关闭
            case R.id.loop_play_close:


                RxSPTool.putBoolean(activity, "LOOP_PLAY_STATE", false);
                MyApp.getInstance().setLoopPlay(false);
                Toast.makeText(activity, "循环播放关闭", Toast.LENGTH_SHORT).show();
                break;


            // 开启日志
            case R.id.open_msg:


                // Uses the UPLOAD_MSG key, paired with MyApp.setUploadMsg. The close case below
                // writes false to the same key.
                RxSPTool.putBoolean(activity, "UPLOAD_MSG", true);
                MyApp.getInstance().setUploadMsg(true);
                Toast.makeText(activity, "上传日志开启", Toast.LENGTH_SHORT).show();

                break;


            // 关闭日志
            case R.id.close_msg:


                RxSPTool.putBoolean(activity, "UPLOAD_MSG", false);
                MyApp.getInstance().setUploadMsg(false);
                Toast.makeText(activity, "上传日志关闭", Toast.LENGTH_SHORT).show();

                break;

        }


    }
}
