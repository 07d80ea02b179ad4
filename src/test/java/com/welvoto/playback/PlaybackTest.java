/*
 * Plays short WAV tones through MainActivity and its bound service and checks the player by its
 * state, the posted notification, the broadcasts sent and the stored RecentlyPlayed rows. Each
 * test calls start, builds songs with songs and hands them to the activity. Time moves through run
 * for the main looper and settle for the service's timer thread. press and key send notification
 * buttons and media keys, each after a settle. Tests set shuffle and repeat before start, and
 * stopPlayback stops the service and resets those shared settings after each test.
 */
package com.welvoto.playback;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.support.v4.media.MediaMetadataCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welvoto.AppTest;
import com.welvoto.MainApp;
import com.welvoto.R;
import com.welvoto.activity.MainActivity;
import com.welvoto.model.SongModel;
import com.welvoto.model.data.RecentlyPlayed;
import com.welvoto.model.data.Song;
import com.welvoto.service.MAMusicService;
import com.welvoto.utils.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The playback jobs through MainActivity and the service it binds. Each song is a copy of a 1.5 s
 * WAV tone, which the stand-in player plays by the clock.
 */
public class PlaybackTest extends AppTest {
    /**
     * The Robolectric application, source of system services, sent broadcasts and resource
     * strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private MAMusicService service;

    /**
     * The service's progress timer is a thread of its own and PreferenceManager a process-wide
     * singleton: both would outlive the test.
     */
    @After
    public void stopPlayback() {
        // A test that failed before start leaves service null.
        if (service != null) {
            service.processStopRequest();
        }
        PreferenceManager.getInstance().setShuffle(false);
        // Back to 1, the value tests that set nothing run with; 2 and 0 are the settings the
        // repeat tests use.
        PreferenceManager.getInstance().setRepeat(1);
    }

    private void start() {
        activity = startMain();
        // Kept from the host at once, so stopPlayback can stop it even if the test fails later.
        service = host.service();
        run(600); // the activity's own start command blocks the service's buttons for 500 ms
    }

