/*
 * Lets the user type a media URL and play it through a DMRCenter. It also marks the app as being
 * in live mode on the MyApp singleton when the screen is created.
 */
package com.tv189.pushtv.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brireren.mediarender.center.DMRCenter;
import com.brireren.mediarender.center.DlnaMediaModel;
import com.tv189.pushtv.MyApp;
import com.tv189.pushtv.R;
import com.tv189.pushtv.base.BaseActivity;

public class LiveActivity extends BaseActivity {

    private EditText edittext;
    private Button play;
    private Context context;
    private DMRCenter center;


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        // context must be set before initViews, because DMRCenter is constructed with it there.
        context = this;
        initViews();
        // Set after the views are bound, on every creation of this screen.
        MyApp.getInstance().setLive(true);

    }

    @Override
    public void onNetworkConnected() {

    }


    private void initViews() {


        center = new DMRCenter(context);
        edittext = (EditText) findViewById(R.id.edit_text);
        play = (Button) findViewById(R.id.play);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final DlnaMediaModel model = new DlnaMediaModel();
                model.setVr(false);
                // The text is used exactly as typed. An empty field still yields a model with an
                // empty URL.
                String urlNew = edittext.getText().toString();
                model.setUrl(urlNew);
                // The Handler is created on the UI thread inside onClick. It queues startPlayVideo
                // to run after the click callback returns, instead of calling it inline.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {

                        center.startPlayVideo(model, "");
                    }
                });
            }
        });
    }


}
