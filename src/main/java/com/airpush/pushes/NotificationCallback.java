/*
 * Handles the result of an ad request by setting the next allowed request time, scheduling a retry
 * and posting the ad as a tray notification. It picks one of three layouts by the ad's runtime
 * type: a big-picture style, a custom RemoteViews layout with title, subtitle and icon, or a
 * banner RemoteViews layout with an image and text. Each path creates the notification channel on
 * API 26+, posts under id 999 and then sends the show and "trayDelivered" statistics. A request
 * error backs off for an hour.
 */
package com.airpush.pushes;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.ap.AdShowException;
import com.ap.NotificationException;
import com.ap.Logger;
import com.ap.NoAdsResponse;
import com.ap.RequestException;
import com.ap.SdkUtils;
import com.ap.AppInfo;
import com.ap.AdCallback;
import com.ap.BaseAd;
import com.ap.StatisticsSender;

final class NotificationCallback implements AdCallback {
    /**
     * One channel id is shared by all three notification paths and by createChannel.
     */
    private static final String CHANNEL_ID = "ap_chanell";
     final PushScheduler scheduler;

    NotificationCallback(PushScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public final void onRetryDelay(NoAdsResponse noAds) {
        // The next allowed request time is absolute: now plus the server's retryDelay, so a
        // retryDelay of 30000 allows a request 30 s later.
        scheduler.delayStore.setDelay(System.currentTimeMillis() + noAds.retryDelay);
        scheduler.scheduleRetry();
    }


    @Override
    public final void onAdReceived(BaseAd receivedAd) {

        // The delay is stored and the retry scheduled before display, so the schedule holds even
        // if showing the ad fails below.
        scheduler.delayStore.setDelay(System.currentTimeMillis()
                + ((PushAd) receivedAd).getDelayMills());

        scheduler.scheduleRetry();

        try {
            PushManager manager = scheduler.manager;
            if (receivedAd instanceof BigPictureNotification) {
                // Below API 16 this throws before any notification is built.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    throw new NotificationException("Device not support this type of notification. It must be shoved only on 16+ API version");
                }
                BigPictureNotifier notifier = new BigPictureNotifier(manager.context);
                BigPictureNotification ad = (BigPictureNotification) receivedAd;
                try {
                    Notification.Builder builder = new Notification.Builder(notifier.context);
                    builder.setSmallIcon(AppInfo.getIconId(notifier.context));
                    builder.setLargeIcon(ad.getIconBitmap());
                    builder.setTicker(ad.getNotificationText());
                    builder.setContentTitle(ad.getNotificationTitle());
                    // The builder also takes an empty opt-out text, since only null is skipped.
                    if (ad.getOptOutText() != null) {
                        builder.setContentText(ad.getOptOutText());
                    }
                    builder.setSubText("Please expand to view it");
                    builder.setWhen(System.currentTimeMillis());
                    builder.setAutoCancel(true);
                    PendingIntent intent = ClickIntentFactory.createClickIntent(notifier.context, ad);
                    // A null intent aborts display through the catch below, so no notification
                    // goes out without a click target.
                    if (intent == null) {
                        throw new NotificationException();
                    }
                    builder.setContentIntent(intent);
                    // A landscape banner is scaled to 512x256; a portrait or square one goes to
                    // 256x512. For example, 1000x600 becomes 512x256 and 600x600 becomes 256x512.
                    // A null banner throws here and is caught below.
                    Bitmap bitmap = ad.getBannerBitmap().getWidth() > ad.getBannerBitmap().getHeight()
                            ? Bitmap.createScaledBitmap(ad.getBannerBitmap(), 512, 256, true)
                            : Bitmap.createScaledBitmap(ad.getBannerBitmap(), 256, 512, true);
                    Notification.BigPictureStyle style = new Notification.BigPictureStyle(builder);
                    style.bigLargeIcon(ad.getIconBitmap());
                    style.bigPicture(bitmap);
                    style.setBigContentTitle(ad.getNotificationTitle());
                    style.setSummaryText(ad.getNotificationText());
                    NotificationManager notificationManager = (NotificationManager) notifier.context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // The channel must exist before notify on API 26+, or the system drops the
                    // notification.
                    createChannel(notificationManager);
                    // The channel is set on the builder after the style wraps it but before
                    // style.build(), so the built notification still carries it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) builder.setChannelId(CHANNEL_ID);
                    // The fixed id 999 makes each new ad replace the one already in the tray.
                    notificationManager.notify(999, style.build());
                    StatisticsSender.getInstance().send(ad.getOnShowEvent());
                    StatisticsSender.getInstance().send(new TrackingEvent(ad).buildTrackingRequest(notifier.context, "trayDelivered"));
                } catch (Exception e) {
                    Logger.log();
                    throw new NotificationException();
                }
            }
            // These are separate if checks, not else-if, so each type check runs in turn.
            if (receivedAd instanceof CustomNotification) {
                CustomNotifier notifier = new CustomNotifier(manager.context);
                CustomNotification ad = (CustomNotification) receivedAd;
                try {
                    // If the app has no icon, a system star is used.
                    int icon = notifier.context.getPackageManager().getPackageInfo(notifier.context.getPackageName(), PackageManager.GET_META_DATA).applicationInfo.icon;
                    if (icon == 0) {
                        icon = android.R.drawable.star_on;
                    }
                    // On API 26+ the notification goes on the ads' channel, as the big picture does.
                    Notification notification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? new Notification.Builder(notifier.context, CHANNEL_ID).build() : new Notification();
                    Context context = notifier.context;
                    // View ids of the host app's notification layout are resolved by reflection
                    Class<?> idClass = Class.forName(context.getPackageName() + ".R$id");
                    // A missing view id in the host app's R.id throws NoSuchFieldException, which
                    // the catch below logs, and nothing is shown.
                    int titleId = idClass.getField("airpush_t").getInt(idClass);
                    int subtitleId = idClass.getField("airpush_tv1").getInt(idClass);
                    int iconImageId = idClass.getField("airpush_iv1").getInt(idClass);
                    int imageId = idClass.getField("airpush_iv").getInt(idClass);
                    int textId = idClass.getField("airpush_tv").getInt(idClass);
                    int rootId = idClass.getField("airpush_n").getInt(idClass);
                    int layoutId = SdkUtils.getBannerLayoutId(context);
                    if (layoutId == 0) {
                        throw new Exception("Banner layout not exists");
                    }
                    RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
                    // This layout shows title, subtitle and small icon, and hides the large image
                    // and text.
                    views.setViewVisibility(textId, View.GONE);
                    views.setViewVisibility(imageId, View.GONE);
                    views.setViewVisibility(subtitleId, View.VISIBLE);
                    views.setViewVisibility(titleId, View.VISIBLE);
                    views.setViewVisibility(iconImageId, View.VISIBLE);
                    // Color.parseColor throws IllegalArgumentException on a malformed color
                    // string, which also lands in the catch.
                    views.setInt(rootId, "setBackgroundColor", Color.parseColor(ad.getBackgroundColor()));
                    views.setFloat(titleId, "setTextSize", ad.getTitleFontSize());
                    // The subtitle uses the title font size, not the text font size.
                    views.setFloat(subtitleId, "setTextSize", ad.getTitleFontSize());
                    // Without a banner bitmap the icon view stays visible but gets no image.
                    if (ad.getBannerBitmap() != null) {
                        views.setImageViewBitmap(iconImageId, ad.getBannerBitmap());
                    }
                    views.setTextColor(titleId, Color.parseColor(ad.getTextColor()));
                    views.setTextColor(subtitleId, Color.parseColor(ad.getTextColor()));
                    views.setTextViewText(titleId, ad.getNotificationTitle());
                    views.setTextViewText(subtitleId, ad.getNotificationText());
                    notification.contentView = views;
                    notification.icon = icon;
                    notification.tickerText = ad.getNotificationText();
                    notification.when = System.currentTimeMillis();
                    // The LED blinks 300 ms on and 300 ms off.
                    notification.ledARGB = Color.RED;
                    notification.ledOffMS = 300;
                    notification.ledOnMS = 300;
                    // The notification clears when tapped.
                    notification.defaults |= Notification.DEFAULT_LIGHTS;
                    // The OR keeps any flags the platform builder already set.
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    PendingIntent intent = ClickIntentFactory.createClickIntent(notifier.context, ad);
                    if (intent == null) {
                        throw new NotificationException();
                    }
                    notification.contentIntent = intent;
                    NotificationManager notificationManager = (NotificationManager) notifier.context.getSystemService(Context.NOTIFICATION_SERVICE);
                    createChannel(notificationManager);
                    notificationManager.notify(999, notification);
                    StatisticsSender.getInstance().send(ad.getOnShowEvent());
                    StatisticsSender.getInstance().send(new TrackingEvent(ad).buildTrackingRequest(notifier.context, "trayDelivered"));
                } catch (Exception e) {
                    Logger.log();
                }
            }
            // The banner path reads the layout id before the R.id lookup, so a missing layout
            // fails before any reflection.
            if (receivedAd instanceof BannerNotification) {
                BannerNotifier notifier = new BannerNotifier(manager.context);
                BannerNotification ad = (BannerNotification) receivedAd;
                try {
                    // On API 26+ the notification goes on the ads' channel, as the big picture does.
                    Notification notification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? new Notification.Builder(notifier.context, CHANNEL_ID).build() : new Notification();
                    Context context = notifier.context;
                    int layoutId = SdkUtils.getBannerLayoutId(context);
                    if (layoutId == 0) {
                        throw new Exception("Banner layout not exists");
                    }
                    Class<?> idClass = Class.forName(context.getPackageName() + ".R$id");
                    int titleId = idClass.getField("airpush_t").getInt(idClass);
                    int subtitleId = idClass.getField("airpush_tv1").getInt(idClass);
                    int iconImageId = idClass.getField("airpush_iv1").getInt(idClass);
                    int imageId = idClass.getField("airpush_iv").getInt(idClass);
                    int textId = idClass.getField("airpush_tv").getInt(idClass);
                    int rootId = idClass.getField("airpush_n").getInt(idClass);
                    RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
                    // The banner bitmap is passed without a null check.
                    views.setImageViewBitmap(imageId, ad.getBannerBitmap());
                    views.setInt(rootId, "setBackgroundColor", Color.parseColor(ad.getBackgroundColor()));
                    views.setFloat(textId, "setTextSize", ad.getTextFontSize());
                    views.setTextColor(textId, Color.parseColor(ad.getTextColor()));
                    views.setTextViewText(textId, ad.getNotificationText());
                    views.setViewVisibility(titleId, View.GONE);
                    views.setViewVisibility(subtitleId, View.GONE);
                    views.setViewVisibility(iconImageId, View.GONE);
                    views.setViewVisibility(imageId, View.VISIBLE);
                    views.setViewVisibility(textId, View.VISIBLE);
                    notification.contentView = views;
                    // Assigned outright rather than OR-ed.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notification.defaults = Notification.DEFAULT_LIGHTS;
                    notification.tickerText = ad.getNotificationText();
                    int iconId = AppInfo.getIconId(notifier.context);
                    // An icon id of 0 falls back to the system star, as in the custom path.
                    notification.icon = iconId == 0 ? android.R.drawable.star_on : iconId;
                    PendingIntent intent = ClickIntentFactory.createClickIntent(notifier.context, ad);
                    if (intent == null) {
                        throw new NotificationException();
                    }
                    notification.contentIntent = intent;
                    NotificationManager notificationManager = (NotificationManager) notifier.context.getSystemService(Context.NOTIFICATION_SERVICE);
                    createChannel(notificationManager);
                    notificationManager.notify(999, notification);
                    StatisticsSender.getInstance().send(ad.getOnShowEvent());
                    StatisticsSender.getInstance().send(new TrackingEvent(ad).buildTrackingRequest(notifier.context, "trayDelivered"));
                } catch (Exception e) {
                    Logger.log();
                }
            }
        } catch (AdShowException e) {
            Logger.log();
        }
    }
    /**
     * On API 26+ a notification needs a channel, so the ads' channel is created only when it is
     * missing.
     */
    private static void createChannel(NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (notificationManager != null
                ? notificationManager.getNotificationChannel(CHANNEL_ID) : null) == null) {
            // The channel uses high importance, a green light and vibration. Because creation only
            // happens when the lookup misses, these settings apply only when the channel is first
            // made.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "ApChannel", NotificationManager.IMPORTANCE_HIGH);
            channel.setLightColor(Color.GREEN);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public final void onError(Exception e) {
        // Only a RequestException backs off: the next request waits one hour (60 × 60000 =
        // 3,600,000 ms). Other errors set no delay and schedule no retry.
        if (e instanceof RequestException) {
            scheduler.delayStore.setDelay(System.currentTimeMillis() + (60 * 60000));
            scheduler.scheduleRetry();
        }
    }
}
