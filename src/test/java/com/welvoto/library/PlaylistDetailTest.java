/*
 * Drives a playlist's screen through the real UI in Robolectric and checks both what it shows and
 * what lands in the ObjectBox boxes. Most tests begin with openMix. It stores three songs and a
 * playlist "Mix" linked in the order Beta, Alpha, Gamma, then opens Mix from the Playlists screen
 * and keeps the screen and its list in fields for the test to use. savedOrder reads the links back
 * from the store, so a test can set the saved order numbers against what the screen shows. Dialogs
 * are reached through the detail fragment and acted on after each idle.
 */
package com.welvoto.library;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvoto.R;
import com.welvoto.fragment.AddSongDialogFragment;
import com.welvoto.fragment.EditPlaylistDialogFragment;
import com.welvoto.fragment.PlaylistDetailFragment;
import com.welvoto.fragment.PlaylistsFragment;
import com.welvoto.model.data.Playlist;
import com.welvoto.model.data.PlaylistSong;
import com.welvoto.model.data.PlaylistSong_;
import com.welvoto.model.data.RecentlyPlayed;
import com.welvoto.model.data.RecentlyPlayed_;
import com.welvoto.model.data.Song;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** A playlist's screen, opened from the Playlists screen, with its menus and dialogs. */
public class PlaylistDetailTest extends LibraryTest {
    private Song alpha;
    private Song beta;
    private Song gamma;
    private Playlist mix;
    private PlaylistDetailFragment detail;
    private RecyclerView list;

    /**
     * Must run before anything reads mix, detail or list. Mix is the only playlist these tests
     * store, so row 0 of the Playlists screen is it; songs a test adds before calling this stay
     * outside it.
     */
    private void openMix() throws Exception {
        alpha = addSong("a.m4a", "Alpha");
        beta = addSong("b.m4a", "Beta");
        gamma = addSong("c.m4a", "Gamma");
        // The arguments' order becomes the link order, so the screen and savedOrder start as Beta,
        // Alpha, Gamma with orders 0, 1, 2.
        mix = addPlaylist("Mix", beta, alpha, gamma);
        openLibrary().findViewById(R.id.btnPlaylists).performClick();
        idle();
        tapRow((RecyclerView) screen(PlaylistsFragment.class).getView().findViewById(R.id.rv), 0, 0);
        detail = screen(PlaylistDetailFragment.class);
        list = detail.getView().findViewById(R.id.rv);
    }

    /**
     * Lists the playlist's stored links, sorted by their order field, as "title order", e.g. "Beta
     * 0". A link to a song other than the three from openMix, such as Omega, yields no entry, so
     * only those three are checked.
     */
    private List<String> savedOrder() {
        List<String> titles = new ArrayList<>();
        for (PlaylistSong link : box(PlaylistSong.class).query().equal(PlaylistSong_.playlistId, mix.getId()).order(PlaylistSong_.order).build().find()) {
            for (Song song : Arrays.asList(alpha, beta, gamma)) {
                if (song.getId() == link.getSongId()) {
                    titles.add(song.getTitle() + " " + link.getOrder());
                }
            }
        }
        return titles;
    }

    @Test
    public void playingARowPlaysThePlaylistInOrderAndLogsThePlay() throws Exception {
        openMix();
        assertEquals(Arrays.asList("Beta", "Alpha", "Gamma"), titles(list));
        // Row 2 is Gamma: the whole playlist goes to the queue in screen order and the player
        // starts at index 2, not with the tapped song alone.
        tapRow(list, 2, 0);

        assertEquals(Arrays.asList("Beta", "Alpha", "Gamma"), queue());
        assertEquals(2, host.service().getSongPos());
        // The play is logged against the playlist id with the playlist's name.
        RecentlyPlayed logged = box(RecentlyPlayed.class).query().equal(RecentlyPlayed_.playlistId, mix.getId()).build().findFirst();
        assertEquals("Mix", logged.getName());
    }

    @Test
    public void removeFromThisPlaylistDropsOnlyTheLink() throws Exception {
        openMix();
        // Row 1 is Alpha; its own menu button opens the row menu.
        tapRow(list, 1, R.id.btnMenu);
        tapText("Remove from this playlist");

        assertEquals(Arrays.asList("Beta", "Gamma"), titles(list));
        // Only the link goes: the remaining links keep their order numbers 0 and 2 rather than
        // being renumbered, and the song count stays 3, so Alpha is still in the library.
        assertEquals(Arrays.asList("Beta 0", "Gamma 2"), savedOrder());
        assertEquals(3, box(Song.class).query().build().count());
    }

