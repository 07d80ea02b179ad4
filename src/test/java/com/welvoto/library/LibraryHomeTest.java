/*
 * Tests the Library page's recently played list, seeded through played() with RecentlyPlayed rows
 * given explicit times, so the list order is fixed. Tests then tap rows, or menu items found by
 * their shown text, and check the playback queue, the pushed playlist screen and the started share
 * intent.
 */
package com.welvoto.library;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvoto.R;
import com.welvoto.fragment.PlaylistDetailFragment;
import com.welvoto.model.data.Playlist;
import com.welvoto.model.data.RecentlyPlayed;
import com.welvoto.model.data.Song;

import org.junit.Test;

import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Library page: recently played, its menus, and the Playlists and Songs buttons. */
public class LibraryHomeTest extends LibraryTest {

    /**
     * With a null song the entry is a playlist entry named after the playlist with song id 0;
     * otherwise the playlist id is 0 and the name is the song title.
     */
    private RecentlyPlayed played(Song song, Playlist playlist, long time) {
        RecentlyPlayed entry = new RecentlyPlayed(0, playlist == null ? 0 : playlist.getId(), song == null ? 0 : song.getId(),
                song == null ? playlist.getName() : song.getTitle(), new Date(time));
        box(RecentlyPlayed.class).put(entry);
        return entry;
    }

    @Test
    public void recentlyPlayedShowsTheNewest30AndPlaysOrOpensTheTappedEntry() throws Exception {
        Song alpha = addSong("a.m4a", "Alpha");
        Playlist mix = addPlaylist("Mix", alpha);
        // 29 Alpha entries, plus Mix and Beta, make 31 rows, one more than the list shows, so the
        // oldest Alpha entry (time 1000) must be left out.
        for (int i = 0; i < 29; i++) {
            played(alpha, null, 1000 + i);
        }
        played(null, mix, 5000);
        played(addSong("b.m4a", "Beta"), null, 6000);
        RecyclerView list = openLibrary().findViewById(R.id.rv);

        assertEquals(30, list.getAdapter().getItemCount());
        // Beta at 6000 is newest and Mix at 5000 comes second; the remaining rows are Alpha's song
        // entries.
        assertEquals("Beta", ((TextView) row(list, 0).findViewById(R.id.title)).getText());
        assertEquals("Playlist", ((TextView) row(list, 1).findViewById(R.id.type)).getText());
        assertEquals("Song", ((TextView) row(list, 29).findViewById(R.id.type)).getText());

        // A song entry queues only that song.
        tapRow(list, 0, 0);
        assertEquals(Arrays.asList("Beta"), queue());
        assertEquals(songFile("b.m4a").getAbsolutePath(), host.service().getAllPlaybackQueue().get(0).getSongFile());
        // A playlist entry opens its detail screen instead of playing.
        tapRow(list, 1, 0);
        assertEquals("Mix", ((TextView) screen(PlaylistDetailFragment.class).getView().findViewById(R.id.txtName)).getText());
    }

    @Test
    public void theMenuOfASongEntryAndOfAPlaylistEntryEachDoTheirItem() throws Exception {
        Song alpha = addSong("a.m4a", "Alpha");
        played(alpha, null, 1000);
        // Mix is later at 2000, so row 0 is the playlist entry and row 1 is the song entry.
        played(null, addPlaylist("Mix", alpha), 2000);
        RecyclerView list = openLibrary().findViewById(R.id.rv);

        tapRow(list, 0, R.id.btnMenu);
        tapText("Share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Mix", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Mix"));

        // Add to queue on the song entry queues Alpha alone, flagged as a queue item.
        tapRow(list, 1, R.id.btnMenu);
        tapText("Add to queue");
        assertEquals(Arrays.asList("Alpha"), queue());
        assertTrue(host.service().getAllPlaybackQueue().get(0).isQueue());
    }
}
