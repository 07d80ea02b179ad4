package com.welvoto.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airpush.pushes.CustomParser;
import com.airpush.pushes.PushAd;
import com.ap.ApiRequest;
import com.ap.RequestException;
import com.welvoto.AppTest;
import com.welvoto.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push ads as ApSdk.init starts them: the scheduler asks the ad server, the reply's ad type picks
 * its parser, NotificationCallback posts the notification and ApReceiver handles its click. The
 * server's address is hidden in the SDK, so the test hands the SDK the server's replies.
 */
@Config(shadows = {PushAdTest.ShadowApiRequest.class, PushAdTest.ShadowSdkUtils.class})
public class PushAdTest extends AppTest {
    // Every ad in the replies below points all its images at this one address, since an ad is
    // posted only after its images are prepared.
    private static final String IMAGE = "http://127.0.0.1:8765/img/ad.png";

    /** The ad server's replies, one a request; with none left the request fails. */
    @Implements(ApiRequest.class)
    public static class ShadowApiRequest {
        /**
         * Static, because Robolectric creates the shadow instances itself. clearServer empties
         * this before each test.
         */
        static final Deque<String> replies = new ArrayDeque<>();
        static int requests;

        @Implementation
        protected String send() throws RequestException {
            // Counted before the empty check, so a request that fails still counts as one check of
            // the server.
            requests++;
            if (replies.isEmpty()) {
                // With no reply left, every later check fails instead of reusing an old reply.
                throw new RequestException("no reply");
            }
            // Replies are taken in the order a test adds them, one per request.
            return replies.poll();
        }
    }

    /** The statistics the SDK sends (their server is not reached here). */
    @Implements(className = "com.ap.SdkUtils")
    public static class ShadowSdkUtils {
        static final List<String> sent = new ArrayList<>();

        @Implementation
        protected static String http(URL url, byte[] body) {
            // The URL and body are joined with '?' so that tests can find an event and its
            // creative id in one string. A null body records the URL alone.
            sent.add(url + (body == null ? "" : "?" + new String(body)));
            return "";
        }
    }

