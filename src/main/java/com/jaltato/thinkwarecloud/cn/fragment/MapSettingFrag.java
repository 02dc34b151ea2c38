/*
 * Settings screen for one blackbox, identified by the "uuid" argument. On activity creation it
 * asks the server for the blackbox details. All three server calls (detail, modify and delete)
 * pass this fragment as the listener, so every reply arrives in onListCompleted, which branches on
 * the worker's type. A detail reply decodes the Base64 nickname into the title and adapter. A
 * modify reply takes the new name back out of the request's header property. A delete reply
 * removes the local database row and pops the back stack. List taps and the delete button open
 * dialogs whose listeners receive this fragment.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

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
import com.jaltato.thinkwarecloud.cn.adapter.MapSettingListAdapter;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.common.dialog.EditTextDialog;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;
import com.jaltato.thinkwarecloud.cn.database.DatabaseManager;
import com.jaltato.thinkwarecloud.cn.network.controller.RequestHelper;
import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.BlackboxGetEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.BlackboxUUIDEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.listener.IContentListListener;
import com.jaltato.thinkwarecloud.cn.network.worker.AbstractContentListWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.BlackboxDeleteWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.BlackboxGetWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.BlackboxModifyWorker;
import com.jaltato.thinkwarecloud.cn.util.AES128;
import com.jaltato.thinkwarecloud.cn.util.JsonUtil;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.SecurityKeyGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MapSettingFrag extends MachLinkFragment implements View.OnClickListener, AdapterView.OnItemClickListener, IContentListListener
{
    private static final String TAG = "MapSettingFrag";

    private ListView listView;
    private Button deleteButton;
    private MapSettingListAdapter adapter;

    /**
     * Must equal the literal header key that modifyNickname stores, because onListCompleted uses
     * this constant to read the submitted name back.
     */
    private final String NICKNAME_KEY = "nickname";

    /**
     * List positions: position 0 opens the nickname editor and position 1 stacks the driving-shock
     * list. The row order comes from the map_setting_list string array.
     */
    private final int ITEM_DETAIL = 0;
    private final int ITEM_DEVICE_NAME = 1;

    private final int ITEM_DRIVING_SHOCKS = 0;


    /**
     * Bound to the looper of the thread that constructs the fragment, and handed to every
     * requestSgw call.
     */
    private Handler handler = new Handler();

    // from bundle
    private String blackboxUuid = "";
    /**
     * Starts as the argument value and is replaced by the decoded server nickname, or by the name
     * just submitted, after a successful reply.
     */
    private String nickname = "";

    // request result
    private ArrayList<BlackboxGetEntry> blackboxInfoList = null;

    /**
     * Looks up local rows for this uuid with database request code 500. Unless that lookup returns
     * null, it issues request code 600 with an entry carrying only the uuid.
     */
    private void removeLocalBlackbox()
    {
        DatabaseManager databaseManager = DatabaseManager.getSingleton(getContext());
        ArrayList<HashMap<String, String>> blackboxList = databaseManager.requestDataBase(500, "blackbox_uuid == '" + blackboxUuid +"'");
        if(blackboxList == null || blackboxList.size() < 0) {
            return;
        }

        BlackboxUUIDEntry blackbox = new BlackboxUUIDEntry();
        blackbox.setValue("uuid", blackboxUuid);

        databaseManager.requestDataBase(600, blackbox);
    }

    /**
     * Package-visible and not called in this file. The body holds the uuid and the Base64 form of
     * the name's default-charset bytes. The plain name rides along as a header property so the
     * success branch can show it without decoding anything.
     */
    final void modifyNickname(String nickname)
    {
        String url = String.format(getResources().getString(R.string.request_blackbox_modify), RequestHelper.getServerUrl());
        Map<String, String> setBody = new HashMap<String, String>();
        setBody.put("uuid", blackboxUuid);
        setBody.put("nickname", new String(Base64.encode(nickname.getBytes(), Base64.DEFAULT)));
        String jsonString = JsonUtil.mapToJsonString(setBody);

        final HashMap<String, String> headerProperty = new HashMap<String, String>();
        headerProperty.put("nickname", nickname);

        RequestHelper.requestSgw("blackbox.modify", url, jsonString, this, headerProperty, handler);
    }

    /**
     * Any exception from popping the back stack is swallowed, so a failed pop just leaves this
     * screen in place; nothing happens while mActivity is null.
     */
    private void goBack()
    {
        if(mActivity != null)
        {
            try
            {
                mActivity.getSupportFragmentManager().popBackStack();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * The reply is handled by the BlackboxGetWorker branch of onListCompleted; no header property
     * is needed.
     */
    private void requestDetail()
    {
        String url = String.format(getResources().getString(R.string.request_blackbox_detail), RequestHelper.getServerUrl());
        Map<String, String> setBody = new HashMap<String, String>();
        setBody.put("uuid", blackboxUuid);
        String jsonString = JsonUtil.mapToJsonString(setBody);

        RequestHelper.requestSgw("blackbox.detail", url, jsonString, this, null, handler);
    }

    /**
     * Package-visible and not called in this file. Email and password come from
     * SecurityKeyGenerator and are each AES128-encrypted with the runtime encryption salt, while
     * the separator key is sent as is.
     */
    final void requestDelete()
    {

        String url = String.format(getResources().getString(R.string.request_blackbox_delete), RequestHelper.getServerUrl());
        RuntimeEnv env = RuntimeEnv.getInstance(DashcamApplication.getContext());

        String id = SecurityKeyGenerator.getInstance(mActivity).getEmail();
        String pw = SecurityKeyGenerator.getInstance(mActivity).getEmailPassword();
        String key = env.getSeparatorKey();
        String mSaltStr = env.getEncryptionSalt();

        Map<String, String> deleteBody = new HashMap<String, String>();
        deleteBody.put("uuid", blackboxUuid);
        deleteBody.put("email", AES128.Encrypt(id, mSaltStr));
        deleteBody.put("password", AES128.Encrypt(pw, mSaltStr));
        deleteBody.put("key", key);
        String jsonString = JsonUtil.mapToJsonString(deleteBody);

        RequestHelper.requestSgw("blackbox.delete", url, jsonString, this, null, handler);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // getArguments() must be non-null here or this throws. A null or empty uuid skips the
        // detail request, so the title keeps the argument nickname.
        blackboxUuid = getArguments().getString("uuid");
        nickname = getArguments().getString("nickname");

        if(!TextUtils.isEmpty(blackboxUuid))
        {
            requestDetail();
        }
    }

    @Override
    public void onClick(View v)
    {
        if( v == deleteButton)
        {
            // Type 0 is the only type showMessageDialog configures, as the delete confirmation.
            showMessageDialog(0);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.frag_list_button_layout, container, false);


        listView = (ListView) view.findViewById(R.id.frag_list_button_listview);
        listView.setOnItemClickListener(this);
        adapter = new MapSettingListAdapter();
        // Row positions in this array must match ITEM_DETAIL and ITEM_DEVICE_NAME, which
        // onItemClick compares against.
        adapter.setDataSet(DashcamApplication.getContext().getResources().getStringArray(R.array.map_setting_list));
        listView.setAdapter(adapter);


        deleteButton = (Button) view.findViewById(R.id.frag_list_button_button);
        deleteButton.setText(getString(R.string.device_delete));
        deleteButton.setOnClickListener(this);


        // Requires mActivity to be attached already; otherwise this throws.
        mActivity.applyTypefaceRecursive((ViewGroup) view);

        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if(position == ITEM_DETAIL)
        {
            showEditDialog();
        }
        else if(position == ITEM_DEVICE_NAME)
        {
            Bundle args = new Bundle();
            args.putString("uuid", blackboxUuid);

            // The driving-shock list gets the same uuid and is fixed to the DrivingShock file
            // type.
            DrivingShocksFrag fragment = new DrivingShocksFrag();
            fragment.setArguments(args);
            fragment.setType(AmbaFile.Type.DrivingShock);

            mActivity.stackFragment(fragment);
        }
    }

    @Override
    public void onListCompleted(AbstractContentListWorker worker, ContentListRequest request)
    {

        // Each branch reads the first header entry, so an empty header list throws. Only resultCd
        // "000" counts as success; any other code is toasted, for example as the network error
        // text followed by " [" + code + "]".
        if(worker instanceof BlackboxGetWorker)
        {
            BlackboxGetWorker getWorker = (BlackboxGetWorker)worker;

            blackboxInfoList = getWorker.getBodyInfo();

            HeaderEntry header = getWorker.getHeaderInfo().get(0);
            String resultCode = header.getValue("resultCd");
            if(TextUtils.equals(resultCode, "000"))
            {

                // Takes the first body entry only and decodes its Base64 nickname with the
                // platform default charset, matching the encoding used in modifyNickname.
                String encodedNickname = blackboxInfoList.get(0).getValue("nickname");
                byte[] nicknameBuf = Base64.decode(encodedNickname, Base64.DEFAULT);
                nickname = new String(nicknameBuf);
                mTitlebar.setTitle(nickname);

                adapter.setDeviceName(nickname);
                adapter.notifyDataSetChanged();
            }
            else
            {
                Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti) + " [" + resultCode + "]");
            }
        }
        else if(worker instanceof BlackboxModifyWorker)
        {
            BlackboxModifyWorker modifyWorker = (BlackboxModifyWorker)worker;
            // The return value is discarded; only the header's result code matters for a modify.
            modifyWorker.getBodyInfo();

            HeaderEntry header = modifyWorker.getHeaderInfo().get(0);
            String resultCode = header.getValue("resultCd");
            if(TextUtils.equals(resultCode, "000"))
            {
                // Recovers the name that modifyNickname put into the request header, so the title
                // shows exactly what the user typed.
                String tempNickname = (String)request.getHeaderProperty().get(NICKNAME_KEY);
                nickname = tempNickname;
                mTitlebar.setTitle(nickname);

                adapter.setDeviceName(nickname);
                adapter.notifyDataSetChanged();
            }
            else
            {
                Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti) + " [" + resultCode + "]");
            }

        }
        else if(worker instanceof BlackboxDeleteWorker)
        {

            BlackboxDeleteWorker deleteWorker = (BlackboxDeleteWorker)worker;
            deleteWorker.getBodyInfo();

            HeaderEntry header = deleteWorker.getHeaderInfo().get(0);
            String resultCode = header.getValue("resultCd");
            if(TextUtils.equals(resultCode, "000"))
            {
                // The local row is removed before leaving, so a screen further back does not see
                // the deleted blackbox; on failure the user stays here.
                removeLocalBlackbox();
                goBack();
            }
            else
            {
                Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti) + " [" + resultCode + "]");
            }

        }
    }

    @Override
    public void onListFailed(AbstractContentListWorker worker, ContentListRequest request)
    {
        // List failure and session expiry are only logged, while block, network failure and
        // parsing errors also show the generic network error toast.
        Logger.d("CHECKS", "onListFailed(" + worker +  ", " + request + ")");
    }

    @Override
    public void onNetworkBlock(AbstractContentListWorker worker, ContentListRequest request)
    {
        Logger.d("CHECKS", "onNetworkBlock(" + worker +  ", " + request + ")");
        Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
    }

    @Override
    public void onNetworkFailed(AbstractContentListWorker worker, ContentListRequest request)
    {
        Logger.d("CHECKS", "onNetworkFailed(" + worker +  ", " + request + ")");
        Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
    }

    @Override
    public void onParsingException(AbstractContentListWorker worker, ContentListRequest request)
    {
        Logger.d("CHECKS", "onParsingException(" + worker +  ", " + request + ")");
        Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // A title is set only once a nickname is known; otherwise whatever the title bar showed
        // remains.
        if(!TextUtils.isEmpty(nickname)) mTitlebar.setTitle(nickname);
        this.mTitlebar.setButtons(TitleBarFrag.ButtonType.BACK, TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.HIDDEN);
        this.mTitlebar.showBadgeButton(false);
        this.mTitlebar.setListener(this.mCommonTitleListener);


    }

    @Override
    public void onSessionExpired(AbstractContentListWorker worker, ContentListRequest request)
    {
        Logger.d("CHECKS", "onSessionExpired(" + worker +  ", " + request + ")");
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }


    /**
     * The editor is limited to 10 characters and prefilled with the current nickname.
     * MapSettingEditListener receives this fragment so it can act on the result.
     */
    public void showEditDialog()
    {
        EditTextDialog dialog = new EditTextDialog(mActivity);
        dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_cancel);
        dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_2, R.string.save);
        dialog.setEditTextMaxLength(10);
        dialog.setTitle(R.string.device_name_edit);
        dialog.setMainText(getString(R.string.dialog_edit_info));
        dialog.setEditTextString(nickname);
        dialog.setListener(new MapSettingEditListener(this));
        dialog.show();
    }

    /**
     * Only dialogType 0 sets buttons, text and a listener; the dialog is shown for every value.
     */
    public void showMessageDialog(int dialogType)
    {
        MessageDialog dialog = new MessageDialog(mActivity);

        if(dialogType == 0)
        {
            dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_cancel);
            dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_2, R.string.common_delete);
            dialog.setTitle(R.string.btn_confirm);
            dialog.setMainText(getString(R.string.dialog_device_delete));
            dialog.setListener(new MapSettingDialogListener(this));
        }

        dialog.show();
    }
}
