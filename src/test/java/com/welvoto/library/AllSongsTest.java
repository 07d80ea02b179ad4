/*
 * Drives the All songs screen through LibraryTest helpers. openSongs seeds Alpha, Beta and Gamma,
 * each dated later than the last. It then opens the Library page, taps Songs, and keeps the pushed
 * fragment and its list in fields, so every test must call it first. Tests tap rows or row menus,
 * then check the playback service's queue, the ObjectBox boxes, files under Downloads/M4Yu,
 * started intents and the latest toast. confirm() presses an alert's positive button and returns
 * its message, so asserting on it checks the prompt and performs the action in one step.
 */
package com.welvoto.library;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.welvoto.R;
import com.welvoto.fragment.AddToPlaylistDialogFragment;
import com.welvoto.fragment.AllSongFragment;
import com.welvoto.model.data.Playlist;
import com.welvoto.model.data.PlaylistSong;
import com.welvoto.model.data.RecentlyPlayed;
import com.welvoto.model.data.Song;
import com.welvoto.model.data.Song_;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The All songs screen, as the Library page's Songs button pushes it. */
public class AllSongsTest extends LibraryTest {
    /**
     * Set by openSongs; null until a test calls it.
     */
    private AllSongFragment songs;
    private RecyclerView list;

    /**
     * Songs are added in this order, so Gamma gets the latest date and is listed first.
     */
    private void openSongs() throws Exception {
        addSong("a.m4a", "Alpha");
        addSong("b.m4a", "Beta");
        addSong("c.m4a", "Gamma");
        openLibrary().findViewById(R.id.btnSongs).performClick();
        idle();
        // screen() finds the fragment by its class-name tag and fails the test if it is absent.
        songs = screen(AllSongFragment.class);
        list = songs.getView().findViewById(R.id.rv);
    }

    /**
     * Positions count rows as shown, newest first: 0 is Gamma, 1 is Beta, 2 is Alpha.
     */
    private void menu(int position, String item) {
        tapRow(list, position, R.id.btnMenu);
        tapText(item);
    }

    @Test
    public void listsSongsNewestFirstAndPlaysTheListFromTheTappedRow() throws Exception {
        openSongs();
        assertEquals(Arrays.asList("Gamma", "Beta", "Alpha"), titles(list));

        // A child id of 0 clicks the row itself rather than a view inside it.
        tapRow(list, 1, 0);
        // The whole list is queued in display order, with the position set to the tapped row, 1
        // for Beta.
        assertEquals(Arrays.asList("Gamma", "Beta", "Alpha"), queue());
        assertEquals(1, host.service().getSongPos());
        assertEquals(songFile("b.m4a").getAbsolutePath(), host.service().getAllPlaybackQueue().get(1).getSongFile());
    }

    @Test
    public void shufflePlaysEverySongFromTheFirst() throws Exception {
        openSongs();
        songs.getView().findViewById(R.id.btnShuffle).performClick();
        idle();
        // Shuffle order is not fixed, so the songs are compared as a set, and the size check rules
        // out duplicates.
        assertEquals(new HashSet<>(Arrays.asList("Alpha", "Beta", "Gamma")), new HashSet<>(queue()));
        assertEquals(3, queue().size());
        assertEquals(0, host.service().getSongPos());
    }

