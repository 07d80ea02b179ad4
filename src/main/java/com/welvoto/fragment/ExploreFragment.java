/*
 * Runs an in-app browser with two modes: a home screen of featured sites and recent history, and a
 * web view showing the loaded page. Text that is typed, spoken, tapped in a list or received in an
 * OpenUrlEvent goes into the address box and then through doSearch. doSearch loads it as a URL or
 * as a web search and switches to web mode through switchView. The web view's listener callbacks
 * keep webPageURL, webPageTitle, musicFileURL and htmlContent current, record history in an
 * ObjectBox box and toggle the bookmark icon. The download button runs an interstitial-ad chain
 * whose close callbacks call prepareDownloadItem, which asks the server for files and passes the
 * chosen one to MainActivity.
 */
package com.welvoto.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ap.ApEventsListener;
import com.ap.ApPreparedAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.welvoto.Config;
import com.welvoto.MainApp;
import com.welvoto.R;
import com.welvoto.activity.MainActivity;
import com.welvoto.adapter.AutoSuggestAdapter;
import com.welvoto.adapter.FeaturedSiteAdapter;
import com.welvoto.adapter.HistoryWebAdapter;
import com.welvoto.adapter.WebMenuAdapter;
import com.welvoto.event.BannerAdsEvent;
import com.welvoto.event.OpenUrlEvent;
import com.welvoto.event.ShowcaseEvent;
import com.welvoto.model.FeaturedSite;
import com.welvoto.model.FeaturedSiteResponse;
import com.welvoto.model.OfflineSong;
import com.welvoto.model.VideoOfflineResponse;
import com.welvoto.model.data.Bookmark;
import com.welvoto.model.data.Bookmark_;
import com.welvoto.model.data.History;
import com.welvoto.model.data.History_;
import com.welvoto.model.data.WebMenu;
import com.welvoto.utils.AirPushUtils;
import com.welvoto.utils.CustomFirebasePerform;
import com.welvoto.utils.RestClientUtils;
import com.welvoto.utils.Slugify;
import com.welvoto.utils.Utils;
import com.welvoto.view.ItemOffsetDecoration;
import com.welvoto.view.ObservableWebView;
import com.skydoves.powermenu.CustomPowerMenu;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.OnDismissedListener;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.tappx.sdk.android.TappxAdError;
import com.tappx.sdk.android.TappxInterstitial;
import com.tappx.sdk.android.TappxInterstitialListener;

import cz.msebera.android.httpclient.Header;

import im.delight.android.webview.AdvancedWebView;

import io.objectbox.Box;
import io.objectbox.query.Query;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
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

public class ExploreFragment extends BaseFragment implements AdvancedWebView.Listener {
    /**
     * Debounce window for suggestions. Each edit of the address box removes the pending message
     * and posts a new one, so a request goes out only after typing pauses for this long.
     */
    private static final long AUTO_COMPLETE_DELAY = 300; // millis

    /**
     * Values for showView, passed to switchView. SHOW_HOME shows featured sites and history;
     * SHOW_WEB shows the web view and the download button.
     */
    public static final int SHOW_HOME = 1;
    public static final int SHOW_WEB = 2;

    /**
     * The what code of the debounce message posted to handler. The Handler callback acts only on
     * this value.
     */
    private static final int TRIGGER_AUTO_COMPLETE = 100;

    /**
     * Ids carried by WebMenu items and matched in the menu click switch. Copy link and share are
     * added to the menu only in web mode.
     */
    private static final int WEB_MENU_COPY_LINK = 1;
    private static final int WEB_MENU_SHARE = 2;
    private static final int WEB_MENU_HISTORY = 3;
    private static final int WEB_MENU_BOOKMARK = 4;
    private static final int WEB_MENU_DESKTOP_VIEW = 5;

    /**
     * Request code for the speech recognizer activity. It has the same value as
     * TRIGGER_AUTO_COMPLETE, but one travels as an activity result and the other as a Handler
     * message, so they never meet.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    /**
     * Starts at 0, which is neither mode, until init calls switchView(SHOW_HOME). Page callbacks,
     * refreshWebViewInfo and loadWebMenu all branch on it.
     */
    public int showView = 0; // 1 = SHOW_HOME, 2 = SHOW_WEB

    @BindView(R.id.LayoutTop)
    ViewGroup LayoutTop;
    @BindView(R.id.LayoutHome)
    ViewGroup LayoutHome;
    @BindView(R.id.LayoutWeb)
    ViewGroup LayoutWeb;
    @BindView(R.id.nsv)
    NestedScrollView nsv;

    @BindView(R.id.lblHistory)
    TextView lblHistory;

    @BindView(R.id.imgHome)
    ImageView imgHome;
    @BindView(R.id.txtURL)
    AutoCompleteTextView txtURL;
    @BindView(R.id.imgSpeak)
    ImageView imgSpeak;
    @BindView(R.id.imgMenu)
    ImageView imgMenu;

    @BindView(R.id.imgBookmark)
    ImageView imgBookmark;
    @BindView(R.id.imgDownload)
    ImageView imgDownload;

    @BindView(R.id.webview)
    ObservableWebView webview;
    @BindView(R.id.progressBarWeb)
    ProgressBar progressBarWeb;

    @BindView(R.id.rvFeatured)
    RecyclerView rvFeatured;
    @BindView(R.id.rvHistory)
    RecyclerView rvHistory;

    private FeaturedSiteAdapter mFeaturedAdapter;
    private HistoryWebAdapter mHistoryWebAdapter;

    /**
     * Backs mFeaturedAdapter. It is cleared and refilled in place, so the adapter keeps the same
     * list object.
     */
    List<FeaturedSite> featuredSites = new ArrayList<>();
    /**
     * Replaced by loadWebHistory on each reload, with the new list handed to the adapter through
     * setNewData. The click listener reads the field, so it always indexes the list currently
     * shown.
     */
    List<History> histories = new ArrayList<>();

