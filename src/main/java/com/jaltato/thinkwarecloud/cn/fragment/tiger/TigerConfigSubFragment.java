package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import android.os.Bundle;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaSetting;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.fragment.MachLinkFragment;
import com.jaltato.thinkwarecloud.cn.fragment.TitleBarFrag;
import com.jaltato.thinkwarecloud.cn.util.Logger;

/**
 * Base class for the sub-fragments of the Tiger setting menu.<p>
 * 
 * Manages setting changes and the title bar.
 *
 */
public class TigerConfigSubFragment extends MachLinkFragment {

	private static final String LOG_TAG = "TigerConfigSubFragment";

	/** Setting object containing all setting values currently selected */
	public AmbaSetting mSetting = null;

	/**
	 * Saves the changed settings, then runs the follow-up action.
	 */
	public void applyConfig(final boolean showProgress) {
		Logger.w(LOG_TAG, "applyConfig(" + showProgress + ")");
		// The follow-up runnable runs even when nothing was saved.
		saveSettingIfChanged(new PopBackStackRunnable(this, showProgress));
	}

	/**
	 * @return A copy of the connection's {@link AmbaSetting} used to store setting values 
	 * changed in this fragment.
	 */
	protected AmbaSetting getSetting() {
		// A lazy copy is made on first access, so edits stay local until saveSettingIfChanged. If
		// it is never touched, nothing is saved.
		if (mSetting == null) {
			mSetting = AmbaConnection.getInstance().getSetting().getCopy();
		}

		return mSetting;
	}

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (mTitlebar != null) {
			mTitlebar.setButtons(TitleBarFrag.ButtonType.BACK, TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.HIDDEN);
			mTitlebar.setListener(titlebarListener);
		}
		mActivity.setSwipeEnabled(false);
	}

	/** {@inheritDoc} */
	@Override
	public void onDestroy() {
		// Do not save settings if no longer connected
		if (AmbaConnection.getInstance().getConnectionState() == Enums.AmbaConnectionState.NotConnected) {
			super.onDestroy();
			return;
		}

		applyConfig(false);
		super.onDestroy();
	}

	/** Listener for the title bar buttons */
	private TitleBarFrag.TitlebarListener titlebarListener = new TitlebarButtonListener(this);

	/**
	 * Saves the setting if it differs from the connection's current setting.
	 *
	 * @param runAfterSave Runnable to execute after the setting has been saved (or was not needed
	 * to be saved)
	 */
	protected void saveSettingIfChanged(Runnable runAfterSave) {
		// A null copy means no setting was ever read or edited, so there is nothing to compare.
		if (mSetting == null) {
			if (runAfterSave != null) {
				runAfterSave.run();
			}
			return;
		}

		final AmbaConnection connection = AmbaConnection.getInstance();
		
		// Sending only when the copy differs from the connection's setting avoids a device round
		// trip and the progress overlay.
		if (!connection.getSetting().equals(mSetting)) {
			showFullProgress();
			Logger.v(LOG_TAG, "Setting Changed. Saving..");

			connection.saveSetting(mSetting, new SettingSaveListener(this, runAfterSave));
		} else {
			Logger.v(LOG_TAG, "Setting Not Changed");
			if (runAfterSave != null) {
				runAfterSave.run();
			}
		}
	}

}
