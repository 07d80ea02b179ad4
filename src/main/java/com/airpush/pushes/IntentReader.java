package com.airpush.pushes;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.ap.AdAction;
import com.ap.SdkUtils;
import com.ap.StatisticsEvent;

/**
 * Both readers turn any failure into null. This covers a missing extra, a failed deserialize, or
 * an object of another type (ClassCastException).
 */
public final class IntentReader {

    /**
     * @param intent Source Intent of click
     * @return Action object or Null
     */
    protected static @Nullable
    AdAction getAction(Intent intent) {
        try {
            return (AdAction) SdkUtils.deserialize(intent.getByteArrayExtra("ACTION"));
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * @param intent Source Intent of click
     * @return Statistics-Event object or Null
     */
    protected static @Nullable
    StatisticsEvent getStatisticsEvent(Intent intent) {
        try {
            return (StatisticsEvent) SdkUtils.deserialize(intent.getByteArrayExtra("STATISTICS_EVENT"));
        } catch (Throwable e) {
            return null;
        }
    }
}
