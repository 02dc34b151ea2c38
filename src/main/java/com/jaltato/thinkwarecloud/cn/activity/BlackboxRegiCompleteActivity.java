package com.jaltato.thinkwarecloud.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.Util;

/**
 * Tells the user that the dashcam named by the "device_name" extra is registered with the cloud
 * account. With "mapfragmnet_update" set, the main screen is asked to show the cloud tab again.
 */
public class BlackboxRegiCompleteActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blackbox_regi_complete);

        Util.applyTypefaceRecursive((ViewGroup) getWindow().getDecorView().getRootView(), RuntimeEnv.getInstance(this).getTypeface());

        ((TextView) findViewById(R.id.regi_complete_device_name)).setText(getIntent().getStringExtra("device_name"));
        // Confirm only closes the screen.
        findViewById(R.id.regi_complete_confirm_btn).setOnClickListener(this);

        // MainActivity acts on this when it resumes, after this screen closes.
        if (getIntent().getBooleanExtra("mapfragmnet_update", false)) {
            // The action string must match the receiver's filter exactly.
            sendBroadcast(new Intent("com.jaltato.thinkwarecloud.ACTION_MAPFRAGMEN_UPDATE"));
        }
    }

    @Override
    public void onClick(View v) {
        // The broadcast was already sent in onCreate, so closing needs no further step.
        finish();
    }
}