    /** Songs as the library holds them (a file in Downloads/M4Yu and its Song row), as AllSongFragment hands them over. */
    private List<SongModel> songs(String... titles) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "M4Yu");
        dir.mkdirs();
        List<SongModel> list = new ArrayList<>();
        for (String title : titles) {
            // A title maps to the same file each time, and REPLACE_EXISTING lets a later call
            // reuse it, while each call still stores a new Song row.
            File file = new File(dir, title + ".m4a");
            Files.copy(new File("stubs/server/audio/tone-a.wav").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Song song = new Song();
            song.setTitle(title);
            song.setImage("");
            song.setFilename(file.getName());
            song.setDate(new Date());
            // Put before the model is built, since the id exists only after the put; it becomes
            // the model's song id, which recentlyPlayed's ids are compared with.
            MainApp.getInstance().getBoxStore().boxFor(Song.class).put(song);
            SongModel model = new SongModel();
            model.setSongId(String.valueOf(song.getId()));
            model.setArtistName(song.getArtist());
            model.setSongName(song.getTitle());
            model.setSongFile(file.getAbsolutePath());
            model.setImage(song.getImage());
            list.add(model);
        }
        return list;
    }

    /**
     * Advances the main looper's clock by millis, running what was due in that span, then idles
     * whatever is still pending.
     */
    private void run(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        idle();
    }

    /** The title of the song that plays, or null. */
    private String playing() {
        return service.isPlaying() ? service.getPlayingSong().getSongName() : null;
    }

    /** The player notification as it shows, or null when there is none. */
    private View notification() {
        // Only the newest notification counts; its RemoteViews are inflated into a throwaway
        // FrameLayout so its buttons and texts read like normal views.
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return all.isEmpty() ? null : all.get(all.size() - 1).contentView.apply(app, new FrameLayout(app));
    }

    /**
     * Lets a tick of the service's progress timer (a real-time thread that reposts the notification
     * right after playback starts, then every second) finish, as a user's pause between taps does.
     */
    private void settle() throws InterruptedException {
        Thread.sleep(200);
    }

    /** Presses a button of the notification as the launcher's notify does, then lets the service run. */
    private void press(int buttonId) throws InterruptedException {
        settle();
        // Needs a notification on show: with none, notification() returns null and this call
        // throws.
        notification().findViewById(buttonId).performClick();
        idle();
    }

    private void key(int keyCode) throws InterruptedException {
        settle();
        host.mediaButton(keyCode);
        idle();
    }

    private List<String> broadcasts() {
        // Every broadcast the application has sent so far, in order, by action name.
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    private List<Long> recentlyPlayed() {
        List<Long> ids = new ArrayList<>();
        // One id per stored row, so a song logged twice would appear twice.
        for (RecentlyPlayed row : MainApp.getInstance().getBoxStore().boxFor(RecentlyPlayed.class).query().build().find()) {
            ids.add(row.getSongId());
        }
        return ids;
    }

    @Test
    public void playsAListFromAPositionWithItsNotification() throws Exception {
        start();
        // the system has cleared the app's cache, Picasso's folder with it
        Picasso.get();
        File picassoCache = new File(app.getCacheDir(), "picasso-cache");
        if (picassoCache.exists()) {
            // Reverse order puts each path after those inside it, so every directory is already
            // empty when it is deleted.
            Files.walk(picassoCache.toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
        // Index 1 starts the list at its second song.
        activity.playSongFromPlaylistOrAlbum(songs("One", "Two", "Three"), 1);
        idle();

        assertEquals("Two", playing());
        View shown = notification();
        assertEquals("Two", ((TextView) shown.findViewById(R.id.widget_player_tv_song_name)).getText().toString());
        // While a song plays, the notification shows pause and hides play.
        assertEquals(View.VISIBLE, shown.findViewById(R.id.widget_player_bt_pause).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.widget_player_bt_play).getVisibility());
        assertTrue(broadcasts().containsAll(Arrays.asList("media_player_song_changed", "media_player_started")));
        // the media session names the song too
        MediaMetadataCompat metadata = ReflectionHelpers.getField(ReflectionHelpers.getField(
                ReflectionHelpers.getField(service, "mSession"), "mImpl"), "mMetadata");
        // The metadata comes from the session's private fields mSession, mImpl and mMetadata, read
        // by reflection.
        assertEquals("Two", metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
    }

    @Test
    public void notificationButtonsPauseResumeSkipAndStop() throws Exception {
        start();
        activity.playSongFromPlaylistOrAlbum(songs("One", "Two", "Three"), 1);
        // Two plays for 300 ms before the first press.
        run(300);

        press(R.id.widget_player_bt_pause);
        assertNull(playing());
        assertEquals(View.VISIBLE, notification().findViewById(R.id.widget_player_bt_play).getVisibility());
        // Each 600 ms run spaces the presses by more than the 500 ms that start waits out after a
        // command.
        run(600);
        press(R.id.widget_player_bt_play);
        assertEquals("Two", playing());
        // The position held at 300 ms through the 600 ms spent paused.
        assertEquals(300, service.getCurrentPosition());
        run(600);
        press(R.id.widget_player_bt_play_next);
        assertEquals("Three", playing());
        assertEquals("Three", ((TextView) notification().findViewById(R.id.widget_player_tv_song_name)).getText().toString());
        run(600);
        press(R.id.widget_player_bt_play_prev);
        assertEquals("One", playing());
        run(600);
        press(R.id.widget_player_bt_stop);
        assertNull(playing());
        assertNull(notification());
        // Stopping also releases every Wi-Fi lock the service held.
        assertEquals(0, shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getActiveLockCount());

        // the player is usable again after a stop
        activity.playSongFromPlaylistOrAlbum(songs("Four"), 0);
        // A new list after a stop plays without another start.
        idle();
        assertEquals("Four", playing());
    }

    @Test
    public void mediaSessionKeysPauseResumeSkipAndStop() throws Exception {
        start();
        activity.playSongFromPlaylistOrAlbum(songs("One", "Two", "Three"), 1);
        run(300);

        // Keys go through the media session rather than the notification, with only settle's 200
        // ms between them.
        key(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertNull(playing());
        key(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertEquals("Two", playing());
        assertEquals(300, service.getCurrentPosition());
        key(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("Three", playing());
        key(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("One", playing());
        key(KeyEvent.KEYCODE_MEDIA_STOP);
        assertNull(playing());
        assertNull(notification());
    }

    @Test
    public void withRepeatNoneTheNextSongPlaysAndTheLastStops() throws Exception {
        // 2 is the no-repeat setting: the end of the last song stops playback.
        PreferenceManager.getInstance().setRepeat(2);
        start();
        activity.playSongFromPlaylistOrAlbum(songs("One", "Two"), 0);
        idle();

        // 1600 ms outlasts the 1.5 s tone, so One has ended and Two begun; the next 1600 ms ends
        // Two, the last song.
        run(1600);
        assertEquals("Two", playing());
        run(1600);
        assertNull(playing());
        assertTrue(broadcasts().contains("media_player_paused"));
    }

    @Test
    public void withRepeatOneTheSongPlaysAgainAndNextStillSkips() throws Exception {
        // 0 is the one-song repeat: after One ends it starts over, so its position is back under
        // 500 ms rather than moving on to Two.
        PreferenceManager.getInstance().setRepeat(0);
        start();
        activity.playSongFromPlaylistOrAlbum(songs("One", "Two"), 0);
        idle();

        run(1600);
        assertEquals("One", playing());
        assertTrue(service.getCurrentPosition() < 500);
        // Next still moves on while one song repeats.
        key(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("Two", playing());
    }

    @Test
    public void withShuffleEverySongPlaysOnceARound() throws Exception {
        PreferenceManager.getInstance().setShuffle(true);
        start();
        // Four songs and three skips: four distinct titles mean no song came back before all had
        // played.
        activity.playSongFromPlaylistOrAlbum(songs("One", "Two", "Three", "Four"), 0);
        idle();

        Set<String> played = new HashSet<>();
        played.add(playing());
        for (int i = 0; i < 3; i++) {
            key(KeyEvent.KEYCODE_MEDIA_NEXT);
            played.add(playing());
        }
        assertEquals(4, played.size());
    }

    @Test
    public void queuedSongsPlayInTurnAndStayQueued() throws Exception {
        start();
        List<SongModel> songs = songs("One", "Two");
        // Queuing onto an idle player starts it; queuing while it plays only appends.
        activity.addSongToQueue(songs.get(0));
        idle();
        assertEquals("One", playing());
        activity.addSongToQueue(songs.get(1));
        idle();
        assertEquals("One", playing());

        run(1600);
        assertEquals("Two", playing());
        // After Two ends the queue wraps to One and keeps both songs rather than using them up.
        run(1600);
        assertEquals("One", playing());
        assertEquals(2, service.countSongInQueue());
    }

    @Test
    public void recentlyPlayedHoldsEachPlayedSongOnce() throws Exception {
        start();
        List<SongModel> songs = songs("One", "Two");
        activity.playSongFromPlaylistOrAlbum(songs.subList(0, 1), 0);
        activity.playSongFromPlaylistOrAlbum(songs.subList(1, 2), 0);
        // One is played twice and Two once; the log still ends with one row per song.
        activity.playSongFromPlaylistOrAlbum(songs.subList(0, 1), 0);
        idle();

        List<Long> ids = recentlyPlayed();
        assertEquals(2, ids.size());
        assertTrue(ids.contains(Long.parseLong(songs.get(0).getSongId())));
        assertTrue(ids.contains(Long.parseLong(songs.get(1).getSongId())));
    }

    @Test
    public void aMissingFileIsSkippedAndNotRecorded() throws Exception {
        start();
        List<SongModel> songs = songs("Gone", "One");
        // Gone's file is removed but its Song row stays, so the player meets a missing file.
        new File(songs.get(0).getSongFile()).delete();
        activity.playSongFromPlaylistOrAlbum(songs, 0);
        idle();
        assertEquals("One", playing());
        // Only One is logged; the skipped song is not.
        assertEquals(Collections.singletonList(Long.parseLong(songs.get(1).getSongId())), recentlyPlayed());

        // with no file left to skip to, playback stops
        activity.playSongFromPlaylistOrAlbum(songs.subList(0, 1), 0);
        // A list holding only Gone leaves nothing to skip to.
        idle();
        assertNull(playing());
    }

    @Test
    public void aPlayerErrorIsReportedWithItsMessage() throws Exception {
        start();
        List<SongModel> songs = songs("Broken");
        File file = new File(songs.get(0).getSongFile());
        file.delete();
        // A directory at the song's path exists but can't be read as audio, so the player itself
        // fails instead of skipping.
        file.mkdir(); // there, but it cannot be read
        activity.playSongFromPlaylistOrAlbum(songs, 0);
        idle();

        assertFalse(service.isPlaying());
        ShadowAlertDialog dialog = shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        // The error dialog is titled with the song's name and carries the player-error string.
        assertEquals("Broken", dialog.getTitle().toString());
        assertEquals(app.getString(R.string.player_error_media_player_error), dialog.getMessage().toString());
    }
}