    @Before
    public void clearServer() {
        // The fields are static and outlive a test, so replies, counts and statistics left by one
        // test would leak into the next.
        ShadowApiRequest.replies.clear();
        ShadowApiRequest.requests = 0;
        ShadowSdkUtils.sent.clear();
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static List<Notification> posted() {
        return shadowOf(manager()).getAllNotifications();
    }

    private static String text(Notification notification, int id) {
        // A RemoteViews only describes the layout, so it is inflated here to read a TextView's
        // text.
        View content = notification.contentView.apply(RuntimeEnvironment.getApplication(),
                new FrameLayout(RuntimeEnvironment.getApplication()));
        return ((TextView) content.findViewById(id)).getText().toString();
    }

    /** The user taps the notification: its click intent goes to ApReceiver; returns the activity it starts. */
    private Intent tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        // Lets the broadcast reach ApReceiver on the main looper before the started activity is
        // read.
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void sent(String what) throws InterruptedException {
        waitFor(() -> ShadowSdkUtils.sent.stream().anyMatch(s -> s.contains(what)));
    }

    @Test
    public void eachAdTypeIsPostedAndItsClickRunsItsAction() throws Exception {
        startServer();
        // Taken one per check, in this order. A nextmessagecheck of 0 puts no extra delay before
        // the next check.
        ShadowApiRequest.replies.add("{\"adtype\":\"W\",\"title\":\"Fresh news\",\"text\":\"Read it now\","
                + "\"url\":\"https://ad.example/w\",\"adimage\":\"" + IMAGE + "\",\"creativeid\":\"cw\","
                + "\"beacon\":\"https://ad.example/seen\",\"nextmessagecheck\":0}");
        ShadowApiRequest.replies.add("{\"adtype\":\"BPCM\",\"text\":\"Text us\",\"number\":\"555\",\"sms\":\"JOIN\","
                + "\"adimage\":\"" + IMAGE + "\",\"creativeid\":\"cb\",\"nextmessagecheck\":0}");
        ShadowApiRequest.replies.add("{\"adtype\":\"BPNCC\",\"title\":\"Call us\",\"text\":\"Free call\",\"number\":\"777\","
                + "\"adimage\":\"" + IMAGE + "\",\"icon\":\"" + IMAGE + "\",\"creativeid\":\"cn\",\"nextmessagecheck\":0}");

        // custom ad: title and text in the app's banner layout; its click opens the URL
        waitFor(() -> !posted().isEmpty());
        Notification custom = posted().get(0);
        assertEquals("Fresh news", text(custom, R.id.airpush_t));
        assertEquals("Read it now", text(custom, R.id.airpush_tv1));
        assertEquals("ap_chanell", custom.getChannelId());
        assertNotNull(manager().getNotificationChannel("ap_chanell"));
        sent("https://ad.example/seen");
        sent("event=trayDelivered");
        Intent action = tap(custom);
        assertEquals(Intent.ACTION_VIEW, action.getAction());
        assertEquals("https://ad.example/w", action.getDataString());
        sent("event=TrayClicked");
        // Both parts must be in the same sent entry, so a click statistic for another creative
        // does not pass.
        assertTrue(ShadowSdkUtils.sent.stream().anyMatch(s -> s.contains("event=TrayClicked") && s.contains("creativeId=cw")));

        // banner ad (after the next check a minute later): the banner with its text; its click writes the SMS
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        waitFor(() -> posted().get(0) != custom);
        Notification banner = posted().get(0);
        assertEquals("Text us", text(banner, R.id.airpush_tv));
        assertEquals("ap_chanell", banner.getChannelId());
        action = tap(banner);
        assertEquals(Intent.ACTION_SENDTO, action.getAction());
        assertEquals("smsto:555", action.getDataString());
        assertEquals("JOIN", action.getStringExtra("sms_body"));

        // big-picture ad, on its channel; its click dials the number
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        waitFor(() -> posted().get(0) != banner);
        Notification bigPicture = posted().get(0);
        assertEquals("Call us", bigPicture.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("ap_chanell", bigPicture.getChannelId());
        action = tap(bigPicture);
        assertEquals(Intent.ACTION_DIAL, action.getAction());
        assertEquals("tel:777", action.getDataString());
    }

    @Test
    public void aNoAdReplyDelaysTheNextCheck() throws Exception {
        startServer();
        // A reply with no ad type only sets the delay: 2 means the next request waits two seconds.
        ShadowApiRequest.replies.add("{\"nextmessagecheck\":2}");
        ShadowApiRequest.replies.add("{\"adtype\":\"A\",\"url\":\"market://details?id=x\",\"adimage\":\"" + IMAGE
                + "\",\"nextmessagecheck\":0}");
        waitFor(() -> ShadowApiRequest.requests == 1);
        // The reply arrives on a worker thread. The sleep and idle let its callback store the
        // delay before the looper clock moves.
        Thread.sleep(100);
        idle();

        // the scheduler checks again a minute later, but the two seconds have not passed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // Advancing the looper clock by a minute does not pass the delay, which is measured in
        // real time.
        assertEquals(1, ShadowApiRequest.requests);

        // Only this real two-second wait lets the next check reach the server.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        waitFor(() -> !posted().isEmpty());
        assertEquals(2, ShadowApiRequest.requests);
    }

    @Test
    public void aReplyWithoutANumericNextCheckWaitsAnHour() throws Exception {
        PushAd ad = (PushAd) new CustomParser().parse(new JSONObject(
                "{\"adtype\":\"W\",\"url\":\"https://ad.example\",\"nextmessagecheck\":\"later\"}"));
        // 60 * 60 * 1000 = 3,600,000 ms is what a non-numeric nextmessagecheck gives.
        assertEquals(60 * 60 * 1000, ad.getDelayMills());
    }
}
