/*
 * Static helpers for an Android app that plays music and shows web pages, with no instance state
 * beyond one character-set constant. They cover dialogs, toasts and the keyboard;
 * SharedPreferences access; sharing and opening links; URL checks and rewriting; time formatting;
 * file copying and text I/O; fragment navigation; and playlist cover layouts built from ObjectBox
 * queries. loadNotification and loadSongLyric both store their data in the "PREF_APP" preferences
 * file through loadPrefStr and savePrefStr, and report results through EventBus rather than return
 * values. The ad-restriction and media-file checks take their rules from FirebaseRemoteConfigUtils
 * flags and strings.
 */
package com.welvoto.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welvoto.Config;
import com.welvoto.MainApp;
import com.welvoto.R;
import com.welvoto.event.LibraryEvent;
import com.welvoto.event.SearchKeywordEvent;
import com.welvoto.fragment.BaseFragment;
import com.welvoto.model.SongState;
import com.welvoto.model.data.PlaylistSong;
import com.welvoto.model.data.PlaylistSong_;
import com.welvoto.model.data.Song;
import com.welvoto.model.data.Song_;
import com.welvoto.service.media.MAMediaPlayer;

import cz.msebera.android.httpclient.Header;

import io.objectbox.Box;
import io.objectbox.query.Query;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import timber.log.Timber;

public class Utils {
    /**
     * Holds 36 characters, the ten digits plus the lowercase Latin letters, which getRandomString
     * draws from.
     */
    private static final String ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnm";

