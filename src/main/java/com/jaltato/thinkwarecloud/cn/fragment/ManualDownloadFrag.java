/*
 * Lets the user pick a product model and a manual language from two spinners, then opens the
 * chosen manual's download address in another app. onCreateView shows a progress dialog and starts
 * ManualListTask. That task fetches the manual list over HTTP off the UI thread and parses it into
 * entries. Back on the UI thread it builds modelLanguageUrls, a map from model to language to URL.
 * It then fills the model spinner before the language spinner, and both try to preselect the
 * camera's current model and language. The download button reads both selections and looks the URL
 * up in that shared map.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaRemoteStatus;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaSetting;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.common.Languages;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.fragment.tiger.TigerConfigSubFragment;
import com.jaltato.thinkwarecloud.cn.network.entry.ManualDownloadEntry;
import com.jaltato.thinkwarecloud.cn.network.parser.ManualDownloadParser;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.ProgressDialogUtility;
import com.jaltato.thinkwarecloud.cn.util.Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ManualDownloadFrag extends TigerConfigSubFragment implements DialogInterface.OnCancelListener, View.OnClickListener {
    static final String TAG = ManualDownloadFrag.class.getSimpleName();
    /** 제품 명 Adapter */
    ArrayAdapter<String> modelAdapter;
    /** 언어 목록 Adapter */
    private ArrayAdapter<String> languageAdapter;
    /** 제품 명 Spinner */
    private Spinner modelSpinner;
    /** 언어 목록 Spinner */
    private Spinner languageSpinner;
    /** 설명서 다운로드 리스트 */
    private Map<String, Map<String, String>> modelLanguageUrls = null;
    /** Amba 연결 */
    private AmbaConnection connection;
    /** 제품명 Spinner Listener */
    private AdapterView.OnItemSelectedListener modelSelectedListener = new ManualDownloadSpinnerListener(this);
    /** 언어 목록 Spinner Listener */
    private AdapterView.OnItemSelectedListener languageSelectedListener = new ManualDownloadSpinnerLogListener(this);

    /**
     * 인터넷 접속하여 다운로드 가능 Url을 채워넣기 위해 Url 목록을 가져오기위한 Task.
     */
    public class ManualListTask extends AsyncTask<Void, Void, ArrayList<ManualDownloadEntry>> {

        /** Manual Download Url */
        String url = "";

        /**
         * Constructor.
         *
         * @param url Manual Download Url
         */
        public ManualListTask(String url) {

            this.url = url;
        }

        /**
         * Runs on a background thread and sends a GET request with a 10 * 1000 = 10 000 ms connect
         * timeout. Only an HTTP 200 body is read and parsed. A malformed URL, an I/O error,
         * another status code or a failed parse each yields the initial empty list rather than
         * null.
         */
        @Override
        protected ArrayList<ManualDownloadEntry> doInBackground(Void... params) {

            URL requestUrl = null;
            HttpURLConnection connection = null;
            ByteArrayInputStream byteArrayStream = null;
            String result = null;
            ArrayList<ManualDownloadEntry> list = new ArrayList<>();

            try {
                /* 접속 */
                requestUrl = new URL(this.url);
                connection = (HttpURLConnection) requestUrl.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(10 * 1000);
                connection.setUseCaches(false);

                /* 응답 */
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    InputStream inputStream = connection.getInputStream();
                    // The whole body is copied into memory first, so the input stream can be
                    // closed before the text is converted. toByteArrayStream returns null when the
                    // byte conversion gives null.
                    byteArrayStream = toByteArrayStream(inputStream);

                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Logger.e(TAG, "IOException:" + e.getLocalizedMessage());
                    }

                    result = Util.convertStreamToString(byteArrayStream);
                    ManualDownloadParser parser = new ManualDownloadParser(result);

                    // When parse() returns false, list stays the empty list created above.
                    if (parser.parse()) {
                        list = parser.getBodyInfo();
                    }
                }
            } catch (MalformedURLException e) {
                // Both failures return the empty list, so the screen shows no choices instead of
                // an error.
                e.printStackTrace();
                return list;
            } catch (IOException e) {
                e.printStackTrace();
                return list;
            }

            /* 접속 해제 */
            connection.disconnect();

            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<ManualDownloadEntry> entryList) {

            super.onPostExecute(entryList);

            // Runs on the UI thread. The model spinner must be filled first, because the language
            // list is built from the selected model. A screen left before the list came is no
            // longer attached, and only the dialog is dismissed.
            if (isAdded()) {
                // With an empty list, buildUrlMap changes nothing, and both setup methods return
                // early while the map is null or empty.
                buildUrlMap(entryList);

                setupModelSpinner();
                setupLanguageSpinner();
            }

            // Runs on every completed task, attached or not, so the dialog opened in onCreateView
            // is closed.
            ProgressDialogUtility.dismissProgressDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        connection = AmbaConnection.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate manual download layout
        View v = inflater.inflate(R.layout.manual_download, container, false);

        // 제품명
        modelSpinner = (Spinner) v.findViewById(R.id.manual_spinner_product_name);

        // 언어 목록
        languageSpinner = (Spinner) v.findViewById(R.id.manual_spinner_language);

        Button downloadButton = (Button) v.findViewById(R.id.btn_download_firmware);
        downloadButton.setOnClickListener(this);

        com.jaltato.thinkwarecloud.cn.common.Util.applyTypefaceRecursive((ViewGroup) v,
                RuntimeEnv.getInstance(mActivity).getTypeface());

        // The dialog is given this fragment, whose onCancel does nothing, so cancelling it leaves
        // the task running.
        ProgressDialogUtility.showProgressDialog(getContext(), this);
        // The list is fetched each time the view is created, not once per fragment.
        loadManualList();

        return v;
    }


    /***
     * Title Bar 설정
     *
     */
    @Override
    public void onResume() {

        super.onResume();
        //메뉴바 설정
        mTitlebar.setButtons(TitleBarFrag.ButtonType.BACK, TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.HIDDEN);
        mTitlebar.showBadgeButton(false);
        mTitlebar.setListener(mCommonTitleListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        mTitlebar.setTitle(R.string.menu_manual_download);
    }

    /**
     * Cancelling the progress dialog does not stop ManualListTask, and its result still fills the
     * spinners if the fragment is attached.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Do nothing
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_download_firmware:
                openDownloadUrl();
                break;
            default:
                break;
        }
    }

    /**
     * InputStream To ByteArray InputStream.
     *
     * @param inputStream
     * @return ByteArrayInputStream
     */
    private ByteArrayInputStream toByteArrayStream(InputStream inputStream) {

        // Returns null when the helper gives no bytes, and the caller hands that null straight to
        // the string conversion.
        byte[] byteArray = Util.convertInputStreamToByteArray(inputStream);
        if (byteArray == null)
            return null;

        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);

        return byteArrayInputStream;
    }

    /**
     * Keeps only entries whose model, after BLACK_M1G is renamed M1, appears in
     * R.array.firmware_models and whose downPath is non-empty. Each model's entries must be
     * adjacent, because an entry for an already-seen model goes into the map currently being
     * built. For example, (A,en), (A,fr), (B,en) gives {A:{en,fr}, B:{en}}. A later URL for the
     * same model and language replaces the earlier one. A null or empty list leaves the previous
     * map, possibly null, untouched.
     */
    private void buildUrlMap(ArrayList<ManualDownloadEntry> downloadList) {
        if (downloadList != null && downloadList.size() > 0) {

            Set<String> seenModels = new HashSet<String>();
            String currentModel = "";

            Map<String, String> mapOfUrls = null;
            // Each call replaces the whole map, so stale models never carry over.
            modelLanguageUrls = new HashMap<String, Map<String, String>>();

            for (ManualDownloadEntry manualEntry : downloadList) {

                String modelNm = manualEntry.getValue("modelNm");
                String language = manualEntry.getValue("language");
                String url = manualEntry.getValue("downPath");

                // BLACK_M1G is listed as M1
                if (TextUtils.equals("BLACK_M1G", modelNm)) {
                    // The BLACK_M1G and M1 manuals share one spinner entry. setupModelSpinner maps
                    // the camera's id the same way so that the preselection matches.
                    modelNm = "M1";
                }

                String[] models = getResources().getStringArray(R.array.firmware_models);
                boolean isFiltered = true;
                for (int i = 0; i < models.length; i++) {
                    if (models[i].equals(modelNm)) {
                        isFiltered = false;
                        break;
                    }
                }

                if (!isFiltered && !TextUtils.isEmpty(url)) {
                    // add() is true only the first time a model appears, which marks the start of
                    // a new group.
                    if (seenModels.add(modelNm)) {
                        // finalize previous entry, if any
                        if (mapOfUrls != null) {
                            // A copy is stored because the working map is cleared right after.
                            modelLanguageUrls.put(currentModel, new HashMap<>(mapOfUrls));
                            mapOfUrls.clear();
                        }

                        // start a new entry
                        mapOfUrls = new HashMap<>();
                        mapOfUrls.put(language, manualEntry.getValue("downPath"));
                        currentModel = modelNm;
                    } else {
                        mapOfUrls.put(language, manualEntry.getValue("downPath"));
                    }
                }
            }

            // The last group is never followed by a new model inside the loop, so it is stored
            // here.
            if (mapOfUrls != null) {
                modelLanguageUrls.put(currentModel, new HashMap<>(mapOfUrls));
                mapOfUrls.clear();
            }
        }
    }

    /**
     * Returns the device's language code only while connected and while both the setting and the
     * cached system status are present; otherwise it returns -1.
     */
    private int getCurrentLanguage() {
        if (connection.getConnectionState() == Enums.AmbaConnectionState.Connected) {
            AmbaSetting setting = getSetting();
            AmbaRemoteStatus.System systemStatus = connection.getCachedSystemStatus();
            if (setting != null && systemStatus != null) {
                return setting.get_cur_language();
            }
        }
        return -1;
    }

    /**
     * Gives the model id kept in RuntimeEnv, which is used when no camera is connected.
     */
    private String getModelId2() {
        RuntimeEnv runtime = RuntimeEnv.getInstance(getActivity());
        String modelId = runtime.getModelId();
        return modelId;
    }

    /**
     * Does nothing until the task has built both adapters and the map. Otherwise it looks up the
     * URL for the selected model and language and hands it to an ACTION_VIEW intent, so another
     * app performs the download.
     */
    private void openDownloadUrl() {
        if (modelAdapter == null || languageAdapter == null || modelLanguageUrls == null) {
            return;
        }

        String model = modelSpinner.getSelectedItem().toString();
        String language = languageSpinner.getSelectedItem().toString();
        Logger.i(TAG, "Selected Item Model : " + model);
        Logger.i(TAG, "Selected Item Language : " + language);

        // model check
        if (TextUtils.isEmpty(model)) {
            return;
        }

        //language check
        if (TextUtils.isEmpty(language)) {
            return;
        }

        // Null when the selected model has no group in the map.
        Map<String, String> urlForLanguage = modelLanguageUrls.get(model);

        if (urlForLanguage == null) {
            return;
        }

        String url = urlForLanguage.get(language);

        Logger.i(TAG, "Download URL : " + url);

        // intent
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private void loadManualList() {

        new ManualListTask(getString(R.string.request_manual_download_list)).execute();
    }

    /**
     * Reads the model spinner's current selection, so it must run after setupModelSpinner. Each
     * call builds a new adapter from that model's language keys, sorted with FileNameSorter.
     */
    final void setupLanguageSpinner() {

        Logger.d(TAG, "setLanguageDataAdapter");

        if (modelLanguageUrls == null || modelLanguageUrls.isEmpty()) {
            return;
        }

        String model = (String) modelSpinner.getSelectedItem();

        if (TextUtils.isEmpty(model)) {
            return;
        }

        Map<String, String> urlsForLanguage = modelLanguageUrls.get(model);
        String[] languages;

        if (urlsForLanguage == null) {
            languages = new String[0];

        } else {
            Set<String> languageArray = urlsForLanguage.keySet();
            // Converts the key set into a String[]; with no languages this gives a zero-length
            // array.
            languages = Arrays.copyOf(languageArray.toArray(), languageArray.toArray().length, String[].class);
        }

        final ArrayList<String> languageList = new ArrayList<>(Arrays.asList(languages));

        // 언어 이름 정렬 (리스팅 순서에 영향을 준다...)
        Collections.sort(languageList, new FileNameSorter(this));

        languageAdapter = new ManualDownloadListAdapter(this,
                getActivity(),
                R.layout.spinner_item,
                languageList,
                languageList);

        languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        languageSpinner.setAdapter(languageAdapter);

        // The device code, or -1 when disconnected, is mapped to the map's language name. If that
        // name is empty or not in the list, the spinner keeps its default first item.
        String currentLanguage = Languages.convertDeviceLanguageToMapLanguage(getCurrentLanguage());
        if (!TextUtils.isEmpty(currentLanguage)) {
            for (int i = 0; i < languageAdapter.getCount(); i++) {
                String item = languageAdapter.getItem(i);
                if (currentLanguage.equals(item)) {
                    languageSpinner.setPrompt(item);
                    languageSpinner.setSelection(i);
                    break;
                }
            }
        }
        // The listener is attached only after the adapter and the initial selection are set.
        languageSpinner.setOnItemSelectedListener(languageSelectedListener);
    }

    /**
     * Lists every model key sorted with FileNameComparator, then preselects the connected camera's
     * model id, or the id in RuntimeEnv when no camera is connected.
     */
    private void setupModelSpinner() {

        Logger.d(TAG, "setModelDataAdapter");

        if (modelLanguageUrls == null || modelLanguageUrls.isEmpty()) {
            return;
        }

        Set<String> modelsUnsorted = modelLanguageUrls.keySet();
        final ArrayList<String> models = new ArrayList<String>(modelsUnsorted);

        // 모델 이름 정렬
        Collections.sort(models, new FileNameComparator(this));

        modelAdapter = new ManualDownloadDropAdapter(this,
                getActivity(),
                R.layout.spinner_item,
                models,
                models);

        modelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modelSpinner.setAdapter(modelAdapter);

        String modelId;
        if (connection.getConnectionState() == Enums.AmbaConnectionState.Connected) {
            // While connected, the id reported by the connection is used instead of the value in
            // RuntimeEnv.
            modelId = connection.getModelId().toString();
        }
        else {
            modelId = getModelId2();
        }

        if (TextUtils.equals(modelId, "BLACK_M1G")) {
            modelId = "M1";
        }

        if (!TextUtils.isEmpty(modelId)) {
            for (int i = 0; i < modelAdapter.getCount(); i++) {
                String item = modelAdapter.getItem(i);
                if (modelId.equals(item)) {
                    modelSpinner.setPrompt(item);
                    modelSpinner.setSelection(i);
                    break;
                }
            }
        }

        modelSpinner.setOnItemSelectedListener(modelSelectedListener);
    }
}
