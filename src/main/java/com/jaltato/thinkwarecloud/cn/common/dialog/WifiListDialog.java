/*
 * Dialog fragment that lists nearby Wi-Fi access points and connects to the one the user taps.
 * onCreateView builds the list and starts a forced scan through a WiFiAPManager, which reports
 * back through onUpdatedAccessPoints and onUpdatedAccessPointInfo; onDestroy pauses scanning.
 * Tapping the network the phone has already joined, while Util.isBlackboxApConnected holds, only
 * marks it as connecting and starts the Amba client link. A secured network opens a password
 * dialog, or a settings message when another app added it, and an open network is joined directly.
 * When the connecting access point reports connected inside GuideLineActivity, that activity's
 * blackboxApConnect is called unless the Amba client is already connected.
 */
package com.jaltato.thinkwarecloud.cn.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.GuideLineActivity;
import com.jaltato.thinkwarecloud.cn.adapter.WiFiAPListAdapter;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.apmanager.AccessPoint;
import com.jaltato.thinkwarecloud.cn.apmanager.WiFiAPManager;
import com.jaltato.thinkwarecloud.cn.apmanager.listener.IAPActionListener;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.WifiUtil;

import java.util.ArrayList;

public class WifiListDialog extends DialogFragment implements AdapterView.OnItemClickListener, IAPActionListener{

    private ListView listView;

    /**
     * Created in onCreateView and set to null in onDestroy after scanning is paused.
     */
    WiFiAPManager apManager;
    WiFiAPListAdapter adapter;

    private ProgressBar progressBar;

