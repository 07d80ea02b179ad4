/*
 * Starts MainActivity and checks that its pager shows the Search, Explore and Library tabs in that
 * order.
 */
package com.welvoto.activity;

import android.view.View;

import com.welvoto.AppTest;
import com.welvoto.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    @Test
    public void showsTheThreeTabsAndEachTabsScreen() {
        MainActivity activity = startMain();
        assertEquals(3, activity.pager.getAdapter().getCount());
        assertEquals("Search", activity.pager.getAdapter().getPageTitle(0));
        assertEquals("Explore", activity.pager.getAdapter().getPageTitle(1));
        assertEquals("Library", activity.pager.getAdapter().getPageTitle(2));

        // Each entry is a view found only on the tab at the same index, so finding it shown proves
        // that the right page is in place.
        int[] screens = {R.id.txtKeyword, R.id.txtURL, R.id.btnPlaylists};
        for (int page = 0; page < 3; page++) {
            // Without smooth scrolling the page changes at once, so one idle is enough before
            // looking.
            activity.pager.setCurrentItem(page, false);
            idle();
            View screen = activity.findViewById(screens[page]);
            assertTrue("page " + page, screen.isShown());
            // The view must also be on screen. A page that is laid out but scrolled away gives no
            // visible rect.
            assertTrue("page " + page, screen.getGlobalVisibleRect(new android.graphics.Rect()));
        }
    }
}
