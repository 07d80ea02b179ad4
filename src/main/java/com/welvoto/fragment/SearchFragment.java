/*
 * Runs a music search screen with two switchable lists: keyword results and a regional trending
 * list. Both lists page through a backend using tokens read from each response. Typing queues a
 * delayed suggestion request. The search icon, Enter, a suggestion pick, a spoken phrase and a
 * SearchKeywordEvent all lead to doSearch, which either forwards a URL as an OpenUrlEvent or
 * fetches a page of results. Tapping a result runs an interstitial chain (Google Mobile Ads first,
 * then AirPush or Tappx), and only a closed ad leads to prepareDownloadItem, whose chosen audio
 * option goes to MainActivity for download.
 */
package com.welvoto.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ap.ApEventsListener;
import com.ap.ApPreparedAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.welvoto.Config;
import com.welvoto.R;
import com.welvoto.activity.MainActivity;
import com.welvoto.adapter.AutoSuggestAdapter;
import com.welvoto.adapter.VideoAdapter;
import com.welvoto.event.OpenUrlEvent;
import com.welvoto.event.SearchKeywordEvent;
import com.welvoto.event.ShowcaseEvent;
import com.welvoto.model.OfflineSong;
import com.welvoto.model.OfflineSongResponse;
import com.welvoto.model.VideoModel;
import com.welvoto.utils.AirPushUtils;
import com.welvoto.utils.CustomFirebasePerform;
import com.welvoto.utils.RestClientUtils;
import com.welvoto.utils.Slugify;
import com.welvoto.utils.Utils;
import com.tappx.sdk.android.TappxAdError;
import com.tappx.sdk.android.TappxInterstitial;
import com.tappx.sdk.android.TappxInterstitialListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class SearchFragment extends BaseFragment {
    /**
     * Arguments to switchView: SEARCH_VIEW shows the result layout, and any other value
     * (TRENDING_VIEW here) shows the trending layout and scrolls it to the top.
     */
    private static final int SEARCH_VIEW = 1;
    private static final int TRENDING_VIEW = 2;

    @BindView(R.id.txtKeyword) AppCompatAutoCompleteTextView txtKeyword;
    @BindView(R.id.imgSearch) ImageView imgSearch;
    @BindView(R.id.imgSpeak) ImageView imgSpeak;
    @BindView(R.id.LayoutSearchResult) ViewGroup LayoutSearchResult;
    @BindView(R.id.LayoutTrendingResult) ViewGroup LayoutTrendingResult;
    @BindView(R.id.rv) RecyclerView mRecyclerView;
    @BindView(R.id.rvTrending) RecyclerView mRecyclerViewTrending;
    @BindView(R.id.progressBar) ProgressBar progressBar;
    @BindView(R.id.progressBarTrending) ProgressBar progressBarTrending;

    /**
     * Request code that onActivityResult matches to recognise the speech recogniser's reply.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    private AutoSuggestAdapter autoSuggestAdapter;
    /**
     * Delay in milliseconds. Each keystroke removes the pending suggestion message and queues a
     * new one, so a request goes out only after 300 ms without further typing.
     */
    private static final long AUTO_COMPLETE_DELAY = 300;
    /**
     * Message what-code for the handler; only messages with this code lead to a suggestion
     * request.
     */
    private static final int TRIGGER_AUTO_COMPLETE = 100;
    /**
     * Main-thread handler built in init that carries the delayed TRIGGER_AUTO_COMPLETE message
     * from the text watcher to doSearchSuggestion.
     */
    private Handler handler;

    /**
     * Handle of the latest suggestion request, kept so the next query can cancel it before it
     * answers.
     */
    RequestHandle searchSuggestionHandle;

    /**
     * Page size sent as limit by both search and trending. It also sets both adapters' preload
     * distance, 15 / 4 = 3 by integer division.
     */
    static int LIMIT_PER_PAGE = 15;
    /**
     * Backing list of mAdapter. The click handler indexes it by adapter position, so it is cleared
     * and appended in place and never reassigned.
     */
    List<VideoModel> datas = new ArrayList<>();
    /**
     * Audio options of the item last opened in prepareDownloadItem. Its order matches the rows of
     * the choice dialog, so a dialog index selects the song.
     */
    ArrayList<OfflineSong> audioData = new ArrayList<>();
    /**
     * One loading dialog shared by the ad chain and the song-file request. Each new show first
     * dismisses the previous one through Utils.dismissProgressDialog.
     */
    ProgressDialog progressDialog;
    private VideoAdapter mAdapter;
    /**
     * True until the first successful response after reset. That response clears datas and scrolls
     * to the top, and later responses append pages.
     */
    boolean isFirstSearch = true;
    /**
     * Sent as page_token. It is empty for the first page and is then taken from the previous
     * response.
     */
    String nextPageToken = "";
    String prevPageToken = "";

    List<VideoModel> datasTrending = new ArrayList<>();
    private VideoAdapter mAdapterTrending;
    /**
     * Nothing in this class sets this back to true. The trending list is therefore cleared,
     * switched to and given a spinner only on its first load, and later calls append pages.
     */
    boolean isFirstTrending = true;
    String nextPageTokenTrending = "";
    String prevPageTokenTrending = "";

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_search;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. The two @Subscribe methods below receive events
        // for the whole fragment lifetime, not only while its view is shown.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The adapter displays datas directly, so each later clear or addAll on datas must be
        // followed by notifyDataSetChanged.
        mAdapter = new VideoAdapter(datas);
        mAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes datas because that same list backs the adapter.
                VideoModel bean = datas.get(position);
                if (bean!=null){
                    Bundle bundle = new Bundle();
                    bundle.putString("music_title", bean.getTitle());
                    // The result and trending lists log under different event names ("choose
                    // music" here, "choose music trending" below), then start the same ad chain.
                    Utils.logEvent(MainActivity.mFirebaseAnalytics, "choose music", bundle);
                    loadAds(bean);
                }
            }
        });
        // With a page of 15 this is 3: the adapter asks for the next page when the list is that
        // close to its end.
        mAdapter.setPreLoadNumber(LIMIT_PER_PAGE/4);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // No reset here, so doSearch sends the stored nextPageToken and, with
                // isFirstSearch already false, appends the page to datas.
                doSearch();

            }
        }, mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(mAdapter);



        mAdapterTrending = new VideoAdapter(datasTrending);
        mAdapterTrending.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT);
        mAdapterTrending.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                VideoModel bean = datasTrending.get(position);
                if (bean!=null){
                    Bundle bundle = new Bundle();
                    bundle.putString("music_title", bean.getTitle());
                    Utils.logEvent(MainActivity.mFirebaseAnalytics, "choose music trending", bundle);
                    loadAds(bean);
                }
            }
        });
        mAdapterTrending.setPreLoadNumber(LIMIT_PER_PAGE/4);
        mAdapterTrending.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Follows the trending page the same way, using nextPageTokenTrending and
                // appending while isFirstTrending is false.
                doTrending();

            }
        }, mRecyclerViewTrending);
        mRecyclerViewTrending.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerViewTrending.setAdapter(mAdapterTrending);

        autoSuggestAdapter = new AutoSuggestAdapter(activity, android.R.layout.simple_dropdown_item_1line);
        // The dropdown opens only once two characters are typed, although the delayed request
        // below also runs for a single character.
        txtKeyword.setThreshold(2);
        txtKeyword.setAdapter(autoSuggestAdapter);
        txtKeyword.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // setText fires the text watcher, which queues another suggestion request.
                        // The search started by performClick dismisses the dropdown when its
                        // results arrive.
                        txtKeyword.setText(autoSuggestAdapter.getObject(position));
                        imgSearch.performClick();
                    }
                });
        txtKeyword.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text hides the search icon and returns to the trending list, so clearing
                // the field (also done when a URL is opened) leaves the search results.
                if(txtKeyword.getText().toString().length() > 0) {
                    imgSearch.setVisibility(View.VISIBLE);
                    // Removing the pending message before queuing a new one makes this a debounce:
                    // typing "abc" quickly sends one request for "abc", not three.
                    handler.removeMessages(TRIGGER_AUTO_COMPLETE);
                    handler.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE, AUTO_COMPLETE_DELAY);
                }else{
                    imgSearch.setVisibility(View.GONE);
                    switchView(TRENDING_VIEW);
                }
            }
        });

        txtKeyword.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-down of Enter or the D-pad centre is consumed, so the field does
                // not act on it itself. Other keys and key-up return false and pass through.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {

                    imgSearch.performClick();

                    return true;
                }
                return false;
            }
        });

        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == TRIGGER_AUTO_COMPLETE) {
                    // The field is read again when the delay ends, so the query is the text as it
                    // stands then. A field emptied meanwhile sends nothing.
                    if (!TextUtils.isEmpty(txtKeyword.getText())) {
                        doSearchSuggestion(txtKeyword.getText().toString());
                    }
                }
                // Returning false lets the Handler's own handleMessage run too; all the work is
                // already done here.
                return false;
            }
        });
        // The trending list loads once when the view is set up, so it is what the screen shows
        // before any search.
        doTrending();
    }

    @OnClick({R.id.imgSearch, R.id.imgSpeak})
    public void onAction(View v){
        switch (v.getId()){
            case R.id.imgSearch:
                // A tapped search always starts over from the first page, unlike the load-more
                // path, which calls doSearch without reset.
                reset();
                doSearch();
                break;
            case R.id.imgSpeak:
                promptSpeechInput();
                break;
        }
    }

    private void switchView(int view){
       if (view==SEARCH_VIEW){
           LayoutSearchResult.setVisibility(View.VISIBLE);
           LayoutTrendingResult.setVisibility(View.GONE);
       }else{
           // Trending returns to its top each time it is shown again after a search.
           mRecyclerViewTrending.scrollToPosition(0);
           LayoutSearchResult.setVisibility(View.GONE);
           LayoutTrendingResult.setVisibility(View.VISIBLE);
       }
    }

    /**
     * Clears only paging state. The old results stay on screen until the next successful response
     * clears datas.
     */
    private void reset(){
        isFirstSearch = true;
        nextPageToken = "";
        prevPageToken = "";
    }

    /**
     * Entry point for keywords that come from outside the field. Setting the text also queues a
     * suggestion request through the watcher.
     */
    private void doSearch(String keyword){
        txtKeyword.setText(keyword);
        reset();
        doSearch();
    }

    private void doSearch(){
        // The result layout is shown even when the keyword is empty and the method returns right
        // after.
        switchView(SEARCH_VIEW);
        String keyword = txtKeyword.getText().toString();
        if (keyword.length()==0){
            return;
        }
        // A URL is not searched. Clearing the field makes the watcher switch back to trending, and
        // the URL goes out in an OpenUrlEvent to another subscriber.
        if (Utils.isValidUrl(keyword)){
            txtKeyword.setText("");
            EventBus.getDefault().post(new OpenUrlEvent(keyword, true));
        }else {
            Bundle bundle = new Bundle();
            bundle.putString("keyword", keyword);
            Utils.logEvent(MainActivity.mFirebaseAnalytics, "search music keyword", bundle);
            Utils.hideSoftKeyboard(activity);
            // The spinner appears only for a new search; later pages use the adapter's load-more
            // footer instead.
            if (isFirstSearch)
                progressBar.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("q", keyword);
            params.put("limit", LIMIT_PER_PAGE);
            params.put("page_token", nextPageToken);

            CustomFirebasePerform fPerformance = new CustomFirebasePerform();
            // Each timer records the URL and the length of the encoded parameters. Every callback
            // stops it with the response text and status before any other check.
            fPerformance.startGET(RestClientUtils.BASE_URL + "search_video.php", params.toString().length());
            RestClientUtils.get ("search_video.php", params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    Timber.i("VIDEO LIST Fetch JSONArray response:" + response.toString());
                    fPerformance.stopAndSend(response != null? response.toString() : "", statusCode);
                    // Timing is still reported after the fragment is detached, but views and
                    // adapters are touched only while it is added.
                    if (!isAdded())
                        return;

                    Gson gson = new Gson();
                    List<VideoModel> videos = new ArrayList<>();
                    try {
                        // Gson builds an array from the JSON text, and Arrays.asList wraps it in a
                        // fixed-size list that is only read.
                        videos = Arrays.asList(gson.fromJson(response.toString(), VideoModel[].class));

                        if (isFirstSearch)
                            datas.clear();
                        // Page tokens are read from the first element only. An empty array throws
                        // here, and the catch leaves `datas` and the tokens unchanged. `videos`
                        // stays empty, so `loadMoreEnd()` below stops further paging.
                        nextPageToken = videos.get(0).getNextPageToken();
                        prevPageToken = videos.get(0).getPrevPageToken();
                        datas.addAll(videos);
                        txtKeyword.dismissDropDown();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    Timber.i("DATAS " + datas);

                    // Notified even when parsing failed, so the adapter always redraws from the
                    // current datas.
                    mAdapter.notifyDataSetChanged();
                    if(isFirstSearch)
                        mRecyclerView.scrollToPosition(0);
                    // Cleared after any successful response, parsed or not, so the next load-more
                    // appends instead of clearing.
                    isFirstSearch = false;
                    progressBar.setVisibility(View.GONE);

                    // An empty page or a parse failure ends paging; a non-empty page lets the
                    // adapter ask for more.
                    if (videos == null || videos.size() == 0)
                        mAdapter.loadMoreEnd();
                    else
                        mAdapter.loadMoreComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Timber.e("VIDEO LIST Failed String, code:" + statusCode + ", response:" + responseString);
                    fPerformance.stopAndSend(responseString != null? responseString : "", statusCode);
                    if (!isAdded())
                        return;

                    // A failed request leaves isFirstSearch and the tokens as they were, so the
                    // next attempt asks for the same page again.
                    Utils.showAlert(activity, getString(R.string.err_connect_title), getString(R.string.err_connect_desc));
                    progressBar.setVisibility(View.GONE);
                    // loadMoreComplete rather than loadMoreEnd, so reaching the end of the list
                    // can retry the page.
                    mAdapter.loadMoreComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                    Timber.e("VIDEO LIST Failed JSON, code:" + statusCode + ", response:" + response);
                    fPerformance.stopAndSend(response != null? response.toString() : "", statusCode);
                    if (!isAdded())
                        return;

                    Utils.showAlert(activity, getString(R.string.err_connect_title), getString(R.string.err_connect_desc));
                    progressBar.setVisibility(View.GONE);
                    mAdapter.loadMoreComplete();
                }

            });
        }
    }


    private void doTrending(){
        // Only the first trending load switches the screen; later page loads run without changing
        // which list is visible.
        if (isFirstTrending)
            switchView(TRENDING_VIEW);
        // The region from Utils.getUserCountry goes into both the analytics event and the request
        // only when it is non-empty.
        String country = Utils.getUserCountry(activity);

        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(country))
            bundle.putString("region_code", country);
        Utils.logEvent(MainActivity.mFirebaseAnalytics, "music trending", bundle);

        if (isFirstTrending)
            progressBarTrending.setVisibility(View.VISIBLE);

        RequestParams params = new RequestParams();
        params.put("limit", LIMIT_PER_PAGE);
        params.put("page_token", nextPageTokenTrending);
        if (!TextUtils.isEmpty(country))
            params.put("region_code", country);
        CustomFirebasePerform fPerformance = new CustomFirebasePerform();
        fPerformance.startGET(RestClientUtils.BASE_URL + "trending_music.php", params.toString().length());
        RestClientUtils.get("trending_music.php", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Timber.i("VIDEO TRENDING LIST Fetch JSONArray response:" + response.toString());
                fPerformance.stopAndSend(response != null? response.toString() : "", statusCode);
                if (!isAdded())
                    return;

                Gson gson = new Gson();
                List<VideoModel> videos = new ArrayList<>();
                try {
                    // Same paging rules as search: the first response replaces the list, later
                    // ones append, and both tokens come from the first element.
                    videos = Arrays.asList(gson.fromJson(response.toString(), VideoModel[].class));

                    if (isFirstTrending)
                        datasTrending.clear();
                    nextPageTokenTrending = videos.get(0).getNextPageToken();
                    prevPageTokenTrending = videos.get(0).getPrevPageToken();
                    datasTrending.addAll(videos);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                Timber.i("DATAS TRENDING " + datasTrending);

                mAdapterTrending.notifyDataSetChanged();
                if(isFirstTrending)
                    mRecyclerViewTrending.scrollToPosition(0);
                isFirstTrending = false;
                progressBarTrending.setVisibility(View.GONE);

                // An empty or unparseable page ends trending paging; otherwise the adapter may ask
                // for the next page.
                if (videos == null || videos.size() == 0)
                    mAdapterTrending.loadMoreEnd();
                else
                    mAdapterTrending.loadMoreComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Timber.e("VIDEO TRENDING LIST Failed String, code:" + statusCode + ", response:" + responseString);
                fPerformance.stopAndSend(responseString != null? responseString : "", statusCode);
                if (!isAdded())
                    return;

                // On failure the trending token stays unchanged, so the next load-more requests
                // the same page again.
                Utils.showAlert(activity, getString(R.string.err_connect_title), getString(R.string.err_connect_desc));
                progressBarTrending.setVisibility(View.GONE);
                mAdapterTrending.loadMoreComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                Timber.e("VIDEO TRENDING LIST Failed JSON, code:" + statusCode + ", response:" + response);
                fPerformance.stopAndSend(response != null? response.toString() : "", statusCode);
                if (!isAdded())
                    return;

                Utils.showAlert(activity, getString(R.string.err_connect_title), getString(R.string.err_connect_desc));
                progressBarTrending.setVisibility(View.GONE);
                mAdapterTrending.loadMoreComplete();
            }

        });
    }

    /**
     * Clearing the adapter first means the dropdown never shows an older query's suggestions while
     * the new request is pending.
     */
    private void doSearchSuggestion(String query) {
        autoSuggestAdapter.setData(new ArrayList<String>());
        autoSuggestAdapter.notifyDataSetChanged();

        // Cancelling the previous request stops a slow answer for an older prefix from replacing
        // the newer one.
        if (searchSuggestionHandle != null)
            searchSuggestionHandle.cancel(true);

        RequestParams params = new RequestParams();
        params.put("q", query);
        params.put("type", "video");
        CustomFirebasePerform fPerformance = new CustomFirebasePerform();
        fPerformance.startGET(RestClientUtils.BASE_URL + "search_suggestion.php", params.toString().length());
        // Unlike the search and trending calls, this overload also passes the activity. The
        // returned handle is what the next call cancels.
        searchSuggestionHandle = RestClientUtils.get(activity, "search_suggestion.php", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Timber.i("SUGGESTION LIST Fetch JSONArray response:" + response.toString());
                fPerformance.stopAndSend(response != null? response.toString() : "", statusCode);
                if (!isAdded())
                    return;

                List<String> suggestions = new ArrayList<>();
                // optString turns each entry into text and uses "" as the fallback, so the list
                // has exactly response.length() items.
                for (int i = 0; i < response.length();i++ )
                    suggestions.add(response.optString(i, ""));

                autoSuggestAdapter.setData(suggestions);
                autoSuggestAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Suggestion failures are only logged and timed. There is no alert, and the
                // dropdown stays empty after the clear above.
                Timber.e("SUGGESTION LIST Failed String, code:" + statusCode + ", response:" + responseString);
                fPerformance.stopAndSend(responseString != null? responseString : "", statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                Timber.e("SUGGESTION LIST Failed JSON, code:" + statusCode + ", response:" + response);
                fPerformance.stopAndSend(response != null? response.toString() : "", statusCode);
            }

        });
    }

    /**
     * Showing google speech input dialog
     * */
    private void promptSpeechInput() {
        // Asks for free-form recognition in the device's default locale. A device with no
        // recogniser throws ActivityNotFoundException, which is turned into an alert.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));

        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Utils.showAlert(activity, "", getString(R.string.speech_not_supported));
        }
    }

    /**
     * Receiving speech input
     * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // A cancelled recognition or missing result data does nothing.
                if (resultCode == Activity.RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    // Every candidate phrase is offered in a single-choice dialog instead of
                    // searching the first one directly.
                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(activity);
                    builderSingle.setTitle(getString(R.string.result));

                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.select_dialog_singlechoice);
                    for(int i = 0; i < result.size(); i++)
                        arrayAdapter.add(result.get(i));
                    builderSingle.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Picking a phrase fills the field, which also queues a suggestion
                            // request, and starts a new search from the first page.
                            String keyword = arrayAdapter.getItem(which);
                            txtKeyword.setText(keyword);
                            reset();
                            doSearch();
                        }
                    });
                    builderSingle.show();

                }
                break;
            }
        }
    }

    /**
     * First step before any download. It shows a cancellable loading dialog and loads an
     * interstitial for the configured ad unit. Loaded dismisses the dialog and shows the ad,
     * closed moves on to prepareDownloadItem, and failure passes to loadOtherAds with the dialog
     * still up.
     */
    private void loadAds(VideoModel model) {
        String ADMOB_INTERSTITIAL_AD_UNIT_ID = getString(R.string.interstitial_ad_unit_id_main);

        Utils.dismissProgressDialog(progressDialog);
        progressDialog = ProgressDialog.show(activity, "", getString(R.string.loading));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        // A new interstitial per tap. The listener captures model so the close callback fetches
        // the item that was tapped.
        final InterstitialAd mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(ADMOB_INTERSTITIAL_AD_UNIT_ID);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Utils.dismissProgressDialog(progressDialog);
                mInterstitialAd.show();
            }

            @Override
            public void onAdClosed() {
                prepareDownloadItem(model);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                loadOtherAds(model);
            }
        });

        mInterstitialAd.loadAd(Utils.getAdsAdRequest());
    }

    private void loadOtherAds(final VideoModel model){
        // Utils.getRandomNum(0, 1) picks the fallback. A result of 1 tries AirPushUtils first, and
        // any other value goes straight to the Tappx interstitial.
        int randAdsProviderPos = Utils.getRandomNum(0, 1);
        if (randAdsProviderPos==1){
            // Only onFailed and onClosed act here. A failure falls through to Tappx, and a close
            // starts the audio fetch, whose own dialog replaces the loading dialog still open.
            AirPushUtils.loadAds(activity, new ApEventsListener() {
                @Override
                public void onLoaded(ApPreparedAd apPreparedAd) {

                }

                @Override
                public void onFailed(String error) {
                    loadTappxInterstitialAds(model);
                }

                @Override
                public void onClicked() {

                }

                @Override
                public void onClosed() {
                    prepareDownloadItem(model);
                }

                @Override
                public void onOpened() {

                }

                @Override
                public void onLeaveApplication() {

                }
            });
        }else{
            loadTappxInterstitialAds(model);
        }
    }

    private void loadTappxInterstitialAds(final VideoModel model){
        // Auto-show makes the ad display itself once it loads, so onInterstitialLoaded only logs.
        TappxInterstitial mTappxInterstitial = new TappxInterstitial(activity, "YOUR_TAPPX_APP_KEY");
        mTappxInterstitial.setAutoShowWhenReady(true);
        mTappxInterstitial.setListener(new TappxInterstitialListener() {
            @Override
            public void onInterstitialLoaded(TappxInterstitial tappxInterstitial) {
                Timber.v("Tappx: onInterstitialLoaded");
            }

            @Override
            public void onInterstitialLoadFailed(TappxInterstitial tappxInterstitial, TappxAdError error) {
                Timber.v("Tappx: onInterstitialLoadFailed " + error);
                Utils.dismissProgressDialog(progressDialog);
                Utils.showAlert(activity, getString(R.string.ads_error_title), getString(R.string.ads_error_desc));
            }

            @Override
            public void onInterstitialShown(TappxInterstitial tappxInterstitial) {
                Timber.v("Tappx: onInterstitialShown");
            }

            @Override
            public void onInterstitialClicked(TappxInterstitial tappxInterstitial) {
                Timber.v("Tappx: onInterstitialClicked");
            }

            @Override
            public void onInterstitialDismissed(TappxInterstitial tappxInterstitial) {
                // Dismissing the ad is the only path in this provider that leads on to the audio
                // options.
                Timber.v("Tappx: onInterstitialDismissed");
                prepareDownloadItem(model);
            }
        });
        mTappxInterstitial.loadAd();
    }

    /**
     * Requests the audio variants of one video and offers them in a choice dialog. It is reached
     * only from an ad's close or dismiss callback.
     */
    private void prepareDownloadItem(final VideoModel model){
        // Replaces whatever loading dialog the ad chain left open with a fresh one for this
        // request.
        Utils.dismissProgressDialog(progressDialog);
        progressDialog = ProgressDialog.show(activity, "", getString(R.string.loading));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        RequestParams params = new RequestParams();
        params.put("video_id", model.getId());
        params.put("type", "audio");
        CustomFirebasePerform fPerformance = new CustomFirebasePerform();
        fPerformance.startGET(RestClientUtils.BASE_URL + "get_song_file.php", params.toString().length());
        RestClientUtils.get("get_song_file.php", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Timber.i("SONG FILE Fetch JSONObject response:" + response.toString());
                fPerformance.stopAndSend(response != null? response.toString() : "", statusCode);
                if (!isAdded())
                    return;

                Gson gson = new Gson();
                String videoTitle = "";
                String videoThumbnail = "";
                List<OfflineSong> songs = new ArrayList<>();
                try {
                    // Cleared before parsing, so a failed parse leaves no options from an earlier
                    // item and goes to the alert branch.
                    audioData.clear();
                    OfflineSongResponse offlineSongResponse = gson.fromJson(response.toString(), OfflineSongResponse.class);
                    // The data is copied into a new list. If getData returns null this throws, and
                    // the catch leaves audioData empty.
                    songs = new ArrayList<>(offlineSongResponse.getData());
                    audioData.addAll(songs);
                    videoTitle = offlineSongResponse.getTitle();
                    videoThumbnail = offlineSongResponse.getThumbnail();
                } catch(Exception e) {
                    e.printStackTrace();
                }

                // At least one option shows the choice dialog and logs the event; none shows the
                // connection alert instead.
                if (audioData.size()>0){
                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(activity);
                    builderSingle.setTitle(getString(R.string.choose_audio));
                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.select_dialog_singlechoice);
                    for(OfflineSong item : audioData){
                        arrayAdapter.add(item.getLabel());
                    }
                    builderSingle.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // Final copies so the dialog's click listener can capture the parsed title and
                    // thumbnail.
                    final String currVideoTitle = videoTitle;
                    final String currVideoThumbnail = videoThumbnail;
                    builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String videoAudioName = arrayAdapter.getItem(which);
                            try{
                                // Rows were added in audioData order, so the dialog index selects
                                // the matching song.
                                OfflineSong song = audioData.get(which);
                                // The name comes from the video id and the chosen label, for
                                // example "<id> <label>". It is slugified, then passed through
                                // Utils.generateFileNameEnc, and doDownload appends ".m4a".
                                String fileName = Utils.generateFileNameEnc(new Slugify().slugify(
                                        model.getId() + " " + videoAudioName
                                ));
                                doDownload(song, fileName, currVideoTitle, currVideoThumbnail);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                    builderSingle.show();

                    Bundle bundle = new Bundle();
                    bundle.putString("music_title", videoTitle);
                    bundle.putString("music_thumbnail", videoThumbnail);
                    Utils.logEvent(MainActivity.mFirebaseAnalytics, "show music option", bundle);
                }else{
                    Utils.showAlert(activity, getString(R.string.err_connect_title), getString(R.string.err_connect_desc));
                }
                // Runs after both branches, so a successful response always closes the loading
                // dialog while the fragment is added.
                Utils.dismissProgressDialog(progressDialog);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Timber.e("SONG FILE Failed String, code:" + statusCode + ", response:" + responseString);
                fPerformance.stopAndSend(responseString != null? responseString : "", statusCode);
                if (!isAdded())
                    return;

                // Shows an alert and closes the loading dialog; the ad is not shown again, so the
                // user must tap the item again.
                Utils.showAlert(activity, getString(R.string.err_connect_title), getString(R.string.err_connect_desc));
                Utils.dismissProgressDialog(progressDialog);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                Timber.e("SONG FILE Failed JSON, code:" + statusCode + ", response:" + response);
                fPerformance.stopAndSend(response != null? response.toString() : "", statusCode);
                if (!isAdded())
                    return;

                Utils.showAlert(activity, getString(R.string.err_connect_title), getString(R.string.err_connect_desc));
                Utils.dismissProgressDialog(progressDialog);
            }

        });
    }

    /**
     * Hands the download to MainActivity.instance with the song's own id, not the video id, plus
     * the title and thumbnail captured from the response.
     */
    private void doDownload(OfflineSong model, String fileName, String videoTitle, String videoThumbnail){
        MainActivity.instance.addDownload(
                fileName + ".m4a",
                model.getId(), videoTitle, videoThumbnail
        );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchKeywordEvent(SearchKeywordEvent event) {
        // An empty keyword is ignored. Otherwise the search starts from the first page and the
        // activity's pager moves to its first page.
        if (!TextUtils.isEmpty(event.getKeyword())){
            doSearch(event.getKeyword());
            MainActivity.instance.pager.setCurrentItem(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowcaseEvent(ShowcaseEvent event) {
        // Only showcase position 0 is handled here. The sequence id "showcase_search" lets the
        // library remember that this sequence has already been shown.
        if (event.getShowCasePos()==0){
            ShowcaseConfig config = new ShowcaseConfig();
            config.setDelay(Config.DELAY_SHOWCASE);
            MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(activity, "showcase_search");
            sequence.addSequenceItem(
                    txtKeyword, getString(R.string.showcase_search_keyword_title), getString(R.string.showcase_search_keyword_desc), getString(R.string.showcase_got_it));
            sequence.addSequenceItem(imgSpeak, getString(R.string.showcase_search_voice_title), getString(R.string.showcase_search_voice_desc), getString(R.string.showcase_got_it));
            sequence.start();
        }
    }

}
