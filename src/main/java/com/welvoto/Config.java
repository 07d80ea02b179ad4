/*
 * Holds the app's shared constants: ad frequency counts, default playback settings, preference
 * keys, menu item ids, broadcast action and extra names, timing values, analytics event names,
 * server paths, query parameter names, status codes and external service keys. There is no logic
 * here. Changing a string value changes the key under which saved preferences, broadcasts and
 * intents are matched, so older stored data would no longer be found.
 */
package com.welvoto;

public class Config {
    public static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    /**
     * Plain counts with no time unit, unlike the DELAY_ and INTERVAL_ values further down.
     */
    public static final int SHOW_ADS_MUSIC_PLAY = 10;
    public static final int SHOW_ADS_LIST = 5;
    public static final int SHOW_REWARDED_ADS_OPEN_APP = 5;
    /**
     * the default playback is repeat all
     * 0 : REPEAT ONE
     * 1 : REPEAT ALL
     * 2 : NO REPEAT
     */
    public static final int DEFAULT_REPEAT = 1;

    /**
     * Shuffle starts off, and repeat starts at REPEAT_ALL through DEFAULT_REPEAT.
     */
    public static final boolean DEFAULT_SHUFFLE = false;

    public static final int DEFAULT_MAX_DOWNLOAD = 5;

    // Shared Preference
    public static final String PREF_APP = "PREF_APP";

    /**
     * Keys for values kept in the preferences file named by PREF_APP; renaming a key leaves values
     * saved under the old name unread.
     */
    public static final String PREF_DOWNLOAD_NAME = "PREF_DOWNLOAD_NAME";
    public static final String PREF_KEY_NOTIFICATION_URL = "PREF_KEY_NOTIFICATION_URL";
    public static final String PREF_DOWNLOAD_IMAGE = "PREF_DOWNLOAD_IMAGE";
    public static final String PREF_KEY_SHOW_HELP = "PREF_KEY_SHOW_HELP";
    public static final String PREF_KEY_WEB_VIEW_MODE = "PREF_KEY_WEB_VIEW_MODE";
    public static final String PREF_KEY_DOWNLOAD_COUNT = "PREF_KEY_DOWNLOAD_COUNT";
    /**
     * The COUNT keys hold running counters, apart from the fixed thresholds near the top of this
     * class.
     */
    public static final String PREF_KEY_OPEN_APP_COUNT = "PREF_KEY_OPEN_APP_COUNT";
    public static final String PREF_KEY_RESUME_APP_COUNT = "PREF_KEY_RESUME_APP_COUNT";
    public static final String PREF_KEY_MUSIC_PLAY_COUNT = "PREF_KEY_MUSIC_PLAY_COUNT";
    public static final String PREF_KEY_FEATURED_SITES = "PREF_KEY_FEATURED_SITES";
    public static final String PREF_KEY_LYRIC = "PREF_KEY_LYRIC";
    /**
     * MAKE IT TRUE IF YOU WANT TO SHOW GUIDE WHEN APP STARTED
     */
    public static final boolean IS_SHOW_HELP_AT_STARTUP = false;

    // Const
    public static final int MENU_MY_SONG_REMOVE = 1;
    public static final int MENU_MY_SONG_SAVE_TO_GALLERY = 2;
    public static final int MENU_MY_SONG_ADD_TO_PLAYLIST = 3;
    public static final int MENU_MY_SONG_ADD_TO_QUEUE = 4;
    public static final int MENU_MY_SONG_SHARE = 5;

    /**
     * Each menu group numbers again from 1, so an id is unique only within its own menu; for
     * example, MENU_PLAYLIST_EDIT and MENU_SONG_SAVE_TO_GALLERY are both 1.
     */
    public static final int MENU_PLAYLIST_EDIT = 1;
    public static final int MENU_PLAYLIST_DELETE = 2;
    public static final int MENU_PLAYLIST_SHARE = 3;

    public static final int MENU_SONG_SAVE_TO_GALLERY = 1;
    public static final int MENU_SONG_ADD_TO_PLAYLIST = 2;
    public static final int MENU_SONG_ADD_TO_QUEUE = 3;
    public static final int MENU_SONG_SHARE = 4;

    public static final int MENU_PLAYLIST_SONG_SAVE_TO_GALLERY = 1;
    public static final int MENU_PLAYLIST_SONG_REMOVE_FROM_PLAYLIST = 2;
    public static final int MENU_PLAYLIST_SONG_ADD_TO_PLAYLIST = 3;
    public static final int MENU_PLAYLIST_SONG_ADD_TO_QUEUE = 4;
    public static final int MENU_PLAYLIST_SONG_SHARE = 5;

    public static final int POPUP_MENU_WIDTH = 200;

    public static final String CURRENT_PLAYING_SONG = "current.playing.song";

