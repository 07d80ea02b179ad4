/*
 * Runs the app inside Robolectric as one JUnit test and plays the phone for it over standard input
 * and output. main starts Session.run, which builds an AppHost (service, storage, providers)
 * before the activity, opens MainActivity, prints "ready", then reads one command per line and
 * answers each with its output followed by "ok". Commands look up views by id or text across the
 * shown windows, which windows() lists bottom to top, skipping any view that seen() rules out.
 * After most commands, settle() advances the looper clock and real time together, passes started
 * intents to the service and draws the windows, so the app's replies and animations can happen
 * before the next line.
 */
package com.welvoto.launcher;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;
import com.welvoto.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric and does the phone's part: it reads typed commands, one a line,
 * from standard input (see the README) and answers on standard output.
 */
public class Launcher {

    /**
     * main cannot pass arguments to the test method, so the flag goes through a system property
     * that run reads with Boolean.getBoolean.
     */
    public static void main(String[] args) {
        // --eu: an earlier start's region check found a country that needs GDPR consent
        System.setProperty("launcher.eu", String.valueOf(Arrays.asList(args).contains("--eu")));
        // Exceptions from single commands are caught inside run, so a failed run, and exit code 1,
        // means setup failed or the input could not be read.
        boolean ok = new JUnitCore().run(Request.method(Session.class, "run")).wasSuccessful();
        System.exit(ok ? 0 : 1);
    }

    /**
     * The runner gives run the Android environment; NATIVE graphics mode lets the Canvas and
     * Bitmap drawing in draw() and shot() take place.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        private Application app;
        private AppHost host;
        private ActivityController<MainActivity> controller;
        private Activity activity;
        /**
         * The text of the last toast that show printed, so that each toast is reported once; a
         * later toast with the same text is not reported.
         */
        private CharSequence lastToast;