    /**
     * Swallows any exception from dismiss, so callers can pass a dialog that may already be gone
     * or null.
     */
    public static void dismissProgressDialog(ProgressDialog progressDialog) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Gets the input manager from the application instance and hides the keyboard using the window
     * token of the given EditText; clearing focus is optional so the field can keep its cursor.
     */
    public static void hideAllSoftKeyboard(EditText editText, boolean clearFocus) {
        ((InputMethodManager) MainApp.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(editText.getWindowToken(), 0);
        if (clearFocus) editText.clearFocus();
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focusedView = activity.getCurrentFocus();
        // With nothing focused, a new unattached View stands in, so the hide call still has a view
        // to take a token from.
        if (focusedView == null) focusedView = new View(activity);
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }

    public static void showAlert(Activity activity, String title, String message) {
        Utils.showAlert(activity, title, message, false);
    }

    /**
     * Returns without showing anything if the activity is finishing, since a dialog cannot be
     * attached to a window that is going away.
     */
    public static void showAlert(final Activity activity, final String title, final String message, boolean runOnUiThread) {
        if (activity.isFinishing()) {
            return;
        }
        try {
            final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            // The OK button has an empty listener; clicking an AlertDialog button still dismisses
            // it.
            alertDialog.setButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            // The dialog is built on the calling thread and only show() is posted to the UI
            // thread, which lets background callbacks use this by passing true.
            if (runOnUiThread) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        alertDialog.show();
                    }
                });
            } else {
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the activity to finish and then ends the whole process with status 0, so nothing after
     * this call runs.
     */
    public static void exitApp(Activity activity) {
        activity.finish();
        System.runFinalizersOnExit(true);
        System.exit(0);
    }

    public static void logEvent(FirebaseAnalytics mFirebaseAnalytics, String title) {
        // Event names keep only ASCII letters and digits, every other character becoming an
        // underscore, and are cut to at most 40 characters; for example "Play Song!" is logged as
        // "Play_Song_".
        title = title.replaceAll("[^a-zA-Z0-9]", "_");
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(title.substring(0, title.length() <= 40 ? title.length() : 40), bundle);
    }

    public static void logEvent(FirebaseAnalytics mFirebaseAnalytics, String title, Bundle bundle) {
        title = title.replaceAll("[^a-zA-Z0-9]", "_");
        mFirebaseAnalytics.logEvent(title.substring(0, title.length() <= 40 ? title.length() : 40), bundle);
    }

    /**
     * Builds a plain ad request with no extra targeting or parameters.
     */
    public static AdRequest getAdsAdRequest() {
        return new AdRequest.Builder().build();
    }


    /**
     * Each character is drawn independently and uniformly from the 36-character set, so length 8
     * yields something like "a3k9z0qm"; length 0 gives an empty string.
     */
    public static String getRandomString(int length) {
        Random random = new Random();
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        }
        return builder.toString();
    }

    public static String getSDCardPath() {
        File sdCardRoot = Environment.getExternalStorageDirectory();
        // Stays empty when there is no external storage root; otherwise the "/m4yu" folder under
        // it is created if missing and its path returned.
        String localPath = "";
        if (sdCardRoot != null) {
            localPath += sdCardRoot.getAbsolutePath() + "/m4yu";
            File folder = new File(localPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }
        return localPath;
    }

    /**
     * mkdirs also creates any missing parent folders; an existing folder is left untouched.
     */
    public static void createDownloadDirectory(String strPath) {
        File folder = new File(strPath);
        if (!folder.exists()) folder.mkdirs();
    }

    /**
     * Computes an HMAC-SHA1 of the input with a fixed key and returns it as lowercase hex; the
     * 20-byte MAC becomes 40 characters, so the same input always maps to the same name.
     */
    public static String generateFileNameEnc(String strInput) {
        String secret = "YOUR_HMAC_SECRET";
        String encoded = "";
        try {
            SecretKeySpec key = new SecretKeySpec(secret.getBytes(), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(key);

            byte[] bytes = mac.doFinal(strInput.getBytes());
            for (byte b : bytes) {
                // "%02x" pads each byte to two hex digits, e.g. byte 0x0A becomes "0a", keeping
                // the output length fixed.
                encoded += String.format("%02x", b);
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return encoded;
    }


    public static void showToast(Activity activity, final String message, final boolean isShort) {
        Utils.showToast(activity, message, isShort, false);
    }

    /**
     * Works like showAlert: with runOnUiThread true the toast is built and shown inside a posted
     * Runnable; any exception is only printed.
     */
    public static void showToast(final Activity activity, final String message, final boolean isShort, boolean runOnUiThread) {
        try {
            if (runOnUiThread) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, message, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG)
                                .show();
                    }
                });
            } else {
                Toast.makeText(activity, message, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads from a private preferences file; a missing key returns an empty string.
     */
    public static String loadPrefStr(Context c, final String PREF_NAME, final String KEY) {
        SharedPreferences pref = c.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return pref.getString(KEY, "");
    }

    /**
     * A missing key returns -1, so callers can tell "never saved" apart from a stored 0.
     */
    public static int loadPrefInt(Context c, final String PREF_NAME, final String KEY) {
        SharedPreferences pref = c.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return pref.getInt(KEY, -1);
    }

    public static void savePrefStr(Context c, final String PREF_NAME, final String KEY, String VALUE) {
        SharedPreferences pref = c.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY, VALUE);
        // commit writes synchronously on the calling thread; its success result is ignored.
        editor.commit();
    }

    public static void savePrefInt(Context c, final String PREF_NAME, final String KEY, int VALUE) {
        SharedPreferences pref = c.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY, VALUE);
        editor.commit();
    }

    /**
     * Opens a system chooser titled "Share" for a plain-text message; failures such as no matching
     * app are swallowed silently.
     */
    public static void shareSocialMedia(Context mContext, final String subject, final String message) {
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, message);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            mContext.startActivity(Intent.createChooser(shareIntent, "Share"));
        } catch (Exception e) {
        }
    }

    public static void shareSocialMedia(Context mContext, final String subject, final String message, final File file) {
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, message);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            if (file != null && file.exists()) {
                // The file is exposed through the FileProvider authority "com.welvoto.provider"
                // and read permission is granted to the receiver; a missing or null file still
                // shares the text alone.
                Uri fileURI = FileProvider.getUriForFile(mContext, "com.welvoto.provider", file.getAbsoluteFile());
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileURI);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            mContext.startActivity(Intent.createChooser(shareIntent, "Share"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isValidUrl(String urlString) {
        if (urlString != null) {
            String urlRegex = "\\b(?:(https?|ftp|file)://|www\\.)?[-A-Z0-9+&#/%?=~_|$!:,.;]*[A-Z0-9+&@#/%=~_|$]\\.[-A-Z0-9+&@#/%?=~_|$!:,.;]*[A-Z0-9+&@#/%=~_|$]";
            Pattern compiledPattern = Pattern.compile(urlRegex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            Matcher matcher = compiledPattern.matcher(urlString);
            // matches() rather than find(), so extra words around a URL make it invalid.
            return matcher.matches();
        } else {
            return false;
        }
    }

    public static void openURL(Context mContext, String url) {
        try {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // loadNotification starts it from the application context, which needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // True only when the process named exactly like the package is at foreground
            // importance; a null process list counts as background.
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static void loadNotification() {
        final String url = loadPrefStr(MainApp.getInstance(), "PREF_APP", "PREF_KEY_NOTIFICATION_URL");
        // A saved value that passes isValidUrl is opened as a web link; anything else is treated
        // as a search keyword.
        if (isValidUrl(url)) {
            Utils.openURL(MainApp.getInstance(), url);
        } else {
            //Search
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new SearchKeywordEvent(url.replace("m4yu://", "")));
                }
            }, 3000);
        }
        // The stored value is cleared right away on both paths, so each saved notification is
        // acted on once; the delayed search still uses the captured copy.
        Utils.savePrefStr(MainApp.getInstance(), "PREF_APP", "PREF_KEY_NOTIFICATION_URL", "");
    }

    /**
     * Turns typed text into a loadable URL, or into a search URL when it does not look like one,
     * returning "" if neither applies.
     */
    public static String smartUrlFilter(String url, boolean canConstructUrl, String searchUrl) {
        // Group 1 is the scheme part: http, https or file with "://", inline, data, about or
        // javascript with ":", or a "user:pass@" prefix; group 2 is the rest.
        Pattern ACCEPTED_URI_SCHEMA = Pattern.compile("(?i)" + "((?:http|https|file)://|(?:inline|data|about|javascript):|(?:.*:.*@))" + "(.*)");
        url = url.trim();
        boolean hasSpace = url.contains(" ");
        Matcher matcher = ACCEPTED_URI_SCHEMA.matcher(url);
        if (matcher.matches()) {
            String scheme = matcher.group(1);
            String lcScheme = scheme.toLowerCase();
            if (!lcScheme.equals(scheme)) {
                url = lcScheme + matcher.group(2);
            }
            // Spaces are encoded as %20 only when the result still looks like a web URL; other
            // schemed input is returned as is.
            if (hasSpace && Patterns.WEB_URL.matcher(url).matches()) {
                return url.replace(" ", "%20");
            } else {
                return url;
            }
        }
        // Text without a scheme is treated as a URL only if it has no spaces and matches
        // Patterns.WEB_URL, and then URLUtil.guessUrl supplies the scheme.
        if (!hasSpace) {
            if (Patterns.WEB_URL.matcher(url).matches()) {
                return URLUtil.guessUrl(url);
            }
        }
        // Anything else becomes a search: the query replaces the "%s" placeholder in searchUrl, or
        // "" is returned when canConstructUrl is false.
        return canConstructUrl ? URLUtil.composeSearchUrl(url, searchUrl, "%s") : "";
    }

    /**
     * Replaces the primary clip with plain text labelled "Source Text".
     */
    public static void copyTextToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Source Text", text);
        clipboard.setPrimaryClip(clip);
    }

    public static void setDesktopMode(WebView mWebView, boolean desktopMode, boolean isReload) {
        String newUserAgent = mWebView.getSettings().getUserAgentString();
        if (desktopMode) {
            try {
                String oldAgent = mWebView.getSettings().getUserAgentString();
                String toBeReplaced = mWebView.getSettings().getUserAgentString().substring(oldAgent.indexOf("("), oldAgent.indexOf(")") + 1);
                newUserAgent = mWebView.getSettings().getUserAgentString().replace(toBeReplaced, "(X11; Linux x86_64)");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Setting the agent to null makes WebView return to its default user agent when
            // desktop mode is off.
            newUserAgent = null;
        }

        mWebView.getSettings().setUserAgentString(newUserAgent);
        mWebView.getSettings().setUseWideViewPort(desktopMode);
        mWebView.getSettings().setLoadWithOverviewMode(desktopMode);
        mWebView.getSettings().setSupportZoom(desktopMode);
        mWebView.getSettings().setBuiltInZoomControls(desktopMode);
        // On-screen zoom buttons stay hidden in both modes; pinch zoom follows desktopMode.
        mWebView.getSettings().setDisplayZoomControls(false);
        if (isReload) mWebView.reload();
    }

    /**
     * Returns a value in the inclusive range min..max: for 0 and 4, range is 5 and nextInt(5)
     * yields 0-4. max must not be below min, or nextInt throws.
     */
    public static int getRandomNum(int min, int max) {
        Random rn = new Random();
        int range = max + 1 - min;
        return rn.nextInt(range) + min;
    }

    public static String getShareDesc() {
        String[] trackDescs = {
                MainApp.getInstance().getString(R.string.share_desc),
                MainApp.getInstance().getString(R.string.share_desc1),
                MainApp.getInstance().getString(R.string.share_desc2),
                MainApp.getInstance().getString(R.string.share_desc3),
                MainApp.getInstance().getString(R.string.share_desc4)};
        // Picks one of the five share texts with equal chance.
        return trackDescs[getRandomNum(0, (trackDescs.length - 1))];
    }

    /**
     * Maps null and "" to "", so callers always get a non-null string.
     */
    public static String getString(String string) {
        return (TextUtils.isEmpty(string) ? "" : string);
    }

    /**
     * Below Lollipop, vector resources are loaded through VectorDrawableCompat; newer versions use
     * the framework loader with the context theme.
     */
    public static Drawable setVectorForPreLollipop(int resourceId, Context context) {
        Drawable drawable;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            drawable = VectorDrawableCompat.create(context.getResources(), resourceId, context.getTheme());
        else
            drawable = context.getResources().getDrawable(resourceId, context.getTheme());
        return drawable;
    }

    public static void setVectorForPreLollipop(TextView tv, int resourceId, Context context, int position) {
        Drawable icon;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            icon = VectorDrawableCompat.create(context.getResources(), resourceId, context.getTheme());
        else
            icon = context.getResources().getDrawable(resourceId, context.getTheme());

        // Sets the icon on one side and clears the other three; a position matching none of the
        // four Config constants leaves the TextView unchanged.
        switch (position) {
            case Config.DRAWABLE_LEFT:
                tv.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                break;
            case Config.DRAWABLE_RIGHT:
                tv.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
                break;
            case Config.DRAWABLE_TOP:
                tv.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                break;
            case Config.DRAWABLE_BOTTOM:
                tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, icon);
                break;
        }
    }

    /**
     * Opens the store page for this app's package, preferring the Play Store app and falling back
     * to the web page.
     */
    public static void openAppRating(Context context) {
        boolean marketFound = false;
        Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + context.getPackageName()));
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> otherApps = manager.queryIntentActivities(marketIntent, 0);
        for (ResolveInfo otherApp : otherApps) {
            // Only the activity from the "com.android.vending" package is used; other apps that
            // handle market: links are skipped.
            if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                );
                // The explicit component with NEW_TASK and RESET_TASK_IF_NEEDED opens the store in
                // its own task rather than inside this app's back stack.
                marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                marketIntent.setComponent(componentName);
                context.startActivity(marketIntent);
                marketFound = true;
                break;
            }
        }
        // Without the Play Store app, the same listing opens through the https store URL in
        // whatever handles it.
        if (!marketFound) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            context.startActivity(webIntent);
        }
    }

    /**
     * Builds a new list on each call, so callers may change it freely.
     */
    public static ArrayList<String> getDisableVideoSites() {
        ArrayList<String> disableAdsSites = new ArrayList<>();
        disableAdsSites.add("youtube.com");
        disableAdsSites.add("youtu.be");
        return disableAdsSites;
    }

    /**
     * Returns true as soon as one site is found in the URL; an empty list gives false.
     */
    public static boolean checkServer(ArrayList<String> videoSites, String url) {
        boolean isDisableAds = false;
        for (String site : videoSites) {
            isDisableAds = url.indexOf(site) > 0;
            if (isDisableAds) {
                break;
            }
        }
        return isDisableAds;
    }

    public static boolean isRestrictVideoSite(String url) {
        // When the remote flag is true no site is restricted; otherwise the URL is checked against
        // the video site list.
        if (FirebaseRemoteConfigUtils.getBoolean("show_ads_restricted_sites")) {
            return false;
        } else {
            return checkServer(Utils.getDisableVideoSites(), url);
        }
    }

    /**
     * Same remote flag as isRestrictVideoSite, but searches anywhere in page HTML with contains,
     * so a match at position 0 also counts.
     */
    public static boolean isRestrictHTMLContent(String html) {
        if (FirebaseRemoteConfigUtils.getBoolean("show_ads_restricted_sites")) {
            return false;
        } else {
            boolean isYoutube = false;
            ArrayList<String> sites = Utils.getDisableVideoSites();
            for (String site : sites) {
                if (html.contains(site)) {
                    isYoutube = true;
                }
            }
            return isYoutube;
        }
    }

    /**
     * Returns the text from the last dot on, dot included, e.g. "song.mp3" gives ".mp3" and
     * "a.tar.gz" gives ".gz"; a null, missing or dotless file gives "".
     */
    public static String getFileExtension(File f) {
        String extension = "";
        try {
            if (f != null && f.exists()) {
                String fileName = f.getName();
                extension = fileName.substring(fileName.lastIndexOf("."));
            }

        } catch (Exception e) {
        }
        return extension;
    }

    public static String getFileExtension(String name) {
        String extension = "";
        try {
            extension = name.substring(name.lastIndexOf("."));
        } catch (Exception e) {
        }
        return extension;
    }


    /**
     * Copies in 1 KB chunks and overwrites destFile; try-with-resources closes both streams even
     * when a read or write fails, and the exception still reaches the caller.
     */
    public static void copyFile(File sourceFile, File destFile) throws FileNotFoundException, IOException {
        try (InputStream in = new FileInputStream(sourceFile);
             OutputStream out = new FileOutputStream(destFile)) {
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file, which ends the loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * Returns a lowercase two-letter country code from the SIM, else from the network, or null
     * when neither gives one or the telephony call fails.
     */
    public static String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static int dp2px(float dps) {
        // Uses 160 dpi as the 1:1 baseline, e.g. 16 dp at 480 dpi gives 16 × 3 = 48 px; the system
        // display metrics are read, not the app's own resources.
        return Math.round(dps * (Resources.getSystem().getDisplayMetrics().densityDpi / 160f));
    }


    public static void sendBroadcastOpenAudioEffect(Context context, MAMediaPlayer mp) {
        Intent i = new Intent();
        i.setAction(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
        i.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, context.getPackageName());
        // Without a player the broadcast carries no audio session id, only the package name.
        if (mp != null)
            i.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, mp.getMediaPlayer().getAudioSessionId());
        context.sendBroadcast(i);
    }


    /**
     * Returns 0 for null, blank or non-numeric input, so a stored "0" and a parse failure look the
     * same.
     */
    public static int getIntValueString(String string) {
        int result = 0;
        try {
            result = Integer.parseInt(string);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, non-digits and values beyond the int
     * range, so "3000000000" gives false.
     */
    public static boolean isIntNumber(String string) {
        try {
            Integer.parseInt(string);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }

    }

    /**
     * Broadcasts an IDLE state for the track so listeners for this action can reset its display;
     * null or non-integer track ids send nothing.
     */
    public static void setCurrentPlayingSongAsIdle(Context context, String trackId) {
        if (trackId == null || !isIntNumber(trackId))
            return;
        try {
            final Intent intent = new Intent();
            intent.setAction("com.welvoto.action.song.state");
            SongState songState = new SongState(Integer.parseInt(trackId), Config.STATUS.IDLE);
            intent.putExtra("com.welvoto.song.state", songState);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Function to convert milliseconds time to Timer Format
     * Hours:Minutes:Seconds
     */
    public static String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";
        int hours = 0;
        int minutes = 0;
        int seconds = 0;

        // Values above 6,000,000 ms (100 minutes) or below zero print as "0:00".
        if (milliseconds < 0 || milliseconds > 6000000) {
            return "0:00";
        }
        // Convert total duration into time
        hours = (int) (milliseconds / (1000 * 60 * 60));
        // Minutes are taken from the remainder after whole hours, e.g. 3,725,000 ms gives 1 hour,
        // 2 minutes, 5 seconds, printed "1:02:05".
        minutes = (int) ((milliseconds % (1000 * 60 * 60)) / (1000 * 60));
        // Seconds are what remains after whole hours and minutes, e.g. 3,725,000 ms leaves 5
        // seconds.
        seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        // Add hours if there
        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }
        // Minutes are padded to two digits only when an hour part is shown, so 65,000 ms prints
        // "1:05" but 3,725,000 prints "1:02:05".
        finalTimerString = finalTimerString + (hours > 0 && minutes < 10 ? "0" : "") + minutes + ":" + secondsString;
        return finalTimerString;
    }

    /**
     * Unlike milliSecondsToTimer, it takes seconds, has no upper limit and always pads minutes, so
     * 65 gives "01:05" and 3725 gives "1:02:05".
     */
    public static String secondsToTimer(long totalSecs) {
        String finalTimerString = "";
        String secondsString = "";
        int hours = 0;
        int minutes = 0;
        int seconds = 0;

        // Convert total duration into time
        hours = (int) (totalSecs / 3600);
        minutes = (int) ((totalSecs % 3600) / 60);
        seconds = (int) (totalSecs % 3600 % 60);
        // Add hours if there
        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }
        // Minutes below ten always get a leading zero here.
        String minuteString = (minutes < 10) ? "0" + minutes : "" + minutes;
        finalTimerString = finalTimerString + minuteString + ":" + secondsString;
        return finalTimerString;
    }

    /**
     * Cancels only the notification with Config.NOTIFY_ID; errors are logged at debug level.
     */
    public static void cancelNotification(Context context) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(Config.NOTIFY_ID);
            }
        } catch (Exception e) {
            Timber.d(e.toString());
        }
    }

    /**
     * Adds the new fragment on top of the current one rather than replacing it, so the current
     * fragment stays in the container and returns when the back stack pops; currentFragment must
     * be non-null.
     */
    public static void startFragment(FragmentManager fragmentManager, int layoutContent, BaseFragment currentFragment, BaseFragment fragment) {
        if (fragmentManager == null) return;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The new fragment is tagged with its full class name and the back-stack entry is named
        // after the current fragment's simple class name.
        transaction.add(layoutContent, fragment, fragment.getClass().getName())
                .addToBackStack(currentFragment.getClass().getSimpleName());
        transaction.commit();
    }


    /**
     * Looks up an image in the picasso-cache folder by the first line of each ".0" file and
     * decodes the matching ".1" file, returning null when nothing matches.
     */
    public static Bitmap getPicassoCacheBitmap(Context context, String key) {
        String picassoCacheDir = context.getCacheDir().getAbsolutePath() + "/picasso-cache/";
        File cacheDir = new File(picassoCacheDir);

        File[] files = cacheDir.listFiles();
        // Before Picasso has made its cache folder there is nothing to look through.
        if (files == null) return null;
        for (File f : files) {
            String fName = f.getName();
            // Only names ending in ".0" are read, e.g. "abc.0"; its partner image would be
            // "abc.1".
            if (fName.contains(".") && fName.substring(fName.lastIndexOf(".")).equals(".0")) {
                try (BufferedReader br = new BufferedReader(new FileReader(f))) {
                    String line = br.readLine();
                    // An empty ".0" file makes readLine return null, and the thrown exception is
                    // swallowed so the scan moves on.
                    if (line.equals(key)) {
                        String path = picassoCacheDir + fName.replace(".0", ".1");
                        File imgFile = new File(path);

                        if (imgFile.exists()) {
                            return BitmapFactory.decodeFile(path);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }

        return null;
    }

    /**
     * Pops only when the back stack has entries, so calling it with an empty stack does nothing.
     */
    public static void onBackFragment(FragmentManager fragmentManager) {
        if (fragmentManager == null) return;
        if (fragmentManager.getBackStackEntryCount() > 0)
            fragmentManager.popBackStack();
    }


    /**
     * Builds a cover view for a playlist whose image views carry song image URLs as tags, using
     * four, two or one slot depending on the playlist size.
     */
    public static View getPlaylistImage(Context context, long id) {
        Box<PlaylistSong> playlistSongBox = MainApp.getInstance().getBoxStore().boxFor(PlaylistSong.class);
        Box<Song> songBox = MainApp.getInstance().getBoxStore().boxFor(Song.class);
        Query<PlaylistSong> query = playlistSongBox.query().equal(PlaylistSong_.playlistId, id)
                .order(PlaylistSong_.order).build();
        // Fetches at most the first four entries in playlist order, which is all the largest
        // layout needs.
        List<PlaylistSong> playlistSongs = query.find(0, 4);
        List<String> imageUrls = new ArrayList<>();
        for (PlaylistSong playlistSong : playlistSongs) {
            Query<Song> songQuery = songBox.query().equal(Song_.id, playlistSong.getSongId())
                    .orderDesc(Song_.date).build();
            Song song = songQuery.findFirst();
            imageUrls.add(song.getImage());
        }
        View myView = null;
        // count() covers the whole playlist, not the four fetched rows: 10 songs use four slots, 2
        // or 3 songs use two slots, and 1 song uses one.
        if (query.count() >= 4) {
            myView = LayoutInflater.from(context).inflate(R.layout.layout_4_song_item, null);
            myView.findViewById(R.id.imgSong1).setTag(imageUrls.get(0));
            myView.findViewById(R.id.imgSong2).setTag(imageUrls.get(1));
            myView.findViewById(R.id.imgSong3).setTag(imageUrls.get(2));
            myView.findViewById(R.id.imgSong4).setTag(imageUrls.get(3));
        } else if (query.count() >= 2) {
            myView = LayoutInflater.from(context).inflate(R.layout.layout_2_song_item, null);
            myView.findViewById(R.id.imgSong1).setTag(imageUrls.get(0));
            myView.findViewById(R.id.imgSong2).setTag(imageUrls.get(1));
        } else {
            // A playlist with no songs gets the one-image layout with no image.
            myView = LayoutInflater.from(context).inflate(R.layout.layout_1_song_item, null);
            if (!imageUrls.isEmpty()) myView.findViewById(R.id.imgSong1).setTag(imageUrls.get(0));
        }

        return myView;
    }


    /**
     * Overwrites the file with the string in the platform's default encoding; an IOException is
     * logged, not thrown.
     */
    public static void writeToFile(Context context, String filePath, String data) {
        try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(filePath))) {
            outputStreamWriter.write(data);
        } catch (IOException e) {
            Timber.e("File write failed: " + e.toString());
        }
    }

    /**
     * Returns the file's text, or "" if it cannot be opened or read.
     */
    public static String readFromFile(Context context, String filePath) {

        String ret = "";

        try (InputStream inputStream = new FileInputStream(filePath)) {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString = "";
            StringBuilder stringBuilder = new StringBuilder();

            // readLine drops line breaks, so "a\nb" is returned as "ab".
            while ((receiveString = bufferedReader.readLine()) != null) {
                stringBuilder.append(receiveString);
            }

            ret = stringBuilder.toString();
        } catch (FileNotFoundException e) {
            Timber.e("File not found: " + e.toString());
        } catch (IOException e) {
            Timber.e("Can not read file: " + e.toString());
        }

        return ret;
    }

    /**
     * Makes sure the lyric for a song is cached in preferences, then posts a LibraryEvent with the
     * lyric flag set; the event carries no lyric text.
     */
    public static void loadSongLyric(final long songId, final String songTitle) {
        // The cache key joins id and title, so the same title under another id is fetched and
        // stored separately.
        final String prefKey = "PREF_KEY_LYRIC_" + songId + "_" + songTitle;
        // A non-empty cached value posts the event at once and skips the network request.
        if (!TextUtils.isEmpty(Utils.loadPrefStr(MainApp.getInstance(), "PREF_APP", prefKey))) {
            //Load from Cache Pref
            final LibraryEvent event = new LibraryEvent();
            event.setLyric(true);
            EventBus.getDefault().post(event);
            return;
        }
        // Call Perform API
        RequestParams params = new RequestParams();
        params.put("song_title", songTitle);
        final CustomFirebasePerform fPerformance = new CustomFirebasePerform();
        // The performance trace starts before the request and is stopped in each callback with the
        // response text and status code.
        fPerformance.startGET(RestClientUtils.BASE_URL + "get_lyric_file.php", params.toString().length());

        RestClientUtils.get("get_lyric_file.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Timber.i("GET LYRIC FILE Fetch JSONObject response:" + response.toString());
                fPerformance.stopAndSend(response != null ? response.toString() : "", statusCode);
                // The whole JSON response is stored under the key before the event is posted, so a
                // later call finds it cached.
                Utils.savePrefStr(MainApp.getInstance(), "PREF_APP", prefKey, response.toString());
                final LibraryEvent event = new LibraryEvent();
                event.setLyric(true);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Timber.e("GET LYRIC FILE Failed String, code:" + statusCode + ", response:" + res);
                fPerformance.stopAndSend(res == null ? "" : res, statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                Timber.e("GET LYRIC FILE Failed JSON, code:" + statusCode + ", response:" + errorResponse);
                fPerformance.stopAndSend(errorResponse != null ? errorResponse.toString() : "", statusCode);
            }
        });
    }


    /**
     * Decides whether a URL points to a media file, first from its extension and then from
     * keywords anywhere in the URL, both lists coming from remote config.
     */
    public static boolean isMusicFile(String originalUrl) {
        String extension = Utils.getFileExtension(originalUrl).toLowerCase();
        String data = FirebaseRemoteConfigUtils.getString("filter_media_file_extension");
        boolean isFileExtension = false;
        try {
            // Entries are separated by "##"; with "mp3##m4a", a URL ending "/a.mp3?x=1" has
            // extension ".mp3?x=1", which contains "mp3" and matches.
            String[] types = data.split("##");
            for (int i = 0; i < types.length; i++) {
                String s = types[i];
                // contains rather than equals lets extensions followed by query text still match;
                // a null config string is caught and counts as no match.
                if (extension.contains(s)) {
                    isFileExtension = true;
                    break;
                }
            }
        } catch (Exception e) {
        }


        // The URL keyword list is consulted only when no extension entry matched.
        if (!isFileExtension) {
            //Check further in URL
            String filterData = FirebaseRemoteConfigUtils.getString("filter_media_file_url");

            try {
                String[] keywords = filterData.split("##");
                for (int i = 0; i < keywords.length; i++) {
                    String s = keywords[i];
                    if (originalUrl.contains(s)) {
                        isFileExtension = true;
                        break;
                    }
                }
            } catch (Exception e) {

            }
        }

        return isFileExtension;
    }


}
