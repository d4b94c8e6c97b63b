/*
 * Shows a QR code that encodes this device's MAC address, along with the connected device's name,
 * in the fragment_websocket layout. All view updates go through mainHandler on the main looper.
 * onCreateView finds the views and posts message 100009 to draw the code. onResume posts 100010 to
 * refresh the name label whenever AppConfig has a non-empty name. Because onCreateView runs before
 * onResume, the views exist by the time either message is handled.
 */
package com.tv189.pushtv.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tv189.pushtv.AppConfig;
import com.tv189.pushtv.R;
import com.tv189.pushtv.util.DeviceUtils;
import com.tv189.pushtv.util.Logger;
import com.tv189.pushtv.view.QrCodeBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Description: 二维码信息界面
 */
public class QRFragment extends Fragment {
    private Context context;
    private View rootView;
    private RelativeLayout qrLayout;
    private ImageView qrImageView;
    private TextView deviceNameView;
    private Button button;
    private static ExecutorService executor = Executors.newFixedThreadPool(5);

    /**
     * Bound to the main looper so view changes run on the UI thread. 100009 redraws the QR code,
     * 100010 rewrites the name label with its prefix, and any other code is ignored.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100009://二维码那里的状态
                    showQrCode();
                    break;
                case 100010:
                    deviceNameView.setText("连接设备信息:"+AppConfig.getInstance().getDeviceName());
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for showQrCode, which needs a Context to read the MAC address.
        context = getActivity();
    }


    @Override
    public void onResume() {
        super.onResume();
        // With no device name known yet, the label keeps whatever initViews wrote.
        if (!TextUtils.isEmpty(AppConfig.getInstance().getDeviceName())) {
            mainHandler.sendEmptyMessage(100010);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_websocket, null);
        // The layout is inflated without a parent, so match-parent params are set explicitly to
        // fill the container.
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        initViews();
        return rootView;
    }

    /**
     * 初始化界面布局
     */
    private void initViews() {
        qrLayout = (RelativeLayout) rootView.findViewById(R.id.qr_layout);
        qrImageView = (ImageView) rootView.findViewById(R.id.iv_qr_code);
        deviceNameView = (TextView) rootView.findViewById(R.id.device_name);
        button= (Button) rootView.findViewById(R.id.bt);
        // Writes the bare name; the prefixed form only appears once message 100010 is handled.
        deviceNameView.setText(AppConfig.getInstance().getDeviceName());
        // Drawing is posted rather than called directly, so it runs after onCreateView has
        // returned the view.
        mainHandler.sendEmptyMessage(100009);
    }


    private void showQrCode() {
        // 显示生成的二维码
        Logger.debug("tag","设备信息==============="+DeviceUtils.getDeviceInfo()+"#"+DeviceUtils.getMacAddress(context));
        // The encoded text is the MAC address with colons removed, e.g. "AA:BB:CC:DD:EE:FF"
        // becomes "AABBCCDDEEFF". It is drawn white on black with a side length of 700.
        QrCodeBuilder.of(DeviceUtils.getMacAddress(context).replace(":","")) //内容
                .foregroundColor(getResources().getColor(R.color.white))
                .backgroundColor(getResources().getColor(R.color.black))
                .size(700)//边长
                .into(qrImageView); // 将二维码显示ImageView中
    }


}
