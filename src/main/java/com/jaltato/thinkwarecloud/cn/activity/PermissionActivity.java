/*
 * Keeps the user on a screen until five runtime permissions are granted and the app is exempt from
 * battery optimizations. The next button runs requestDeniedPermissions, which collects the denied
 * permissions. From their rationale flags it chooses between asking the system and showing a
 * dialog that points to settings, and it records in neverAskAgain which path it took.
 * onRequestPermissionsResult reads and resets that flag, then finishes, shows the dialog again or
 * opens the battery-optimization request. onResume finishes the screen once a helper reports every
 * permission granted. Back and the finish button both end the whole application.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;

import java.util.ArrayList;

public class PermissionActivity extends Activity implements View.OnClickListener {

    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult, so results for any
     * other code are ignored.
     */
    private final int requestCode = 0;
    /**
     * Set only when all five permissions are denied and none shows a rationale, which is how
     * Android reports both a first request and a permanent denial. The result callback uses it to
     * tell those apart, and clears it.
     */
    private boolean neverAskAgain = false;
    private Button finishButton;
    private Button nextButton;

    private void requestDeniedPermissions() {
        // Runtime permissions exist only from API 23, so on older releases the next button does
        // nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            ArrayList<String> deniedPermissions = getDeniedPermissionList();
            boolean isTurnedOff = false;

            if (deniedPermissions != null && deniedPermissions.size() > 0) {
                String[] deniedPermissionRequest = deniedPermissions.toArray(new String[deniedPermissions.size()]);

                // A size of five means every required permission is still denied.
                if (deniedPermissions.size() == 5) {
                    boolean[] permissionRationale = new boolean[5];

                    for (int i = 0; i < deniedPermissionRequest.length; i++) {
                        permissionRationale[i] = ActivityCompat.shouldShowRequestPermissionRationale(this, deniedPermissionRequest[i]);
                    }

                    // All flags false: treat it as a possible first request, ask the system and
                    // mark the case for the result callback. A mix of true and false goes to the
                    // settings dialog. All true falls through to a normal request.
                    if (!permissionRationale[0] && !permissionRationale[1] && !permissionRationale[2] && !permissionRationale[3] && !permissionRationale[4]) {
                        neverAskAgain = true;
                    } else if (!(permissionRationale[0] && permissionRationale[1] && permissionRationale[2] && permissionRationale[3] && permissionRationale[4])) {
                        showPermissionDialog();
                        return;
                    }
                } else {
                    // With only some permissions denied, scan them in list order; reaching the
                    // storage-write or coarse-location entry ends the scan and lets the request go
                    // ahead. For example, with only fine location and phone state denied, each is
                    // checked, and the first one without a rationale shows the dialog instead of
                    // asking.
                    for (int i = 0; i < deniedPermissionRequest.length; i++) {
                        if (deniedPermissionRequest[i] == Manifest.permission.WRITE_EXTERNAL_STORAGE
                                || deniedPermissionRequest[i] == Manifest.permission.ACCESS_COARSE_LOCATION) {
                            break;
                        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, deniedPermissionRequest[i])) {
                            isTurnedOff = true;
                            showPermissionDialog();
                            break;
                        }
                    }

                    // The dialog replaces the system request here, so the request below is
                    // skipped.
                    if (isTurnedOff) {
                        return;
                    }
                }

                ActivityCompat.requestPermissions(this, deniedPermissionRequest, requestCode);
            } else if (!isWitheListing()) {
                checkBatteryOptimizations();
            }
        }
    }

    /**
     * Builds the denied list again itself, so nothing is shown if everything was granted in the
     * meantime.
     */
    private void showPermissionDialog() {
        ArrayList<String> deniedPermissions = getDeniedPermissionList();

        if (deniedPermissions == null || deniedPermissions.isEmpty()) {
            return;
        }

        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.common_end);
        messageDialog.setButtonText(DialogBase.ButtonIndex.BUTTON_2, R.string.menu_label_setting);
        messageDialog.setTitle(R.string.common_notice);
        messageDialog.setMainText(getResources().getString(R.string.permission_dialog_body));
        // Button and cancel handling live in separate listener classes, which receive this
        // activity.
        messageDialog.setListener(new PermissionDialogListener(this));
        messageDialog.setOnCancelListener(new PermissionCancelListener(this));
        messageDialog.show();
    }

    /**
     * From Jelly Bean on, closes every activity in this task; older releases get an
     * application-finish broadcast instead.
     */
    public void applicationFinish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityCompat.finishAffinity(this);
        } else {
            Intent intent = new Intent("com.jaltato.thinkwarecloud.ACTION_APPLICATION_FINISH");
            sendBroadcast(intent);
        }
    }

    /**
     * Opens the system prompt asking to exempt this package from battery optimizations. No result
     * is awaited, so the activity stays open until a later check passes.
     */
    public void checkBatteryOptimizations() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isWitheListing()) {
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        }
    }

    /**
     * Returns the required permissions not yet granted, in the fixed order below. The list is
     * empty, never null, and always empty before API 23.
     */
    public ArrayList<String> getDeniedPermissionList() {
        ArrayList<String> permissions = new ArrayList<>();
        String[] requirePermissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE
        };

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            for (int i = 0; i < requirePermissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this, requirePermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(requirePermissions[i]);
                }
            }
        }

        return permissions;
    }

    /**
     * False before API 23 or when the power service is unavailable; true only when the system
     * reports this package as exempt.
     */
    public boolean isWitheListing() {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);

        return (pm != null
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && pm.isIgnoringBatteryOptimizations(getPackageName()));
    }

    /**
     * Back exits the application instead of leaving the permission screen for an earlier one.
     */
    @Override
    public void onBackPressed() {
        applicationFinish();
    }

    @Override
    public void onClick(View view) {
        if (view == nextButton) {
            requestDeniedPermissions();
        } else if (view == finishButton) {
            applicationFinish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_permission);

        finishButton = (Button) findViewById(R.id.permission_finish);
        finishButton.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.permission_next);
        nextButton.setOnClickListener(this);

        TextView descriptionText = (TextView)findViewById(R.id.permission_description_text);
        SpannableString str = Util.getPointColorString(R.string.permission_description_2, "#3898d3");
        if (!TextUtils.isEmpty(str)) {
            descriptionText.setText(str);
        }

        ViewGroup gropRoot = (ViewGroup) getWindow().getDecorView().getRootView();
        Typeface typeFace = RuntimeEnv.getInstance(this).getTypeface();
        Util.applyTypefaceRecursive(gropRoot, typeFace);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == this.requestCode) {
            // Normal path: success needs every returned result granted plus the battery exemption.
            // An empty result array, as when the request is interrupted, counts as all granted
            // here.
            if (!neverAskAgain) {
                boolean allowAll = true;

                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        allowAll = false;
                        break;
                    }
                }

                if (allowAll && isWitheListing()) {
                    finish();
                    return;
                }
            } else {
                // Cleared first so a later request through the normal path is not read as this
                // case.
                neverAskAgain = false;

                boolean[] isGranted = new boolean[permissions.length];
                boolean[] neverAsked = new boolean[permissions.length];

                for (int i = 0; i < permissions.length; i++) {
                    isGranted[i] = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    // A permission that is denied and shows no rationale after the system has
                    // asked means the user chose not to be asked again.
                    neverAsked[i] = !isGranted[i] && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                }

                boolean neverAllMount = true;

                for (int i = 0; i < neverAsked.length; i++) {
                    if (!neverAsked[i]) {
                        neverAllMount = false;
                    }
                }

                // If every permission is in that state, only the settings dialog can help. Empty
                // arrays also reach this point, and the dialog then returns unless something is
                // still denied.
                if (neverAllMount) {
                    showPermissionDialog();
                    return;
                }

                boolean grantAll = true;

                for (int i = 0; i < isGranted.length; i++) {
                    if (!isGranted[i]) {
                        grantAll = false;
                    }
                }

                if (grantAll && isWitheListing()) {
                    finish();
                    return;
                }
            }

            // Every other outcome, including partial grants, moves on to the battery prompt, which
            // does nothing if the app is already exempt.
            checkBatteryOptimizations();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fully qualified because the imported Util is a different class, used here for view
        // helpers.
        if (com.jaltato.thinkwarecloud.cn.util.Util.checkAllPermissionGranted()) {
            finish();
        }
    }
}
