/*
 * Handles every click on the terms-acceptance screen, using views and lists that the activity
 * exposes as fields. The exit area sets RESULT_CODE_BACK and closes with a slide-down animation. A
 * terms row opens TermsActivity with that entry's title and URL. A checkbox toggles and
 * re-evaluates the confirm button, and the confirm button registers location terms.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.content.Intent;
import android.view.View;

import com.jaltato.thinkwarecloud.cn.R;

class AcceptTermsClickListener implements View.OnClickListener {
    final AcceptTermsActivity activity;

    AcceptTermsClickListener(AcceptTermsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view == activity.exitLayout) {
            activity.setResult(AcceptTermsActivity.RESULT_CODE_BACK);
            activity.finish();
            activity.overridePendingTransition(0, R.animator.slide_down_info);
            return;
        }
        if (activity.itemContents.contains(view) || activity.arrows.contains(view)) {
            // The index comes from itemContents, and the same position picks the entry in
            // termsEntries, so both lists must keep the same order.
            int nIndex = activity.itemContents.indexOf(view);
            if (nIndex > -1) {
                Intent i = new Intent(activity, TermsActivity.class);
                i.putExtra("intent_key_title", activity.termsEntries.get(nIndex).getValue("termsTitle"));
                i.putExtra("intent_key_url", activity.termsEntries.get(nIndex).getValue("termsUrl"));
                activity.startActivity(i);
            }
            return;
        }
        if (activity.checkboxes.contains(view)) {
            int nIndex = activity.checkboxes.indexOf(view);
            if (nIndex > -1) {
                if (activity.checkboxes.get(nIndex).isSelected()) {
                    activity.checkboxes.get(nIndex).setSelected(false);
                } else {
                    activity.checkboxes.get(nIndex).setSelected(true);
                }
            }
            // The confirm button stays enabled only while areAllTermsChecked reports true, so
            // unticking any box disables it again.
            if (activity.areAllTermsChecked()) {
                activity.confirmButton.setEnabled(true);
            } else {
                activity.confirmButton.setEnabled(false);
            }
        } else if (view == activity.confirmButton) {
            // For a network add, the SSID is appended to the device UUID to form the second
            // argument; otherwise the device UUID is passed alone.
            if (activity.fromNetworkAdd) {
                activity.registerLocationTerms(activity.uuid, activity.deviceUuid + activity.ssid);
            } else {
                activity.registerLocationTerms(activity.uuid, activity.deviceUuid);
            }
        }
    }
}
