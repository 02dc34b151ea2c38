/*
 * Base for the app's screens that talk to the device. onCreate caches the hosting MainActivity and
 * its shared title bar for subclasses. onResume and onPause register and unregister with the
 * AmbaConnection singleton, so connection callbacks arrive only while the screen is resumed, and
 * the progress helpers forward to the activity. A static factory maps integer menu codes to
 * concrete fragments, setting RecordListFrag and DownloadsFrag to the file type they list.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jaltato.thinkwarecloud.cn.activity.MainActivity;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaConnectionListener;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.util.Logger;

public abstract class MachLinkFragment extends Fragment implements AmbaConnectionListener {
    public MainActivity mActivity;
    /**
     * Ready-made title bar listener bound to this fragment.
     */
    public TitleBarFrag.TitlebarListener mCommonTitleListener = new MachLinkTitlebarListener(this);
    protected TitleBarFrag mTitlebar;

    /**
     * Codes 1 to 21, except 9 and 14, map to a screen; any other code, including 0 and negatives,
     * returns null, so callers must check. For example, 3 yields a RecordListFrag of type Motion
     * and 15 a DownloadsFrag of type Download.
     */
    public static MachLinkFragment createFragment(int fragType) {
        switch (fragType) {
            case 1:
                RecordListFrag fContinuous = new RecordListFrag();
                fContinuous.setType(AmbaFile.Type.Contiuous);
                return fContinuous;
            case 2:
                RecordListFrag fEvent = new RecordListFrag();
                fEvent.setType(AmbaFile.Type.Event);
                return fEvent;
            case 4:
                RecordListFrag fParking = new RecordListFrag();
                fParking.setType(AmbaFile.Type.Park);
                return fParking;
            case 5:
                RecordListFrag fManual = new RecordListFrag();
                fManual.setType(AmbaFile.Type.Manual);
                return fManual;
            case 13:
                ManualRecFrag manualRecFrag = new ManualRecFrag();
                return manualRecFrag;
            case 11:
                BlackboxInfoFrag infoFrag = new BlackboxInfoFrag();
                return infoFrag;
            case 8:
                BlackboxSettingFrag blackboxSettingFrag = new BlackboxSettingFrag();
                return blackboxSettingFrag;
            case 6:
                ManageMemFrag manageMemFrag = new ManageMemFrag();
                return manageMemFrag;
            case 3:
                RecordListFrag fEmergency = new RecordListFrag();
                fEmergency.setType(AmbaFile.Type.Motion);
                return fEmergency;
            case 10:
                AppInfoFrag appInfoFrag = new AppInfoFrag();
                return appInfoFrag;
            case 12:
                GpsInfoFrag gpsInfoFrag = new GpsInfoFrag();
                return gpsInfoFrag;
            case 18:
                BlackboxConnectFrag fragment = new BlackboxConnectFrag();
                return fragment;
            case 19:
                return new MainMenuLiveFrag();

            case 20:
                return new MainMenuSettingFrag();

            case 21:
                return new MainMenuNotificationFrag();

            case 15:
                DownloadsFrag downloadsFrag = new DownloadsFrag();
                downloadsFrag.setType(AmbaFile.Type.Download);
                return downloadsFrag;
            case 16:
                FirmwareFrag firmwareFrag = new FirmwareFrag();
                return firmwareFrag;
            case 17:
                RecordListFrag fTimeLapse = new RecordListFrag();
                fTimeLapse.setType(AmbaFile.Type.TimeLapse);
                return fTimeLapse;
            case 7:
                return new ManageDualsaveFrag();
        }
        return null;
    }

    @Override
    public void onGeneralNotification(Enums.AmbaNotification event) {
        // By default it only logs the notification; subclasses override it to react.
        Logger.v("ContentValues", "Notification not handled: " + event);
    }

    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the host is any activity other than MainActivity, and must
        // come before the title bar lookup that uses it.
        this.mActivity = (MainActivity) getActivity();
        this.mTitlebar = this.mActivity.getTitlebar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so a paused fragment gets no connection callbacks.
        AmbaConnection.getInstance().addListener(this);
    }

    @Override
    public void onPause() {
        // Removed before super.onPause, so no callback arrives during the superclass pause.
        AmbaConnection.getInstance().removeListener(this);
        super.onPause();
    }

    @Override
    public void onAmbaStateChanged() {
        // By default it only logs the new state, and subclasses override it.
        Logger.v("ContentValues", "onAmbaStateChanged: " + AmbaConnection.getInstance().getConnectionState());
    }

    public void onConnection() {
    }

    public void showFullProgress() {
        // Relies on mActivity from onCreate, so calling it earlier throws a NullPointerException.
        this.mActivity.showFullProgress();
    }

    public void hideFullProgress() {
        this.mActivity.hideFullProgress();
    }
}
