/*
 * Checks that Robolectric starts the app with its object store and its Remote Config defaults, and
 * that a Song saved through ObjectBox can be read back.
 */
package com.welvoto;

import com.welvoto.model.data.Song;
import com.welvoto.model.data.Song_;
import com.welvoto.utils.FirebaseRemoteConfigUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import io.objectbox.Box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainAppTest {

    @Test
    public void startsWithItsStoreAndRemoteConfigDefaults() {
        assertSame(RuntimeEnvironment.getApplication(), MainApp.getInstance());
        // The default API base URL points at the loopback address, which is where
        // AppTest.startServer takes its port from.
        assertTrue(FirebaseRemoteConfigUtils.getString(FirebaseRemoteConfigUtils.BASE_API_URL).startsWith("http://127.0.0.1:"));
        assertTrue(FirebaseRemoteConfigUtils.getBoolean(FirebaseRemoteConfigUtils.SHOW_MAIN_BANNER_ADS));
    }

    @Test
    public void anEntityComesBackByIdAndThroughAQuery() {
        Box<Song> songs = MainApp.getInstance().getBoxStore().boxFor(Song.class);
        Song song = new Song();
        song.setTitle("Blue Moon");
        song.setFilename("blue.m4a");
        song.setDate(new Date(1000));
        // put returns the new id, because the song starts with id 0.
        long id = songs.put(song);

        // Looked up by id, the Date comes back as the same 1000 ms instant, not just as a close
        // value.
        Song byId = songs.query().equal(Song_.id, id).build().findFirst();
        assertEquals("Blue Moon", byId.getTitle());
        assertEquals(new Date(1000), byId.getDate());
        // A second query, on the indexed file name, has to reach the same row.
        assertEquals(id, songs.query().equal(Song_.filename, "blue.m4a").build().findFirst().getId());
    }
}