    /**
     * These keys are short lowercase names, while the two error keys below use a dotted
     * package-prefixed form; every key must stay distinct from the others.
     */
    public static final String MEDIA_PLAYER_FOCUS = "media_player_focus";
    public static final String MEDIA_PLAYER_STARTED = "media_player_started";
    public static final String MEDIA_PLAYER_PAUSED = "media_player_paused";
    public static final String MEDIA_PLAYER_BIT_RATE_LOADED = "media_player_bit_rate_load";
    public static final String MEDIA_PLAYER_LYRIC_PREPARED = "media_player_lyric_prepared";
    public static final String MEDIA_PLAYER_SONG_CHANGED = "media_player_song_changed";
    public static final String MEDIA_PLAYER_CURRENT_TIME = "media_player_current_time";
    public static final String MEDIA_PLAYER_PREPARE_ERROR = "com.welvoto.prepare.error";
    public static final String MEDIA_PLAYER_STREAM_ERROR = "com.welvoto.stream.error";

    /**
     * Android replaces a posted notification when another is posted with the same id, so reusing 1
     * updates one notification instead of stacking them.
     */
    public static final int NOTIFY_ID = 1;

    public static final String PLAYBACK_NOTIFICATION_TOUCHED = "playback_notification_touched";

    public static final String SHOWCASE_MAIN = "showcase_main";
    public static final String SHOWCASE_SEARCH = "showcase_search";
    public static final String SHOWCASE_MY_LIBRARY = "showcase_my_library";
    public static final String SHOWCASE_EXPLORE = "showcase_explore";
    public static final String SHOWCASE_DOWNLOAD = "showcase_download";

    /**
     * The %1$s is a positional placeholder that String.format fills with the first argument, the
     * search text.
     */
    public static final String SEARCH_QUERY_GOOGLE_URL = "https://www.google.com/search?q=%1$s";

    public static final int INTERVAL_CLICK = 500;
    /**
     * The action and extra names carry the package prefix, which keeps them apart from broadcasts
     * sent by other apps.
     */
    public static final String ACTION_SEND_SONG_STATE = "com.welvoto.action.song.state";
    public static final String ACTION_CURRENT_PLAYING_SONG = "com.welvoto.playing.song";
    public static final String ACTION_PLAYING_TIME = "com.welvoto.playing.time";
    public static final String SONG_STATE = "com.welvoto.song.state";
    /**
     * SCHEDULE_UPDATE_PLAYED_TIME below is 30 times this period: 30000 = 30 × 1000.
     */
    public static final int BROADCAST_TIME_PERIOD = 1000;
    public static final int SCHEDULE_UPDATE_PLAYED_TIME = 30000;

    /**
     * A web view loads this address as an empty page.
     */
    public static final String URL_BLANK = "about:blank";


    public static final String TAPPX_APP_KEY = "YOUR_TAPPX_APP_KEY";
    public static final String AIR_PUSH_API_KEY = "YOUR_AIR_PUSH_API_KEY";
    public static final String AIR_PUSH_APP_ID = "YOUR_AIR_PUSH_APP_ID";
    public static final String SIGNATURE_SECRET = "YOUR_SIGNATURE_SECRET";

    public static final String MAPPING_DOWNLOADED_FILE = "mapping.dat";

    public static final String KEY_MEDIA_PLAYER_STREAM_ERROR_MESSAGE_ID = "player_error_message_id";

    public static final int LIMIT_RECENTLY_PLAYED = 30;

    /**
     * The three page delays here and the two showcase delays below are separate values; changing
     * one does not change the others.
     */
    public static final int DELAY_EXECUTION_PAGE = 3000;

    public static final int DELAY_SPLASH_PAGE = 2000;
    public static final int DELAY_SHOWCASE = 500;
    public static final int DELAY_SHOWCASE_PAGE = 1000;

    /**
     * Id, user-visible name and description for a notification channel, which Android 8.0 and
     * later require before a notification can be posted; Android keeps user settings per channel
     * id, so changing the id creates a new channel.
     */
    public static final String NOTIFICATION_CHANNEL_ID_MUSIC_PLAYER = "notification_channel_id_music_player";
    public static final String NOTIFICATION_CHANNEL_ID_MUSIC_PLAYER_NAME = "music_player_widget";
    public static final String NOTIFICATION_CHANNEL_ID_MUSIC_PLAYER_DESCRIPTION = "Music widget";

    /**
     * Side codes 1 to 4 for a drawable placed next to text; 0 is not used.
     */
    public static final int DRAWABLE_LEFT = 1;
    public static final int DRAWABLE_RIGHT = 2;
    public static final int DRAWABLE_TOP = 3;
    public static final int DRAWABLE_BOTTOM = 4;

