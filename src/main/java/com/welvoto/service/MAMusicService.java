/*
 * Runs audio playback as an Android media browser service. It keeps a song list and a current
 * index (songPos), hands both to MAMediaPlayerManager to play, and reacts to that manager's
 * prepared and completion callbacks to start, resume, repeat, shuffle or advance. Commands come
 * from notification button intents, media session callbacks and direct calls through the binder,
 * and all of them land in the same process*Request methods. Each change is published through
 * broadcasts, a custom notification that keeps the service in the foreground while playing, and
 * the session's playback state and metadata. Every insertion or removal in songList must adjust
 * songPos to match.
 */
package com.welvoto.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.welvoto.Config;
import com.welvoto.MainApp;
import com.welvoto.R;
import com.welvoto.activity.MainActivity;
import com.welvoto.event.LibraryEvent;
import com.welvoto.model.SongModel;
import com.welvoto.model.SongState;
import com.welvoto.model.data.RecentlyPlayed;
import com.welvoto.model.data.RecentlyPlayed_;
import com.welvoto.service.media.MAMediaPlayer;
import com.welvoto.service.media.MAMediaPlayerManager;
import com.welvoto.utils.Utils;

import io.objectbox.Box;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * The framework MediaPlayer listener methods at the end of the class only sleep or return; the
 * onPrepared and onCompletion overloads that take an MAMediaPlayer carry the playback logic.
 */