    private AutoSuggestAdapter autoSuggestAdapter;
    private Handler handler;
    /**
     * Last suggestion request in flight. doSearchSuggestion cancels it before starting another, so
     * an older reply cannot overwrite a newer one.
     */
    RequestHandle searchSuggestionHandle;
    /**
     * Loading dialog shared by the ad chain and the download request. Each place that shows one
     * first dismisses any earlier one, so only one is up at a time.
     */
    ProgressDialog progressDialog;
    /**
     * File options from the last get_music_file reply. The pick dialog maps its row index straight
     * into this list.
     */
    ArrayList<OfflineSong> audioData = new ArrayList<>();

    private Box<History> historyWebBox;
    private Box<Bookmark> bookmarkWebBox;
    /**
     * Set when a load starts from about:blank. The next onPageFinished then clears the web view's
     * back stack, so Back does not return to the blank home page.
     */
    boolean isClearHistoryWeb = false;

    private CustomPowerMenu webMenu;

    /**
     * Last known page address and title. They are refreshed by refreshWebViewInfo, onPageStarted
     * and onPageFinished, and read by bookmark, copy link, share and the download request.
     */
    String webPageURL = "";
    String webPageTitle = "";
    /**
     * Address of the last loaded resource that Utils.isMusicFile accepted. It is cleared at each
     * page start, and prepareDownloadItem prefers it over the page URL.
     */
    String musicFileURL = "";

    /**
     * Page markup pushed back by the JavaScript bridge after a page finishes. It is checked by
     * Utils.isRestrictHTMLContent, and it still holds the previous page's markup while a new page
     * is starting.
     */
    String htmlContent = "";

    public ExploreFragment() {
        // Required empty public constructor
    }

