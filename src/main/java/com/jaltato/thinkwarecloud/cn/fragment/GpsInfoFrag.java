/*
 * Shows the dashcam's GPS state. On resume it fills the views from AmbaConnection's cached status
 * and starts a polling chain that requests fresh status every second through a
 * GpsStatusUpdateListener. The chain is pollRunnable posted on connectionStateText, and it ends at
 * the first tick after the fragment is no longer added. The refresh title button resets the GPS
 * connection behind a full-screen progress. Losing the device connection pops this screen off the
 * back stack.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaRemoteStatus;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.util.Logger;

public class GpsInfoFrag extends MachLinkFragment {
    private final static String logTag = "GpsInfoFrag";

    private final static int STATE_CONNECTED_FLAG = 0x1;
    private final static int STATE_RESET_FLAG = 0x2;

    /** PRIVATE FIELDS *************************************************************************** */
    private TextView connectionStateText;
    private TextView signalStrengthText;
    private TextView gpsTimeText;
    private TextView gpsSpeedText;
    private TextView gpsAltitudeText;
    private TextView gpsHdopText;

    private boolean paused = false;

    /**
     * Each tick calls startStatusPolling, which posts the next tick, so this single instance forms
     * the whole loop.
     */
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            startStatusPolling();
        }
    };

    /**
     * BACK goes to the activity's back handling and REFRESH resets the GPS connection; HIDDEN and
     * any other button type do nothing.
     */
    private TitleBarFrag.TitlebarListener titlebarListener = new TitleBarFrag.TitlebarListener() {
        @Override
        public void onButton(TitleBarFrag.ButtonIndex index, TitleBarFrag.ButtonType buttonType) {
            switch (buttonType) {
                case BACK:
                    getActivity().onBackPressed();
                    break;

                case REFRESH:
                    resetGpsConnection();
                    break;

                case HIDDEN:
                default:
                    break;
            }
        }
    };

    /** PRIVATE FUNCTIONS ************************************************************************ */
    /**
     * Requests the GPS status and repeats itself every second while the fragment is added.
     */
    final void startStatusPolling() {
        // Checked first, so a tick that fires after removal neither requests status nor touches
        // views nor posts again.
        if (!isAdded()) {
            Logger.w(logTag, "Frag is not added. quitting loop");
            return;
        }
        requestGpsStatus();

        // removeCallbacks matches by runnable identity, which is why pollRunnable is one final
        // field; a new runnable for each post would escape the removal and start a parallel chain.
        // Ticks are 1000 ms apart.
        connectionStateText.removeCallbacks(pollRunnable);
        connectionStateText.postDelayed(pollRunnable, 1000);
    }
    private void requestGpsStatus() {
        // Each request gets a new listener that holds this fragment; the reply is handled in that
        // listener.
        AmbaConnection.getInstance().updateGpsStatus(new GpsStatusUpdateListener(this));
    }


    final void resetGpsConnection() {
        //show loading bar and wait for it
        showFullProgress();
        // Progress is shown before the reset is sent; the GpsInfoResultListener receives this
        // fragment for the result.
        AmbaConnection.getInstance().resetGps(new GpsInfoResultListener(this));
    }

    final void showCachedGpsStatus() {
        AmbaRemoteStatus.Gps gpsStatus = AmbaConnection.getInstance().getCachedGpsStatus();
        // Without a cached status every view keeps its current text.
        if (gpsStatus == null) {
            Logger.w(logTag, "No Recent GPS Info");
            return;
        }

        /* update all fields */
        int resId;

        // Strong maps to the strong text and Medium to the normal text; any other sensitivity
        // falls to the weak text.
        switch (gpsStatus.sensitivity) {
            case Strong:
                resId = R.string.gps_signal_strong;
                break;

            case Medium:
                resId = R.string.gps_signal_normal;
                break;

            default:
                resId = R.string.gps_signal_weak;
                break;
        }
        signalStrengthText.setText(resId);

        Logger.v(logTag, "GpsConnection = " + gpsStatus.connection);
        switch (gpsStatus.connection) {
            case Connected:
                connectionStateText.setText(R.string.gps_connected);
                // Speed, altitude, HDOP and time are shown as received only while connected; the
                // other states replace them with the undefined text.
                gpsSpeedText.setText(gpsStatus.speed);
                gpsAltitudeText.setText(gpsStatus.altitude);
                gpsHdopText.setText(gpsStatus.hdop);
                gpsTimeText.setText(gpsStatus.time);
                break;

            case Connecting:
                connectionStateText.setText(R.string.gps_connecting);
                gpsSpeedText.setText(R.string.undefined);
                gpsAltitudeText.setText(R.string.undefined);
                gpsHdopText.setText(R.string.undefined);
                gpsTimeText.setText(R.string.undefined);
                break;

            // Any state other than Connected or Connecting is shown as failed, and the signal text
            // chosen above is overwritten as well.
            default:
                connectionStateText.setText(R.string.gps_failed);
                gpsSpeedText.setText(R.string.undefined);
                gpsAltitudeText.setText(R.string.undefined);
                gpsHdopText.setText(R.string.undefined);
                gpsTimeText.setText(R.string.undefined);

                //reset signal strength status too
                signalStrengthText.setText(R.string.undefined);
                break;
        }
    }
    /** PUBLIC METHODS ************************************************************************** */


    @Override
    public void onAmbaStateChanged() {
        super.onAmbaStateChanged();
        // Any change to NotConnected closes this screen by popping the back stack.
        if(AmbaConnection.getInstance().getConnectionState().equals(Enums.AmbaConnectionState.NotConnected))
            mActivity.getSupportFragmentManager().popBackStack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_gps_info, container, false);

        connectionStateText = (TextView) root.findViewById(R.id.pref_conn_state);
        signalStrengthText = (TextView) root.findViewById(R.id.pref_sen_strength);
        gpsTimeText = (TextView) root.findViewById(R.id.pref_gps_time);
        gpsSpeedText = (TextView) root.findViewById(R.id.pref_gps_speed);
        gpsAltitudeText = (TextView) root.findViewById(R.id.pref_gps_altitude);
        gpsHdopText = (TextView) root.findViewById(R.id.pref_gps_hdop);

        mActivity.applyTypefaceRecursive((ViewGroup) root);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        mTitlebar.setTitle(R.string.menu_gps_info);
        // The third slot gives the REFRESH button that the title listener maps to
        // resetGpsConnection.
        TitleBarFrag.ButtonType[] buttonTypes = {
                TitleBarFrag.ButtonType.BACK,
                TitleBarFrag.ButtonType.HIDDEN,
                TitleBarFrag.ButtonType.REFRESH};
        mTitlebar.setButtons(buttonTypes[0], buttonTypes[1], buttonTypes[2]);
        mTitlebar.setListener(titlebarListener);

        //only cached one
        showCachedGpsStatus();
        // Each call to onResume restarts the single polling chain, replacing any pending tick.
        startStatusPolling();
    }
}