    /**
     * Event names contain spaces, while the parameter keys below use underscores.
     */
    public static final String EVENT_DOWNLOAD_MUSIC_COMPLETE = "download music complete";

    public static final String EVENT_DOWNLOAD_MUSIC = "download music";
    public static final String EVENT_CHOOSE_MUSIC_URL = "choose music url";
    public static final String EVENT_SEARCH_MUSIC = "search music url";
    public static final String EVENT_SEARCH_KEYWORD = "search music keyword";
    public static final String EVENT_BROWSE_URL = "browse url";
    public static final String EVENT_MUSIC_PLAY = "music play";
    public static final String EVENT_MUSIC_SAVE_GALLERY = "music save_gallery";
    public static final String EVENT_SHOW_MUSIC_URL_OPTION = "show music url option";
    public static final String EVENT_CHOOSE_MUSIC = "choose music";
    public static final String EVENT_MUSIC_TRENDING = "music trending";
    public static final String EVENT_CHOOSE_MUSIC_TRENDING = "choose music trending";
    public static final String EVENT_SHOW_MUSIC_OPTION = "show music option";

    public static final String EVENT_PARAM_MUSIC_THUMBNAIL = "music_thumbnail";
    public static final String EVENT_PARAM_MUSIC_TITLE = "music_title";
    public static final String EVENT_PARAM_FILE_NAME = "file_name";
    public static final String EVENT_PARAM_FILE_URL = "file_url";
    public static final String EVENT_PARAM_KEYWORD = "keyword";
    public static final String EVENT_PARAM_URL = "url";

    public static final String EVENT_VIEW_SCREEN = "View Screen";
    public static final String EVENT_PLAYER = "Player";
    public static final String EVENT_PLAY = "Play";
    public static final String EVENT_API_CALL = "API Call";
    public static final String EVENT_PARAM_REGION_CODE = "region_code";

    /**
     * An upper bound held as a count.
     */
    public static final int MAX_RANDOM_KEY = 50;

    /**
     * Relative file names with no host or leading slash, so a base address must be joined in front
     * of them before a request.
     */
    public static final String PATH_TRENDING_MUSIC = "trending_music.php";
    public static final String PATH_SONG_FILE = "get_song_file.php";
    public static final String PATH_SEARCH_VIDEO = "search_video.php";
    public static final String PATH_GET_LYRIC_FILE = "get_lyric_file.php";
    public static final String PATH_SEARCH_SUGGESTION = "search_suggestion.php";
    public static final String PATH_MUSIC_SITES = "get_music_sites.php";
    public static final String PATH_MUSIC_FILE = "get_music_file.php";
    public static final String PATH_CHECK_UPDATE_APP = "check_update_app.php";

    /**
     * Request parameter names; PARAM_URL and PARAM_REGION_CODE have the same strings as
     * EVENT_PARAM_URL and EVENT_PARAM_REGION_CODE.
     */
    public static final String PARAM_KEY = "key";
    public static final String PARAM_APP_ID = "app_id";
    public static final String PARAM_PAGE_TOKEN = "page_token";
    public static final String PARAM_Q = "q";
    public static final String PARAM_SONG_TITLE = "song_title";
    public static final String PARAM_SIGNATURE = "signature";
    public static final String PARAM_LIMIT = "limit";
    public static final String PARAM_URL = "url";
    public static final String PARAM_VERSION = "version";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_VIDEO_ID = "video_id";
    public static final String PARAM_REGION_CODE = "region_code";

    /**
     * Seven status codes, 0 to 6, all different; the private constructor stops the holder from
     * being created.
     */
    public static class STATUS {
        public static final int DOWNLOADING = 0;
        public static final int FAILED = 1;
        public static final int RE_DOWNLOAD = 2;
        public static final int COMPLETED = 3;
        public static final int IDLE = 4;
        public static final int PLAYING = 5;
        public static final int STOP_DOWNLOAD = 6;

        private STATUS() {}
    }

    /**
     * Playback settings
     */
    public static class PLAYBACK {
        /**
         * DEFAULT_REPEAT is 1, the same value as REPEAT_ALL.
         */
        public static final int REPEAT_ONE = 0;
        public static final int REPEAT_ALL = 1;
        public static final int NO_REPEAT = 2;

        private PLAYBACK() {}
    }

    /**
     * Interface fields are implicitly public static final, so these behave like the other
     * constants, each with the package prefix in its action name.
     */
    public interface ACTION {
        String ACTION_PLAY = "com.welvoto.action.PLAY";
        String ACTION_PAUSE = "com.welvoto.action.PAUSE";
        String ACTION_NONE = "com.welvoto.action.NONE";
        String ACTION_NEXT = "com.welvoto.action.NEXT";
        String ACTION_PREVIOUS = "com.welvoto.action.PREVIOUS";
        String ACTION_STOP = "com.welvoto.action.STOP";
    }
}
