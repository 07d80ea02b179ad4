/*
 * Sets up the screen in onCreate in a fixed order: pager, optional banner ad, event bus, the
 * started and bound music service, the player-error receiver, storage access and file scan, remote
 * config, the consent box and the first-run showcase. Playback requests go through withService,
 * which holds them in pendingServiceWork until onServiceConnected supplies the service and runs
 * them in order. The static instance gives other code the live activity, and onDestroy undoes the
 * registrations made in onCreate. addDownload saves a remote file and hands it to the library
 * scanner.
 */
package com.welvoto.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.ap.ApBanner;
import com.ap.gdpr.android.ConsentBox;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.welvoto.Config;
import com.welvoto.MainApp;
import com.welvoto.R;
import com.welvoto.adapter.MainPagerAdapter;
import com.welvoto.event.BannerAdsEvent;
import com.welvoto.event.ShowcaseEvent;
import com.welvoto.model.SongModel;
import com.welvoto.service.MAMusicService;
import com.welvoto.utils.FirebaseRemoteConfigUtils;
import com.welvoto.utils.PermissionUtil;
import com.welvoto.utils.PreferenceManager;
import com.welvoto.utils.ScannerUtils;
import com.welvoto.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * The main screen: a three-tab pager (search, explore, library), a content frame for the screens
 * that the tabs push, and the bound music service that plays what the tabs hand over.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Request code that onRequestPermissionsResult checks before starting the file scan once
     * storage access is granted.
     */
    private static final int REQUEST_STORAGE = 1001;
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so
     * destroying an older instance does not wipe a newer one.
     */
    public static MainActivity instance;
    public static FirebaseAnalytics mFirebaseAnalytics;

    public ViewPager pager;
    private ViewGroup layoutBanner;

    private MAMusicService musicService;
    /**
     * Work queued by withService before the service is bound. onServiceConnected runs it in
     * insertion order and then empties it.
     */
    private final List<Runnable> pendingServiceWork = new ArrayList<>();

    /**
     * On connect, the stored shuffle and repeat settings are applied before any queued work runs,
     * so queued playback starts with them.
     */
    private final ServiceConnection musicConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            musicService = ((MAMusicService.MusicBinder) service).getService();
            musicService.setShuffle(PreferenceManager.getInstance().getShuffle());
            musicService.setReplayMode(PreferenceManager.getInstance().getRepeat());
            for (Runnable work : pendingServiceWork) {
                work.run();
            }
            pendingServiceWork.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Until the next connection, withService queues work again instead of running it.
            musicService = null;
        }
    };

    private final BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a message id falls back to the generic player error. One without
            // a song name gets the generic error title.
            int messageId = intent.getIntExtra(Config.KEY_MEDIA_PLAYER_STREAM_ERROR_MESSAGE_ID, R.string.player_error_media_player_error);
            String songName = intent.getStringExtra("song_name");
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle(TextUtils.isEmpty(songName) ? getString(R.string.error) : songName)
                    .setMessage(messageId)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(getApplicationContext());
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        MainApp.getInstance().appFromBackground = false;
        setContentView(R.layout.activity_main);

        pager = findViewById(R.id.pager);
        MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setTITLES(getResources().getStringArray(R.array.main_tabs));
        // Keeping two pages on each side means all three tabs stay created while swiping.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                postShowcase(position);
            }
        });

        layoutBanner = findViewById(R.id.LayoutBanner);
        // The banner is added only when remote config enables it; otherwise layoutBanner stays
        // empty.
        if (FirebaseRemoteConfigUtils.getBoolean(FirebaseRemoteConfigUtils.SHOW_MAIN_BANNER_ADS)) {
            ApBanner banner = new ApBanner(this);
            layoutBanner.addView(banner);
            banner.load();
        }
        EventBus.getDefault().register(this);

        // The service is started as well as bound, so it keeps running after onDestroy unbinds it
        // and playback can outlive this screen.
        Intent serviceIntent = new Intent(this, MAMusicService.class);
        startService(serviceIntent);
        bindService(serviceIntent, musicConnection, Context.BIND_AUTO_CREATE);
        registerReceiver(playerReceiver, new IntentFilter(Config.MEDIA_PLAYER_STREAM_ERROR));

        // Without storage access, the scan waits for the permission result handled below.
        if (PermissionUtil.hasPermissions(this, STORAGE_PERMISSIONS)) {
            ScannerUtils.runMappingFileScanner(this);
        } else {
            ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, REQUEST_STORAGE);
        }
        FirebaseRemoteConfigUtils.fetch(this);
        Utils.loadNotification();
        new ConsentBox(this).show();

        // The help showcase runs when the config flag forces it or when the help preference has
        // never been saved. Saving "1" first means a second launch skips it unless the flag is
        // set.
        if (Config.IS_SHOW_HELP_AT_STARTUP || TextUtils.isEmpty(Utils.loadPrefStr(this, Config.PREF_APP, Config.PREF_KEY_SHOW_HELP))) {
            Utils.savePrefStr(this, Config.PREF_APP, Config.PREF_KEY_SHOW_HELP, "1");
            postShowcase(0);
        }
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        Utils.loadNotification();
    }

    private void handleIntent(Intent intent) {
        // The playback notification opens the library, where the playing song is listed.
        if (intent != null && intent.getBooleanExtra(Config.PLAYBACK_NOTIFICATION_TOUCHED, false)) {
            pager.setCurrentItem(2);
        }
    }

    private void postShowcase(final int position) {
        // A Handler on the calling thread posts ShowcaseEvent with the page index after
        // Config.DELAY_SHOWCASE_PAGE milliseconds.
        new Handler().postDelayed(() -> EventBus.getDefault().post(new ShowcaseEvent(position)), Config.DELAY_SHOWCASE_PAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The scan runs only for this request code and only when PermissionUtil accepts the grant
        // results.
        if (requestCode == REQUEST_STORAGE && PermissionUtil.verifyPermissions(grantResults)) {
            ScannerUtils.runMappingFileScanner(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBannerAdsEvent(BannerAdsEvent event) {
        // The banner is hidden with GONE rather than INVISIBLE, so it takes no space in the
        // layout.
        layoutBanner.setVisibility(event.isShowAds() ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs the work with the music service, at once when it is bound, else once it is.
     */
    private void withService(Runnable work) {
        // Playback can be requested before the bind completes, for example right after onCreate,
        // so in that case the work waits.
        if (musicService != null) {
            work.run();
        } else {
            pendingServiceWork.add(work);
        }
    }

    public void playSongFromPlaylistOrAlbum(final List<SongModel> songs, final int position) {
        withService(() -> {
            // The service receives its own copy, so later changes to the caller's list do not
            // alter playback.
            musicService.setList(new ArrayList<>(songs));
            musicService.setSong(position);
            musicService.setManualPauseState(false);
            musicService.playSong();
        });
    }

    public void addSongToQueue(final SongModel song) {
        withService(() -> {
            // Emptiness is read before adding. With an empty list the new song becomes index 0 and
            // starts playing; with songs already listed it only joins the queue.
            boolean wasEmpty = musicService.isEmptySongList();
            song.setQueue(true);
            musicService.addSongToPlaybackQueue(song);
            if (wasEmpty) {
                musicService.setSong(0);
                musicService.setManualPauseState(false);
                musicService.playSong();
            }
        });
    }

    /**
     * Downloads the file at fileUrl into Downloads/M4Yu/fileName, keeps its title and image
     * where the scanner reads them and adds the song to the library.
     */
    public void addDownload(final String fileName, String fileUrl, final String title, final String thumbnail) {
        // Creates the M4Yu folder if needed; the result of mkdirs is not checked.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "M4Yu");
        dir.mkdirs();
        Toast.makeText(this, getString(R.string.download_started, title), Toast.LENGTH_SHORT).show();
        // The response is written straight to dir/fileName. The callbacks use the application
        // context rather than this activity, which may be destroyed by then.
        new AsyncHttpClient().get(fileUrl, new FileAsyncHttpResponseHandler(new File(dir, fileName)) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                Context context = MainApp.getInstance();
                // Title and image are stored in two preference files keyed by the file name, so
                // the scanner can match them to this file.
                Utils.savePrefStr(context, Config.PREF_DOWNLOAD_NAME, fileName, title);
                Utils.savePrefStr(context, Config.PREF_DOWNLOAD_IMAGE, fileName, thumbnail);
                ScannerUtils.mappingAddSong(context, title, thumbnail, fileName);
                // Rescanning makes the new file appear in the library.
                ScannerUtils.runMappingFileScanner(context);
                Toast.makeText(context, context.getString(R.string.download_completed, title), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                Timber.d("download failed: " + throwable);
                // A failed download removes the partial target file.
                file.delete();
                Context context = MainApp.getInstance();
                Toast.makeText(context, context.getString(R.string.download_failed, title), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unbinding leaves the started service running; nothing here stops it.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(playerReceiver);
        unbindService(musicConnection);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
