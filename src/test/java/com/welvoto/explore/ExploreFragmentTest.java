package com.welvoto.explore;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welvoto.AppTest;
import com.welvoto.MainApp;
import com.welvoto.R;
import com.welvoto.activity.MainActivity;
import com.welvoto.adapter.MainPagerAdapter;
import com.welvoto.fragment.ExploreFragment;
import com.welvoto.launcher.Touch;
import com.welvoto.model.data.Bookmark;
import com.welvoto.model.data.History;
import com.welvoto.utils.Utils;
import com.welvoto.view.ObservableWebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.objectbox.Box;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Explore tab's jobs, driven through the fragment as MainActivity's pager holds it. Robolectric's
 * WebView loads no page, so page events are given by calling the web view's own client as a page would.
 */
public class ExploreFragmentTest extends AppTest {
    /**
     * The address the tests open. Typed without a scheme, it loads as this full http URL.
     */
    private static final String SITE = "http://127.0.0.1:8765/site/tunebox";

    private MainActivity activity;
    private ExploreFragment explore;
    private ObservableWebView webview;

    /**
     * Runs before every test, so the entries are in place before startMain creates the activity.
     * commit writes them synchronously, where apply would not.
     */
    @Before
    public void skipShowcases() {
        RuntimeEnvironment.getApplication().getSharedPreferences("material_showcaseview_prefs", Context.MODE_PRIVATE).edit()
                .putInt("showcase_search", 9).putInt("showcase_explore", 9).putInt("showcase_download", 9).commit();
    }

    private void openExplore() {
        // Page 1 is the Explore tab, as MainActivityTest shows.
        activity = startMain();
        activity.pager.setCurrentItem(1, false);
        idle();
        explore = ((MainPagerAdapter) activity.pager.getAdapter()).exploreFragment;
        webview = (ObservableWebView) explore.getWebview();
    }

    /**
     * Searches only the fragment's own view tree, so an id used on another tab is not matched.
     */
    private <T extends View> T view(int id) {
        return explore.getView().findViewById(id);
    }

    /** Taps the view and lets the app run (the buttons take one tap per main-loop turn). */
    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private ShadowWebView web() {
        // The shadow records the last URL loaded, the reload count, the client and the JavaScript
        // interfaces that the tests read.
        return shadowOf(webview);
    }

