// Stand-in for the AirPush SDK's StatisticsSender: sends statistics events in the background.
package com.ap;

import java.net.URL;

public final class StatisticsSender {
    private static final StatisticsSender instance = new StatisticsSender();

    private StatisticsSender() {
    }

    public static StatisticsSender getInstance() {
        return instance;
    }

    /** A null event is skipped; a failed send is only logged. */
    public void send(final StatisticsEvent event) {
        if (event == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SdkUtils.http(new URL(event.url), event.body);
                } catch (Exception e) {
                    Logger.log();
                }
            }
        }, "ap-statistics").start();
    }
}