    @Test
    public void removeDeletesTheSongItsLinksAndItsFile() throws Exception {
        openSongs();
        // Beta is linked to a playlist and to a recently played entry, so the removal must clear
        // both rows.
        Song beta = box(Song.class).query().equal(Song_.title, "Beta").build().findFirst();
        Playlist mix = addPlaylist("Mix", beta);
        box(RecentlyPlayed.class).put(new RecentlyPlayed(0, 0, beta.getId(), "Beta", new Date()));

        menu(1, "Remove");
        assertEquals("Delete the song \"Beta\" from your device?", confirm());

        assertEquals(Arrays.asList("Gamma", "Alpha"), titles(list));
        assertFalse(songFile("b.m4a").exists());
        assertEquals(0, box(PlaylistSong.class).query().build().count());
        assertEquals(0, box(RecentlyPlayed.class).query().build().count());
        // Only the link goes; the playlist itself stays.
        assertEquals(1, box(Playlist.class).query().build().count());
        assertEquals("The song was deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveToFolderCopiesTheSongAfterTheAdOnceConfirmed() throws Exception {
        openSongs();
        menu(0, "Save to folder");

        // The folder chooser is started for a result, and receiveResult below answers it as if a
        // folder under the cache dir had been picked.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DirectoryChooserActivity.class.getName(), chooser.intent.getComponent().getClassName());
        File folder = new File(activity.getCacheDir(), "Music");
        folder.mkdirs();
        shadowOf(activity).receiveResult(chooser.intent, DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED,
                new Intent().putExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR, folder.getPath()));
        idle();
        // The expected copy name comes from the title, lowercased, with the source's extension,
        // not from the source name c.m4a.
        File copy = new File(folder, "gamma.m4a");
        assertEquals("Copy " + songFile("c.m4a").getAbsolutePath() + " to " + copy.getAbsolutePath() + "?", confirm());

        // These are the bytes addSong wrote, so the copy must match the source file's content.
        assertEquals("audio of Gamma", new String(Files.readAllBytes(copy.toPath())));
        assertEquals("The file was copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheSongFileThroughTheFileProvider() throws Exception {
        openSongs();
        menu(2, "Share");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Other activities may start before the chooser, so they are skipped until the chooser
        // intent appears.
        while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        // The actual SEND intent is wrapped inside the chooser.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Alpha", send.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.welvoto.provider", stream.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the provider's URI proves it resolves to Alpha's file, a.m4a at row 2, with its
        // real size.
        try (Cursor file = activity.getContentResolver().query(stream, null, null, null, null)) {
            file.moveToFirst();
            assertEquals("a.m4a", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(songFile("a.m4a").length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void addToQueueQueuesTheSongAndStartsItWhenNothingPlays() throws Exception {
        openSongs();
        // Beta is queued first while nothing plays, so it starts at position 0; Alpha is appended
        // after it and flagged as a queue item.
        menu(1, "Add to queue");
        menu(2, "Add to queue");

        assertEquals(Arrays.asList("Beta", "Alpha"), queue());
        assertTrue(host.service().getAllPlaybackQueue().get(1).isQueue());
        assertEquals(0, host.service().getSongPos());
        assertEquals("Added to the queue", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addToPlaylistMakesThePlaylistInTheDialogAndAddsASongOnce() throws Exception {
        openSongs();
        menu(0, "Add to playlist");
        View chooser = dialog(songs, AddToPlaylistDialogFragment.class);
        // The first create is confirmed with no title typed, and no playlist must result.
        chooser.findViewById(R.id.btnCreate).performClick();
        idle();
        confirm();
        assertEquals(0, box(Playlist.class).query().build().count());
        chooser.findViewById(R.id.btnCreate).performClick();
        idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etTitle)).setText("Road");
        confirm();
        RecyclerView playlists = chooser.findViewById(R.id.rv);
        assertEquals(Arrays.asList("Road"), titles(playlists));
        // Inside this chooser dialog, playlist rows hide their menu button.
        assertEquals(View.GONE, row(playlists, 0).findViewById(R.id.btnMenu).getVisibility());

        // Tapping the row adds Gamma, the song whose menu opened the dialog.
        tapRow(playlists, 0, 0);
        assertEquals("Added to the playlist", ShadowToast.getTextOfLatestToast());
        menu(0, "Add to playlist");
        // The dialog is looked up again because the menu opened a new one.
        tapRow((RecyclerView) dialog(songs, AddToPlaylistDialogFragment.class).findViewById(R.id.rv), 0, 0);
        assertEquals("The song is already in this playlist", ShadowToast.getTextOfLatestToast());

        PlaylistSong link = box(PlaylistSong.class).query().build().findFirst();
        assertEquals(1, box(PlaylistSong.class).query().build().count());
        // Exactly one link exists, and it points at Gamma.
        assertEquals("Gamma", box(Song.class).query().equal(Song_.id, link.getSongId()).build().findFirst().getTitle());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pullRefreshesTheListAndBackReturnsToTheLibrary() throws Exception {
        drawFrames();
        openSongs();
        // Delta is added after the list was built, so only the pull-to-refresh can show it, at the
        // top as the newest song.
        addSong("d.m4a", "Delta");
        pull(songs.getView().findViewById(R.id.swipe_refresh));
        assertEquals(Arrays.asList("Delta", "Gamma", "Beta", "Alpha"), titles(list));

        songs.getView().findViewById(R.id.btnBack).performClick();
        idle();
        // Back pops the screen off the back stack and removes the fragment.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(songs.isAdded());
    }
}