    /** Types into the address bar and presses enter. */
    private void enter(String text) {
        AutoCompleteTextView box = view(R.id.txtURL);
        box.setText(text);
        // Both halves of the key press are sent, so a listener that acts on either one sees the
        // press.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    /** A page loads: its start, the resources it fetches and its finish reach the web view's client, as the engine would call them. */
    private void loadPage(String url, String... resources) {
        WebViewClient client = web().getWebViewClient();
        // Calls come in the engine's order: the start, then each resource, then the finish.
        client.onPageStarted(webview, url, null);
        for (String resource : resources) {
            client.onLoadResource(webview, resource);
        }
        Touch.finish(webview, url);
        idle();
    }

    /** Opens the overflow menu and taps the row with that title. */
    private void menu(String title) {
        // The overflow menu is a popup window, so the rows are searched in the newest popup's
        // content, not in the fragment.
        click(R.id.imgMenu);
        clickRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), title);
        idle();
    }

    /** The row of a list (an AdapterView or a RecyclerView) under root that shows the text. */
    private static View row(View root, String text) {
        // Depth-first search. A view counts as a row only when its parent is an AdapterView or a
        // RecyclerView, so a matching label anywhere else is never returned. The first match in
        // child order wins, and null comes back when none matches.
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // For example, with a RecyclerView holding "Page 2" and then "Page 1", searching
                // "Page 1" fails on the first row, then searches inside it and finds nothing, then
                // takes the second row.
                View found = (group instanceof AdapterView || group instanceof RecyclerView) && shows(child, text) ? child : row(child, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void clickRow(View root, String text) {
        View row = row(root, text);
        // AdapterView rows need performItemClick to reach the list's item listener; a plain
        // performClick on the row would not call it. RecyclerView rows carry their own click
        // listeners.
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            row.performClick();
        }
    }

    private static boolean shows(View view, String text) {
        // Only whole text matches, compared by characters through contentEquals, so styled text
        // matches too. Edit fields are TextViews as well.
        if (view instanceof TextView) return text.contentEquals(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private DialogFragment dialog(String tag) {
        // Dialogs are child fragments of Explore, so this returns null once a dialog has been
        // dismissed.
        return (DialogFragment) explore.getChildFragmentManager().findFragmentByTag(tag);
    }

    private int bookmarkIcon() {
        // The resource the icon was built from tells the outline icon (page not saved) from the
        // filled one (page saved).
        return shadowOf(((ImageView) view(R.id.imgBookmark)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void addressBarOpensAUrlAsTypedAndOtherTextAsAWebSearch() {
        openExplore();
        enter("127.0.0.1:8765/site/tunebox");
        // The missing scheme is added as http.
        assertEquals(SITE, web().getLastLoadedUrl());
        assertEquals(View.VISIBLE, view(R.id.LayoutWeb).getVisibility());
        assertEquals(View.GONE, view(R.id.LayoutHome).getVisibility());
        // a new address typed while the page still loads its resources stays as typed
        web().getWebViewClient().onPageStarted(webview, SITE, null);
        AutoCompleteTextView box = view(R.id.txtURL);
        box.setText("127.0.0.1:8765/site/acoustica");
        web().getWebViewClient().onLoadResource(webview, SITE + "/style.css");
        assertEquals("127.0.0.1:8765/site/acoustica", box.getText().toString());

        enter("nora vale");
        // Text that is not an address becomes a Google search, with the space encoded as "+".
        assertEquals("https://www.google.com/search?q=nora+vale", web().getLastLoadedUrl());
    }

    @Test
    public void suggestionsForTypedTextComeFromTheServer() throws Exception {
        startServer();
        openExplore();
        AutoCompleteTextView box = view(R.id.txtURL);
        box.setText("nora");
        // The suggestions come from the server asynchronously, so the test waits for the adapter
        // to fill.
        waitFor(() -> box.getAdapter().getCount() > 0);
        assertEquals("Nora Vale", box.getAdapter().getItem(0));

        box.showDropDown();
        idle();
        clickRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Nora Vale");
        idle();
        // Picking a suggestion searches for its text as shown, keeping its capital letters.
        assertEquals("https://www.google.com/search?q=Nora+Vale", web().getLastLoadedUrl());
    }

    @Test
    public void featuredSitesComeFromTheServerAreCachedAndOpenOnTap() throws Exception {
        startServer();
        openExplore();
        RecyclerView sites = view(R.id.rvFeatured);
        waitFor(() -> sites.getAdapter().getItemCount() == 5);
        // The server's list is also stored in preferences as JSON, which the next test relies on.
        assertTrue(Utils.loadPrefStr(MainApp.getInstance(), "PREF_APP", "PREF_KEY_FEATURED_SITES").contains("Tune Box"));

        // A RecyclerView creates its child views only during layout, so without this clickRow
        // would find no rows.
        sites.measure(0, 0);
        sites.layout(0, 0, 1000, 1000);
        clickRow(sites, "Tune Box");
        idle();
        assertEquals(SITE, web().getLastLoadedUrl());
    }

    @Test
    public void cachedFeaturedSitesStayWhenTheServerIsDown() {
        // This cached list has the shape the app stores. No server is started, so the list can
        // only come from this cache.
        Utils.savePrefStr(RuntimeEnvironment.getApplication(), "PREF_APP", "PREF_KEY_FEATURED_SITES",
                "{\"data\":[{\"title\":\"Cached Site\",\"url\":\"http://cached.example/\",\"image_url\":\"http://cached.example/i.png\"}]}");
        openExplore();
        RecyclerView sites = view(R.id.rvFeatured);
        assertEquals(1, sites.getAdapter().getItemCount());
        sites.measure(0, 0);
        sites.layout(0, 0, 1000, 1000);
        assertTrue(shows(sites, "Cached Site"));
    }

    @Test
    public void aFinishedPageGoesToHistoryOnceAndTheHomeListShowsTheNewest() {
        openExplore();
        // SITE is loaded twice around another page.
        enter(SITE);
        loadPage(SITE);
        enter("http://127.0.0.1:8765/site/acoustica");
        loadPage("http://127.0.0.1:8765/site/acoustica");
        enter(SITE);
        loadPage(SITE);

        List<History> rows = MainApp.getInstance().getBoxStore().boxFor(History.class).query().build().find();
        // Three finished loads of two URLs give two rows, because the revisit adds no row.
        assertEquals(2, rows.size());
        RecyclerView home = view(R.id.rvHistory);
        assertEquals(2, home.getAdapter().getItemCount());
        home.measure(0, 0);
        home.layout(0, 0, 1000, 1000);
        // The home list shows the newest first: SITE finished last, so it is at the top.
        assertEquals(SITE, ((TextView) home.getChildAt(0).findViewById(R.id.url)).getText().toString());

        home.getChildAt(1).performClick();
        idle();
        assertEquals("http://127.0.0.1:8765/site/acoustica", web().getLastLoadedUrl());
    }

    @Test
    public void historyDialogListsNewestFirstAndOpensARow() {
        Box<History> box = MainApp.getInstance().getBoxStore().boxFor(History.class);
        for (int i = 1; i <= 2; i++) {
            History row = new History();
            row.setTitle("Page " + i);
            row.setUrl("http://page" + i + ".example/");
            // The dates are 1000 and 2000 ms, so "Page 2" is the newer one.
            row.setDate(new Date(i * 1000L));
            box.put(row);
        }
        openExplore();
        menu("History");
        DialogFragment dialog = dialog("HistoryDialogFragment");
        RecyclerView rv = dialog.getView().findViewById(R.id.rv);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        assertEquals("Page 2", ((TextView) rv.getChildAt(0).findViewById(R.id.title)).getText().toString());

        clickRow(rv, "Page 1");
        idle();
        assertEquals("http://page1.example/", web().getLastLoadedUrl());
        // Opening a row also dismisses the dialog.
        assertNull(dialog("HistoryDialogFragment"));
    }

    @Test
    public void aPageIsBookmarkedOnceThroughTheTitlePrompt() {
        openExplore();
        enter(SITE);
        loadPage(SITE);
        assertEquals(R.drawable.ic_bookmark_border_blue_24dp, bookmarkIcon());

        // The first tap asks for a title. The positive button saves it with the current URL.
        click(R.id.imgBookmark);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) prompt.findViewById(R.id.etTitle)).setText("Tune Box");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        List<Bookmark> rows = MainApp.getInstance().getBoxStore().boxFor(Bookmark.class).query().build().find();
        assertEquals(1, rows.size());
        assertEquals("Tune Box", rows.get(0).getTitle());
        assertEquals(SITE, rows.get(0).getUrl());
        assertEquals(R.drawable.ic_bookmark_blue_24dp, bookmarkIcon());

        // A second tap on a saved page opens no new prompt: the latest dialog is still the first
        // one.
        click(R.id.imgBookmark);
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());

        // The icon is worked out again on each finished page, from whether that page's URL is
        // saved.
        loadPage("http://127.0.0.1:8765/site/acoustica");
        assertEquals(R.drawable.ic_bookmark_border_blue_24dp, bookmarkIcon());
        loadPage(SITE);
        assertEquals(R.drawable.ic_bookmark_blue_24dp, bookmarkIcon());
    }

    @Test
    public void bookmarksDialogListsDeletesAndOpens() {
        Box<Bookmark> box = MainApp.getInstance().getBoxStore().boxFor(Bookmark.class);
        for (int i = 1; i <= 2; i++) {
            Bookmark row = new Bookmark();
            row.setTitle("Mark " + i);
            row.setUrl("http://mark" + i + ".example/");
            row.setDate(new Date(i * 1000L));
            box.put(row);
        }
        openExplore();
        menu("Bookmarks");
        DialogFragment dialog = dialog("BookmarkDialogFragment");
        RecyclerView rv = dialog.getView().findViewById(R.id.rv);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        assertEquals("Mark 2", ((TextView) rv.getChildAt(0).findViewById(R.id.title)).getText().toString());

        // Deletes the top row ("Mark 2") through its confirmation dialog. The store and the
        // adapter must both drop it.
        rv.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, box.query().build().count());
        assertEquals(1, rv.getAdapter().getItemCount());

        // Laid out again, because the removal changes the RecyclerView's children.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        clickRow(rv, "Mark 1");
        idle();
        assertEquals("http://mark1.example/", web().getLastLoadedUrl());
        assertNull(dialog("BookmarkDialogFragment"));
    }

    @Test
    public void menuCopiesTheLinkSharesThePageAndKeepsDesktopMode() {
        openExplore();
        enter(SITE);
        loadPage(SITE);

        menu("Copy link");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(SITE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copied_to_clipboard), ShadowToast.getTextOfLatestToast());

        menu("Share");
        // Share starts a chooser that wraps the send intent in EXTRA_INTENT. The text starts with
        // the URL and a blank line.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(SITE + "\n\n"));

        int reloads = web().getReloadInvocations();
        // Desktop mode is stored as "1", swaps in a Linux desktop user agent and reloads the page
        // exactly once.
        menu("Desktop site");
        assertEquals("1", Utils.loadPrefStr(MainApp.getInstance(), "PREF_APP", "PREF_KEY_WEB_VIEW_MODE"));
        assertTrue(webview.getSettings().getUserAgentString().contains("(X11; Linux x86_64)"));
        assertEquals(reloads + 1, web().getReloadInvocations());
        click(R.id.imgMenu);
        View menuView = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // When the menu opens again, the Desktop site row shows as checked.
        assertTrue(((CheckBox) row(menuView, "Desktop site").findViewById(R.id.check)).isChecked());
    }

    @Test
    public void aMusicFileMetWhileLoadingBouncesTheIconAndIsOfferedAndDownloaded() throws Exception {
        startServer();
        openExplore();
        enter(SITE);
        // Robolectric runs an animation to its end at once: the bounce ends with the icon back in place.
        view(R.id.imgDownload).setTranslationY(12);
        // The stylesheet is a decoy; only the .wav resource counts as a music file.
        loadPage(SITE, "http://127.0.0.1:8765/style.css", "http://127.0.0.1:8765/audio/tone-c.wav");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(0f, view(R.id.imgDownload).getTranslationY(), 0f);

        click(R.id.imgDownload);
        // The choices come from the server, so the test waits until a list dialog exists.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        ShadowAlertDialog choices = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertArrayEquals(new CharSequence[]{"tone-c.wav (wav 88 kbps)"}, choices.getItems());

        choices.clickOnItem(0);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "M4Yu");
        // The finished file must be as long as the server's copy, so a half-written file does not
        // count.
        long size = new File("stubs/server/audio/tone-c.wav").length();
        // the song is an .m4a file; the scanner's mapping.dat joins it once the download is done
        FilenameFilter songs = (folder, name) -> name.endsWith(".m4a");
        waitFor(() -> dir.listFiles(songs) != null && dir.listFiles(songs).length == 1 && dir.listFiles(songs)[0].length() == size);
    }

    @Test
    public void downloadIsRefusedOnARestrictedSiteOrPage() throws Exception {
        openExplore();
        // The page is only entered, never loaded; the address alone is enough to refuse.
        enter("https://www.youtube.com/watch?v=abc");
        click(R.id.imgDownload);
        String refusal = activity.getString(R.string.disable_music_sites_wording);
        AlertDialog siteRefused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(refusal, shadowOf(siteRefused).getMessage());
        // The refusal must be the newest dialog of any kind, so no other dialog opened after it.
        assertSame(siteRefused, ShadowDialog.getLatestDialog());

        enter(SITE);
        loadPage(SITE);
        // the page's script hands its HTML to the bridge
        Object bridge = web().getJavascriptInterface("HtmlViewer");
        // getDeclaredMethod together with setAccessible reaches the method even when the bridge's
        // class is not public.
        Method showHtml = bridge.getClass().getDeclaredMethod("showHTML", String.class);
        showHtml.setAccessible(true);
        // This page's address is allowed, but its HTML embeds a YouTube player, so it is refused
        // as well, in a new dialog.
        showHtml.invoke(bridge, "<html><body><iframe src=\"https://www.youtube.com/embed/abc\"></iframe></body></html>");
        click(R.id.imgDownload);
        AlertDialog pageRefused = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(siteRefused, pageRefused);
        assertEquals(refusal, shadowOf(pageRefused).getMessage());
        assertSame(pageRefused, ShadowDialog.getLatestDialog());
    }

    @Test
    public void homeButtonLeavesThePageForTheHomeList() {
        openExplore();
        enter(SITE);
        loadPage(SITE);
        click(R.id.imgHome);
        // Home loads about:blank. The home list comes back only once that page finishes.
        assertEquals("about:blank", web().getLastLoadedUrl());
        loadPage("about:blank");
        assertEquals(View.VISIBLE, view(R.id.LayoutHome).getVisibility());
        assertEquals(View.GONE, view(R.id.LayoutWeb).getVisibility());
        assertEquals(View.GONE, view(R.id.imgDownload).getVisibility());
        // The address bar is empty, and opening the menu does not fill it with "about:blank".
        assertEquals("", ((TextView) view(R.id.txtURL)).getText().toString());
        click(R.id.imgMenu);
        assertEquals("", ((TextView) view(R.id.txtURL)).getText().toString());
    }

    @Test
    public void aUrlSearchedInTheSearchTabOpensHereAndStartsItsDownload() throws Exception {
        startServer();
        activity = startMain();
        // The fragment is taken while the Search tab is still in view.
        explore = ((MainPagerAdapter) activity.pager.getAdapter()).exploreFragment;
        webview = (ObservableWebView) explore.getWebview();
        activity.pager.setCurrentItem(0, false);
        idle();
        TextView keyword = activity.findViewById(R.id.txtKeyword);
        keyword.setText("127.0.0.1:8765/site/tunebox");
        activity.findViewById(R.id.imgSearch).performClick();
        idle();
        // A URL typed in the Search tab switches the pager to Explore and opens it there.
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals(SITE, web().getLastLoadedUrl());

        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        // The download starts by itself: the choice dialog comes with the server's two options
        // without a tap on the download icon.
        assertEquals(2, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
    }
}
