/*
 * Loads one ad from the ap SDK and shows it as soon as it is ready, with loadAds choosing the
 * format at random. Every loader follows the same order: build the format object, attach a
 * listener that calls show on the prepared ad and then forwards the event, and finally start the
 * load. The caller's listener only observes these events and may be null. No state is kept between
 * calls, so each call creates a fresh ad object.
 */
package com.welvoto.utils;

import android.app.Activity;
import android.content.Context;

import com.ap.Ap360Banner;
import com.ap.ApEventsListener;
import com.ap.ApInterstitial;
import com.ap.ApLanding;
import com.ap.ApOverlay;
import com.ap.ApPreparedAd;
import com.ap.ApSmartWall;
import com.ap.ApVast;
import com.ap.ApWidget;

import timber.log.Timber;

public class AirPushUtils {

    private static final String TAG = "AirPushUtils";

    /**
     * Picks one of seven ad formats by random number: 1 is the 360 banner, 2 the smart wall, 3 the
     * overlay, 4 the interstitial, 5 the landing page and 6 the video. Any other value, 0
     * included, loads the widget, so a draw of 4 loads an interstitial and a draw of 0 loads a
     * widget. An Activity is taken rather than a Context because the banner and widget loaders
     * require one; the other loaders receive it as a Context.
     */
    public static void loadAds(Activity activity, ApEventsListener listener) {
        int adType = Utils.getRandomNum(0, 6);
        if (adType == 1) {
            load360Banner(activity, listener);
        } else if (adType == 2) {
            loadSmartWall(activity, listener);
        } else if (adType == 3) {
            loadPushOverlay(activity, listener);
        } else if (adType == 4) {
            loadInterstitial(activity, listener);
        } else if (adType == 5) {
            loadLanding(activity, listener);
        } else if (adType == 6) {
            loadVideo(activity, listener);
        } else {
            loadWidget(activity, listener);
        }
    }

    /**
     * Builds a 360 banner on the activity and loads it; the constructor's second argument is
     * passed as 0.
     */
    public static void load360Banner(Activity activity, ApEventsListener listener) {
        Timber.d("load360Banner");
        Ap360Banner banner = new Ap360Banner(activity, 0);
        // The wrapper listener shows the ad itself, so the caller's onLoaded receives an ad on
        // which show has already been called.
        banner.setEventsListener(new ApEventsListener() {
            @Override
            public void onLoaded(ApPreparedAd preparedAd) {
                preparedAd.show();
                // Each forwarding callback checks for null, so a caller may pass null when it only
                // wants the ad shown.
                if (listener != null) {
                    listener.onLoaded(preparedAd);
                }
            }

            // Failures are passed through unchanged, and no other format is tried in its place.
            @Override
            public void onFailed(String error) {
                if (listener != null) {
                    listener.onFailed(error);
                }
            }

            @Override
            public void onClicked() {
                if (listener != null) {
                    listener.onClicked();
                }
            }

            @Override
            public void onOpened() {
                if (listener != null) {
                    listener.onOpened();
                }
            }

            @Override
            public void onClosed() {
                if (listener != null) {
                    listener.onClosed();
                }
            }

            @Override
            public void onLeaveApplication() {
                if (listener != null) {
                    listener.onLeaveApplication();
                }
            }
        });
        // The listener is attached before load starts, so the callbacks raised by this load reach
        // it.
        banner.load();
    }

    /**
     * Same flow as the banner, for the smart wall format; it needs only a Context.
     */
    public static void loadSmartWall(Context context, ApEventsListener listener) {
        Timber.d("loadSmartWall");
        ApSmartWall smartWall = new ApSmartWall(context);
        smartWall.setEventsListener(new ApEventsListener() {
            @Override
            public void onLoaded(ApPreparedAd preparedAd) {
                // The ad is shown before the caller is told it loaded.
                preparedAd.show();
                if (listener != null) {
                    listener.onLoaded(preparedAd);
                }
            }

            @Override
            public void onFailed(String error) {
                if (listener != null) {
                    listener.onFailed(error);
                }
            }

            @Override
            public void onClicked() {
                if (listener != null) {
                    listener.onClicked();
                }
            }

            @Override
            public void onOpened() {
                if (listener != null) {
                    listener.onOpened();
                }
            }

            @Override
            public void onClosed() {
                if (listener != null) {
                    listener.onClosed();
                }
            }

            @Override
            public void onLeaveApplication() {
                if (listener != null) {
                    listener.onLeaveApplication();
                }
            }
        });
        // Starts loading only once the forwarding listener is in place.
        smartWall.load();
    }

