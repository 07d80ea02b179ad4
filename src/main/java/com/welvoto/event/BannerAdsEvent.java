/*
 * Carries one flag, set at construction, saying whether banner ads are to be shown.
 */
package com.welvoto.event;

public class BannerAdsEvent {

    private boolean isShowAds=false;


    public BannerAdsEvent(boolean isShowAds) {
        this.isShowAds = isShowAds;
    }


    public boolean isShowAds() {
        return isShowAds;
    }

}
