// Stand-in for the AirPush SDK's ApEventsListener: a plain stand-in for an ad SDK (the events of an ad format).
package com.ap;

public interface ApEventsListener {

    void onLoaded(ApPreparedAd preparedAd);

    void onFailed(String error);

    void onClicked();

    void onOpened();

    void onClosed();

    void onLeaveApplication();
}
