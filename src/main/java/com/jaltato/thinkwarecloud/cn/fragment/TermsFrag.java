/*
 * Shows a list of four terms entries and opens each one in TermsActivity with a title and a URL.
 * On creation it shows a progress overlay and sends one request for the location terms list in the
 * app language. A reply with result code 000 stores the entries in locationTerms. A completion
 * from a LocationTermsGetWorker and the failed, blocked, network-failed and parsing callbacks all
 * dismiss the progress, while onSessionExpired only logs. The privacy policy entry uses fixed
 * string resources. The other three entries look up their URL by terms code in the stored list and
 * do nothing until it has arrived.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.TermsActivity;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.data.PrefListItem;
import com.jaltato.thinkwarecloud.cn.network.controller.RequestHelper;
import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.LocationTermsGetEntry;
import com.jaltato.thinkwarecloud.cn.network.listener.IContentListListener;
import com.jaltato.thinkwarecloud.cn.network.worker.AbstractContentListWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.LocationTermsGetWorker;
import com.jaltato.thinkwarecloud.cn.util.JsonUtil;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.ProgressDialogUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TermsFrag extends PrefBaseFrag implements IContentListListener {

	/**
	 * onItemSelected switches on these ids, so each must stay distinct and match the id given to
	 * its row in setListItems.
	 */
	private final static int ITEM_ID_PRIVACY_POLICY = 1;
	private final static int ITEM_ID_CLOUD_TERMS = 2;
	private final static int ITEM_ID_DRIVER_TERMS = 3;
	public final static int ITEM_ID_TERMS_LBS = 4;
	/**
	 * These codes are compared with each entry's termsCode value to pick the entry for cloud,
	 * driver and LBS terms.
	 */
	private String cloudTermsCode = "01";
	private String driverTermsCode = "02";
	private String lbsTermsCode = "03";
    private final static String logTag = "AppInfoFrag";

	/**
	 * Created along with the fragment, so it is bound to the looper of the thread that constructs
	 * the fragment. It is handed to requestSgw with the request.
	 */
	private Handler handler = new Handler();
	/**
	 * Stays null until a reply with code 000 arrives, then holds the body entries of that reply.
	 */
	private ArrayList<LocationTermsGetEntry> locationTerms = null;

	/**
	 * Scans the whole list and keeps the last entry whose termsCode matches, so with duplicate
	 * codes the later entry wins. Returns null when the list is null, empty or has no match.
	 */
	private LocationTermsGetEntry findTermsByCode(String code) {
		LocationTermsGetEntry result = null;
		if (locationTerms != null && locationTerms.size() > 0)
		{
			for (int i = 0; i < locationTerms.size(); i++)
			{
				if (TextUtils.equals(code, locationTerms.get(i).getValue("termsCode")))
				{
					result = locationTerms.get(i);
				}
			}
		}

		return result;
	}

	private void requestTerms() {
		// The resource string is a format pattern whose placeholder is filled with the server URL
		// from RequestHelper.
		String url = String.format(getResources().getString(R.string.request_location_terms_list), RequestHelper.getServerUrl());
		Map<String, String> reqMap = new HashMap<String, String>();

		// If reading the language throws, the stack trace is printed and the request goes out
		// without locTermsLang.
		try {
			reqMap.put("locTermsLang", Util.getLanguage());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The map is sent as a JSON string, and this fragment is passed as the
		// IContentListListener that receives the callbacks.
		RequestHelper.requestSgw("location.getloctermslist", url, JsonUtil.mapToJsonString(reqMap), this, null, handler);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The progress shown here is dismissed in onListCompleted for a LocationTermsGetWorker
		// reply, or in the failure callbacks.
		showFullProgress();

		requestTerms();
	}
	
	@Override
    protected void onItemSelected(int id) {
		Intent intent;
		LocationTermsGetEntry termsPolicy;

    	switch (id) {
    	case ITEM_ID_PRIVACY_POLICY:
    		intent = new Intent(getActivity(), TermsActivity.class);
    		intent.putExtra("intent_key_title", getActivity().getString(R.string.privacy_policy));
    		intent.putExtra("intent_key_url", getActivity().getString(R.string.privacy_policy_url));
    		startActivity(intent);
    		break;

   		case ITEM_ID_CLOUD_TERMS:
            // Returning without starting anything covers both a list that has not arrived yet and
            // one that lacks this code.
            termsPolicy = findTermsByCode(cloudTermsCode);
            if (termsPolicy == null) {
                return;
            }
            intent = new Intent(DashcamApplication.getContext(), TermsActivity.class);
            intent.putExtra("intent_key_title",
                    getResources().getString(R.string.str_cloud_terms));
            intent.putExtra("intent_key_url", termsPolicy.getValue("termsUrl"));
            startActivity(intent);
            break;

		case ITEM_ID_DRIVER_TERMS:
            termsPolicy = findTermsByCode(driverTermsCode);
            if (termsPolicy == null)
            {
                return;
            }
			intent = new Intent(DashcamApplication.getContext(), TermsActivity.class);
			intent.putExtra("intent_key_title", getResources().getString(R.string.str_driver_terms));
			intent.putExtra("intent_key_url", termsPolicy.getValue("termsUrl"));
			startActivity(intent);
			break;

        case ITEM_ID_TERMS_LBS:
            termsPolicy = findTermsByCode(lbsTermsCode);
            if (termsPolicy == null)
            {
                return;
            }
            intent = new Intent(DashcamApplication.getContext(), TermsActivity.class);
            intent.putExtra("intent_key_title", getResources().getString(R.string.str_lbs_terms));
            intent.putExtra("intent_key_url", termsPolicy.getValue("termsUrl"));
            startActivity(intent);
            break;


    	default:
    		break;
    	}
	}
	
	@Override
	public void onListCompleted(AbstractContentListWorker worker, ContentListRequest request) {
		Logger.d(logTag, "onListCompleted(" + worker + ", " + request + ")");

		// Replies from other worker types are ignored and leave the progress showing.
		if (worker instanceof LocationTermsGetWorker) {
			final LocationTermsGetWorker loctermsWorker = (LocationTermsGetWorker) worker;
			HeaderEntry header = loctermsWorker.getHeaderInfo().get(0);
			String ret = header.getValue("resultCd");

			// Only 000 counts as success. Any other code shows the network error text followed by
			// the code in brackets and leaves locationTerms as it was.
			if (ret.equals("000")) {
				locationTerms = loctermsWorker.getBodyInfo();
			} else {
				Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti) + " [" + ret + "]");
			}

			ProgressDialogUtility.dismissProgressDialog();
		}

	}

	@Override
	public void onListFailed(AbstractContentListWorker worker,
			ContentListRequest request) {
		// The failure callbacks below dismiss the progress dialog.
		Logger.d(logTag, "onListFailed(" + worker + ", " + request + ")");
		ProgressDialogUtility.dismissProgressDialog();
	}

	@Override
	public void onNetworkBlock(AbstractContentListWorker worker,
			ContentListRequest request) {
		Logger.d(logTag, "onNetworkBlock(" + worker + ", " + request + ")");
		ProgressDialogUtility.dismissProgressDialog();
		Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
	}

	@Override
	public void onNetworkFailed(AbstractContentListWorker worker,
			ContentListRequest request) {
		Logger.d(logTag, "onNetworkFailed(" + worker + ", " + request + ")");	
		ProgressDialogUtility.dismissProgressDialog();
		Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
	}

	@Override
	public void onParsingException(AbstractContentListWorker worker,
			ContentListRequest request) {
		Logger.d(logTag, "onParsingException(" + worker + ", " + request + ")");	
		ProgressDialogUtility.dismissProgressDialog();
		Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Reapplied on every resume, so when this screen is shown again the title bar has this
		// title, only a back button, no badge and the common listener.
		mTitlebar.setTitle(R.string.str_terms);
    	mTitlebar.setButtons(TitleBarFrag.ButtonType.BACK, TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.HIDDEN);
    	mTitlebar.showBadgeButton(false);
    	mTitlebar.setListener(mCommonTitleListener);
	}

	@Override
	public void onSessionExpired(AbstractContentListWorker worker, ContentListRequest request) {
		Logger.d(logTag, "onSessionExpired(" + worker + ", " + request + ")");
	}
	
	@Override
    protected void setListItems() {
		PrefListItem item;
    	Resources res = getActivity().getResources();

    	// Main menu
    	String privacyStr = res.getString(R.string.privacy_policy);
    	// Rows appear in the order they are added. Each id must match a case in onItemSelected, or
    	// taps on that row fall to the default and do nothing.
    	item = PrefListItem.newArrow(ITEM_ID_PRIVACY_POLICY, privacyStr);
    	mListAdapter.add(item);

		String cloudTermsStr = res.getString(R.string.str_cloud_terms);
		item = PrefListItem.newArrow(ITEM_ID_CLOUD_TERMS, cloudTermsStr);
		mListAdapter.add(item);

		String driverTermsStr = res.getString(R.string.str_driver_terms);
		item = PrefListItem.newArrow(ITEM_ID_DRIVER_TERMS, driverTermsStr);
		mListAdapter.add(item);

        String lbsTermsStr = res.getString(R.string.str_lbs_terms);
        item = PrefListItem.newArrow(ITEM_ID_TERMS_LBS, lbsTermsStr);
        mListAdapter.add(item);
    }
}
