/*
 * Carries one int code, fixed at construction; MUSIC_PLAY is the one named value.
 */
package com.welvoto.event;

public class ShowAdsEvent {

    public static final int MUSIC_PLAY = 1;


    private int showAds=0;


    public ShowAdsEvent(int showAds) {
        this.showAds = showAds;
    }


    public int getShowAds() {
        return showAds;
    }

}