        /**
         * The order matters: the service's binder is registered before the activity starts, so the
         * activity's binding can connect, and the preference is written before the activity is
         * created so that its region check can read it.
         */
        @Test
        public void run() throws Exception {
            // Frames are drawn as on a phone, so view animations (a refresh spinner's) run to their end.
            ShadowView.setUseRealViewAnimations(true);
            ShadowView.setUseRealDrawTraversals(true);
            app = RuntimeEnvironment.getApplication();
            host = new AppHost(app);
            host.service();
            if (Boolean.getBoolean("launcher.eu")) {
                // Written with commit rather than apply so that the value is on disk before
                // MainActivity is built on the next line.
                app.getSharedPreferences("geo_cache", Context.MODE_PRIVATE).edit().putInt("cv_code", 102).commit();
            }
            controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
            activity = controller.get();
            settle(500);
            System.out.println("ready");
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            // Blank lines are skipped, and "quit" or the end of input ends the test, which then
            // counts as passed.
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                if (line.equals("quit")) {
                    break;
                }
                try {
                    // Only the first space separates the name: "type search hello world" gives
                    // name "type" and rest "search hello world", which command splits again into
                    // "search" and "hello world".
                    command(line.split(" ", 2)[0], line.contains(" ") ? line.split(" ", 2)[1] : "");
                } catch (Exception e) {
                    System.out.println("error: " + e);
                }
                // "ok" follows every command, including one that failed or was unknown, so a
                // reader can always wait for it.
                System.out.println("ok");
                System.out.flush();
            }
        }

        /**
         * Most commands end with settle(300); show, wait, shot and an unknown name return without
         * it, so they leave the app as it was.
         */
        private void command(String name, String rest) throws Exception {
            String[] words = rest.split(" ", 2);
            switch (name) {
                case "show":
                    show();
                    return;
                case "tap":
                    // performClick calls the click listener directly, with no touch events, unlike
                    // tapText, which goes to Touch.click.
                    view(words[0]).performClick();
                    break;
                case "tapText":
                    tapText(rest);
                    break;
                case "type":
                    // a user taps the box before typing: it takes the focus
                    view(words[0]).requestFocus();
                    ((TextView) view(words[0])).setText(words.length > 1 ? words[1] : "");
                    break;
                case "enter":
                    enter((TextView) view(words[0]));
                    break;
                case "item":
                    // words[1] is required here; without it the array index fails and the reply is
                    // an "error:" line.
                    item(view(words[0]), words[1]);
                    break;
                case "drag":
                    // "drag LIST FROM TO": long-presses row FROM of the list, drags it onto row TO and lets go
                    String[] rows = words[1].split(" ");
                    Touch.drag((RecyclerView) view(words[0]), Integer.parseInt(rows[0]), Integer.parseInt(rows[1]), this::settle);
                    break;
                case "pull":
                    Touch.pull(view(words[0]), this::settle);
                    break;
                case "scroll":
                    ((RecyclerView) view(words[0])).scrollToPosition(Integer.parseInt(words[1]));
                    break;
                case "back":
                    back();
                    break;
                case "result":
                    result(rest);
                    break;
                case "wait":
                    settle(rest.isEmpty() ? 1000 : Long.parseLong(rest));
                    return;
                case "shot":
                    shot(rest);
                    return;
                case "notify":
                    notify(rest);
                    break;
                case "push":
                    push(rest);
                    break;
                case "loaded":
                    for (View root : windows()) {
                        loaded(root);
                    }
                    break;
                case "media":
                    // "media play_pause" becomes KEYCODE_MEDIA_PLAY_PAUSE; a name with no such key
                    // code gives KEYCODE_UNKNOWN.
                    host.mediaButton(KeyEvent.keyCodeFromString("KEYCODE_MEDIA_" + rest.toUpperCase()));
                    break;
                default:
                    System.out.println("unknown command: " + name);
                    return;
            }
            settle(300);
        }

        /** Lets the app run: the clock and the real time advance together, so replies arrive. */
        private void settle(long millis) throws InterruptedException {
            // Works in steps of 50 ms, so 300 gives six steps and 120 gives three (150 ms). Each
            // step moves the main looper's fake clock, hands intents from startService to the
            // service, draws, and sleeps as long in real time, so work on other threads (network
            // replies) can finish.
            for (long done = 0; done < millis; done += 50) {
                ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
                host.deliverStartedServices();
                draw();
                Thread.sleep(50);
            }
            // Runs whatever the last step posted for the current time.
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** Draws the windows as the screen does, so scrolls that move on drawing (a pager's page change) go on. */
        private void draw() {
            // Zero-size windows are skipped because Bitmap.createBitmap rejects a zero width or
            // height; the drawn bitmap is thrown away, since only the drawing pass matters.
            for (View root : windows()) {
                if (root.getWidth() > 0 && root.getHeight() > 0) {
                    root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
                }
            }
        }

        /**
         * The last view in the list is taken as the topmost by view(), show(), back() and
         * findText.
         */
        private List<View> windows() {
            WindowManagerGlobal global = WindowManagerGlobal.getInstance();
            List<View> roots = new ArrayList<>();
            for (String windowName : global.getViewRootNames()) {
                View root = global.getRootView(windowName);
                if (root != null && root.isShown()) {
                    roots.add(root);
                }
            }
            // as the window manager stacks them: an activity's own window under its dialogs
            roots.sort(Comparator.comparingInt(root -> ((WindowManager.LayoutParams) root.getLayoutParams()).type));
            return roots;
        }

        private View view(String idName) {
            // Tries the app's ids first, then the framework's, so a name such as "list" can match
            // a view with android.R.id.list.
            int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
            if (id == 0) {
                id = app.getResources().getIdentifier(idName, "id", "android");
            }
            List<View> roots = windows();
            // Searches the topmost window first, so a dialog's view wins over one of the same id
            // beneath it.
            for (int i = roots.size() - 1; i >= 0; i--) {
                View found = find(roots.get(i), id);
                if (found != null) {
                    return found;
                }
            }
            throw new IllegalArgumentException("no visible view " + idName);
        }

        /**
         * Depth first in child order; an unseen view hides its whole subtree, so a view under an
         * opaque screen or off the page is not found.
         */
        private View find(View view, int id) {
            if (!seen(view)) {
                return null;
            }
            if (view.getId() == id) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View found = find(group.getChildAt(i), id);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        /**
         * Prints only the topmost window's views, then empties the recorded activity starts, so
         * each start is reported once. A chooser is shown as the intent it wraps.
         */
        private void show() {
            List<View> roots = windows();
            if (!roots.isEmpty()) {
                print(roots.get(roots.size() - 1), "");
            }
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                Intent shown = Intent.ACTION_CHOOSER.equals(started.getAction()) ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
                System.out.println("started: " + shown + " " + shown.getExtras());
            }
            CharSequence toast = ShadowToast.getTextOfLatestToast();
            if (toast != null && !toast.equals(lastToast)) {
                System.out.println("toast: " + toast);
                lastToast = toast;
            }
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notifications are not taken from the list, so every show prints all that are still
            // posted. A custom content view is inflated into a throwaway FrameLayout so that its
            // texts can be printed.
            for (Notification notification : shadowOf(manager).getAllNotifications()) {
                System.out.println("notification:");
                if (notification.contentView != null) {
                    print(notification.contentView.apply(app, new FrameLayout(app)), "  ");
                } else {
                    System.out.println("  " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                            + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
                }
            }
        }

        /**
         * Prints one line per view with the same indent at every depth: "id: text", "-: text" for
         * a text with no id, "[id]" for an empty text or for a clickable or leaf view with an id,
         * plus " (checked)" for checked buttons.
         */
        private void print(View view, String indent) {
            if (!seen(view)) {
                return;
            }
            // Ids of zero or less, including NO_ID, and ids with no resource entry (idName gives
            // null) count as having no name.
            String id = view.getId() > 0 ? idName(view.getId()) : null;
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                // An empty box shows its hint instead, so a "type" target can be read before
                // anything is typed into it.
                CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
                String checked = view instanceof CompoundButton && ((CompoundButton) view).isChecked() ? " (checked)" : "";
                if (shown != null && shown.length() > 0) {
                    System.out.println(indent + (id == null ? "-" : id) + ": " + shown + checked);
                } else if (id != null) {
                    System.out.println(indent + "[" + id + "]" + checked);
                }
            } else if (view instanceof WebView) {
                System.out.println(indent + (id == null ? "-" : id) + ": " + ((WebView) view).getUrl());
                // A web view's children are not printed; its URL stands for its content.
                return;
            } else if (id != null && (view.isClickable() || !(view instanceof ViewGroup))) {
                System.out.println(indent + "[" + id + "]");
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), indent);
                }
            }
        }

        /**
         * Whether the view can be seen: visible, not scrolled or paged off the screen, and not under
         * a later, opaque sibling in a frame (a screen pushed over a page of the pager).
         */
        private boolean seen(View view) {
            // Robolectric's WebView measures to no size, so it counts as shown when its parent is
            if (view.getVisibility() != View.VISIBLE || (view.isAttachedToWindow()
                    && !view.getGlobalVisibleRect(new android.graphics.Rect()) && !(view instanceof WebView))) {
                return false;
            }
            // Only later siblings in the same FrameLayout are drawn over the view. A sibling hides
            // it only if it is opaque and its bounds hold all of the view's: a pushed screen at
            // (0,0,1080,1920) hides a page at the same bounds.
            if (view.getParent() instanceof FrameLayout) {
                ViewGroup frame = (ViewGroup) view.getParent();
                for (int i = frame.indexOfChild(view) + 1; i < frame.getChildCount(); i++) {
                    View above = frame.getChildAt(i);
                    if (opaque(above) && above.getLeft() <= view.getLeft() && above.getTop() <= view.getTop()
                            && above.getRight() >= view.getRight() && above.getBottom() >= view.getBottom()) {
                        return false;
                    }
                }
            }
            return true;
        }

        /** Whether the view paints all its area: it has a background, or a child of its size does. */
        private boolean opaque(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return false;
            }
            if (view.getBackground() != null) {
                return true;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View child = group.getChildAt(i);
                    // A child counts only if it has the same width and height as the view, so a
                    // smaller opaque child leaves the view see-through.
                    if (child.getWidth() == view.getWidth() && child.getHeight() == view.getHeight() && opaque(child)) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Views created in code can carry ids with no resource entry; the lookup then throws, and
         * the view is treated as unnamed.
         */
        private String idName(int id) {
            try {
                return app.getResources().getResourceEntryName(id);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * The text has to equal the whole of a seen TextView's text; the topmost window is
         * searched first.
         */
        private void tapText(String text) {
            View found = Touch.findText(windows(), text, this::seen);
            if (found == null) {
                throw new IllegalArgumentException("no visible text " + text);
            }
            Touch.click(found);
        }

        /**
         * Sends both the search editor action and an Enter key press and release, so the box
         * reacts whichever of the two its listener handles.
         */
        private void enter(TextView view) {
            view.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        }

        /** "item LIST POSITION [CHILD]": clicks that row, or the view with the id CHILD in that row. */
        private void item(View view, String rest) {
            // A RecyclerView row is first scrolled to and laid out by Touch.row; a CHILD id that
            // is not in the row gives null, and the click then fails as an error.
            String[] words = rest.split(" ");
            int position = Integer.parseInt(words[0]);
            if (view instanceof RecyclerView) {
                View row = Touch.row((RecyclerView) view, position);
                if (words.length > 1) {
                    row = row.findViewById(app.getResources().getIdentifier(words[1], "id", app.getPackageName()));
                }
                row.performClick();
            } else if (view instanceof AutoCompleteTextView) {
                AutoCompleteTextView box = (AutoCompleteTextView) view;
                box.showDropDown();
                // as a tap on that row of the shown list (a selection does not hold in touch mode)
                box.onCommitCompletion(new CompletionInfo(0, position, null));
            } else {
                AdapterView<?> list = (AdapterView<?>) view;
                // The position is turned into a child index by subtracting the first visible
                // position, so the row has to be on screen.
                list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
            }
        }

        /**
         * A window above the activity's own (a dialog or popup) gets a Back key press and release;
         * otherwise the activity handles Back itself.
         */
        private void back() {
            List<View> roots = windows();
            View top = roots.isEmpty() ? null : roots.get(roots.size() - 1);
            if (top != null && top != activity.getWindow().getDecorView()) {
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else {
                activity.onBackPressed();
            }
        }

        /** Answers the last startActivityForResult: "result CODE key=value key=[a,b] ...". */
        private void result(String rest) {
            // "result -1 note=hello+world tags=[a,b]" answers with code -1 and the extras note
            // "hello world" and tags ["a","b"]. Spaces split the words, so '+' stands for a space,
            // and every word after the code needs an '='.
            String[] words = rest.split(" ");
            ShadowActivity shadow = shadowOf(activity);
            ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
            if (request == null) {
                throw new IllegalStateException("no activity waits for a result");
            }
            Intent data = new Intent();
            for (String word : Arrays.asList(words).subList(1, words.length)) {
                String key = word.substring(0, word.indexOf('='));
                String value = word.substring(word.indexOf('=') + 1).replace('+', ' ');
                if (value.startsWith("[") && value.endsWith("]")) {
                    data.putStringArrayListExtra(key, new ArrayList<>(Arrays.asList(value.substring(1, value.length() - 1).split(","))));
                } else {
                    data.putExtra(key, value);
                }
            }
            shadow.receiveResult(request.intent, Integer.parseInt(words[0]), data);
        }

        /**
         * The picture is the size of the activity's window on a white ground, and the windows are
         * drawn bottom to top. Each is centred across, and windows other than the activity's are
         * also centred down: on 1080x1920 an 800x600 dialog is moved by (140, 660).
         */
        private void shot(String file) throws Exception {
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            for (View root : windows()) {
                int save = canvas.save();
                canvas.translate((screen.getWidth() - root.getWidth()) / 2f, root == screen ? 0 : (screen.getHeight() - root.getHeight()) / 2f);
                root.draw(canvas);
                canvas.restoreToCount(save);
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("wrote " + file);
        }

        /** Presses the view with that id in the newest notification, firing its PendingIntent. */
        private void notify(String idName) {
            // The newest is the last one posted; with none, or with no custom content view, the
            // command fails as an error.
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            List<Notification> all = shadowOf(manager).getAllNotifications();
            Notification newest = all.get(all.size() - 1);
            View content = newest.contentView.apply(app, new FrameLayout(app));
            int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
            content.findViewById(id).performClick();
        }

        /**
         * The user opens a pushed notification with this link: OneSignal hands it to the app's
         * opened handler, whose start of MainActivity reaches the running one; the activities it
         * starts are listed.
         */
        private void push(String link) throws Exception {
            // Empties the earlier activity starts, so that the next recorded start is the one made
            // by the opened handler.
            while (shadowOf(app).getNextStartedActivity() != null) {
                // earlier starts are not this notification's
            }
            OSNotification notification = new OSNotification();
            notification.payload.additionalData = new JSONObject().put("url", link);
            OneSignal.open(notification);
            // The MainActivity start made by the handler goes to the running activity as a new
            // intent, as it would reach an activity that is already open; any further starts are
            // then printed.
            controller.newIntent(shadowOf(app).getNextStartedActivity());
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                System.out.println("started: " + started.getAction() + " " + started.getDataString());
            }
        }

        /** The web views under the view finish loading their pages (Robolectric's load nothing). */
        private void loaded(View view) {
            // Only web views with a client and a URL get onPageFinished, with their current URL;
            // every web view in every shown window is reached, whether seen or not.
            if (view instanceof WebView) {
                WebView web = (WebView) view;
                if (shadowOf(web).getWebViewClient() != null && web.getUrl() != null) {
                    Touch.finish(web, web.getUrl());
                }
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    loaded(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
