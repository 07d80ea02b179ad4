package com.welvoto.launcher;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.session.MediaSessionManager;
import android.os.Environment;
import android.os.Process;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import com.welvoto.service.MAMusicService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the system's part that Robolectric leaves out for the app's own service: it creates
 * MAMusicService, hands its binder to whoever binds it, passes started intents to onStartCommand
 * and media keys to its media session. It also gives the app the native library folder that a
 * phone has (Fresco's loader reads it), and puts the public folders (Downloads) inside the
 * external storage, as on a phone (the FileProvider's external-path root holds the songs), and
 * creates Picasso's content provider as a phone does when the process starts: it keeps the app's
 * context for Picasso.get() (Robolectric creates a provider only on its first query).
 */
public class AppHost {
    /**
     * Every start, bind and media key below goes to the one service this controller creates.
     */
    private final Application app;
    private ServiceController<MAMusicService> controller;
    private int startId;

    public AppHost(Application app) {
        this.app = app;
        // Gives nativeLibraryDir a folder that exists in the test file system, so code that reads
        // that path finds a directory.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getPath();
        // The parent of Downloads becomes the external storage root, so Downloads and the files
        // saved in it lie under that root.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // Acquiring a client makes Robolectric create the provider now. Only that creation is
        // wanted, so the client is closed at once.
        app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".com.squareup.picasso").close();
    }

    public MAMusicService service() {
        // The service is built and bound once. Later calls return the same instance, so every bind
        // and start reaches it.
        if (controller == null) {
            controller = Robolectric.buildService(MAMusicService.class).create();
            ComponentName name = new ComponentName(app, MAMusicService.class);
            // From here on, a bind to this component receives this service's binder.
            shadowOf(app).setComponentNameAndServiceForBindService(name,
                    controller.get().onBind(new Intent(app, MAMusicService.class)));
        }
        return controller.get();
    }

    /** Delivers the intents started since the last call; returns whether there were any. */
    public boolean deliverStartedServices() {
        boolean any = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Intents started for other services are still taken off the queue, but they are
            // dropped.
            if (MAMusicService.class.getName().equals(intent.getComponent().getClassName())) {
                // startId rises from 1 across all calls, so each start gets a new id. The flags
                // are 0.
                service().onStartCommand(intent, 0, ++startId);
                any = true;
            }
        }
        return any;
    }

    /**
     * Hands a media key (a headset's or the lock screen's) to the service's media session, as the
     * system's media-session service does; Robolectric has no such service.
     */
    public void mediaButton(int keyCode) {
        // This reads the private field by its name "mSession", so renaming that field breaks it
        // only at run time.
        MediaSessionCompat session = ReflectionHelpers.getField(service(), "mSession");
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        // Calls the framework session's hidden dispatchMediaButton with the package "android" and
        // this process's pid and uid as the caller. Only a key-down is sent.
        ReflectionHelpers.callInstanceMethod(session.getMediaSession(), "dispatchMediaButton",
                ClassParameter.from(MediaSessionManager.RemoteUserInfo.class,
                        new MediaSessionManager.RemoteUserInfo("android", Process.myPid(), Process.myUid())),
                ClassParameter.from(Intent.class, intent));
    }
}