    @Test
    public void addSongsFindsThemByTitleAndAddsEachOnce() throws Exception {
        // Two songs outside the playlist give the dialog something to add; with the three from
        // openMix the library holds five, all listed before any filter.
        Song delta = addSong("d.m4a", "Delta");
        Song omega = addSong("o.m4a", "Omega");
        openMix();
        detail.getView().findViewById(R.id.btnAddSong).performClick();
        idle();
        View dialog = dialog(detail, AddSongDialogFragment.class);
        RecyclerView found = dialog.findViewById(R.id.rv);
        EditText title = dialog.findViewById(R.id.etTitle);
        assertEquals(5, found.getAdapter().getItemCount());

        // "GA" matches Gamma and Omega, so the filter ignores case and matches anywhere in a
        // title.
        title.setText("GA");
        // Moves the main looper's clock 300 ms so work the text change posts with a delay has run
        // before the list is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("Gamma", "Omega"), titles(found));
        // Row 1 is Omega, not yet in the playlist: it is added and drops out of the results.
        tapRow(found, 1, R.id.btnAdd);
        assertEquals("Added to the playlist", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Gamma"), titles(found));
        // Gamma is already linked, so the add is refused with a toast and no second link is
        // stored, as the counts at the end confirm.
        tapRow(found, 0, R.id.btnAdd);
        assertEquals("The song is already in this playlist", ShadowToast.getTextOfLatestToast());
        // With the filter cleared, the list leaves out both rows tapped above, Omega and Gamma.
        title.setText("");
        idle();
        assertEquals(Arrays.asList("Beta", "Alpha", "Delta"), titles(found));

        dialog.findViewById(R.id.btnBack).performClick();
        idle();
        // Back on the detail screen, Mix shows four songs: its three plus Omega.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(1, box(PlaylistSong.class).query().equal(PlaylistSong_.songId, omega.getId()).build().count());
        assertEquals(1, box(PlaylistSong.class).query().equal(PlaylistSong_.songId, gamma.getId()).build().count());
    }

    @Test
    public void editRenamesReordersByDragAndDropsSongsOnSave() throws Exception {
        openMix();
        // Playing two rows logs two entries for the playlist; the rename below must reach both.
        tapRow(list, 0, 0);
        tapRow(list, 1, 0);
        assertEquals(2, box(RecentlyPlayed.class).query().equal(RecentlyPlayed_.playlistId, mix.getId()).build().count());
        detail.getView().findViewById(R.id.btnMenu).performClick();
        idle();
        tapText("Edit playlist");
        View dialog = dialog(detail, EditPlaylistDialogFragment.class);
        RecyclerView songs = dialog.findViewById(R.id.rv);
        EditText name = dialog.findViewById(R.id.etTitle);
        assertEquals("Mix", name.getText().toString());

        // Dragging row 0 (Beta) to 2 gives Alpha, Gamma, Beta; deleting row 1 then drops Gamma, so
        // far only in the dialog.
        drag(songs, 0, 2);
        assertEquals(Arrays.asList("Alpha", "Gamma", "Beta"), titles(songs));
        tapRow(songs, 1, R.id.btnDelete);
        // A blank name blocks the save: the stored order stays Beta 0, Alpha 1, Gamma 2, and the
        // dialog keeps its edits for the next try.
        name.setText("");
        dialog.findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals(Arrays.asList("Beta 0", "Alpha 1", "Gamma 2"), savedOrder());

        // The same dialog, now named, saves its whole state: links are renumbered from 0 in the
        // new order, Gamma's link is dropped, and the header, the list and every logged entry take
        // the new name.
        name.setText("Road");
        dialog.findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals(Arrays.asList("Alpha 0", "Beta 1"), savedOrder());
        assertEquals("Road", ((TextView) detail.getView().findViewById(R.id.txtName)).getText());
        assertEquals(Arrays.asList("Alpha", "Beta"), titles(list));
        for (RecentlyPlayed entry : box(RecentlyPlayed.class).query().equal(RecentlyPlayed_.playlistId, mix.getId()).build().find()) {
            assertEquals("Road", entry.getName());
        }
    }

    @Test
    public void theScreenAndItsDialogsKeepThePlaylistWhenRecreated() throws Exception {
        Song delta = addSong("d.m4a", "Delta");
        openMix();
        detail.getView().findViewById(R.id.btnAddSong).performClick();
        idle();
        // The activity is rebuilt with the add dialog open, so the fragment and the dialog are
        // looked up again on the new activity.
        activity = recreateMain();
        detail = screen(PlaylistDetailFragment.class);
        assertEquals("Mix", ((TextView) detail.getView().findViewById(R.id.txtName)).getText());
        View dialog = dialog(detail, AddSongDialogFragment.class);
        RecyclerView found = dialog.findViewById(R.id.rv);
        // Delta's row is found by title rather than by a fixed index.
        tapRow(found, titles(found).indexOf("Delta"), R.id.btnAdd);
        // The link lands in Mix, so the rebuilt dialog still knows its playlist.
        assertEquals(1, box(PlaylistSong.class).query().equal(PlaylistSong_.songId, delta.getId())
                .equal(PlaylistSong_.playlistId, mix.getId()).build().count());
        dialog.findViewById(R.id.btnBack).performClick();
        idle();

        detail.getView().findViewById(R.id.btnMenu).performClick();
        idle();
        tapText("Edit playlist");
        // Rebuilt with the edit dialog open; saving from the new dialog renames the single stored
        // playlist and keeps all four links, Delta's included.
        activity = recreateMain();
        detail = screen(PlaylistDetailFragment.class);
        dialog = dialog(detail, EditPlaylistDialogFragment.class);
        ((EditText) dialog.findViewById(R.id.etTitle)).setText("Road");
        dialog.findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals("Road", box(Playlist.class).query().build().findFirst().getName());
        assertEquals(4, box(PlaylistSong.class).query().equal(PlaylistSong_.playlistId, mix.getId()).build().count());
    }
}