    public static ExploreFragment newInstance() {
        return new ExploreFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, not just while the view exists. The matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    public AdvancedWebView getWebview() {
        return webview;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Runs first so showView is set before anything reads it. It also blanks the address box
        // and loads about:blank into the web view.
        switchView(SHOW_HOME);

        // Both boxes come from the app-wide ObjectBox store. They must exist before any page
        // callback, since onPageStarted and onPageFinished query bookmarkWebBox.
        historyWebBox = MainApp.getInstance().getBoxStore().boxFor(History.class);
        bookmarkWebBox = MainApp.getInstance().getBoxStore().boxFor(Bookmark.class);

        // Makes this fragment the receiver of the web view's page lifecycle callbacks
        // (onPageStarted, onPageFinished, onPageError and the rest).
        webview.setListener(activity, this);
        // A vertical fling hides or shows LayoutTop; see SwipeUpDownGestureDetector.
        webview.setGestureDetector(new GestureDetector(new SwipeUpDownGestureDetector()));

        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setAllowContentAccess(true);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setDatabaseEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setSupportMultipleWindows(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // Exposes HTMLJSInterface to page scripts as window.HtmlViewer. onPageFinished calls its
        // showHTML with the document's markup.
        webview.addJavascriptInterface(new HTMLJSInterface(getContext()), "HtmlViewer");

        // Custom client: it asks the user what to do on certificate errors and checks every
        // resource load for a music file.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(view.getContext());
                String message = "";
                switch (error.getPrimaryError()) {
                    case SslError.SSL_DATE_INVALID:
                        message = getString(R.string.ssl_certificate_date_invalid);
                        break;
                    case SslError.SSL_EXPIRED:
                        message = getString(R.string.ssl_certificate_expired);
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = getString(R.string.ssl_certificate_hostname_mismatch);
                        break;
                    case SslError.SSL_INVALID:
                        message = getString(R.string.ssl_certificate_invalid);
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = getString(R.string.ssl_certificate_not_yet_valid);
                        break;
                    case SslError.SSL_UNTRUSTED:
                        message = getString(R.string.ssl_certificate_not_trusted);
                        break;
                    case 6:
                        message = getString(R.string.ssl_certificate_unknown_error);
                        break;
                    // Any error code not matched above gets the generic invalid-certificate text.
                    default:
                        message = getString(R.string.ssl_certificate_ssl_invalid);
                }
                // The confirmation question is appended, after a space, to whichever message was
                // chosen.
                message += " " + getString(R.string.ssl_certificate_confirmation);
                builder.setTitle(getString(R.string.ssl_certificate_error));
                builder.setMessage(message);
                builder.setPositiveButton(getString(R.string.continue_lbl), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                final android.app.AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                Timber.i("onLoadResource url:" + url);
                refreshWebViewInfo();

                // check if you could find relative music file
                if (Utils.isMusicFile(url)) {
                    // The last matching resource wins, since each match overwrites the field. The
                    // download button bounces 700 ms per cycle with five repeats to signal the
                    // find.
                    musicFileURL = url;
                    YoYo.with(Techniques.Bounce)
                            .duration(700)
                            .repeat(5)
                            .playOn(imgDownload);
                }
            }
        });

        mFeaturedAdapter = new FeaturedSiteAdapter(featuredSites);
        // A featured tile feeds its URL through the same address-box and doSearch path as typed
        // input. Setting the text also fires the TextWatcher, which posts a debounce message.
        mFeaturedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FeaturedSite site = featuredSites.get(position);
                if (site != null) {
                    txtURL.setText(site.getUrl());
                    doSearch();
                }
            }
        });

        // Four columns per row.
        rvFeatured.setLayoutManager(new GridLayoutManager(activity, 4)); // 4 columns
        rvFeatured.setAdapter(mFeaturedAdapter);

        mHistoryWebAdapter = new HistoryWebAdapter(histories);
        mHistoryWebAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                History data = histories.get(position);
                // History rows with no URL are ignored on click.
                if (data != null && !TextUtils.isEmpty(data.getUrl())) {
                    txtURL.setText(data.getUrl());
                    doSearch();
                }
            }
        });

        rvHistory.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        rvHistory.setAdapter(mHistoryWebAdapter);

        // The spacing decoration is applied only to the featured grid.
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(activity, R.dimen.dp_4);
        rvFeatured.addItemDecoration(itemDecoration);

        // avoid conflict with main NestedScrollView
        ViewCompat.setNestedScrollingEnabled(rvFeatured, false);
        ViewCompat.setNestedScrollingEnabled(rvHistory, false);

        autoSuggestAdapter = new AutoSuggestAdapter(activity, android.R.layout.simple_dropdown_item_1line);
        // Dropdown filtering starts at two characters. The network suggestion request is driven
        // separately by the debounce handler.
        txtURL.setThreshold(2);
        txtURL.setAdapter(autoSuggestAdapter);
        txtURL.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Puts the chosen suggestion text into the box and searches it right away.
                txtURL.setText(autoSuggestAdapter.getObject(position));
                doSearch();
            }
        });

        txtURL.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box posts nothing, so clearing the text (as switching to home does)
                // never triggers a suggestion request.
                if (txtURL.getText().toString().length() > 0) {
                    txtURL.setVisibility(View.VISIBLE);

                    // Remove, then re-post. For example, typing "abc" quickly leaves one message,
                    // which fires 300 ms after the "c".
                    handler.removeMessages(TRIGGER_AUTO_COMPLETE);
                    handler.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE, AUTO_COMPLETE_DELAY);
                }
            }
        });

        txtURL.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down of Enter or D-pad center runs doSearch and consumes the event.
                // Key-up and all other keys fall through to default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        doSearch();
                        return true;
                    }
                }
                return false;
            }
        });

        // Created at the end of init, but the TextWatcher only uses it on later edits. Stale
        // suggestions are cleared first. A new request goes out only when the box is non-empty and
        // not a valid URL, so typing a full address fetches none.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == TRIGGER_AUTO_COMPLETE) {
                    autoSuggestAdapter.setData(new ArrayList<String>());
                    autoSuggestAdapter.notifyDataSetChanged();

                    if (txtURL != null && !TextUtils.isEmpty(txtURL.getText())) {
                        boolean isURL = Utils.isValidUrl(txtURL.getText().toString());
                        if (!isURL) {
                            doSearchSuggestion(txtURL.getText().toString());
                        }
                    }
                }
                // Returning false lets the Handler's own handleMessage run as well, per the
                // Handler.Callback contract.
                return false;
            }
        });

        // Built here and rebuilt on every switchView, so the menu items always match the current
        // mode.
        loadWebMenu();

        // Featured sites load from the cached pref and then from the network. History is read from
        // the local box.
        loadFeaturedSites();
        loadWebHistory();
    }

    // receives the HTML code of the loaded webpage from JavaScript
    private class HTMLJSInterface {
        private Context ctx;

        HTMLJSInterface(Context ctx) {
            this.ctx = ctx;
        }

        @JavascriptInterface
        public void showHTML(String html) {
            Timber.d("HTML CONTENT " + html);
            htmlContent = html;
        }
    }

    private void refreshWebViewInfo() {
        try {
            String shownURL = webPageURL;
            webPageTitle = Utils.getString(webview.getTitle());
            webPageURL = webview.getUrl();
            // At home the web view holds about:blank, which the address box never shows. An address
            // the user is typing (the box no longer shows the page's) is left as it is.
            if (showView == SHOW_WEB && txtURL.getText().toString().equals(shownURL)) txtURL.setText(webPageURL);
        } catch (Exception e) {
        }
    }

    @OnClick({R.id.imgBookmark, R.id.imgDownload, R.id.imgHome, R.id.imgMenu, R.id.imgSpeak})
    public void onAction(View v) {
        // Runs before every button action so each one uses the current URL and title.
        refreshWebViewInfo();
        switch (v.getId()) {
            case R.id.imgBookmark:
                // Looks up bookmarks with exactly this URL. A new bookmark is offered only in web
                // mode and only when none exists, so tapping an already bookmarked page does
                // nothing.
                Query<Bookmark> query = bookmarkWebBox.query().equal(Bookmark_.url, webPageURL).build();
                List<Bookmark> result = query.find();
                Timber.d("webPageURL " + webPageURL);
                Timber.d("BOOKMARKS " + result);

                if (showView == SHOW_WEB) {
                    if (result.size() == 0) {
                        addBookmark();
                    }
                }
                break;
            case R.id.imgDownload:
                // There is nothing to download without a page URL.
                if (TextUtils.isEmpty(webview.getUrl())) {
                    return;
                }

                // Restricted sites or page content get an alert and stop here, before any ad or
                // server request.
                if (Utils.isRestrictVideoSite(webview.getUrl()) || Utils.isRestrictHTMLContent(htmlContent)) {
                    Utils.showAlert(activity, "", getString(R.string.disable_music_sites_wording));
                    return;
                }

                Bundle chooseMusicParams = new Bundle();
                chooseMusicParams.putString("url", webview.getUrl());
                Utils.logEvent(MainActivity.mFirebaseAnalytics, "choose music url", chooseMusicParams);

                // The download request starts only after the ad chain ends: an ad is closed, or a
                // fallback path finishes.
                loadAds();
                break;
            case R.id.imgHome:
                switchView(SHOW_HOME);
                break;
            case R.id.imgMenu:
                // Dismissing before showing means repeated taps re-anchor one menu instead of
                // stacking copies.
                if (webMenu.isShowing()) {
                    webMenu.dismiss();
                }
                webMenu.showAsAnchorRightTop(imgMenu);
                break;
            case R.id.imgSpeak:
                promptSpeechInput();
                break;
        }
    }

    private void loadWebMenu() {
        loadWebMenu(false);
    }

    /**
     * A stored value of "1" means desktop mode. The third argument to Utils.setDesktopMode is true
     * only when called after the menu toggle. Each call builds a new menu and replaces webMenu.
     */
    private void loadWebMenu(boolean showDesktopChecked) {
        String desktopModePref = Utils.loadPrefStr(MainApp.getInstance(), "PREF_APP", "PREF_KEY_WEB_VIEW_MODE");
        if (showDesktopChecked) {
            Utils.setDesktopMode(webview, desktopModePref.equals("1") ? true : false, true);
        } else {
            Utils.setDesktopMode(webview, desktopModePref.equals("1") ? true : false, false);
        }

        CustomPowerMenu.Builder<WebMenu, WebMenuAdapter> builder = new CustomPowerMenu.Builder<>(activity, new WebMenuAdapter());

        // Copy link and share only make sense while a page is shown.
        if (showView == SHOW_WEB) {
            builder.addItem(new WebMenu(WEB_MENU_COPY_LINK, getString(R.string.menu_copy_link), false, false));
            builder.addItem(new WebMenu(WEB_MENU_SHARE, getString(R.string.menu_share), false, false));
        }

        // The desktop item is checkable, and it starts checked when the stored value is "1".
        builder.addItem(new WebMenu(WEB_MENU_HISTORY, getString(R.string.menu_history), false, false))
                .addItem(new WebMenu(WEB_MENU_BOOKMARK, getString(R.string.menu_bookmarks), false, false))
                .addItem(new WebMenu(WEB_MENU_DESKTOP_VIEW, getString(R.string.menu_desktop), true, desktopModePref.equals("1") ? true : false))
                .setLifecycleOwner(this)
                .setAnimation(MenuAnimation.SHOWUP_TOP_RIGHT)
                .setOnMenuItemClickListener(new OnMenuItemClickListener<WebMenu>() {
                    @Override
                    public void onItemClick(int position, WebMenu item) {
                        switch (item.getId()) {
                            case WEB_MENU_COPY_LINK:
                                Utils.copyTextToClipboard(activity, webPageURL);
                                Utils.showToast(activity, getString(R.string.copied_to_clipboard), true);
                                webMenu.dismiss();
                                break;
                            case WEB_MENU_SHARE:
                                // Falls back to a default share title when the page has none. The
                                // shared text is the URL, a blank line, then the app's share
                                // description.
                                Utils.shareSocialMedia(activity, TextUtils.isEmpty(webPageTitle) ? getString(R.string.share_title) : webPageTitle, webPageURL + "\n\n" + Utils.getShareDesc());
                                webMenu.dismiss();
                                break;
                            case WEB_MENU_HISTORY:
                                HistoryDialogFragment newFragment = HistoryDialogFragment.newInstance();
                                // onClose re-reads the home history list from the box after the
                                // dialog closes. A picked entry goes through the normal
                                // address-box search.
                                newFragment.setDialogListener(new HistoryDialogFragment.DialogListener() {
                                    @Override
                                    public void onClose() {
                                        loadWebHistory();
                                    }

                                    @Override
                                    public void onOpenHistory(String url) {
                                        txtURL.setText(url);
                                        doSearch();
                                    }
                                });
                                newFragment.show(getChildFragmentManager(), HistoryDialogFragment.class.getSimpleName());
                                webMenu.dismiss();
                                break;
                            case WEB_MENU_BOOKMARK:
                                BookmarkDialogFragment bookmarkFragment = BookmarkDialogFragment.newInstance();
                                bookmarkFragment.setDialogListener(new BookmarkDialogFragment.DialogListener() {
                                    @Override
                                    public void onClose() {
                                    }

                                    @Override
                                    public void onOpenBookmark(String url) {
                                        txtURL.setText(url);
                                        doSearch();
                                    }
                                });
                                bookmarkFragment.show(getChildFragmentManager(), BookmarkDialogFragment.class.getSimpleName());
                                webMenu.dismiss();
                                break;
                            case WEB_MENU_DESKTOP_VIEW:
                                // Flips the stored value: "1" becomes "" and anything else becomes
                                // "1". The captured desktopModePref is current, because each
                                // toggle rebuilds the menu. loadWebMenu(true) then applies the new
                                // mode and shows the updated check mark.
                                Utils.savePrefStr(MainApp.getInstance(), "PREF_APP", "PREF_KEY_WEB_VIEW_MODE", desktopModePref.equals("1") ? "" : "1");
                                webMenu.dismiss();
                                loadWebMenu(true);
                                break;
                        }
                    }
                })
                .setOnDismissListener(new OnDismissedListener() {
                    @Override
                    public void onDismissed() {
                    }
                });
        webMenu = builder.build();
    }

    private void loadFeaturedSites() {
        // Cache first: a stored JSON reply, if any, fills the grid at once. The list is cleared
        // before parsing, so a bad cache leaves the grid empty until the network reply arrives.
        String dataAPI = Utils.loadPrefStr(MainApp.getInstance(), "PREF_APP", "PREF_KEY_FEATURED_SITES");
        if (!TextUtils.isEmpty(dataAPI)) {
            Gson gson = new Gson();
            FeaturedSiteResponse resp;
            List<FeaturedSite> featuredSiteList = new ArrayList<>();
            featuredSites.clear();
            try {
                resp = gson.fromJson(dataAPI, FeaturedSiteResponse.class);
                featuredSiteList = new ArrayList<>(resp.getData());
                featuredSites.addAll(featuredSiteList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mFeaturedAdapter.notifyDataSetChanged();
        }

        RequestParams params = new RequestParams();
        final CustomFirebasePerform fPerformance = new CustomFirebasePerform();
        // Starts a performance trace with the request URL and the length of the params string.
        // Every callback below stops and sends it before checking isAdded.
        fPerformance.startGET(RestClientUtils.BASE_URL + "get_music_sites.php", params.toString().length());

        RestClientUtils.get("get_music_sites.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Timber.i("FEATURED SITES Fetch JSONObject response:" + response);
                fPerformance.stopAndSend(response != null ? response.toString() : "", statusCode);
                // The reply may arrive after the fragment is detached; then the list and adapter
                // are left alone.
                if (!isAdded()) return;
                Gson gson = new Gson();
                FeaturedSiteResponse resp;
                List<FeaturedSite> featuredSiteList = new ArrayList<>();
                featuredSites.clear();
                try {
                    resp = gson.fromJson(response.toString(), FeaturedSiteResponse.class);
                    featuredSiteList = new ArrayList<>(resp.getData());
                    featuredSites.addAll(featuredSiteList);
                    // The cache stores the re-serialized parsed object, not the raw reply. It is
                    // written only when parsing succeeds.
                    Utils.savePrefStr(MainApp.getInstance(), "PREF_APP", "PREF_KEY_FEATURED_SITES", gson.toJson(resp)); // save cache result
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mFeaturedAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                Timber.e("FEATURED SITES Failed String, code:" + statusCode + ", response:" + response);
                fPerformance.stopAndSend(response != null ? response : "", statusCode);
                // On failure the list filled from the cache stays as it is.
                if (!isAdded()) return;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                Timber.e("FEATURED SITES Failed JSON, code:" + statusCode + ", response:" + response);
                fPerformance.stopAndSend(response != null ? response.toString() : "", statusCode);
                if (!isAdded()) return;
            }
        });
    }

    private void loadAds() {
        // Shows a cancelable loading dialog and then loads an interstitial. Loaded: dismiss the
        // dialog and show the ad. Closed: go to prepareDownloadItem. Failed: try loadOtherAds.
        String INTERSTITIAL_AD_UNIT_ID = getString(R.string.interstitial_ad_unit_id_main); // interstitial ID

        Utils.dismissProgressDialog(progressDialog);
        progressDialog = ProgressDialog.show(activity, "", getString(R.string.loading));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        final InterstitialAd mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Utils.dismissProgressDialog(progressDialog);
                mInterstitialAd.show();
            }

            @Override
            public void onAdClosed() {
                prepareDownloadItem();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                loadOtherAds();
            }
        });
        mInterstitialAd.loadAd(Utils.getAdsAdRequest());
    }

    private void loadOtherAds() {
        // Only a result of 1 takes the ApEventsListener path; any other value goes straight to the
        // Tappx interstitial.
        int rand = Utils.getRandomNum(0, 1);
        if (rand == 1) {
            // Only two callbacks act: a failure falls through to Tappx, and closing goes on to the
            // download request. The loading dialog stays up until prepareDownloadItem replaces it.
            AirPushUtils.loadAds(activity, new ApEventsListener() {
                @Override
                public void onLoaded(ApPreparedAd apPreparedAd) {

                }

                @Override
                public void onFailed(String error) {
                    loadTappxInterstitialAds();
                }

                @Override
                public void onClosed() {
                    prepareDownloadItem();
                }

                @Override
                public void onOpened() {

                }

                @Override
                public void onClicked() {

                }

                @Override
                public void onLeaveApplication() {

                }
            });
        } else {
            loadTappxInterstitialAds();
        }
    }

    private void loadTappxInterstitialAds() {
        TappxInterstitial tappxInterstitial = new TappxInterstitial(activity, "YOUR_TAPPX_KEY");
        // Auto-show displays the ad as soon as it loads. Dismissal continues to the download
        // request. A load failure dismisses the dialog and shows an error, ending the chain
        // without a download.
        tappxInterstitial.setAutoShowWhenReady(true);
        tappxInterstitial.setListener(new TappxInterstitialListener() {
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
                Timber.v("Tappx: onInterstitialDismissed");
                prepareDownloadItem();
            }
        });
        tappxInterstitial.loadAd();
    }

    /**
     * Asks the server for downloadable files, sending musicFileURL if one was seen on this page,
     * otherwise the page URL, plus the page title. A non-empty reply opens a single-choice list;
     * an empty one shows the server's error or a generic connection error. The loading dialog is
     * dismissed on every path that gets past isAdded.
     */
    private void prepareDownloadItem() {
        Utils.dismissProgressDialog(progressDialog);
        progressDialog = ProgressDialog.show(activity, "", getString(R.string.loading));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        RequestParams params = new RequestParams();
        params.put("url", !TextUtils.isEmpty(musicFileURL) ? musicFileURL : webview.getUrl());
        params.put("song_title", webPageTitle);

        final CustomFirebasePerform fPerformance = new CustomFirebasePerform();
        fPerformance.startGET(RestClientUtils.BASE_URL + "get_music_file.php", params.toString().length());

        RestClientUtils.get("get_music_file.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Timber.i("VIDEO FILE Fetch JSONObject response:" + response);
                fPerformance.stopAndSend(response != null ? response.toString() : "", statusCode);
                if (!isAdded()) return;
                Gson gson = new Gson();
                VideoOfflineResponse resp;
                // Cleared before parsing, so a parse failure leaves it empty and leads to the
                // error alert rather than to stale options.
                audioData.clear();
                List<OfflineSong> audioDataList = new ArrayList<>();
                String title = "";
                String thumbnail = "";
                try {
                    resp = gson.fromJson(response.toString(), VideoOfflineResponse.class);
                    audioDataList = new ArrayList<>(resp.getData());
                    audioData.addAll(audioDataList);
                    title = resp.getTitle();
                    thumbnail = resp.getThumbnail();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (audioData.size() > 0) {
                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(activity);
                    builderSingle.setTitle(title);

                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(activity, android.R.layout.select_dialog_singlechoice);
                    for (OfflineSong item : audioData) {
                        arrayAdapter.add(item.getLabel());
                    }

                    builderSingle.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    // Final copies for the click listener. A parse failure leaves them as empty
                    // strings.
                    final String currVideoTitle = title;
                    final String currVideoThumbnail = thumbnail;
                    builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String strName = arrayAdapter.getItem(which);
                            // Row which maps straight to audioData, because the adapter was filled
                            // from that list in the same order.
                            OfflineSong song = audioData.get(which);

                            // The file name is built from the slug of the title, a space and the
                            // option label, then passed through Utils.generateFileNameEnc. For
                            // example, title "Song" and label "High" slugify the text "Song High".
                            // doDownload appends ".m4a".
                            String generatedFileName = new Slugify().slugify(currVideoTitle + " " + strName);
                            generatedFileName = Utils.generateFileNameEnc(generatedFileName);
                            doDownload(song, generatedFileName, currVideoTitle, currVideoThumbnail);
                        }
                    });
                    builderSingle.show();

                    Bundle showDownloadParams = new Bundle();
                    showDownloadParams.putString("music_title", title);
                    showDownloadParams.putString("music_thumbnail", thumbnail);
                    Utils.logEvent(MainActivity.mFirebaseAnalytics, "show music url option", showDownloadParams);

                } else {
                    // The server's "error" field is shown when present; if it is absent or empty,
                    // optString's "" default leads to the generic connection message.
                    String errorMessage = response != null ? response.optString("error", "") : "";
                    if (errorMessage.length() == 0) {
                        Utils.showAlert(activity, getString(R.string.err_connect_title), getString(R.string.err_connect_desc));
                    } else {
                        Utils.showAlert(activity, "", errorMessage);
                    }
                }

                Utils.dismissProgressDialog(progressDialog);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                Timber.e("VIDEO FILE Failed String, code:" + statusCode + ", response:" + response);
                fPerformance.stopAndSend(response != null ? response : "", statusCode);
                if (!isAdded()) return;
                Utils.showAlert(activity, getString(R.string.err_connect_title), getString(R.string.err_connect_desc));
                Utils.dismissProgressDialog(progressDialog);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                Timber.e("VIDEO FILE Failed JSON, code:" + statusCode + ", response:" + response);
                fPerformance.stopAndSend(response != null ? response.toString() : "", statusCode);
                if (!isAdded()) return;
                Utils.showAlert(activity, getString(R.string.err_connect_title), getString(R.string.err_connect_desc));
                Utils.dismissProgressDialog(progressDialog);
            }
        });
    }

    private void doDownload(final OfflineSong song, final String fileName, final String videoTitle, final String videoThumb) {
        // Passes the file to MainActivity's static instance for queuing. Only the option's id is
        // taken from the OfflineSong.
        MainActivity.instance.addDownload(fileName + ".m4a", song.getId(), videoTitle, videoThumb);
    }

    private void promptSpeechInput() {
        // Free-form recognition in the device's default locale. A device with no recognizer gets
        // an alert instead of a crash.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Utils.showAlert(activity, "", getString(R.string.speech_not_supported));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to the web view before this fragment checks its own request
        // code.
        if (webview != null) webview.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // A cancelled or empty recognition does nothing. Otherwise each candidate phrase
                // is listed, and the one picked is put in the box and searched.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(activity);
                    builderSingle.setTitle(getString(R.string.result));

                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(activity,
                            android.R.layout.select_dialog_singlechoice);
                    for (int i = 0; i < result.size(); i++) {
                        arrayAdapter.add(result.get(i));
                    }

                    builderSingle.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String text = arrayAdapter.getItem(which);
                            txtURL.setText(text);
                            doSearch();
                        }
                    });
                    builderSingle.show();
                }
                break;
            }
        }
    }

    private void doSearch() {
        String url = txtURL.getText().toString();
        // Empty input is ignored; nothing is logged or loaded.
        if (TextUtils.isEmpty(url)) return;

        Bundle params = new Bundle();
        params.putString("url", url);
        Utils.logEvent(MainActivity.mFirebaseAnalytics, "search music url", params);

        Utils.hideSoftKeyboard(activity);
        txtURL.dismissDropDown();
        String urlEncoded = "";
        try {
            // The query is URL-encoded for the search URL. On an encoding error urlEncoded stays
            // empty.
            urlEncoded = URLEncoder.encode(url, "utf-8");
        } catch (Exception e) {
        }

        boolean isURL = Utils.isValidUrl(url);
        // Text that Utils.isValidUrl rejects becomes a search. For example, "lofi beats" turns
        // into the search URL with q=lofi+beats.
        if (isURL) {
            // nothing
        } else {
            url = String.format("https://www.google.com/search?q=%1$s", urlEncoded);
        }

        if (!URLUtil.isValidUrl(url))
            url = "http://" + url;

        // Leaving the blank home page sets the flag, so onPageFinished drops about:blank from the
        // back stack.
        if (webview.getUrl() != null && webview.getUrl().equalsIgnoreCase("about:blank"))
            isClearHistoryWeb = true;

        Timber.i("LOAD URL " + url);
        webview.loadUrl(url);

        switchView(SHOW_WEB);

        // Shows the download-button hint one second after the load starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ShowcaseConfig config = new ShowcaseConfig();
                config.setDelay(Config.DELAY_SHOWCASE);

                MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(activity, "showcase_download");
                sequence.addSequenceItem(
                        imgDownload,
                        getString(R.string.showcase_explore_download_title),
                        getString(R.string.showcase_explore_download_desc), getString(R.string.showcase_got_it));
                sequence.start();
            }
        }, 1000);
    }

    /**
     * Stores the mode and toggles the home and web layouts and the download button. Home mode also
     * clears the box, blanks the web view, scrolls to the top, hides the keyboard and restores the
     * top bar. Both modes rebuild the menu.
     */
    public void switchView(int showView) {
        this.showView = showView;

        LayoutHome.setVisibility(showView == SHOW_HOME ? View.VISIBLE : View.GONE);
        LayoutWeb.setVisibility(showView == SHOW_WEB ? View.VISIBLE : View.GONE);

        imgDownload.setVisibility(showView == SHOW_WEB ? View.VISIBLE : View.GONE);

        if (showView == SHOW_HOME) {
            txtURL.setText("");
            // Loading about:blank leads to onPageFinished("about:blank"), which clears the box
            // again in home mode.
            webview.loadUrl("about:blank");
            nsv.scrollTo(0, 0);
            Utils.hideSoftKeyboard(activity);

            LayoutTop.setVisibility(View.VISIBLE);
        }

        loadWebMenu();
    }

    private void doSearchSuggestion(String query) {
        // Cancels the previous request, so only the latest query's reply fills the dropdown.
        if (searchSuggestionHandle != null) searchSuggestionHandle.cancel(true);

        RequestParams params = new RequestParams();
        params.put("q", query);
        params.put("type", "");

        final CustomFirebasePerform fPerformance = new CustomFirebasePerform();
        fPerformance.startGET(RestClientUtils.BASE_URL + "search_suggestion.php", params.toString().length());

        searchSuggestionHandle = RestClientUtils.get(activity, "search_suggestion.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Timber.i("SUGGESTION LIST Fetch JSONArray response:" + response.toString());
                fPerformance.stopAndSend(response != null ? response.toString() : "", statusCode);
                if (!isAdded()) return;
                List<String> list = new ArrayList<>();
                // Each array element becomes a suggestion string. optString turns elements that
                // are not strings into text, with "" as the fallback.
                for (int i = 0; i < response.length(); i++) {
                    String title = response.optString(i, "");
                    list.add(title);
                }
                autoSuggestAdapter.setData(list);
                autoSuggestAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                Timber.e("SUGGESTION LIST Failed String, code:" + statusCode + ", response:" + response);
                // Failures only close the trace. The dropdown was already emptied by the debounce
                // handler.
                fPerformance.stopAndSend(response != null ? response : "", statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                Timber.e("SUGGESTION LIST Failed JSON, code:" + statusCode + ", response:" + response);
                fPerformance.stopAndSend(response != null ? response.toString() : "", statusCode);
            }
        });
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressLint("NewApi")
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the web view, stops receiving events and closes the menu before the base class
        // tears down.
        if (webview != null) webview.onDestroy();
        EventBus.getDefault().unregister(this);
        webMenu.dismiss();
        super.onDestroy();
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        Timber.i("onPageStarted URL " + url);
        musicFileURL = "";

        Bundle params = new Bundle();
        params.putString("url", url);
        Utils.logEvent(MainActivity.mFirebaseAnalytics, "browse url", params);

        if (txtURL != null) {
            txtURL.setText(url);
        }

        webPageURL = url;
        webPageTitle = "";

        if (progressBarWeb != null) {
            progressBarWeb.setVisibility(View.VISIBLE);
        }

        EventBus.getDefault().post(new BannerAdsEvent(!Utils.isRestrictVideoSite(url) && !Utils.isRestrictHTMLContent(htmlContent)));

        // debug: log the latest bookmarks
        List<Bookmark> bookmarks = bookmarkWebBox.query().orderDesc(Bookmark_.date).build().find(0, 10);
        for(Bookmark bookmark : bookmarks) {
            Timber.d("NAME " + bookmark.getTitle());
            Timber.d("URL " + bookmark.getUrl());
        }

        // Exact-URL match: a filled icon means this page is bookmarked, an outlined icon means it
        // is not.
        Query<Bookmark> query = bookmarkWebBox.query().equal(Bookmark_.url, url).build();
        List<Bookmark> result = query.find();

        if (result.size() > 0) {
            imgBookmark.setImageResource(R.drawable.ic_bookmark_blue_24dp);
        } else {
            imgBookmark.setImageResource(R.drawable.ic_bookmark_border_blue_24dp);
        }
    }

    @Override
    public void onPageFinished(String url) {
        Timber.i("onPageFinished URL " + url);
        if (webview == null) return;

        webview.loadUrl("javascript:window.HtmlViewer.showHTML" +
                "('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");

        EventBus.getDefault().post(new BannerAdsEvent(!Utils.isRestrictVideoSite(url) && !Utils.isRestrictHTMLContent(htmlContent)));

        if (progressBarWeb != null) {
            progressBarWeb.setVisibility(View.GONE);
        }

        // Outside web mode the box is left untouched, as it is for the blank page.
        if (!url.equalsIgnoreCase("about:blank") && showView == SHOW_WEB) {
            txtURL.setText(url);
        }

        webPageURL = url;
        webPageTitle = Utils.getString(webview.getTitle());
        // A blank page reports "about:blank" as its title, which is treated as no title.
        if (webPageTitle.equalsIgnoreCase("about:blank")) webPageTitle = "";

        // History is recorded only for real pages that have a non-empty title.
        if (!webPageURL.equalsIgnoreCase("about:blank"))
            if (!TextUtils.isEmpty(webPageTitle)) addWebHistory(webPageURL, webPageTitle);

        // The blank page finishing in web mode sends the user home. In home mode it just clears
        // the box.
        if (url.equalsIgnoreCase("about:blank")) {
            if (showView == SHOW_WEB)
                switchView(SHOW_HOME);
            else if (showView == SHOW_HOME) {
                txtURL.setText("");
            }
        }

        // Runs once, after the first real page following the blank home page, so that page becomes
        // the start of the back stack.
        if (isClearHistoryWeb) {
            isClearHistoryWeb = false;
            webview.clearHistory();
        }

        Query<Bookmark> query = bookmarkWebBox.query().equal(Bookmark_.url, url).build();
        List<Bookmark> result = query.find();
        if (result.size() > 0) {
            imgBookmark.setImageResource(R.drawable.ic_bookmark_blue_24dp);
        } else {
            imgBookmark.setImageResource(R.drawable.ic_bookmark_border_blue_24dp);
        }
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        Timber.i("onPageError errorCode " + errorCode + " description " + description + " failingUrl " + failingUrl);
        // An error only hides the progress bar; the address and page fields stay as they are.
        progressBarWeb.setVisibility(View.GONE);
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength,
                                    String contentDisposition, String userAgent) {
    }

    @Override
    public void onExternalPageRequest(String url) {

    }

    /**
     * The start and end of a single-finger fling are compared vertically, with a 20 px threshold.
     * For example, a fling from y=500 to y=450 gives 50, so the finger moved up and the bar hides;
     * 450 to 500 shows it. It always returns false, so the web view still scrolls.
     */
    private class SwipeUpDownGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent me1, MotionEvent me2, float velocityX,
                               float velocityY) {
            if (me1 == null || me2 == null) return false;
            // Multi-touch flings, such as pinch zoom, are ignored.
            if (me1.getPointerCount() > 1 || me2.getPointerCount() > 1) return false;
            else {
                try {
                    if (me1.getY() - me2.getY() > 20) {
                        LayoutTop.setVisibility(View.GONE);
                        webview.invalidate();
                        return false;
                    } else if (me2.getY() - me1.getY() > 20) {
                        LayoutTop.setVisibility(View.VISIBLE);
                        webview.invalidate();
                        return false;
                    }
                } catch (Exception e) {
                    webview.invalidate();
                }
                return false;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenUrlEvent(OpenUrlEvent event) {
        if (!TextUtils.isEmpty(event.getUrl())) {
            txtURL.setText(event.getUrl());
            doSearch();

            MainActivity.instance.pager.setCurrentItem(1); // open explore page

            if (event.isDownload()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imgDownload.performClick();
                    }
                }, 1000);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowcaseEvent(ShowcaseEvent event) {
        // Only showcase position 1 starts this sequence, which walks through home, address, voice,
        // bookmark and menu.
        if (event.getShowCasePos() == 1) {
            ShowcaseConfig config = new ShowcaseConfig();
            config.setDelay(Config.DELAY_SHOWCASE);

            MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(activity, "showcase_explore");
            sequence.addSequenceItem(
                    imgHome,
                    getString(R.string.showcase_explore_home_title), getString(R.string.showcase_explore_home_desc), getString(R.string.showcase_got_it));
            sequence.addSequenceItem(
                    txtURL,
                    getString(R.string.showcase_explore_search_keyword_title), getString(R.string.showcase_explore_search_keyword_desc), getString(R.string.showcase_got_it));
            sequence.addSequenceItem(
                    imgSpeak,
                    getString(R.string.showcase_explore_search_voice_title), getString(R.string.showcase_explore_search_voice_desc), getString(R.string.showcase_got_it));
            sequence.addSequenceItem(
                    imgBookmark,
                    getString(R.string.showcase_explore_bookmark_title), getString(R.string.showcase_explore_bookmark_desc), getString(R.string.showcase_got_it));
            sequence.addSequenceItem(
                    imgMenu,
                    getString(R.string.showcase_explore_menu_title), getString(R.string.showcase_explore_menu_desc), getString(R.string.showcase_got_it));
            sequence.start();
        }
    }

    /**
     * Newest ten entries by date. The histories field is replaced and the new list is passed to
     * the adapter.
     */
    private void loadWebHistory() {
        // Query with pagination
        Query<History> pQuery = historyWebBox.query().orderDesc(History_.date).build();
        histories = pQuery.find(0, 10);

        mHistoryWebAdapter.setNewData(histories);
        mHistoryWebAdapter.notifyDataSetChanged();
    }

    private void addWebHistory(String url, String title) {
        Query<History> query = historyWebBox.query().equal(History_.url, url).build();
        List<History> result = query.find();

        if (result.size() > 0) {
            for (History item : result) {
                historyWebBox.remove(item);
            }
        }

        History entry = new History();
        entry.setTitle(title);
        entry.setUrl(url);
        entry.setDate(new Date());
        historyWebBox.put(entry);
        Timber.d("Inserted new history, ID: " + entry.getId());

        loadWebHistory();
    }

    /**
     * Opens a dialog pre-filled with the page title, which cannot be dismissed by Back or an
     * outside tap. Save stores the edited title, which may be empty, with webPageURL as read at
     * click time. It then fills the bookmark icon.
     */
    private void addBookmark() {
        LayoutInflater li = LayoutInflater.from(activity);
        View promptsView = li.inflate(R.layout.dialog_bookmark_prompt, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setView(promptsView);

        final EditText userInput = promptsView.findViewById(R.id.etTitle);
        userInput.setText(webPageTitle);

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(getString(R.string.save),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String title = userInput.getText().toString();

                                Bookmark entry = new Bookmark();
                                entry.setTitle(title);
                                entry.setUrl(webPageURL);
                                entry.setDate(new Date());
                                bookmarkWebBox.put(entry);
                                Timber.d("Inserted new bookmark, ID: " + entry.getId());
                                imgBookmark.setImageResource(R.drawable.ic_bookmark_blue_24dp);
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_explore;
    }

}
