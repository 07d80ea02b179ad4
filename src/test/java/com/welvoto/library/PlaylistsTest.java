/*
 * Drives the Playlists screen that the Library page's Playlists button opens, checking its rows,
 * covers and song counts against the store. create goes through the screen's create button and
 * name dialog, so it both stores a playlist and refreshes the list. addPlaylist and direct box
 * puts change only the store. Each test then reads back both the list and the boxes.
 */
package com.welvoto.library;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvoto.R;
import com.welvoto.fragment.PlaylistDetailFragment;
import com.welvoto.fragment.PlaylistsFragment;
import com.welvoto.model.data.Playlist;
import com.welvoto.model.data.PlaylistSong;
import com.welvoto.model.data.RecentlyPlayed;
import com.welvoto.model.data.Song;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The Playlists screen, as the Library page's Playlists button pushes it. */
public class PlaylistsTest extends LibraryTest {
    private PlaylistsFragment playlists;
    private RecyclerView list;

    private void openPlaylists() {
        openLibrary().findViewById(R.id.btnPlaylists).performClick();
        idle();
        playlists = screen(PlaylistsFragment.class);
        list = playlists.getView().findViewById(R.id.rv);
    }

    /**
     * Types the name into the newest dialog's title field and confirms it; openPlaylists must have
     * run first.
     */
    private void create(String name) {
        playlists.getView().findViewById(R.id.btnCreate).performClick();
        idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etTitle)).setText(name);
        confirm();
    }

    @Test
    public void createsAPlaylistListsItWithCoverAndCountAndOpensIt() throws Exception {
        Song alpha = addSong("a.m4a", "Alpha");
        Song beta = addSong("b.m4a", "Beta");
        openPlaylists();
        // An empty name creates nothing.
        create("");
        assertEquals(0, list.getAdapter().getItemCount());
        create("Road");
        assertEquals(Arrays.asList("Road"), titles(list));
        assertEquals("0 songs", ((TextView) row(list, 0).findViewById(R.id.total_songs)).getText());
        // A playlist with no songs still gets one cover view in its row.
        assertEquals(1, ((ViewGroup) row(list, 0).findViewById(R.id.LayoutPlaylist)).getChildCount());

        Playlist road = box(Playlist.class).query().build().findFirst();
        // Links written straight to the box, Beta at order 0 and Alpha at 1; they show on the
        // screen once the next create refreshes the list.
        box(PlaylistSong.class).put(new PlaylistSong(0, road.getId(), beta.getId(), 0, new Date()));
        box(PlaylistSong.class).put(new PlaylistSong(0, road.getId(), alpha.getId(), 1, new Date()));
        addPlaylist("Mix", alpha);
        create("Jazz");
        // Jazz, created last, comes first; Road, at row 1, is the row checked below.
        assertEquals(Arrays.asList("Jazz", "Road", "Mix"), titles(list));
        View road2 = row(list, 1);
        assertEquals("2 songs", ((TextView) road2.findViewById(R.id.total_songs)).getText());
        View cover = ((ViewGroup) road2.findViewById(R.id.LayoutPlaylist)).getChildAt(0);
        // The cover follows link order: the first slot holds Beta's image and the second Alpha's,
        // each read from the view's tag.
        assertEquals(beta.getImage(), cover.findViewById(R.id.imgSong1).getTag());
        assertEquals(alpha.getImage(), cover.findViewById(R.id.imgSong2).getTag());

        tapRow(list, 1, 0);
        PlaylistDetailFragment detail = screen(PlaylistDetailFragment.class);
        assertEquals("Road", ((TextView) detail.getView().findViewById(R.id.txtName)).getText());
        // The detail screen opened from the row lists the songs in the same link order.
        assertEquals(Arrays.asList("Beta", "Alpha"), titles((RecyclerView) detail.getView().findViewById(R.id.rv)));
        detail.getView().findViewById(R.id.btnBack).performClick();
        idle();
        playlists.getView().findViewById(R.id.btnBack).performClick();
        idle();
        // Each back button pops one screen, leaving the back stack empty.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void deleteRemovesThePlaylistWithItsLinksAndRecentEntries() throws Exception {
        Song alpha = addSong("a.m4a", "Alpha");
        Playlist mix = addPlaylist("Mix", alpha);
        Playlist keep = addPlaylist("Keep", alpha);
        // One entry logs the Mix playlist and one logs the song alone, with playlist id 0; only
        // the first belongs to Mix.
        box(RecentlyPlayed.class).put(new RecentlyPlayed(0, mix.getId(), 0, "Mix", new Date()));
        box(RecentlyPlayed.class).put(new RecentlyPlayed(0, 0, alpha.getId(), "Alpha", new Date()));
        openPlaylists();

        tapRow(list, 1, R.id.btnMenu);
        tapText("Delete playlist");
        // Row 1 is Mix; confirm returns the confirmation's text, which names the playlist.
        assertEquals("Delete the playlist \"Mix\"?", confirm());

        assertEquals(Arrays.asList("Keep"), titles(list));
        // Only Mix's link and log entry go: Keep's link and the song-only entry, whose playlist id
        // is not above 0, remain.
        assertEquals(1, box(PlaylistSong.class).query().build().count());
        assertEquals(keep.getId(), box(PlaylistSong.class).query().build().findFirst().getPlaylistId());
        assertEquals(1, box(RecentlyPlayed.class).query().build().count());
        assertFalse(box(RecentlyPlayed.class).query().build().findFirst().getPlaylistId() > 0);
    }
}
