package com.welvoto.launcher;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/** A user's touches on the app's views, and the web engine's page finish, as the launcher and the tests make them. */
public final class Touch {

    /** Lets the app run for that long between the steps of a gesture. */
    public interface Pause {
        void run(long millis) throws InterruptedException;
    }

    private Touch() {
    }

    /** The row at that position of the list, scrolled to and laid out. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Runs the work the scroll posted before the forced layout.
        shadowOf(Looper.getMainLooper()).idle();
        // Measures and lays out at the current size, so the holder for the position exists now
        // rather than on the next frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new IllegalArgumentException("no row " + position);
        }
        return holder.itemView;
    }

    /** Long-presses row FROM of the list, drags it onto row TO and lets go. */
    public static void drag(RecyclerView list, int from, int to, Pause pause) throws InterruptedException {
        View start = row(list, from);
        View end = row(list, to);
        float x = start.getWidth() / 2f;
        float y0 = start.getTop() + start.getHeight() / 2f;
        // Aims 10 px past the target row's middle in the direction of travel, so the dragged row
        // crosses it. For a top of 300 and height 100, this gives 360 going down and 340 going up.
        float y1 = end.getTop() + end.getHeight() / 2f + (to > from ? 10 : -10);
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y0, 0));
        // The finger is held for 1000 ms of app time, longer than the long-press timeout, so the
        // drag starts.
        pause.run(1000);
        for (int i = 1; i <= 10; i++) {
            // Moves in ten equal steps from y0 to y1.
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
            // Lays the list out again after each move, so it reacts before the next one.
            row(list, from);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y1, 0));
    }

    /** Pulls the view down from its top and lets go (a pull to refresh). */
    public static void pull(View view, Pause pause) throws InterruptedException {
        float x = view.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        // Starts at y 5 and moves 40 px in each of ten steps, ending at 405 where the finger
        // lifts.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int i = 1; i <= 10; i++) {
            // 16 ms is about one frame between moves.
            pause.run(16);
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, 5 + 40 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 405, 0));
        pause.run(1000);
    }

    /** The view showing that text in the topmost of the windows (the last holds the others), or null. */
    public static View findText(List<View> windows, String text, Predicate<View> seen) {
        // The search goes from the last window, the topmost, down to the first.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = findText(windows.get(i), text, seen);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View findText(View view, String text, Predicate<View> seen) {
        if (view == null || !seen.test(view)) {
            return null;
        }
        // Only a match of the whole text counts.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text, seen);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The web view's page finishes loading, as the engine tells its client (Robolectric's WebView loads nothing). */
    public static void finish(WebView web, String url) {
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    /** Clicks the view, or the list row or clickable parent that holds it. */
    public static void click(View view) {
        // Walks up the parents. The first row of an AdapterView gets an item click, otherwise the
        // first clickable view is clicked. If neither exists, the view itself is clicked.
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
}
