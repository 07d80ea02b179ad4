/*
 * Drives the Search tab as a user would, on the SearchFragment view that open() finds in
 * MainActivity: it types into the keyword box, clicks, scrolls and picks from dialogs, then waits
 * for lists, alerts or stored songs to change. open() must run first in each test, since it sets
 * the activity, tab and box fields that every other helper reads. Tests that expect replies call
 * startServer() before open(), because the tab asks for trending songs as soon as it appears; the
 * connection-error test skips it on purpose. search() is the usual step: type, press the search
 * icon, then wait for the expected row count with the progress bar gone.
 */
package com.welvoto.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welvoto.AppTest;
import com.welvoto.MainApp;
import com.welvoto.R;
import com.welvoto.activity.MainActivity;
import com.welvoto.fragment.SearchFragment;
import com.welvoto.model.data.Song;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Search tab's jobs, run on the SearchFragment that MainActivity's pager holds, against the stand-in
 * API server. Native graphics, as in the launcher: windows count as visible, so the suggestion list can show.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTabTest extends AppTest {
    /**
     * Set by open() and rebuilt for each test, because each test starts its own MainActivity.
     */
    private MainActivity activity;
    private View tab;
    private AutoCompleteTextView box;

    private void open() {
        activity = startMain();
        // Every fragment the activity holds is checked; if no SearchFragment is found, tab stays
        // null and the findViewById below throws.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchFragment) {
                tab = fragment.getView();
            }
        }
        box = tab.findViewById(R.id.txtKeyword);
    }

    private RecyclerView list(int id) {
        return tab.findViewById(id);
    }

    /**
     * Scrolls to each row before reading it, because the RecyclerView binds holders only for rows
     * near the visible window, and findViewHolderForAdapterPosition gives null for the others.
     */
    private List<String> titles(int id) throws InterruptedException {
        RecyclerView list = list(id);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            // Scrolling to the last row can also ask for the next page, which is why the paging
            // tests read titles and then check that the count did not grow.
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private int rows(int id) {
        return list(id).getAdapter().getItemCount();
    }

    /** Types into the box as a user does: the tap on it gives it the focus. */
    private void type(String text) {
        // Focus comes first because AutoCompleteTextView shows its suggestion popup only while it
        // has focus.
        box.requestFocus();
        box.setText(text);
        // Lets the main-looper work started by the text change run before the test looks at the
        // views.
        idle();
    }

    private void search(String text, int expectedRows) throws InterruptedException {
        type(text);
        tab.findViewById(R.id.imgSearch).performClick();
        // The row count alone can match before the request ends; search("rain", 0) begins with an
        // empty list. Requiring the progress bar to be gone as well means the reply has been
        // handled.
        waitFor(() -> rows(R.id.rv) == expectedRows && tab.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }

    /** Lets the app run for a while (time for a reply that should not come, or for one more page). */
    private void run(long millis) throws InterruptedException {
        // The deadline is wall-clock time: the condition becomes true only when time passes, so
        // waitFor keeps the app running until then.
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private AlertDialog alert(String title) throws InterruptedException {
        // The latest dialog must be showing and carry the title, so a dismissed dialog with the
        // same title does not count; the unreachable-server test relies on this to wait for a
        // second alert.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && title.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static List<String> choices(AlertDialog dialog) {
        List<String> choices = new ArrayList<>();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            choices.add(String.valueOf(dialog.getListView().getAdapter().getItem(i)));
        }
        return choices;
    }

    @Test
    public void trendingOfTheRegionOpensLoadsMoreOnScrollAndComesBackWhenTheBoxIsCleared() throws Exception {
        // Set before open(), so the tab's first trending request already sees the SIM country US.
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimCountryIso("US");
        startServer();
        open();
        // The first page has 15 rows; scrolling to row 14, the last, asks for the next page, which
        // brings the total to 23.
        waitFor(() -> rows(R.id.rvTrending) == 15);
        assertTrue(tab.findViewById(R.id.LayoutTrendingResult).isShown());

        list(R.id.rvTrending).scrollToPosition(14);
        waitFor(() -> rows(R.id.rvTrending) == 23);
        List<String> trending = titles(R.id.rvTrending);
        // titles() has just scrolled to row 22, the last one; one more second with still 23 rows
        // shows that no third page follows.
        run(1000);
        assertEquals(23, rows(R.id.rvTrending));
        assertEquals("Nora Vale - Morning Lights", trending.get(0));
        assertEquals("Luna Park - Ocean Drive", trending.get(3));
        assertEquals("Ari Stone - Love Remains", trending.get(22));

        search("rain", 2);
        assertFalse(tab.findViewById(R.id.LayoutTrendingResult).isShown());
        // Clearing the box brings back the trending list with all 23 rows it had, not a reloaded
        // first page of 15.
        type("");
        assertTrue(tab.findViewById(R.id.LayoutTrendingResult).isShown());
        assertFalse(tab.findViewById(R.id.LayoutSearchResult).isShown());
        assertEquals(23, rows(R.id.rvTrending));
    }

    @Test
    public void searchByButtonPagesOnScrollAndEnterSearchesAfresh() throws Exception {
        startServer();
        open();
        search("love", 15);
        assertTrue(tab.findViewById(R.id.LayoutSearchResult).isShown());
        assertEquals("Nora Vale - Love Letters", titles(R.id.rv).get(0));

        // Search results page the same way: 15 rows first, then 3 more for a total of 18.
        list(R.id.rv).scrollToPosition(14);
        waitFor(() -> rows(R.id.rv) == 18);
        List<String> found = titles(R.id.rv);
        run(1000);
        assertEquals(18, rows(R.id.rv));
        assertEquals("Ari Stone - Love Remains", found.get(17));

        type("night train");
        // Enter, down and then up, starts a new search that replaces all 18 rows with the single
        // match.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> rows(R.id.rv) == 1);
        assertEquals(Arrays.asList("Kai Brooks - Night Train"), titles(R.id.rv));
    }

    @Test
    public void suggestionsShowWhileTypingAndAPickedOneIsSearched() throws Exception {
        startServer();
        open();
        type("rafa");
        // Waits for the popup to be shown and for its adapter to hold the suggestions the server
        // returned for "rafa".
        waitFor(() -> box.isPopupShowing() && box.getAdapter().getCount() > 0);
        assertEquals("Rafa Lima", box.getAdapter().getItem(0));

        // a tap on the first row of the shown list
        box.onCommitCompletion(new CompletionInfo(0, 0, null));
        // The commit at position 0 stands for a tap on the first suggestion: the box takes its
        // text and the search returns 4 rows.
        waitFor(() -> rows(R.id.rv) == 4);
        assertEquals("Rafa Lima", box.getText().toString());
        assertEquals("Rafa Lima - Samba Sky", titles(R.id.rv).get(0));
    }

    @Test
    public void voiceInputSearchesThePhrasePickedFromTheRecognizersResults() throws Exception {
        startServer();
        open();
        tab.findViewById(R.id.imgSpeak).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The speak icon starts the recognizer for a result; receiveResult then hands the app two
        // phrases in EXTRA_RESULTS.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());

        Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("night train", "knight rain")));
        shadow.receiveResult(request.intent, Activity.RESULT_OK, data);
        // The app lists the phrases in a dialog titled with R.string.result; picking index 0 puts
        // "night train" in the box and searches it.
        AlertDialog results = alert(activity.getString(R.string.result));
        assertEquals(Arrays.asList("night train", "knight rain"), choices(results));
        shadowOf(results).clickOnItem(0);
        waitFor(() -> rows(R.id.rv) == 1);
        assertEquals("night train", box.getText().toString());
        assertEquals("Kai Brooks - Night Train", titles(R.id.rv).get(0));
    }

    @Test
    public void aTappedResultsChosenAudioIsDownloadedIntoTheLibrary() throws Exception {
        startServer();
        open();
        search("city rain", 1);
        list(R.id.rv).findViewHolderForAdapterPosition(0).itemView.performClick();
        // A tap on the single result opens the choose_audio dialog with two formats; index 1 picks
        // "wav 64 kbps".
        AlertDialog audio = alert(activity.getString(R.string.choose_audio));
        assertEquals(Arrays.asList("wav 88 kbps", "wav 64 kbps"), choices(audio));
        shadowOf(audio).clickOnItem(1);

        // Waits until the app's ObjectBox store holds exactly one Song, which happens once the
        // download is recorded.
        waitFor(() -> MainApp.getInstance().getBoxStore().boxFor(Song.class).query().build().find().size() == 1);
        Song song = MainApp.getInstance().getBoxStore().boxFor(Song.class).query().build().find().get(0);
        assertEquals("Kai Brooks - City Rain", song.getTitle());
        File file = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "M4Yu"), song.getFilename());
        assertTrue(file.getName().endsWith(".m4a"));
        // The saved file has an .m4a name, but its bytes are compared with the server's tone file,
        // so the download must be stored exactly as it was served.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/audio/tone-c-low.wav")), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aUrlInTheBoxOpensInTheExploreTab() throws Exception {
        startServer();
        open();
        String url = "http://127.0.0.1:8765/site/tunebox";
        type(url);
        tab.findViewById(R.id.imgSearch).performClick();
        idle();
        // A URL is not searched: the pager moves to item 1, which shows the URL in txtURL, and the
        // box is cleared, so the result list stays empty.
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals(url, ((TextView) activity.findViewById(R.id.txtURL)).getText().toString());
        assertEquals("", box.getText().toString());
        assertEquals(0, rows(R.id.rv));
    }

    @Test
    public void anUnreachableServerGivesTheConnectionErrorAlert() throws Exception {
        // No server runs, so the trending request that open() starts fails and shows the
        // connection alert.
        open();
        AlertDialog trending = alert(activity.getString(R.string.err_connect_title));
        trending.dismiss();
        search("rain", 0);
        // The search after the dismissal must raise a new alert; assertNotSame rules out the
        // first, already dismissed one.
        assertNotSame(trending, alert(activity.getString(R.string.err_connect_title)));
    }

    @Test
    public void anEmptyBoxSearchesNothing() throws Exception {
        startServer();
        open();
        search("rain", 2);
        type("");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // After a second, the two earlier rows and the results layout are still there, so the
        // empty box sent no request.
        run(1000);
        // a request would have replaced the list (the server finds nothing for no words)
        assertTrue(tab.findViewById(R.id.LayoutSearchResult).isShown());
        assertEquals(2, rows(R.id.rv));
    }
}