    /**
     * Starts an Amba client connection unless one is already connected or in progress, so repeated
     * taps do not open a second attempt. Before connecting, the state is reset to not-connected.
     */
    private void ensureAmbaConnected() {
        AmbaConnection connection = AmbaConnection.getInstance();

        if (connection.getConnectionState() == Enums.AmbaConnectionState.ClientConnected ||
                connection.getConnectionState() == Enums.AmbaConnectionState.ClientConnecting ||
                connection.getConnectionState() == Enums.AmbaConnectionState.Connecting) {
            return;
        }

        connection.setNotConnectState();
        connection.connectClient(getContext());
    }
    /**
     * Acts only on an access point that already reports connected. A null or still-connecting one
     * is ignored until the next update.
     */
    private void refreshConnectedAccessPoint(AccessPoint accessPoint) {
        if (accessPoint == null || !accessPoint.isConnected()) {
            return;
        }

        this.adapter.notifyDataSetChanged();

        if( getActivity() instanceof GuideLineActivity) {
            if( AmbaConnection.getInstance().getConnectionState()!= Enums.AmbaConnectionState.ClientConnected) {

                ((GuideLineActivity) getActivity()).blackboxApConnect();

            }

        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar; requestWindowFeature has to be called before the dialog's content
        // is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View view = inflater.inflate(R.layout.wifi_list,container,false);


        this.listView = (ListView)view.findViewById(R.id.wifi_list_listview);
        this.adapter = new WiFiAPListAdapter(getContext());
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
        this.progressBar = (ProgressBar)view.findViewById(R.id.wifi_list_empty_progressbar);


        // The manager reports scan results back through this fragment's IAPActionListener methods.
        this.apManager = new WiFiAPManager(getActivity());
        this.apManager.setAPActionListener(this);


        Util.applyTypefaceRecursive((ViewGroup)view,RuntimeEnv.getInstance(getContext()).getTypeface());

        // The forced scan starts as soon as the view exists. Its results arrive later through
        // onUpdatedAccessPoints.
        this.apManager.forceScan(true);
        return view;

    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (this.apManager != null) {
            this.apManager.pauseScan();
            this.apManager = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Adapter positions exclude list header views, so their count is subtracted from the row
        // position.
        int index = position - this.listView.getHeaderViewsCount();
        AccessPoint accessPoint = (AccessPoint)this.adapter.getItem(index);

        Logger.d("WifiListDialog","get wifi security = "+accessPoint.getSecurity());

        WifiManager wifiManager = (WifiManager)DashcamApplication.getContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // Without connection info the tap does nothing.
        if(info == null)
        {
            return;
        }
        String connectedSSID = info.getSSID();
        // WifiManager reports UTF-8 SSIDs wrapped in double quotes. For example, "Cam" in quotes
        // becomes Cam, so it can be compared with the access point's SSID.
        if (connectedSSID.startsWith("\"") && connectedSSID.endsWith("\"")){
            connectedSSID = connectedSSID.substring(1, connectedSSID.length()-1);
        }
        // Tapping the network already joined only restarts the Amba link when needed. No Wi-Fi
        // connection is attempted.
        if ( com.jaltato.thinkwarecloud.cn.util.Util.isBlackboxApConnected() && TextUtils.equals(accessPoint.getSsid(), connectedSSID)) {
            this.adapter.setAccessPointInConnecting(accessPoint);
            this.adapter.notifyDataSetChanged();

            ensureAmbaConnected();

            return;
        }

        // Security 0 is an open network that needs no password
        if ( accessPoint.getSecurity() != 0) {
            Logger.d("WifiListDialog","My App UID = "+Process.myUid());
            // A network saved by another app leads to a settings message instead of the password
            // dialog.
            if( WifiUtil.isWiFiAddedFromAnotherApp(getActivity(),accessPoint.getSsid()))
            {
                showWifiSettingDialog(accessPoint.getSsid());
            }
            else {
                apManager.pauseScan();
                this.showEditDialog(accessPoint);
            }
        } else {
            // An open network connects with an empty password and is marked connecting at once, so
            // its row shows that state.
            accessPoint.connect(getActivity(), "",true);

            this.adapter.setAccessPointInConnecting(accessPoint);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUpdatedAccessPointInfo(WifiInfo wifiInfo, NetworkInfo networkInfo) {
        // Rows are updated first, so the connecting access point read next reflects the new
        // connection state.
        this.adapter.updateData(wifiInfo, networkInfo);
        AccessPoint connectingAccessPoint = this.adapter.getAccessPointInConnecting(true);

        if (connectingAccessPoint != null) {
            this.refreshConnectedAccessPoint(connectingAccessPoint);
        }
    }

    @Override
    public void onUpdatedAccessPoints(int listAction, ArrayList<AccessPoint> modifiedList) {
        // Action code 2 only replaces the data. Code 1 replaces it and shows the progress bar in
        // place of the list. Code 3 shows the progress bar for a null or empty list; otherwise it
        // shows the list and refreshes the connecting access point. Other codes are ignored.
        switch (listAction) {
            case 2:
                Log.d("aram","WIFI_STATE_ENABLING");
                this.adapter.setData(modifiedList);

                break;

            case 1:
            {
                progressBar.setVisibility(View.VISIBLE);
                this.listView.setVisibility(View.GONE);
                this.adapter.setData(modifiedList);
                break;
            }

            case 3:
                if( modifiedList==null||modifiedList.size()==0) {
                    this.adapter.setData(modifiedList);
                    progressBar.setVisibility(View.VISIBLE);
                    this.listView.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    this.listView.setVisibility(View.VISIBLE);
                    this.adapter.setData(modifiedList);
                    AccessPoint connectingAccessPoint = this.adapter.getAccessPointInConnecting(true);

                    refreshConnectedAccessPoint(connectingAccessPoint);
                }



                break;
        }
    }

    @Override
    public void show(FragmentManager fm,String tag){

        // A fragment already registered under the tag means this dialog is open, so a second copy
        // is not added.
        if( fm.findFragmentByTag(tag) != null )
            return;
        // An IllegalStateException from the fragment transaction, thrown for example after the
        // host has saved its state, is ignored and the dialog is not shown.
        try {
            super.show(fm,tag);
        }catch ( IllegalStateException e){

        }

    }


    public void showEditDialog(final AccessPoint accessPoint) {
        EditTextDialog passwordDialog = new EditTextDialog(getActivity());


        passwordDialog.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_cancel);
        passwordDialog.setButtonText(DialogBase.ButtonIndex.BUTTON_2, R.string.str_popup_wifi_connect);
        passwordDialog.setTitle(accessPoint.getSsid());
        passwordDialog.setShowCheckBox();
        passwordDialog.setMainText(getResources().getString(R.string.event_password_input));
        passwordDialog.setTextWathcerListener();


        if (TextUtils.isEmpty(passwordDialog.getEditTextString())){
            passwordDialog.mButton2.setEnabled(false);
        }


        passwordDialog.setListener(new WifiConnectDialogListener(this, accessPoint));

        passwordDialog.show();
    }

    protected void showWifiSettingDialog(String ssid) {
        MessageDialog messageDialog = new MessageDialog(getActivity());

        messageDialog.setTitle(R.string.str_wifi_connection);

        messageDialog.setMainText(R.string.str_wifi_setting_error);
        String infoString = getResources().getString(R.string.str_wifi_setting_network_remove);

        // Colors the SSID plus one character on each side. For example, if the SSID "Cam" starts
        // at index 10, start is 9 and end is 14, which covers indexes 9 to 13.
        int i = String.format(infoString, ssid).indexOf(ssid);
        int start = i - 1;
        int end = start + ssid.length() + 2;

        messageDialog.setSubCenterColoredText(String.format(infoString, ssid), start, end);

        messageDialog.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_cancel);
        messageDialog.setButtonText(DialogBase.ButtonIndex.BUTTON_2, R.string.btn_confirm);
        messageDialog.setCanceledOnTouchOutside(false);

        messageDialog.setListener(new WifiSettingsDialogListener(this));

        messageDialog.show();
    }
}
