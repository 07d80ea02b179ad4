/*
 * Base class for tray push ads. Parsers fill its fields through package-private setters. prepare
 * swaps #APPNAME and #PACKAGENAME in the title and text for the host app's name and package, then
 * downloads the banner image. prepare returns true only when a banner bitmap is obtained, so an ad
 * without an image is never shown.
 */
package com.airpush.pushes;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.ap.AdAction;
import com.ap.ImageLoader;
import com.ap.AppInfo;
import com.ap.BaseAd;
import com.ap.StatisticsEvent;

public abstract class PushAd extends BaseAd {
    protected Bitmap bannerBitmap;
    protected String bannerImageUrl;

    protected String campaignId;

    protected StatisticsEvent onShowEvent;
    protected AdAction action;

    /**
     * Reported through containsOptOut.
     */
    protected boolean adOptOut = false;

    /**
     * Milliseconds added to the current time by the callback to set the next allowed request time.
     */
    protected long delayMills;
    protected long expiryTime;

    protected String header;
    protected String notificationText;
    protected String notificationTitle;


    void setAdOptOut(boolean adOptOut) {
        this.adOptOut = adOptOut;
    }

    void setBannerImageUrl(String imageUrl) {
        this.bannerImageUrl = imageUrl;
    }

    void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    void setDelayMills(long delayMills) {
        this.delayMills = delayMills;
    }

    void setNotificationTitle(String title) {
        this.notificationTitle = title;
    }

    void setNotificationText(String text) {
        this.notificationText = text;
    }

    void setExpiryTime(long time) {
        this.expiryTime = time;
    }

    void setOnShowEvent(StatisticsEvent event) {
        this.onShowEvent = event;
    }

    public long getDelayMills() {
        return delayMills;
    }


    public long getExpiryTime() {
        return expiryTime;
    }


    public String getNotificationText() {
        return notificationText;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }


    public Bitmap getBannerBitmap() {
        return bannerBitmap;
    }


    public String getCampaignId() {
        return campaignId;
    }

    public StatisticsEvent getOnShowEvent() {
        return onShowEvent;
    }

    public AdAction getAction() {
        return action;
    }

    public void setAction(AdAction action) {
        this.action = action;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getHeader() {
        return header;
    }

    @Override
    public boolean containsOptOut() {
        return adOptOut;
    }

    @Override
    public boolean prepare(@NonNull Context context) {
        // replace swaps every occurrence, so "Get #APPNAME now" with app name "Foo" becomes "Get
        // Foo now".
        if (notificationTitle.contains("#APPNAME")) {
            String appName = AppInfo.getAppName(context);
            notificationTitle = notificationTitle.replace("#APPNAME", appName);
        }
        if (notificationTitle.contains("#PACKAGENAME")) {
            String packageName = context.getPackageName();
            notificationTitle = notificationTitle.replace("#PACKAGENAME", packageName);
        }
        if (notificationText.contains("#APPNAME")) {
            String appName = AppInfo.getAppName(context);
            notificationText = notificationText.replace("#APPNAME", appName);
        }
        if (notificationText.contains("#PACKAGENAME")) {
            String packageName = context.getPackageName();
            notificationText = notificationText.replace("#PACKAGENAME", packageName);
        }

        // A null or empty banner URL fails preparation at once, without a download.
        if (bannerImageUrl != null && !bannerImageUrl.isEmpty()) {
            this.bannerBitmap = new ImageLoader().load(bannerImageUrl);
        } else {
            return false;
        }

        // A load that yields no bitmap also fails, so a prepared ad always has a banner.
        if (this.bannerBitmap == null) {
            return false;
        }

        return true;
    }
}
