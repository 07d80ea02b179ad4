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
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvoto.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric and does the phone's part: it reads typed commands, one a line,
 * from standard input (see the README) and answers on standard output.
 */
public class Launcher {

    public static void main(String[] args) {
        boolean ok = new JUnitCore().run(Request.method(Session.class, "run")).wasSuccessful();
        System.exit(ok ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        private Application app;
        private AppHost host;
        private Activity activity;
        private CharSequence lastToast;

        @Test
        public void run() throws Exception {
            app = RuntimeEnvironment.getApplication();
            host = new AppHost(app);
            host.service();
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            settle(500);
            System.out.println("ready");
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                if (line.equals("quit")) {
                    break;
                }
                try {
                    command(line.split(" ", 2)[0], line.contains(" ") ? line.split(" ", 2)[1] : "");
                } catch (Exception e) {
                    System.out.println("error: " + e);
                }
                System.out.println("ok");
                System.out.flush();
            }
        }

        private void command(String name, String rest) throws Exception {
            String[] words = rest.split(" ", 2);
            switch (name) {
                case "show":
                    show();
                    return;
                case "tap":
                    view(words[0]).performClick();
                    break;
                case "tapText":
                    tapText(rest);
                    break;
                case "type":
                    ((TextView) view(words[0])).setText(words.length > 1 ? words[1] : "");
                    break;
                case "enter":
                    enter((TextView) view(words[0]));
                    break;
                case "item":
                    item(view(words[0]), Integer.parseInt(words[1]));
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
                default:
                    System.out.println("unknown command: " + name);
                    return;
            }
            settle(300);
        }

        /** Lets the app run: the clock and the real time advance together, so replies arrive. */
        private void settle(long millis) throws InterruptedException {
            for (long done = 0; done < millis; done += 50) {
                ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
                host.deliverStartedServices();
                draw();
                Thread.sleep(50);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** Draws the windows as the screen does, so scrolls that move on drawing (a pager's page change) go on. */
        private void draw() {
            for (View root : windows()) {
                if (root.getWidth() > 0 && root.getHeight() > 0) {
                    root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
                }
            }
        }

        private List<View> windows() {
            WindowManagerGlobal global = WindowManagerGlobal.getInstance();
            List<View> roots = new ArrayList<>();
            for (String windowName : global.getViewRootNames()) {
                View root = global.getRootView(windowName);
                if (root != null && root.isShown()) {
                    roots.add(root);
                }
            }
            return roots;
        }

        private View view(String idName) {
            int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
            if (id == 0) {
                id = app.getResources().getIdentifier(idName, "id", "android");
            }
            List<View> roots = windows();
            for (int i = roots.size() - 1; i >= 0; i--) {
                View found = find(roots.get(i), id);
                if (found != null) {
                    return found;
                }
            }
            throw new IllegalArgumentException("no visible view " + idName);
        }

        private View find(View view, int id) {
            if (!view.isShown()) {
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

        private void print(View view, String indent) {
            // views of a window that are scrolled or paged off the screen are not shown (Robolectric's WebView
            // measures to no size, so it counts as shown when its parent is)
            if (view.getVisibility() != View.VISIBLE || (view.isAttachedToWindow()
                    && !view.getGlobalVisibleRect(new android.graphics.Rect()) && !(view instanceof WebView))) {
                return;
            }
            String id = view.getId() > 0 ? idName(view.getId()) : null;
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
                String checked = view instanceof CompoundButton && ((CompoundButton) view).isChecked() ? " (checked)" : "";
                if (shown != null && shown.length() > 0) {
                    System.out.println(indent + (id == null ? "-" : id) + ": " + shown + checked);
                } else if (id != null) {
                    System.out.println(indent + "[" + id + "]" + checked);
                }
            } else if (view instanceof WebView) {
                System.out.println(indent + (id == null ? "-" : id) + ": " + ((WebView) view).getUrl());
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

        private String idName(int id) {
            try {
                return app.getResources().getResourceEntryName(id);
            } catch (Exception e) {
                return null;
            }
        }

        private void tapText(String text) {
            List<View> roots = windows();
            for (int i = roots.size() - 1; i >= 0; i--) {
                View found = findText(roots.get(i), text);
                if (found != null) {
                    click(found);
                    return;
                }
            }
            throw new IllegalArgumentException("no visible text " + text);
        }

        private View findText(View view, String text) {
            if (!view.isShown()) {
                return null;
            }
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View found = findText(group.getChildAt(i), text);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        /** Clicks the view, or the list row or clickable parent that holds it. */
        private void click(View view) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    return;
                }
                if (v.isClickable()) {
                    v.performClick();
                    return;
                }
            }
            view.performClick();
        }

        private void enter(TextView view) {
            view.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        }

        private void item(View view, int position) {
            if (view instanceof RecyclerView) {
                RecyclerView list = (RecyclerView) view;
                list.scrollToPosition(position);
                shadowOf(Looper.getMainLooper()).idle();
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
                if (holder == null) {
                    throw new IllegalArgumentException("no row " + position);
                }
                holder.itemView.performClick();
            } else if (view instanceof AutoCompleteTextView) {
                // a suggestion is picked by tapping its row in the drop-down window
                ((AutoCompleteTextView) view).showDropDown();
                shadowOf(Looper.getMainLooper()).idle();
                List<View> roots = windows();
                item(list(roots.get(roots.size() - 1)), position);
            } else {
                AdapterView<?> list = (AdapterView<?>) view;
                list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
            }
        }

        private AdapterView<?> list(View view) {
            if (view instanceof AdapterView) {
                return (AdapterView<?>) view;
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
            return null;
        }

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
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("wrote " + file);
        }

        /** Presses the view with that id in the newest notification, firing its PendingIntent. */
        private void notify(String idName) {
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            List<Notification> all = shadowOf(manager).getAllNotifications();
            Notification newest = all.get(all.size() - 1);
            View content = newest.contentView.apply(app, new FrameLayout(app));
            int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
            content.findViewById(id).performClick();
        }
    }
}
