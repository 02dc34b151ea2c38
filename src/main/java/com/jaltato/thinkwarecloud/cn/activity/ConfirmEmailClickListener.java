/*
 * Reacts only to clicks on the view with id login_text, opening LoginActivity and finishing this
 * activity so it is not left on the back stack.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.content.Intent;
import android.view.View;

import com.jaltato.thinkwarecloud.cn.R;

class ConfirmEmailClickListener implements View.OnClickListener {
    final ConfirmEmailActivity activity;

    ConfirmEmailClickListener(ConfirmEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.login_text) {
            Intent loginIntent = new Intent(activity, LoginActivity.class);
            activity.startActivity(loginIntent);
            activity.finish();
        }
    }
}
