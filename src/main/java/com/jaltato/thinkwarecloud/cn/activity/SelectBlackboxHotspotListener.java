/*
 * Opens the setup guide in hotspot mode with the same literal extra key and value that
 * GuideLineActivity reads into callType, then closes the selection screen.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.content.Intent;
import android.view.View;

class SelectBlackboxHotspotListener implements View.OnClickListener {

    final SelectBlackboxActivity activity;

    SelectBlackboxHotspotListener(SelectBlackboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, GuideLineActivity.class);
        intent.putExtra("intent_call_type", "intent_call_hotspot");
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