    /**
     * Same flow for the overlay format, built from a Context.
     */
    public static void loadPushOverlay(Context context, ApEventsListener listener) {
        Timber.d("loadPushOverlay");
        ApOverlay overlay = new ApOverlay(context);
        overlay.setEventsListener(new ApEventsListener() {
            @Override
            public void onLoaded(ApPreparedAd preparedAd) {
                // Shown immediately on load; the caller is notified afterwards.
                preparedAd.show();
                if (listener != null) {
                    listener.onLoaded(preparedAd);
                }
            }

            @Override
            public void onFailed(String error) {
                if (listener != null) {
                    listener.onFailed(error);
                }
            }

            @Override
            public void onClicked() {
                if (listener != null) {
                    listener.onClicked();
                }
            }

            @Override
            public void onOpened() {
                if (listener != null) {
                    listener.onOpened();
                }
            }

            @Override
            public void onClosed() {
                if (listener != null) {
                    listener.onClosed();
                }
            }

            @Override
            public void onLeaveApplication() {
                if (listener != null) {
                    listener.onLeaveApplication();
                }
            }
        });
        overlay.load();
    }

    /**
     * Same flow for the interstitial format; every event is passed to the caller only when the
     * caller's listener is non-null.
     */
    public static void loadInterstitial(Context context, ApEventsListener listener) {
        Timber.d("loadInterstitial");
        ApInterstitial apInterstitial = new ApInterstitial(context);
        apInterstitial.setEventsListener(new ApEventsListener() {
            @Override
            public void onLoaded(ApPreparedAd preparedAd) {
                // The interstitial is displayed as soon as it has loaded, not held back for later.
                preparedAd.show();
                if (listener != null) {
                    listener.onLoaded(preparedAd);
                }
            }

            @Override
            public void onFailed(String error) {
                if (listener != null) {
                    listener.onFailed(error);
                }
            }

            @Override
            public void onClicked() {
                if (listener != null) {
                    listener.onClicked();
                }
            }

            @Override
            public void onOpened() {
                if (listener != null) {
                    listener.onOpened();
                }
            }

            @Override
            public void onClosed() {
                if (listener != null) {
                    listener.onClosed();
                }
            }

            @Override
            public void onLeaveApplication() {
                if (listener != null) {
                    listener.onLeaveApplication();
                }
            }
        });
        apInterstitial.load();
    }

    /**
     * Same flow for the landing format, built from a Context.
     */
    public static void loadLanding(Context context, ApEventsListener listener) {
        Timber.d("loadLanding");
        ApLanding landing = new ApLanding(context);
        landing.setEventsListener(new ApEventsListener() {
            @Override
            public void onLoaded(ApPreparedAd preparedAd) {
                // Shown on load before the caller hears of it.
                preparedAd.show();
                if (listener != null) {
                    listener.onLoaded(preparedAd);
                }
            }

            @Override
            public void onFailed(String error) {
                if (listener != null) {
                    listener.onFailed(error);
                }
            }

            @Override
            public void onClicked() {
                if (listener != null) {
                    listener.onClicked();
                }
            }

            @Override
            public void onOpened() {
                if (listener != null) {
                    listener.onOpened();
                }
            }

            @Override
            public void onClosed() {
                if (listener != null) {
                    listener.onClosed();
                }
            }

            @Override
            public void onLeaveApplication() {
                if (listener != null) {
                    listener.onLeaveApplication();
                }
            }
        });
        landing.load();
    }

    /**
     * Same flow for the video format, which uses the ApVast class.
     */
    public static void loadVideo(Context context, ApEventsListener listener) {
        Timber.d("loadVideo");
        ApVast vast = new ApVast(context);
        vast.setEventsListener(new ApEventsListener() {
            @Override
            public void onLoaded(ApPreparedAd preparedAd) {
                // The video ad is shown as soon as it has loaded.
                preparedAd.show();
                if (listener != null) {
                    listener.onLoaded(preparedAd);
                }
            }

            @Override
            public void onFailed(String error) {
                if (listener != null) {
                    listener.onFailed(error);
                }
            }

            @Override
            public void onClicked() {
                if (listener != null) {
                    listener.onClicked();
                }
            }

            @Override
            public void onOpened() {
                if (listener != null) {
                    listener.onOpened();
                }
            }

            @Override
            public void onClosed() {
                if (listener != null) {
                    listener.onClosed();
                }
            }

            @Override
            public void onLeaveApplication() {
                if (listener != null) {
                    listener.onLeaveApplication();
                }
            }
        });
        vast.load();
    }

    /**
     * Same flow for the widget format; like the banner, it needs an Activity. It is also the
     * fallback format in loadAds.
     */
    public static void loadWidget(Activity activity, ApEventsListener listener) {
        Timber.d("loadWidget");
        ApWidget widget = new ApWidget(activity);
        widget.setEventsListener(new ApEventsListener() {
            @Override
            public void onLoaded(ApPreparedAd preparedAd) {
                // Shown on load before onLoaded is forwarded.
                preparedAd.show();
                if (listener != null) {
                    listener.onLoaded(preparedAd);
                }
            }

            @Override
            public void onFailed(String error) {
                if (listener != null) {
                    listener.onFailed(error);
                }
            }

            @Override
            public void onClicked() {
                if (listener != null) {
                    listener.onClicked();
                }
            }

            @Override
            public void onOpened() {
                if (listener != null) {
                    listener.onOpened();
                }
            }

            @Override
            public void onClosed() {
                if (listener != null) {
                    listener.onClosed();
                }
            }

            @Override
            public void onLeaveApplication() {
                if (listener != null) {
                    listener.onLeaveApplication();
                }
            }
        });
        widget.load();
    }
}