public class MAMusicService extends MediaBrowserServiceCompat implements MediaPlayer.OnPreparedListener,
    MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

  // string constants
  public static final String KEY_SONG_TITLE = "song_title";
  public static final String KEY_ARTIST_NAME = "artist_name";
  public static final String KEY_SONG_ID = "song_id";
  public static final String KEY_ALBUM_ID = "album_id";
  public static final String KEY_PROGRESS = "progress";
  public static final String KEY_PROGRESS_MAX = "progress_max";
  public static final String KEY_LOADING = "loading";
  private static final String TAG = "MAMusicService";
  /**
   * Upper bound on random draws in handleShuffle while the draw keeps landing on the current
   * index; after three draws the last result is used even if it repeats the current song.
   */
  private static final int COUNT_RETRY_RAND_SHUFFLE = 3;

  private MediaPlayer voidAdsPlayer;
  private MAMediaPlayerManager mediaPlayerManager;

  //song list variables
  private ArrayList<SongModel> songList = new ArrayList<>();
  /**
   * Index of the current song in songList. After removals it can equal the list size, so readers
   * such as getPlayingSong and showNotification catch the resulting index error.
   */
  private int songPos;

  private final IBinder musicBind = new MusicBinder();

  //current state of media player
  private boolean shuffle = false;
  private SecureRandom rand;
  private int replayMode = Config.DEFAULT_REPEAT;
  /**
   * Gates the playing-song, playing-time and stream-error broadcasts only; the notification is
   * still refreshed when this is false.
   */
  private boolean isAllowSendBroadcast;
  /**
   * Start of the current played-time interval; updatePlayedTime moves it to now after each report
   * so no interval is counted twice.
   */
  private long startTimePlay = 0;
  /**
   * Duration used only by notifyStreamingTracking, which falls back to the player duration or the
   * played time when this is out of range.
   */
  private long mDurationTime = 0;
  /**
   * Milliseconds since startTimer last ran, updated by each timer tick and reset only by
   * startTimer.
   */
  private long mPlayedTime = 0;
  /**
   * Prepare time is end minus start: start is stamped in playSong, and end is stamped at the first
   * timer tick that finds the player playing. Zero means not yet recorded.
   */
  private long mMPPrepareTimeEnd = 0;
  private long mMPPrepareTimeStart = 0;
  /**
   * Starts true, so nothing plays on its own until a play request clears it. While true,
   * onPrepared does not start the song and regaining audio focus does not resume it.
   */
  private boolean isManualPause = true;
  /**
   * One-shot flag consumed by the next playSong, which marks the current player unprepared and
   * passes isNewSong=true to the manager.
   */
  private boolean isNewBitRateChange = false;
  /**
   * While true, start commands are ignored and onPrepared does not start playback.
   */
  private boolean isSearchingVoice;
  /**
   * One-shot resume request read by onPrepared, which seeks to resumePos when it lies in [0,
   * duration) and then clears both fields.
   */
  private boolean needResume = false;
  private int resumePos = 0;
  /**
   * Debounce flag for start commands: cleared by each accepted command and set again by
   * widgetClickRunnable after Config.INTERVAL_CLICK.
   */
  private boolean isWidgetClickable = true;
  private Timer timer;
  private Handler widgetClickHandler = new Handler();
  private Runnable widgetClickRunnable = new Runnable() {
    @Override
    public void run() {
      isWidgetClickable = true;
    }
  };
  /**
   * Only ever interrupted and cleared in releaseResources.
   */
  private Thread mPrepareThread;
  private MediaSessionCompat mSession;

  public boolean isSearchingVoice() {
    return isSearchingVoice;
  }

  public void setSearchingVoice(boolean isSearchingVoice) {
    this.isSearchingVoice = isSearchingVoice;
  }

  /**
   * Shuffle is switched on at creation, so the first playNext picks a random unplayed song unless
   * a caller turns shuffle off.
   */
  @Override
  public void onCreate() {
    Timber.d("onCreate");
    //create the service
    super.onCreate();

    songList = new ArrayList<>();
    songPos = 0;
    rand = new SecureRandom();
    notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    //create the media player
    mediaPlayerManager = new MAMediaPlayerManager(this);
    isAllowSendBroadcast = true;

    initSession();
    shuffle = true;
    replayMode = Config.DEFAULT_REPEAT;
  }

  /**
   * The session token must be registered for media browser clients. If creation fails, the error
   * is only logged and mSession stays null; updatePlaybackState and playSong check for that, and
   * sendMetadataBluetooth catches the failure.
   */
  private void initSession() {
    try {
      mSession = new MediaSessionCompat(this, TAG);
      setSessionToken(mSession.getSessionToken());
      mSession.setCallback(new MediaSessionCallback());
      mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
          | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
    } catch (Exception e) {
      Timber.e("Failed to create session");
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Ignored commands still return START_STICKY, so the system keeps restarting the service.
    if (isSearchingVoice() || !isWidgetClickable) {
      return START_STICKY;
    }
    isWidgetClickable = false;
    Timber.d("onStartCommand");
    if (intent != null) {
      String action = intent.getAction();
      if (action != null) {
        switch (action) {
          case "com.welvoto.action.STOP":
            processStopRequest();
            break;
          case "com.welvoto.action.PLAY":
            processPlayRequest();
            break;
          case "com.welvoto.action.PAUSE":
            processPauseRequest();
            break;
          case "com.welvoto.action.PREVIOUS":
            processPreviousRequest();
            break;
          case "com.welvoto.action.NEXT":
            processNextRequest();
            break;
          case "com.welvoto.action.NONE":
            Timber.d("No action");
            break;
          default:
            // Any other action, such as a media button intent, is passed to MediaButtonReceiver,
            // which dispatches it to MediaSessionCallback.
            MediaButtonReceiver.handleIntent(mSession, intent);
            break;
        }
      }
    }
    // Re-enables widget taps INTERVAL_CLICK ms after this one; until then every further start
    // command returns early, so a burst of taps counts once.
    widgetClickHandler.postDelayed(widgetClickRunnable, Config.INTERVAL_CLICK);
    return START_STICKY;
  }

  @Override
  public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
    // Every client gets a root whose id is the app name string.
    return new BrowserRoot(getString(R.string.app_name), null);
  }

  @Override
  public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
  }

  /**
   * releaseResources destroys the manager but leaves the reference set; stopForeground(true) also
   * removes the notification.
   */
  public void processStopRequest() {
    Timber.d("Stop action");
    releaseResources();
    stopForeground(true);
  }

  /**
   * Resumes in place when there is no error and the position is past zero, for example paused at
   * 30000 ms. At position 0, or after a player error, it restarts the current song through
   * playSong.
   */
  public void processPlayRequest() {
    Timber.d("Play action");
    setManualPauseState(false);
    if (!isErrorOccurred() && getCurrentPosition() > 0) {
      resumePlayer();
      notifyMediaStarted();
    } else {
      playSong();
    }
  }

  public void processPauseRequest() {
    Timber.d("Pause action");
    setManualPauseState(true);
    pausePlayer();
    notifyPlayerPaused(true);
  }

  public void processPreviousRequest() {
    Timber.d("Skip previous action");
    // Clears any pending resume so the new song starts at 0 instead of seeking to a position saved
    // for another song. Clearing the manual pause lets onPrepared start it.
    needResume(false);
    setManualPauseState(false);
    playPrevious();
    notifyCurrentSongChange();
  }

  public void processNextRequest() {
    Timber.d("Skip next action");
    needResume(false);
    setManualPauseState(false);
    playNext();
    notifyCurrentSongChange();
  }

  /**
   * Publishes the manager's mState, or STATE_ERROR when an error text is given, with the current
   * position and normal speed. It also pushes fresh metadata on each call.
   */
  private void updatePlaybackState(String error) {
    if (mediaPlayerManager == null) {
      return;
    }
    long position = PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN;
    if (mediaPlayerManager.getCurrentMediaPlayer() != null) {
      Timber.d("updatePlaybackState, playback state=" + mediaPlayerManager.mState);
      position = mediaPlayerManager.getCurrentPosition();
    }
    // -1 sets every bit of the actions mask, so every transport action is advertised to
    // controllers.
    PlaybackStateCompat.Builder pbb = new PlaybackStateCompat.Builder().setActions(-1);

    int state = mediaPlayerManager.mState;
    if (error != null) {
      state = PlaybackStateCompat.STATE_ERROR;
    }
    sendMetadataBluetooth(getPlayingSong(), mSession);
    pbb.setState(state, position, 1.0f, SystemClock.elapsedRealtime());
    if (mSession != null) {
      mSession.setPlaybackState(pbb.build());
    }
  }

  /**
   * A null song throws at the first getter and is caught, so no metadata is set. Art is added only
   * when Utils returns a bitmap already held in the image cache; the URI fields are left blank.
   */
  private void sendMetadataBluetooth(SongModel song, MediaSessionCompat mediaSession) {
    try {
      MediaMetadataCompat.Builder mmd = new MediaMetadataCompat.Builder();
      mmd.putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.getSongName());
      mmd.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, song.getSongName());
      mmd.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, song.getArtistName());
      mmd.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, song.getArtistName());
      mmd.putString(MediaMetadataCompat.METADATA_KEY_ART_URI, "");
      mmd.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, "");
      mmd.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, "");
      mmd.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, getDuration());
      Bitmap cachedBitmap = Utils.getPicassoCacheBitmap(MainApp.getInstance(), song.getImage());
      if (cachedBitmap != null) {
        mmd.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, cachedBitmap);
        mmd.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, cachedBitmap);
        mmd.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, cachedBitmap);
      }
      mediaSession.setMetadata(mmd.build());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public MAMediaPlayerManager getMediaPlayerManager() {
    return mediaPlayerManager;
  }

  public MAMediaPlayer getCurrentMediaPlayer() {
    if (mediaPlayerManager != null && mediaPlayerManager.getCurrentMediaPlayer() != null) {
      return mediaPlayerManager.getCurrentMediaPlayer();
    }
    return null;
  }

  public SimpleExoPlayer getMediaPlayer() {
    if (mediaPlayerManager != null && mediaPlayerManager.getCurrentMediaPlayer() != null) {
      return mediaPlayerManager.getCurrentMediaPlayer().getMediaPlayer();
    }
    return null;
  }

  public void setList(ArrayList<SongModel> theSongs) {
    songList = theSongs;
  }

  public ArrayList<SongModel> getAllPlaybackQueue() {
    return songList;
  }

  /**
   * Returns queue-flagged songs except the one at songPos. For example, [A(queued), B(queued), C]
   * with songPos 0 gives [B].
   */
  public ArrayList<SongModel> getNotPlayingPlaybackQueue() {
    ArrayList<SongModel> queue = new ArrayList<>();
    if (songList == null) {
      return queue;
    }
    for (int i = 0; i < songList.size(); i++) {
      if ((i != getSongPos()) && songList.get(i).isQueue()) {
        queue.add(songList.get(i));
      }
    }
    return queue;
  }

  public ArrayList<SongModel> getOnlySongQueueList() {
    ArrayList<SongModel> queue = new ArrayList<>();
    if (songList != null) {
      for (int i = 0; i < songList.size(); i++) {
        if (songList.get(i).isQueue()) {
          queue.add(songList.get(i));
        }
      }
    }

    return queue;
  }

  public int countSongInQueue() {
    int count = 0;
    if (songList == null) {
      return count;
    }
    for (int i = 0; i < songList.size(); i++) {
      if (songList.get(i).isQueue()) {
        count++;
      }
    }
    return count;
  }

  /**
   * Appends to the end of the list. Adding a permanent queued song first drops temporary queued
   * entries. An empty list resets songPos to 0, so the added song becomes current. Any exception,
   * such as a null song failing at isQueue, returns false.
   */
  public boolean addSongToPlaybackQueue(SongModel song) {
    try {
      if (songList == null) {
        songList = new ArrayList<>();
      }
      if (song.isQueue() && !song.isTempQueue()) {
        checkAndRemoveTempSong();
      }
      if (songList.isEmpty()) {
        songPos = 0;
      }
      songList.add(song);
    } catch (Exception e) {
      Timber.d(e.toString());
      return false;
    }
    return true;
  }

  /**
   * Walks backwards so each removal shifts only indices already visited. A temporary entry that is
   * currently playing stays but loses both flags. A removal before songPos pulls songPos back, for
   * example from 3 to 2 when index 1 goes.
   */
  public void checkAndRemoveTempSong() {
    try {
      if (songList == null) {
        songList = new ArrayList<>();
      }
      for (int i = songList.size() - 1; i >= 0; i--) {
        if (songList.get(i).isTempQueue()) {
          if (i == getSongPos()) {
            songList.get(i).setQueue(false);
            songList.get(i).setTempQueue(false);
          } else {
            songList.remove(i);
            if (i < songPos) {
              --songPos;
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * With a single song, that id is broadcast as idle before removal. Returns true whether or not
   * any entry matched, and false only on an exception such as a null songId.
   */
  public boolean removeSongFromPlaybackQueue(String songId) {
    try {
      if ((songList != null) && !songList.isEmpty()) {
        if (songList.size() == 1) {
          setCurrentPlayingSongAsIdle(songId);
        }
        doRemoveSongFromPlaybackQueue(songId);
      }
    } catch (Exception e) {
      return false;
    }
    return true;
  }

  /**
   * Only the first queue-flagged entry with the id, compared case-insensitively, is removed. If it
   * is the current song, the next one slides into songPos and is played. If it was last, songPos
   * now equals the size and nothing is played.
   */
  private void doRemoveSongFromPlaybackQueue(String songId) {
    for (int i = 0; i < songList.size(); i++) {
      if (songId.equalsIgnoreCase(songList.get(i).getSongId()) && songList.get(i).isQueue()) {
        if (getSongPos() == i) {
          songList.remove(i);
          if (songPos < songList.size()) {
            playSong();
          }
        } else if (i < getSongPos()) {
          songList.remove(i);
          --songPos;
        } else {
          songList.remove(i);
        }
        break;
      }
    }
  }

  /**
   * Matches any entry regardless of the queue flag, unlike isSongQueue, which also requires
   * isQueue.
   */
  public boolean isSongInPlaybackQueue(String songId) {
    try {
      if ((songList != null) && !songList.isEmpty()) {
        for (int i = 0; i < songList.size(); i++) {
          if (songId.equalsIgnoreCase(songList.get(i).getSongId())) {
            return true;
          }
        }
      }
    } catch (Exception e) {
      Timber.d(e.toString());
      return false;
    }
    return false;
  }

  public boolean isSongQueue(String songId) {
    try {
      if ((songList != null) && !songList.isEmpty()) {
        for (int i = 0; i < songList.size(); i++) {
          if (songId.equalsIgnoreCase(songList.get(i).getSongId()) && songList.get(i).isQueue()) {
            return true;
          }
        }
      }
    } catch (Exception e) {
      Timber.d(e.toString());
    }
    return false;
  }

  public boolean isSongListInQueue(int songType, int currentPage, int total) {
    if ((songList == null) || songList.isEmpty()) {
      return false;
    } else if (total <= 0) {
      return true;
    }
    return false;
  }

  public boolean isEmptySongList() {
    return ((songList == null) || songList.isEmpty());
  }

  public void removeSongListFromQueue(int songType, int currentPage) {
    if ((songList == null) || songList.isEmpty()) {
      return;
    } else {
      int count = songList.size();
    }
    SongModel currentSong = getPlayingSong();
    if (currentSong == null || songList == null) {
      return;
    }
    // Moves songPos to the first entry sharing the current song's id; with duplicate ids this can
    // be an earlier index.
    for (int i = 0; i < songList.size(); i++) {
      if (songList.get(i).getSongId().equals(currentSong.getSongId())) {
        songPos = i;
        return;
      }
    }
  }

  /**
   * Returns the first case-insensitive match, or -1 when the id is absent, the list is empty or
   * the id is null.
   */
  public int getSongPosInQueue(String songId) {
    try {
      if ((songList != null) && !songList.isEmpty()) {
        for (int i = 0; i < songList.size(); i++) {
          if (songId.equalsIgnoreCase(songList.get(i).getSongId())) {
            return i;
          }
        }
      }
    } catch (Exception e) {
      Timber.d(e.toString());
      return -1;
    }
    return -1;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return musicBind;
  }

  @Override
  public boolean onUnbind(Intent intent) {
    // Returning false means onRebind is not called when clients bind again.
    return false;
  }

  public void setReplayMode(int replayMode) {
    this.replayMode = replayMode;
  }

  public int getReplayMode() {
    return replayMode;
  }

  public void playSong() {
    if (mediaPlayerManager == null) {
      mediaPlayerManager = new MAMediaPlayerManager(this);
    }
    boolean isNewSong = false;
    // A pending bit-rate change forces the current player to be prepared again and tells the
    // manager to treat this as a new song.
    if (isNewBitRateChange) {
      if (mediaPlayerManager.getCurrentMediaPlayer() != null) {
        mediaPlayerManager.getCurrentMediaPlayer().setPrepared(false);
      }
      isNewSong = true;
      isNewBitRateChange = false;
    }

    if (mSession != null && !mSession.isActive()) {
      mSession.setActive(true);
    }

    // Called before the index check and before the new prepare start time is stamped, so it
    // reports and resets the metrics of the song that was playing.
    notifyStreamingTracking();
    if (songList.size() < 1 || songPos < 0) {
      return;
    }

    notifyCurrentPlayingSong();
    //get song
    SongModel playSong = songList.get(songPos);

    // In shuffle mode the song is marked played, so handleShuffle skips it until every song has
    // been played.
    if (shuffle) {
      playSong.setPlayed(true);
    }

    if (isOnlyPremiumSongInQueue()) {
      notifyCurrentSongChange();
      return;
    }

    mMPPrepareTimeStart = System.currentTimeMillis();

    // The manager receives the whole list and the index and does the loading; onPrepared starts
    // the song later.
    mediaPlayerManager.playSong(songList, songPos, isNewSong);
    // A song whose file is missing was skipped, not played.
    if (!new File(playSong.getSongFile()).exists()) {
      return;
    }

    //check and remove old data
    Box<RecentlyPlayed> recentlyPlayedBox = MainApp.getInstance().getBoxStore()
        .boxFor(RecentlyPlayed.class);
    List<RecentlyPlayed> recentlyPlayed = recentlyPlayedBox.query()
        .equal(RecentlyPlayed_.songId, Long.parseLong(playSong.getSongId()))
        .build()
        .find();
    if (recentlyPlayed.size() > 0) {
      for (RecentlyPlayed recentlyPlayedRecord : recentlyPlayed) {
        recentlyPlayedBox.remove(recentlyPlayedRecord);
      }
    }

    //insert new one
    RecentlyPlayed newRecentlyPlayed = new RecentlyPlayed();
    newRecentlyPlayed.setSongId(Long.parseLong(playSong.getSongId()));
    newRecentlyPlayed.setName(playSong.getSongName());
    newRecentlyPlayed.setDate(new Date());
    recentlyPlayedBox.put(newRecentlyPlayed);
    Timber.d("Inserted new recentlyPlayed, ID: " + newRecentlyPlayed.getId());

    // Tells EventBus subscribers that the recently played data changed.
    LibraryEvent event = new LibraryEvent();
    event.setRecently(true);
    EventBus.getDefault().post(event);
  }

  /**
   * A granted focus request also clears the manual pause flag, which affects later focus-gain
   * resumes.
   */
  private boolean audioFocus() {
    mediaPlayerManager.tryToGetAudioFocus();
    if (mediaPlayerManager.isAudioFocus()) {
      setManualPauseState(false);
      return true;
    }
    return false;
  }

  public void audioFocusCallback(int focusChange) {
    try {
      // Losing focus pauses and announces the loss; a loss that may duck lowers the volume; any
      // other value restores full volume. In both of the latter cases playback resumes unless the
      // user paused by hand.
      if (focusChange == MAMediaPlayerManager.AUDIO_NO_FOCUS_NO_DUCK) {
        pausePlayer();
        notifyMediaFocusLoss();
      } else {
        if (focusChange == MAMediaPlayerManager.AUDIO_NO_FOCUS_CAN_DUCK) {
          if (getCurrentMediaPlayer() != null) {
            getCurrentMediaPlayer().setVolume(MAMediaPlayerManager.VOLUME_DUCK);
          }
        } else if (getCurrentMediaPlayer() != null) {
          getCurrentMediaPlayer().setVolume(MAMediaPlayerManager.VOLUME_NORMAL);
        }
        // The isPlaying check stops a focus change from restarting audio that is already running.
        if (!isManualPause && getCurrentMediaPlayer() != null && !isPlaying()) {
          resumePlayer();
        }
      }
    } catch (Exception e) {
      Timber.d(e.toString());
    }
  }

  /**
   * Cancels any previous timer, which also reports its time, then starts a TimerTask after 1 ms
   * and repeats it every BROADCAST_TIME_PERIOD ms on the Timer's own thread. Broadcasts and
   * notification updates therefore come from that thread while playing.
   */
  private void startTimer() {
    Timber.d("startTimer");
    stopTimer();
    startTimePlay = System.currentTimeMillis();
    long startSendTime = System.currentTimeMillis();
    mPlayedTime = 0;
    timer = new Timer();
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        try {
          if (mediaPlayerManager.isPlaying()) {
            //Send to widget
            notifyCurrentPlayingTime();
            notifyCurrentPlayingSong();
            if (mMPPrepareTimeEnd == 0) {
              mMPPrepareTimeEnd = System.currentTimeMillis();
            }
            // playedTime is measured from startTimePlay, which each report resets. mPlayedTime is
            // measured from this timer's start and is never reset by reports, so it covers the
            // whole run.
            long playedTime = (System.currentTimeMillis() - startTimePlay);
            mPlayedTime = (System.currentTimeMillis() - startSendTime);
            if (playedTime >= Config.SCHEDULE_UPDATE_PLAYED_TIME) {
              updatePlayedTime();
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }, 1, Config.BROADCAST_TIME_PERIOD);
  }

  /**
   * Reports the last partial interval before cancelling, so time between the last periodic report
   * and a pause or stop is still counted.
   */
  private void stopTimer() {
    if (timer != null) {
      // Send the last played time
      updatePlayedTime();

      timer.cancel();
      timer.purge();
      timer = null;
    }
  }

  //set song
  public void setSong(int songIndex) {
    songPos = songIndex;
  }

  public int getSongPos() {
    return songPos;
  }

  //playback methods
  public void onCompletion(MAMediaPlayer mediaPlayer) {
    Timber.d("onCompletion");
    try {
      //check if playback has reached the end of a track
      if ((replayMode == Config.PLAYBACK.NO_REPEAT && !shuffle)
          && songList != null
          && songPos == songList.size() - 1) {
        stopPlayer();
        setManualPauseState(true);
        notifyPlayerPaused(true);
      } else {
        // Negative indices and negative positions end the callback without any action.
        if (mediaPlayer.getCurrentPosition() < 0 || songPos <= -1) {
          return;
        }
        // An index at or past the end is replaced by a random valid one. An empty list makes
        // nextInt throw, and the outer catch absorbs it.
        if (songPos >= songList.size()) {
          songPos = new Random().nextInt(songList.size());
        }
        SongModel playSong = songList.get(songPos);

        // REPEAT_ONE repeats the same song; every other mode advances through playNext.
        if (replayMode == Config.PLAYBACK.REPEAT_ONE) {
          playSong();
        } else {
          playNext();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Plays only when the user has not paused, no voice search is running and audio focus is
   * granted. Otherwise the song stays prepared but silent until a later play request.
   */
  public void onPrepared(MAMediaPlayer mediaPlayer) {
    Timber.d("onPrepared Service");
    try {
      Utils.sendBroadcastOpenAudioEffect(getBaseContext(), mediaPlayer);
      //start playback
      if (!isManualPause && !isSearchingVoice() && audioFocus()) {
        Timber.d("audioFocus");
        mDurationTime = getDuration();
        if (!needResume) {
          Timber.d("START MUSIC");
          mediaPlayerManager.startMusic();
        } else {
          Timber.d("NO NEED RESUME");
          // For example, a resumePos of 45000 with a 200000 ms duration seeks there and resumes. A
          // resumePos of 250000, or a negative one, starts from 0. Both paths clear the resume
          // request.
          if (resumePos < 0 || resumePos >= mDurationTime) {
            needResume(false);
            setResumePosition(0);
            mediaPlayerManager.startMusic();
          } else {
            Timber.d("seeking to " + resumePos + "/" + mDurationTime);
            mediaPlayerManager.seekTo(resumePos);
            mediaPlayerManager.resumeMusic();
            needResume(false);
            setResumePosition(0);
          }
        }
        updatePlaybackState(null);
        //notify
        notifyMediaStarted();
        // Start timer
        startTimer();
      }
    } catch (Exception e) {
      Timber.d("onPrepared fail");
    }
  }

  public int getCurrentPosition() {
    if (mediaPlayerManager != null) {
      return mediaPlayerManager.getCurrentPosition();
    }
    return 0;
  }

  public int getDuration() {
    if (mediaPlayerManager != null) {
      return mediaPlayerManager.getDuration();
    }
    return 0;
  }

  /**
   * Returns progress as a percentage, for example 30000 * 100 / 120000 = 25. A zero duration
   * throws ArithmeticException, which is caught, and 0 is returned.
   */
  public int getCurrentPlayingPosition() {
    try {
      return getCurrentPosition() * 100 / getDuration();
    } catch (Exception e) {
      Timber.d("getCurrentPlayingPosition failed!");
    }
    return 0;
  }

  public boolean isPlaying() {
    if (mediaPlayerManager != null) {
      return mediaPlayerManager.isPlaying();
    }
    return false;
  }

  public boolean isErrorOccurred() {
    return mediaPlayerManager != null && mediaPlayerManager.isErrorOccurred();
  }

  public Bitmap getWidgetImage() {
    if (mediaPlayerManager != null) {
      return mediaPlayerManager.getWidgetImage();
    }
    return null;
  }

  /**
   * The order is pause, publish the state, stop the timer (which reports played time), broadcast
   * the song as idle, then repost the notification without foreground. A bad songPos aborts at the
   * idle step, so no notification is posted.
   */
  public void pausePlayer() {
    Timber.d("pausePlayer");
    try {
      mediaPlayerManager.pauseMusic();
      updatePlaybackState(null);
      stopTimer();
      Utils.setCurrentPlayingSongAsIdle(getApplicationContext(),
          songList.get(songPos).getSongId());
      showNotification(false);
    } catch (Exception e) {
      Timber.d("pause failed");
    }
  }

  /**
   * Without audio focus nothing changes and the player stays paused.
   */
  public void resumePlayer() {
    Timber.d("resumePlayer");
    try {
      if (audioFocus()) {
        mediaPlayerManager.resumeMusic();
        updatePlaybackState(null);
        startTimer();
      }
    } catch (Exception e) {
      Timber.d("resume failed");
    }
  }

  /**
   * Streaming metrics are reported before the stop so they describe the song just played. The
   * finally block releases the manager's queue even when stopping fails.
   */
  private void stopPlayer() {
    Timber.d("stopPlayer");
    try {
      notifyStreamingTracking();
      mediaPlayerManager.stopMusic();
      updatePlaybackState(null);
      if (songList != null && songList.get(songPos) != null) {
        Utils.setCurrentPlayingSongAsIdle(getApplicationContext(),
            songList.get(songPos).getSongId());
      }
    } catch (Exception e) {
      Timber.d("stop failed");
    } finally {
      if (mediaPlayerManager != null) {
        mediaPlayerManager.releaseQueue();
      }
    }
  }

  public void seek(int posn) {
    try {
      mediaPlayerManager.seekTo(posn);
      updatePlaybackState(null);
    } catch (Exception e) {
      Timber.d("seek failed");
    }
  }

  /**
   * Wraps from the first index to the last. After the previous song starts, the song just left
   * (now at songPos + 1) is removed unless it is queue-flagged. For example, [A(queued), B, C] at
   * index 1 plays A and becomes [A, C]. Wrapping from 0 leaves the old index equal to the size, so
   * nothing is removed.
   */
  public void playPrevious() {
    Timber.d("Play previous song");
    try {
      songPos--;
      if (songPos < 0) {
        songPos = songList.size() - 1;
      }
      playSong();

      // Remove the old played song
      int oldPosition = songPos + 1;
      if ((oldPosition < songList.size()) && !songList.get(oldPosition).isQueue()) {
        songList.remove(oldPosition);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void playNext() {
    Timber.d("Play next song");
    try {
      if (songList == null) {
        return;
      }
      if (songList.size() > songPos) {
        // The song being left is broadcast as idle before the next one is chosen.
        setCurrentPlayingSongAsIdle(songList.get(songPos).getSongId());
      }

      if (shuffle) {
        handleShuffle();
      } else {
        handleNonShuffle();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Draws until the index differs from the current one or the retry limit is hit. Unplayed songs
   * are drawn first, and mapped back by id to their first matching index. Once all are played,
   * every flag is cleared and any index can be drawn. A one-song list replays that song after
   * three draws.
   */
  private void handleShuffle() {
    int newSongPos = songPos;
    int countRandRetry = 0;

    while (newSongPos == songPos && countRandRetry < COUNT_RETRY_RAND_SHUFFLE) {
      List<String> remainSongIds = new ArrayList<>();
      for (SongModel song : songList) {
        if (!song.isPlayed()) {
          remainSongIds.add(song.getSongId());
        }
      }

      if (remainSongIds.isEmpty()) {
        // No more song
        for (SongModel song : songList) {
          song.setPlayed(false);
        }
        newSongPos = rand.nextInt(songList.size());
      } else {
        // Get a random song in list
        int randPos = rand.nextInt(remainSongIds.size());
        newSongPos = getSongPosInQueue(remainSongIds.get(randPos));
      }
      countRandRetry++;
    }
    songPos = newSongPos;
    playSong();
  }

  /**
   * A queue-flagged current song stays and the index advances. A non-queued current song is
   * removed when others remain, so the next song slides into songPos. For example, [A, B(queued)]
   * at index 0 becomes [B] and plays B.
   */
  private void handleNonShuffle() {
    if (getPlayingSong() != null && getPlayingSong().isQueue()) {
      songPos++;
    } else if (songList.size() > 1) {
      songList.remove(songPos);
    }
    // Past the end, the index goes back to 0. With no repeat, playback stops in a paused state;
    // otherwise the list plays again from the start.
    if (songPos >= songList.size()) {
      songPos = 0;
      if (replayMode == Config.PLAYBACK.NO_REPEAT) {
        stopPlayer();
        setManualPauseState(true);
        notifyPlayerPaused(true);
      } else {
        playSong();
      }
    } else {
      playSong();
    }
  }

  /**
   * Resources are released before the list is cleared and the session is released.
   */
  @Override
  public void onDestroy() {
    Timber.d("onDestroy");
    releaseResources();
    try {
      songList.clear();
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (mSession != null) {
      mSession.release();
    }

    super.onDestroy();
  }

  /**
   * notifyPlayerPaused(false) only broadcasts, so no notification is posted just before the
   * cancel. The finally block destroys the manager and cancels the notification even if stopping
   * failed.
   */
  private void releaseResources() {
    try {
      //stop playing
      stopPlayer();
      notifyPlayerPaused(false);
      stopTimer();
      if (mPrepareThread != null) {
        mPrepareThread.interrupt();
        mPrepareThread = null;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      if (mediaPlayerManager != null) {
        mediaPlayerManager.destroy();
      }
      Utils.cancelNotification(getApplicationContext());
    }

  }

  /**
   * Turning shuffle on marks every song unplayed except the current one, so the next shuffle draws
   * from all the other songs.
   */
  public void setShuffle() {
    setShuffle(!shuffle);
    // Reset shuffle flag
    if (shuffle && (songList != null) && !songList.isEmpty()) {
      for (int i = 0; i < songList.size(); i++) {
        if (i != songPos) {
          songList.get(i).setPlayed(false);
        } else {
          songList.get(i).setPlayed(true);
        }
      }
    }
  }

  public void setShuffle(boolean shuffle) {
    this.shuffle = shuffle;
  }

  public boolean getShuffle() {
    return shuffle;
  }

  /**
   * Returns null when songPos is out of range or the list is null.
   */
  public SongModel getPlayingSong() {
    try {
      return songList.get(getSongPos());
    } catch (Exception e) {
      Timber.d(e.toString());
      return null;
    }
  }

  public String getPlayingSongLyricPath() {
    if (mediaPlayerManager != null && mediaPlayerManager.getCurrentMediaPlayer() != null) {
      return mediaPlayerManager.getCurrentMediaPlayer().getLyricPath();
    }
    return null;
  }

  /**
   * Set in onCreate; used to create the channel and to repost the notification when not in the
   * foreground.
   */
  NotificationManager notificationManager;

  /**
   * With keepNotification true, the notification is reposted and the service stays in the
   * foreground. With false, only the broadcast is sent.
   */
  private void notifyPlayerPaused(boolean keepNotification) {
    Intent broadcast = new Intent();
    broadcast.setAction("media_player_paused");
    sendBroadcast(broadcast);
    if (keepNotification) {
      showNotification(false);
    }
  }

  public void notifyCurrentSongChange() {
    Intent broadcast = new Intent();
    broadcast.setAction("media_player_song_changed");
    sendBroadcast(broadcast);
    showNotification(true);
  }

  public void notifyCurrentLyricPrepared() {
    Intent broadcast = new Intent();
    broadcast.setAction("media_player_lyric_prepared");
    sendBroadcast(broadcast);
  }

  public void notifyCurrentBitRateLoaded() {
    Intent broadcast = new Intent();
    broadcast.setAction("media_player_bit_rate_load");
    sendBroadcast(broadcast);
  }

  private void notifyMediaStarted() {
    Intent broadcast = new Intent();
    broadcast.setAction("media_player_started");
    sendBroadcast(broadcast);
    showNotification(true);
  }

  private void notifyMediaFocusLoss() {
    Intent broadcast = new Intent();
    broadcast.setAction("media_player_focus");
    sendBroadcast(broadcast);
  }

  /**
   * An out-of-range index is caught here, so no notification is posted.
   */
  private void showNotification(boolean keepNotification) {
    try {
      showNotification(songList.get(getSongPos()), keepNotification);
    } catch (Exception e) {
      Timber.d("Failed to showNotification()");
    }
  }

  /**
   * The request code comes from the current time, so each post gets its own content PendingIntent.
   * On API 26+ the channel is created once, with sound, lights and vibration off, so frequent
   * reposts from the timer do not alert. The notification is ongoing only while playing, so it can
   * be swiped away when paused; the swipe sends the STOP action through the delete intent.
   */
  private void showNotification(SongModel currentSong, boolean keepNotification) {
    // Prepare intent which is triggered if the
    // notification is selected
    Intent intent = new Intent(this, MainActivity.class);
    intent.putExtra("playback_notification_touched", true);
    PendingIntent pendingIntent = PendingIntent
        .getActivity(this, (int) System.currentTimeMillis(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT);

    // Build the notification
    RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.ma_layout_widget_player);
    this.setListener(contentView);
    NotificationCompat.Builder notificationBuilder;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel existingChannel = notificationManager
          .getNotificationChannel("notification_channel_id_music_player");
      if (existingChannel == null) {
        NotificationChannel notificationChannel = new NotificationChannel(
            "notification_channel_id_music_player",
            "music_player_widget", NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription("Music widget");
        notificationChannel.setSound(null, null);
        notificationChannel.enableLights(false);
        notificationChannel.enableVibration(false);
        notificationManager.createNotificationChannel(notificationChannel);
      }
      notificationBuilder = new NotificationCompat
          .Builder(this, "notification_channel_id_music_player");
    } else {
      notificationBuilder = new NotificationCompat.Builder(this, null);
    }
    notificationBuilder.setContentTitle(getString(R.string.app_name));
    notificationBuilder.setContentText(getString(R.string.app_name));
    notificationBuilder.setSmallIcon(R.mipmap.ic_music_notification_white);
    notificationBuilder.setContentIntent(pendingIntent);
    notificationBuilder.setCustomContentView(contentView);
    if (isPlaying()) {
      notificationBuilder.setOngoing(true);
    } else {
      notificationBuilder.setOngoing(false);
    }
    notificationBuilder.setPriority(Notification.PRIORITY_MAX);
    notificationBuilder.setDeleteIntent(getDeleteIntent());

    // Set para view
    contentView.setViewVisibility(R.id.widget_player_tv_premier, View.GONE);
    contentView.setViewVisibility(R.id.widget_player_ll_player_container, View.VISIBLE);

    if (currentSong == null) {
      contentView.setImageViewResource(R.id.widget_player_iv_cover, R.drawable.widget_player_default_logo);
      contentView.setCharSequence(R.id.widget_player_tv_song_artist, "setText", getString(R.string.widget_player_artist_name));
      contentView.setCharSequence(R.id.widget_player_tv_song_name, "setText", getString(R.string.widget_player_music_title));
      contentView.setProgressBar(R.id.widget_player_pb_time, 100, 0, false);
    } else {
      contentView.setCharSequence(R.id.widget_player_tv_song_artist, "setText", currentSong.getArtistName());
      contentView.setCharSequence(R.id.widget_player_tv_song_name, "setText", currentSong.getSongName());
      // The progress bar runs from 0 to 100 and is fed by getCurrentPlayingPosition.
      contentView.setProgressBar(R.id.widget_player_pb_time, 100, getCurrentPlayingPosition(), false);
      Bitmap widgetImage = this.getWidgetImage();
      if (widgetImage != null) {
        contentView.setImageViewBitmap(R.id.widget_player_iv_cover, widgetImage);
      } else {
        // Resource id 0 clears the cover image.
        contentView.setImageViewResource(R.id.widget_player_iv_cover, 0);
      }
    }

    showForegroundNotification(notificationBuilder.build(), keepNotification);
  }

  private PendingIntent getDeleteIntent() {
    Intent intent = new Intent(this, MAMusicService.class);
    intent.setAction("com.welvoto.action.STOP");
    return PendingIntent.getService(this, 0, intent, 0);
  }

  /**
   * Synchronized because both the timer thread and the main thread post through here.
   */
  private synchronized void showForegroundNotification(Notification notification, boolean keepNotification) {
    try {
      boolean playing = isPlaying();
      // Stays a foreground service while playing or when asked to; otherwise foreground is dropped
      // but the notification is kept and reposted under the same id.
      if (keepNotification || playing) {
        startForeground(Config.NOTIFY_ID, notification);
      } else {
        stopForeground(false);
        if (notificationManager != null) {
          notificationManager.notify(Config.NOTIFY_ID, notification);
        }
      }
    } catch (Exception e) {
      Timber.d("showNotification failed");
    }
  }

  //set the controller up
  private void setListener(RemoteViews remoteViews) {
    Intent noneIntent = new Intent(this, MAMusicService.class);
    noneIntent.setAction("com.welvoto.action.NONE");
    PendingIntent piNoneIntent = PendingIntent.getService(this, 0, noneIntent, 0);

    Intent stopIntent = new Intent(this, MAMusicService.class);
    stopIntent.setAction("com.welvoto.action.STOP");
    PendingIntent piStopIntent = PendingIntent.getService(this, 0, stopIntent, 0);

    Intent playIntent = new Intent(this, MAMusicService.class);
    playIntent.setAction("com.welvoto.action.PLAY");
    PendingIntent piPlayIntent = PendingIntent.getService(this, 0, playIntent, 0);

    Intent pauseIntent = new Intent(this, MAMusicService.class);
    pauseIntent.setAction("com.welvoto.action.PAUSE");
    PendingIntent piPauseIntent = PendingIntent.getService(this, 0, pauseIntent, 0);

    Intent previousIntent = new Intent(this, MAMusicService.class);
    previousIntent.setAction("com.welvoto.action.PREVIOUS");
    PendingIntent piPreviousIntent = PendingIntent.getService(this, 0, previousIntent, 0);

    Intent nextIntent = new Intent(this, MAMusicService.class);
    nextIntent.setAction("com.welvoto.action.NEXT");
    PendingIntent piNextIntent = PendingIntent.getService(this, 0, nextIntent, 0);

    remoteViews.setOnClickPendingIntent(R.id.widget_player_bt_stop, piStopIntent);
    if (!isPlaying()) {
      remoteViews.setViewVisibility(R.id.widget_player_bt_play, View.VISIBLE);
      remoteViews.setViewVisibility(R.id.widget_player_bt_pause, View.GONE);
      remoteViews.setImageViewResource(R.id.widget_player_bt_play, R.drawable.widget_btn_play);
      remoteViews.setOnClickPendingIntent(R.id.widget_player_bt_play, piPlayIntent);
    } else {
      remoteViews.setViewVisibility(R.id.widget_player_bt_play, View.GONE);
      remoteViews.setViewVisibility(R.id.widget_player_bt_pause, View.VISIBLE);
      remoteViews.setOnClickPendingIntent(R.id.widget_player_bt_pause, piPauseIntent);
    }

    if (isPreviousSongAvailable()) {
      remoteViews.setImageViewResource(R.id.widget_player_bt_play_prev, R.drawable.widget_btn_prev);
      remoteViews.setOnClickPendingIntent(R.id.widget_player_bt_play_prev, piPreviousIntent);
    } else {
      remoteViews.setImageViewResource(R.id.widget_player_bt_play_prev, R.drawable.widget_btn_prev_disable);
      remoteViews.setOnClickPendingIntent(R.id.widget_player_bt_play_prev, piNoneIntent);
    }
    if (isNextSongAvailable()) {
      remoteViews.setImageViewResource(R.id.widget_player_bt_play_next, R.drawable.widget_btn_next);
      remoteViews.setOnClickPendingIntent(R.id.widget_player_bt_play_next, piNextIntent);
    } else {
      remoteViews.setImageViewResource(R.id.widget_player_bt_play_next, R.drawable.widget_btn_next_disable);
      remoteViews.setOnClickPendingIntent(R.id.widget_player_bt_play_next, piNoneIntent);
    }
  }

  /**
   * Runs on every timer tick, so the notification is rebuilt at that rate. A non-numeric song id
   * makes parseInt throw; only the broadcast is lost, and the notification is still shown.
   */
  public void notifyCurrentPlayingSong() {
    try {
      if (isAllowSendBroadcast) {
        SongModel currentSong = getPlayingSong();
        if (currentSong != null) {
          Intent broadcast = new Intent();
          broadcast.setAction("com.welvoto.playing.song");
          broadcast.putExtra("current.playing.song", Integer.parseInt(currentSong.getSongId()));
          sendBroadcast(broadcast);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    showNotification(true);
  }

  public void notifyCurrentPlayingTime() {
    try {
      if (isAllowSendBroadcast) {
        Intent broadcast = new Intent();
        broadcast.setAction("com.welvoto.playing.time");
        broadcast.putExtra("media_player_current_time", getCurrentPosition());
        sendBroadcast(broadcast);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void setCurrentPlayingSongAsIdle(String songId) {
    if ((songId == null) || !Utils.isIntNumber(songId)) {
      return;
    }
    try {
      // Set this song as idle
      Intent broadcast = new Intent();
      broadcast.setAction("com.welvoto.action.song.state");
      // Ids that are not integers are skipped before parsing.
      SongState songState = new SongState(Integer.parseInt(songId), Config.STATUS.IDLE);
      broadcast.putExtra("com.welvoto.song.state", songState);
      sendBroadcast(broadcast);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reports whole seconds and restarts the interval at now, so the remainder is dropped. For
   * example, 12345 ms reports 12 and loses 345 ms.
   */
  private void updatePlayedTime() {
    try {
      long stopTimePlay = System.currentTimeMillis();
      long playedTime = (stopTimePlay - startTimePlay);
      startTimePlay = stopTimePlay;
      int playedTimeSeconds = (int) (playedTime / 1000);
      sendBroadcastPlayedTime(playedTimeSeconds);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * A duration counts as valid only when it is between 0 and one hour, exclusive. If the stored
   * value fails, the player duration is tried, then mPlayedTime; for example, a duration of 0 with
   * 95000 ms played uses 95000. The metrics are only logged. Every branch resets the duration and
   * prepare end, but not mPlayedTime.
   */
  private void notifyStreamingTracking() {
    if (mediaPlayerManager != null && mediaPlayerManager.getCurrentMediaPlayer() != null
        && mediaPlayerManager.getCurrentMediaPlayer().getSessionId() != null) {

      if (mDurationTime <= 0 || mDurationTime >= 3600 * 1000) {
        mDurationTime = getDuration();
      }
      if (mDurationTime <= 0 || mDurationTime >= 3600 * 1000) {
        mDurationTime = mPlayedTime;
      }

      if (mDurationTime > 0 && mPlayedTime > 0) {
        int prepareTime = (int) (mMPPrepareTimeEnd - mMPPrepareTimeStart);
        prepareTime = prepareTime < 0 ? 0 : prepareTime;

        String dataParams = "sessionId: " + mediaPlayerManager.getCurrentMediaPlayer().getSessionId();
        dataParams += ", playedTime: " + mPlayedTime + ", prepareTime: " + prepareTime;
        dataParams += ", durationTime: " + mDurationTime;

        Timber.d("send notifyStreaming with - " + dataParams);
        resetValueNotifyStreaming();
      } else {
        Timber.e("duration time = " + mDurationTime + ", played time = " + mPlayedTime);
        resetValueNotifyStreaming();
      }
    } else {
      resetValueNotifyStreaming();
    }
  }

  private void resetValueNotifyStreaming() {
    mDurationTime = 0;
    mMPPrepareTimeEnd = 0;
  }

  public void setAllowSendBroadcast(boolean allowSendBroadcast) {
    isAllowSendBroadcast = allowSendBroadcast;
  }

  public void sendBroadcastPlayedTime(int playedTimeSeconds) {

  }

  public void setManualPauseState(boolean isPaused) {
    isManualPause = isPaused;
  }

  public boolean isManualPauseState() {
    return isManualPause;
  }

  /**
   * The song name is attached only when songPos is valid. Playback is then paused, and the finally
   * block marks the song idle through Utils even if the broadcast or the pause failed.
   */
  public void sendBroadcastStreamError(int messageId) {
    Timber.d("onStreamingFailed");
    try {
      if (isAllowSendBroadcast) {
        final Intent errorIntent = new Intent();
        if (songList != null && songPos >= 0 && songPos < songList.size() && songList.get(songPos) != null) {
          errorIntent.putExtra("song_name", songList.get(songPos).getSongName());
        }
        errorIntent.setAction("com.welvoto.stream.error");
        errorIntent.putExtra("player_error_message_id", messageId);
        sendBroadcast(errorIntent);
      }
      pausePlayer();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (songList != null && songPos >= 0 && songPos < songList.size() && songList.get(songPos) != null) {
        Utils.setCurrentPlayingSongAsIdle(getApplicationContext(), songList.get(songPos).getSongId());
      }
    }
  }

  /**
   * Blocks the calling thread for 500 ms and does nothing else.
   */
  @Override
  public void onPrepared(MediaPlayer mediaPlayer) {
    Timber.d("onPrepared");
    try {
      Thread.sleep(500);
    } catch (Exception e) {
      Timber.d("onPrepared fail");
    }
  }

  @Override
  public void onCompletion(MediaPlayer mediaPlayer) {

  }

  /**
   * Returning true marks the error as handled, so MediaPlayer does not go on to call onCompletion.
   */
  @Override
  public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
    return true;
  }

  /**
   * True only when the list is null or empty.
   */
  public boolean isOnlyPremiumSongInQueue() {
    return ((songList == null) || (songList.size() <= 0));
  }

  public boolean isNewBitRateChange() {
    return isNewBitRateChange;
  }

  public void setNewBitRateChange(boolean newBitRateChange) {
    isNewBitRateChange = newBitRateChange;
  }

  /**
   * Session transport commands reach the same process*Request methods as notification intents, but
   * they do not pass through the start-command debounce.
   */
  private final class MediaSessionCallback extends MediaSessionCompat.Callback {

    @Override
    public void onStop() {
      Timber.d("stop. current state=" + mediaPlayerManager.mState);
      processStopRequest();
    }

    @Override
    public void onPlay() {
      Timber.d("play. current state=" + mediaPlayerManager.mState);
      processPlayRequest();
    }

    @Override
    public void onSeekTo(long position) {
      Timber.d("onSeekTo:" + position);
    }

    @Override
    public void onPause() {
      Timber.d("pause. current state=" + mediaPlayerManager.mState);
      processPauseRequest();
    }

    @Override
    public void onSkipToPrevious() {
      Timber.d("skip to previous. current state=" + mediaPlayerManager.mState);
      processPreviousRequest();
    }

    @Override
    public void onSkipToNext() {
      Timber.d("skip to next. current state=" + mediaPlayerManager.mState);
      processNextRequest();
    }

  }

  public float getCurrentBuffer() {
    if (getCurrentMediaPlayer() != null) {
      return getCurrentMediaPlayer().getBufferPercent();
    }
    return 0;
  }

  public boolean isNeedResume() {
    return needResume;
  }

  public void needResume(boolean needResume) {
    this.needResume = needResume;
  }

  public void setResumePosition(int position) {
    resumePos = position;
  }

  /**
   * A previous song counts as available when there is more than one song, or when the only song is
   * queue-flagged. An invalid index is caught and returns false. isNextSongAvailable uses the same
   * rule.
   */
  public boolean isPreviousSongAvailable() {
    try {
      if ((songList.size() > 1) || (songList.size() == 1 && songList.get(songPos).isQueue())) {
        return true;
      }
      return false;
    } catch (Exception e) {
      Timber.e("isPreviousSongAvailable exception: " + e.getMessage());
      return false;
    }
  }

  public boolean isNextSongAvailable() {
    try {
      if ((songList.size() > 1) || (songList.size() == 1 && songList.get(songPos).isQueue())) {
        return true;
      }
      return false;
    } catch (Exception e) {
      Timber.e("isNextSongAvailable exception: " + e.getMessage());
      return false;
    }
  }

  public void doStop() {
    processStopRequest();
  }

  /**
   * States other than paused, stopped and playing, such as buffering, are ignored.
   */
  public void doPlayPause() {
    switch (getMediaPlayerManager().mState) {
      case PlaybackStateCompat.STATE_PAUSED:
      case PlaybackStateCompat.STATE_STOPPED:
        processPlayRequest();
        break;
      case PlaybackStateCompat.STATE_PLAYING:
        processPauseRequest();
        break;
    }
  }

  public void doForward() {
    // Called when the song's file is missing: with no file of the list left, it stops instead of
    // skipping round the list for ever.
    for (SongModel song : songList) {
      // The check runs on each song's file path, and the first existing file is enough to skip
      // forward.
      if (new File(song.getSongFile()).exists()) {
        processNextRequest();
        return;
      }
    }
    stopPlayer();
    setManualPauseState(true);
    notifyPlayerPaused(true);
  }

  /**
   * With no current song, empty strings and zeros are returned. The album id is always 0 and the
   * loading flag is always View.GONE.
   */
  public Bundle getPlaySongInformation() {
    String songTitle = "";
    String artistName = "";
    int songId = 0;
    int albumId = 0;
    int progress = 0;
    int total = 0;
    SongModel currentSong = getPlayingSong();
    if (currentSong != null) {
      songTitle = currentSong.getSongName();
      artistName = currentSong.getArtistName();
      songId = Utils.getIntValueString(currentSong.getSongId());
      progress = getCurrentPosition();
      total = getDuration();
    }
    Bundle bundle = new Bundle();
    bundle.putString(KEY_SONG_TITLE, songTitle);
    bundle.putString(KEY_ARTIST_NAME, artistName);
    bundle.putInt(KEY_SONG_ID, songId);
    bundle.putInt(KEY_ALBUM_ID, albumId);
    bundle.putInt(KEY_PROGRESS, progress);
    bundle.putInt(KEY_PROGRESS_MAX, total);
    bundle.putInt(KEY_LOADING, View.GONE);
    return bundle;
  }

  //binder
  public class MusicBinder extends Binder {
    public MAMusicService getService() {
      return MAMusicService.this;
    }
  }

}
