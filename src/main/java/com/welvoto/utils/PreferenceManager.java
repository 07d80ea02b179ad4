/*
 * Stores the player's shuffle flag and repeat mode in a private SharedPreferences file, reached
 * through one shared instance. Each setter writes asynchronously with apply(), and each getter
 * falls back to a Config default when the key has never been written.
 */
package com.welvoto.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvoto.Config;
import com.welvoto.MainApp;

public class PreferenceManager  {

    private static final String PREFS_NAME = "MAPrefsFile";
    private static final String KEY_SHUFFLE = "player_shuffle";
    private static final String KEY_REPEAT = "player_repeat";

    private SharedPreferences sharedPreferences;

    private PreferenceManager() {
        this.sharedPreferences = MainApp.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The holder class is initialized only on the first getInstance() call, so the instance and
     * its MainApp lookup are created lazily and once, guarded by JVM class-initialization locking.
     */
    private static class SingletonHolder {
        private static final PreferenceManager INSTANCE = new PreferenceManager();
    }

    public static PreferenceManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setShuffle(boolean shuffle) {
        sharedPreferences.edit().putBoolean(KEY_SHUFFLE, shuffle).apply();
    }

    public boolean getShuffle() {
        return sharedPreferences.getBoolean(KEY_SHUFFLE, Config.DEFAULT_SHUFFLE);
    }

    public void setRepeat(int repeat) {
        sharedPreferences.edit().putInt(KEY_REPEAT, repeat).apply();
    }

    public int getRepeat() {
        return sharedPreferences.getInt(KEY_REPEAT, Config.DEFAULT_REPEAT);
    }

}
