/*
 * Handles the choices on MainActivity's bottom connection menu. Each handled choice first removes
 * pending message 6, the code MainHandler answers by sliding this menu down, slides the menu down
 * itself, and records the fast connection popup as disabled. Help, hotspot and Wi-Fi then open
 * SelectConnectionModeActivity, WelcomActivity or GuideLineActivity with the slide-up animation,
 * while exit and the empty background only close the menu.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.content.Intent;
import android.view.View;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;

class ConnectionMenuClickListener implements View.OnClickListener {
   final MainActivity activity;

   ConnectionMenuClickListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      Intent intent2;
      // View ids matched by no case do nothing.
      switch(view.getId()) {
         case R.id.btn_help:
            // Dropping any queued 6 avoids a second slideDown after the one done here.
            this.activity.mHandler.removeMessages(6);
            MainActivity mainActivity1 = this.activity;
            mainActivity1.slideDown(mainActivity1.connectionMenuLayout);
            // Set on every handled choice, so picking a connection mode counts the same as
            // dismissing the popup.
            this.activity.runtimeEnv.setPopupDisable(RuntimeEnv.DisabledPopup.FAST_CONNECTION, true);
            Intent intent1 = new Intent(this.activity, SelectConnectionModeActivity.class);
            this.activity.startActivity(intent1);
            this.activity.overridePendingTransition(R.animator.slide_up_info, 0);
            break;
         case R.id.bottom_fast_hotspot_connection:
            this.activity.mHandler.removeMessages(6);
            MainActivity mainActivity4 = this.activity;
            mainActivity4.slideDown(mainActivity4.connectionMenuLayout);
            this.activity.runtimeEnv.setPopupDisable(RuntimeEnv.DisabledPopup.FAST_CONNECTION, true);
            Intent intent4 = new Intent(this.activity, WelcomActivity.class);
            this.activity.startActivity(intent4);
            this.activity.overridePendingTransition(R.animator.slide_up_info, 0);
            break;
         case R.id.btn_exit:
         case R.id.bottom_connection_empty_background:
            // only close the popup
            this.activity.mHandler.removeMessages(6);
            MainActivity mainActivity2 = this.activity;
            mainActivity2.slideDown(mainActivity2.connectionMenuLayout);
            this.activity.runtimeEnv.setPopupDisable(RuntimeEnv.DisabledPopup.FAST_CONNECTION, true);
            break;
         case R.id.bottom_fast_wifi_connection:
            this.activity.mHandler.removeMessages(6);
            MainActivity mainActivity3 = this.activity;
            mainActivity3.slideDown(mainActivity3.connectionMenuLayout);
            this.activity.runtimeEnv.setPopupDisable(RuntimeEnv.DisabledPopup.FAST_CONNECTION, true);
            intent2 = new Intent(this.activity, GuideLineActivity.class);
            // Opens the guide on the Wi-Fi configuration page; the call type extra marks the Wi-Fi
            // route.
            intent2.putExtra(MainActivity.INTENT_VIEWPAGER_KEY, SelectConnectionModeActivity.WIFI_CONF_VIEWPAGER);
            intent2.putExtra("intent_call_type", "intent_call_wifi");
            this.activity.startActivity(intent2);
            this.activity.overridePendingTransition(R.animator.slide_up_info, 0);
            break;
      }
   }
}
