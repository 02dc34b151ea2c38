/*
 * Manages one registered device, identified by the uuid and nickname fragment arguments, through a
 * single nickname row and a delete button. Tapping the row opens a 10-character edit dialog, and
 * the button opens a delete confirmation. requestNicknameModify and requestDeviceDelete send
 * blackbox.modify and blackbox.delete through RequestHelper.requestSgw, with this fragment as
 * listener. onListCompleted checks the resultCd of the first response header. On "000" it either
 * updates the title and row with the new nickname or removes the local database row and pops back;
 * other codes show a toast with the code.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.adapter.PrefListAdapter;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.common.dialog.EditTextDialog;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;
import com.jaltato.thinkwarecloud.cn.data.PrefListItem;
import com.jaltato.thinkwarecloud.cn.database.DatabaseManager;
import com.jaltato.thinkwarecloud.cn.network.controller.RequestHelper;
import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.BlackboxUUIDEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.EntryBase;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.listener.IContentListListener;
import com.jaltato.thinkwarecloud.cn.network.worker.AbstractContentListWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.BlackboxDeleteWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.BlackboxModifyWorker;
import com.jaltato.thinkwarecloud.cn.util.AES128;
import com.jaltato.thinkwarecloud.cn.util.JsonUtil;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.SecurityKeyGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DeviceNameEditFrag extends PrefBaseFrag implements IContentListListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;
    /**
     * Declares its own adapter, which hides the field of the same name inherited from
     * PrefBaseFrag; this class fills and refreshes this one, which is bound to the list in
     * onCreateView.
     */
    private PrefListAdapter mListAdapter;

    private PrefListItem nicknameItem;

    private Button deleteButton;

    private String uuid;
    private String nickname;

    /**
     * Doubles as the row position checked in onItemClick, so the nickname row has to stay first in
     * the adapter.
     */
    private final int ITEM_EDIT_NAME = 0;
    private final int ITEM_DELETE_DEVICE = 0;

    /**
     * Created with the fragment and passed to every requestSgw call in this class.
     */
    private Handler handler = new Handler();

    @Override
    protected void onItemSelected(int id) {

    }

    @Override
    protected void setListItems() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.frag_edit_device_name, container, false);
        listView = (ListView) view.findViewById(R.id.frag_device_listview);
        listView.setOnItemClickListener(this);

        mListAdapter = new PrefListAdapter(getActivity());
        mListAdapter.setTypeface(RuntimeEnv.getInstance(mActivity).getTypeface());
        listView.setAdapter(mListAdapter);

        deleteButton = (Button) view.findViewById(R.id.frag_device_del_button);
        deleteButton.setOnClickListener(this);

        // Runs after every child view is inflated so the app typeface reaches both the list and
        // the delete button.
        mActivity.applyTypefaceRecursive((ViewGroup) view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The arguments bundle must carry uuid and nickname; without a bundle, getArguments()
        // returns null and this line throws.
        uuid = getArguments().getString("uuid");
        nickname = getArguments().getString("nickname");

        // The row is added here rather than in setListItems because its sub text needs the
        // nickname argument read just above.
        nicknameItem = PrefListItem.newRightTextArrow(ITEM_EDIT_NAME, getActivity().getResources().getString(R.string.device_name_edit), nickname);
        mListAdapter.add(nicknameItem);

        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the nickname from the arguments or, after a successful edit, the one stored in
        // onListCompleted.
        mTitlebar.setTitle(nickname);
        mTitlebar.setButtons(TitleBarFrag.ButtonType.BACK, TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.HIDDEN);
        mTitlebar.showBadgeButton(false);
        mTitlebar.setListener(mCommonTitleListener);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Switches on the clicked position, not on a row id.
        switch (i) {
            case ITEM_EDIT_NAME:
                showEditDialog();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == deleteButton) {
            showMessageDialog(ITEM_DELETE_DEVICE);
        }

    }

    public void showEditDialog() {
        EditTextDialog dialog = new EditTextDialog(mActivity);
        dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_cancel);
        dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_2, R.string.save);
        dialog.setEditTextMaxLength(10);
        dialog.setTitle(R.string.device_name_edit);
        dialog.setMainText(getString(R.string.dialog_edit_info));
        // The field starts with the current nickname; the save button's handling lives in
        // DeviceNameEditListener.
        dialog.setEditTextString(nickname);
        dialog.setListener(new DeviceNameEditListener(this));
        dialog.show();
    }

    /**
     * Only ITEM_DELETE_DEVICE configures the dialog; any other value shows it with no text or
     * buttons set.
     */
    public void showMessageDialog(int selected) {
        MessageDialog dialog = new MessageDialog(mActivity);
        switch (selected) {
            case ITEM_DELETE_DEVICE:
                dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_cancel);
                dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_2, R.string.common_delete);
                dialog.setTitle(R.string.btn_confirm);
                dialog.setMainText(getString(R.string.dialog_device_delete));
                dialog.setListener(new DeviceNameEditDialogListener(this));
                break;
        }
        dialog.show();

    }

    /**
     * Both branches read resultCd from the first header, so a response with no headers throws
     * here. "000" means success, and any other code is shown in brackets after the network error
     * text, such as "[901]".
     */
    @Override
    public void onListCompleted(AbstractContentListWorker worker, ContentListRequest req) {

        if (worker instanceof BlackboxModifyWorker) {
            BlackboxModifyWorker bmWorker = (BlackboxModifyWorker) worker;
            ArrayList<HeaderEntry> headers = bmWorker.getHeaderInfo();
            HeaderEntry head = (HeaderEntry) headers.get(0);
            String resultCode = head.getValue("resultCd");

            if (TextUtils.equals(resultCode, "000")) {
                // Takes the plain nickname from the header property map built in
                // requestNicknameModify, not the Base64 value sent in the body.
                nickname = (String) req.getHeaderProperty().get("nickname");
                mTitlebar.setTitle(nickname);
                nicknameItem.setSubText(nickname);
                mListAdapter.notifyDataSetChanged();
            } else {
                Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti) + " [" + resultCode + "]");
            }


        } else if (worker instanceof BlackboxDeleteWorker) {
            BlackboxDeleteWorker workerDelete = (BlackboxDeleteWorker) worker;
            ArrayList<HeaderEntry> headers = workerDelete.getHeaderInfo();

            HeaderEntry header = (HeaderEntry) headers.get(0);
            String resultCode = header.getValue("resultCd");

            if (TextUtils.equals(resultCode, "000")) {
                // Local rows for this uuid are removed before leaving the screen.
                deleteLocalBlackbox();
                goBack();
            } else {
                Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti) + " [" + resultCode + "]");
            }
        }
    }

    @Override
    public void onListFailed(AbstractContentListWorker worker, ContentListRequest req) {
        // Failures and session expiry only log; block, network and parsing errors also show a
        // toast.
        Logger.d("CHECKS", "onListFailed(" + worker + ", " + req + ")");

    }

    @Override
    public void onNetworkBlock(AbstractContentListWorker worker, ContentListRequest req) {
        Logger.d("CHECKS", "onNetworkBlock(" + worker + ", " + req + ")");
        Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));

    }

    @Override
    public void onNetworkFailed(AbstractContentListWorker worker, ContentListRequest req) {
        Logger.d("CHECKS", "onNetworkFailed(" + worker + ", " + req + ")");
        Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));

    }

    @Override
    public void onParsingException(AbstractContentListWorker worker, ContentListRequest req) {
        Logger.d("CHECKS", "onParsingException(" + worker + ", " + req + ")");
        Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
    }

    @Override
    public void onSessionExpired(AbstractContentListWorker worker, ContentListRequest req) {
        Logger.d("CHECKS", "onSessionExpired(" + worker + ", " + req + ")");
    }

    final void requestDeviceDelete() {
        // Builds the endpoint from a resource format string and the current server URL.
        String serverUrl = RequestHelper.getServerUrl();
        String url = String.format(getResources().getString(R.string.request_blackbox_delete), serverUrl);
        String method = "blackbox.delete";

        RuntimeEnv env = RuntimeEnv.getInstance(DashcamApplication.getContext());
        SecurityKeyGenerator keyGenerator = SecurityKeyGenerator.getInstance(mActivity);
        String email = keyGenerator.getEmail();
        String password = keyGenerator.getEmailPassword();
        String key = env.getSeparatorKey();
        String salt = env.getEncryptionSalt();

        Map<String, String> map = new HashMap<>();
        map.put("uuid", uuid);
        // Email and password are encrypted with AES128 under the environment salt, while the
        // separator key and uuid are sent as they are.
        map.put("email", AES128.Encrypt(email, salt));
        map.put("password", AES128.Encrypt(password, salt));
        map.put("key", key);
        String json = JsonUtil.mapToJsonString(map);

        // No header property map is passed because the delete result is handled from the response
        // header alone.
        RequestHelper.requestSgw(method, url, json, this, null, handler);
    }

    /**
     * Sends only the uuid to the blackbox.detail endpoint, with this fragment as listener.
     */
    private void requestDeviceDetail() {
        String serverUrl = RequestHelper.getServerUrl();
        String url = String.format(getResources().getString(R.string.request_blackbox_detail), serverUrl);
        String method = "blackbox.detail";

        Map<String, String> map = new HashMap<>();
        map.put("uuid", uuid);
        String json = JsonUtil.mapToJsonString(map);

        RequestHelper.requestSgw(method, url, json, this, null, handler);
    }

    /**
     * Pops this screen if the fragment is still attached. popBackStack can throw
     * IllegalStateException once the activity state has been saved, and any exception here is
     * swallowed.
     */
    private void goBack() {
        if (mActivity != null) {
            try {
                mActivity.getSupportFragmentManager().popBackStack();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Request Nickname edit (Modify)
     *
     * @param result edit nickname
     */
    final void requestNicknameModify(String result) {

        String serverUrl = RequestHelper.getServerUrl();
        String url = String.format(getResources().getString(R.string.request_blackbox_modify), serverUrl);
        String method = "blackbox.modify";

        Map<String, String> map = new HashMap<>();

        map.put("uuid", uuid);
        // The nickname is sent Base64-encoded from its default-charset bytes, and Base64.DEFAULT
        // ends the output with a newline; for example, "Car" is sent as "Q2Fy" plus a newline.
        map.put("nickname", new String(Base64.encode(result.getBytes(), Base64.DEFAULT)));
        String json = JsonUtil.mapToJsonString(map);

        HashMap<String, String> headerPropertyMap = new HashMap<>();
        // The plain text rides along in the header property map so onListCompleted can show it
        // without decoding.
        headerPropertyMap.put("nickname", result);

        RequestHelper.requestSgw(method, url, json, this, headerPropertyMap, handler);
    }

    private void deleteLocalBlackbox() {
        DatabaseManager dbManager = DatabaseManager.getSingleton(this.getContext());
        // uuid is quoted by sqlEscapeString, which wraps it in single quotes and doubles any
        // inside, so ab'c becomes 'ab''c'.
        ArrayList<HashMap<String, String>> list =
                dbManager.requestDataBase(
                        500,
                        "blackbox_uuid == " + DatabaseUtils.sqlEscapeString(uuid)
                );

        if (list != null || list.size() >= 0) {
            // The removal is sent to DatabaseManager as a BlackboxUUIDEntry carrying only the
            // uuid.
            EntryBase entry = new BlackboxUUIDEntry();
            entry.setValue("uuid", uuid);
            dbManager.requestDataBase(600, entry);
        }
    }
}
