// Stand-in for Google Mobile Ads' MobileAds: a plain stand-in for an ad SDK whose rewarded video loads at once and grants its reward when shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import timber.log.Timber;

/**
 * Hands out rewarded video ads that load without a network and never report a load failure; show
 * runs every callback in one posted batch on the main looper.
 */
public final class MobileAds {

    private MobileAds() {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new PlainRewardedVideoAd();
    }

    private static final class PlainRewardedVideoAd implements RewardedVideoAd {

        private final Handler handler = new Handler(Looper.getMainLooper());
        private RewardedVideoAdListener listener;
        private boolean loaded;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            Timber.d("RewardedVideoAd.loadAd " + adUnitId);
            handler.post(() -> {
                loaded = true;
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            });
        }

        /**
         * Plays the whole video at once: opened, started, rewarded, completed, closed.
         */
        @Override
        public void show() {
            if (!loaded) {
                Timber.d("RewardedVideoAd.show before load");
                return;
            }
            loaded = false;
            handler.post(() -> {
                if (listener == null) {
                    return;
                }
                RewardedVideoAdListener l = listener;
                l.onRewardedVideoAdOpened();
                l.onRewardedVideoStarted();
                // The reward is always one of type "reward", unlike the SDK, where it comes from
                // the ad unit's settings.
                l.onRewarded(new PlainRewardItem("reward", 1));
                l.onRewardedVideoCompleted();
                l.onRewardedVideoAdClosed();
            });
        }

        @Override
        public void pause(Context context) {
        }

        @Override
        public void resume(Context context) {
        }

        /**
         * After destroy no callback reaches the listener any more.
         */
        @Override
        public void destroy(Context context) {
            listener = null;
            loaded = false;
        }
    }

    private static final class PlainRewardItem implements RewardItem {

        private final String type;
        private final int amount;

        PlainRewardItem(String type, int amount) {
            this.type = type;
            this.amount = amount;
        }

        @Override
        public String getType() {
            return type;
        }

        @Override
        public int getAmount() {
            return amount;
        }

        @Override
        public String toString() {
            return amount + " " + type;
        }
    }
}
