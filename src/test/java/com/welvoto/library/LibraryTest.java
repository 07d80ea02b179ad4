package com.welvoto.library;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welvoto.AppTest;
import com.welvoto.MainApp;
import com.welvoto.activity.MainActivity;
import com.welvoto.adapter.MainPagerAdapter;
import com.welvoto.launcher.Touch;
import com.welvoto.model.SongModel;
import com.welvoto.model.data.Playlist;
import com.welvoto.model.data.PlaylistSong;
import com.welvoto.model.data.Song;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.objectbox.Box;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the Library tab's tests: songs as a download leaves them (a file in Downloads/M4Yu and
 * its Song row), the Library page of MainActivity, and the user's taps, drags and pulls on what
 * the screen shows.
 */
public abstract class LibraryTest extends AppTest {
    protected MainActivity activity;
    /**
     * Shared by songs and playlists and raised before use, so dates strictly increase: the first
     * song is dated 1_001_000 ms.
     */
    private long songTime = 1_000_000;
    private boolean drawingFrames;

    /** MainActivity with the Library page shown; returns the page's own view. */
    protected View openLibrary() {
        activity = startMain();
        // Page 2 of the pager is the Library page; false skips the scroll animation.
        activity.pager.setCurrentItem(2, false);
        idle();
        return ((MainPagerAdapter) activity.pager.getAdapter()).myLibraryFragment.getView();
    }

    /** Downloads/M4Yu/fileName with a few bytes and its Song row, each song newer than the last. */
    protected Song addSong(String fileName, String title) throws IOException {
        File file = songFile(fileName);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("audio of " + title).getBytes());
        }
        Song song = new Song();
        song.setTitle(title);
        song.setImage("http://127.0.0.1/" + fileName + ".jpg");
        song.setFilename(fileName);
        song.setDate(new Date(songTime += 1000));
        box(Song.class).put(song);
        return song;
    }

    protected static File songFile(String fileName) {
        // The public Downloads/M4Yu folder, where the remove, copy and share tests look for the
        // file.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "M4Yu/" + fileName);
    }

    /** A playlist holding the songs in this order. */
    protected Playlist addPlaylist(String name, Song... songs) {
        Playlist playlist = new Playlist();
        playlist.setName(name);
        playlist.setDate(new Date(songTime += 1000));
        box(Playlist.class).put(playlist);
        for (int i = 0; i < songs.length; i++) {
            // The song's index is its position in the playlist.
            box(PlaylistSong.class).put(new PlaylistSong(0, playlist.getId(), songs[i].getId(), i, new Date()));
        }
        return playlist;
    }

    protected static <T> Box<T> box(Class<T> type) {
        return MainApp.getInstance().getBoxStore().boxFor(type);
    }

    /** A screen pushed into content_frame. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T screen(Class<T> type) {
        // Pushed screens are found by their class's full name, dialogs below by its simple name.
        T fragment = (T) activity.getSupportFragmentManager().findFragmentByTag(type.getName());
        assertNotNull(type.getSimpleName(), fragment);
        return fragment;
    }

    /** The view of a dialog that the fragment opened. */
    protected View dialog(Fragment opener, Class<? extends Fragment> type) {
        Fragment dialog = opener.getChildFragmentManager().findFragmentByTag(type.getSimpleName());
        assertNotNull(type.getSimpleName(), dialog);
        return dialog.getView();
    }

    /** Presses the positive button of the alert shown last and returns its message. */
    protected CharSequence confirm() {
        // The cast fails if the latest dialog is not an AlertDialog. The message is read first, so
        // it belongs to the alert being confirmed even if the click opens another.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        CharSequence message = shadowOf(alert).getMessage();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return message;
    }

    protected List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // row() scrolls to each position, so every item is read, not only the rows on screen.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(list, i).findViewById(com.welvoto.R.id.title)).getText().toString());
        }
        return titles;
    }

    protected List<String> queue() {
        List<String> names = new ArrayList<>();
        for (SongModel song : host.service().getAllPlaybackQueue()) {
            names.add(song.getSongName());
        }
        return names;
    }

    /** The row at the position of the list, scrolled to and laid out. */
    protected View row(RecyclerView list, int position) {
        return Touch.row(list, position);
    }

    /** Clicks the row, or the child view of the row with that id. */
    protected void tapRow(RecyclerView list, int position, int childId) {
        View row = row(list, position);
        (childId == 0 ? row : row.findViewById(childId)).performClick();
        idle();
    }

    /** Long-presses the row and drags it onto the row at the other position, then lets go. */
    protected void drag(RecyclerView list, int from, int to) throws InterruptedException {
        Touch.drag(list, from, to, LibraryTest::run);
        // One more second lets the dropped row settle before the looper idles.
        run(1000);
        idle();
    }

    /** Lets the main looper's clock run on. */
    private static void run(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Frames are drawn from now on, as on a phone, so view animations (the refresh spinner's) run
     * to their end; call before the activity starts, in a test under GraphicsMode NATIVE.
     */
    protected void drawFrames() {
        // The static ShadowView switches outlive the test, so the flag lets @After turn them off
        // again for later tests.
        drawingFrames = true;
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);
    }

    @After
    public void stopDrawingFrames() {
        if (drawingFrames) {
            ShadowView.setUseRealViewAnimations(false);
            ShadowView.setUseRealDrawTraversals(false);
        }
    }

    /** Pulls the view down from its top and lets go (see drawFrames). */
    protected void pull(View view) throws InterruptedException {
        // Without drawFrames the spinner's animation never ends and the refresh is not seen.
        Touch.pull(view, LibraryTest::run);
        idle();
    }

    /** Clicks the shown text in the topmost window holding it (menus, dialogs, screens). */
    protected void tapText(String text) {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        List<View> windows = new ArrayList<>();
        // Popup menus and dialogs are windows of their own, so every root view is searched. Only
        // shown views match.
        for (String name : global.getViewRootNames()) {
            windows.add(global.getRootView(name));
        }
        View found = Touch.findText(windows, text, View::isShown);
        // Fail naming the text instead of throwing a NullPointerException on click.
        if (found == null) {
            throw new AssertionError("no visible text " + text);
        }
        Touch.click(found);
        idle();
    }
}
