package com.welvoto.push;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;
import com.welvoto.AppTest;
import com.welvoto.R;
import com.welvoto.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A pushed notification's link, opened by the user, is acted on when MainActivity starts. */
public class DeepLinkTest extends AppTest {

    /** The user opens a notification with this link: the app's opened handler gets it. */
    private void openNotification(String link) throws Exception {
        OSNotification notification = new OSNotification();
        notification.payload.additionalData = new JSONObject().put("url", link);
        OneSignal.open(notification);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aWebLinkOpensInTheBrowser() throws Exception {
        openNotification("https://example.com/news");
        startMain();

        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Other activities may be started first; skips to the first ACTION_VIEW, or ends at null
        // if there is none.
        while (browser != null && !Intent.ACTION_VIEW.equals(browser.getAction())) {
            browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("no browser started", browser);
        assertEquals("https://example.com/news", browser.getDataString());
    }

    @Test
    public void aKeywordLinkRunsThatSearchInTheSearchTab() throws Exception {
        // The search needs the test server running to return any results.
        startServer();
        openNotification("m4yu://moon");
        MainActivity activity = startMain();

        RecyclerView results = activity.findViewById(R.id.rv);
        // Results arrive asynchronously, so the test waits until the list has rows.
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0);
        assertEquals("moon", ((TextView) activity.findViewById(R.id.txtKeyword)).getText().toString());
        // Page 0 of the pager is the search tab.
        assertEquals(0, activity.pager.getCurrentItem());
    }
}
