package com.airpush.pushes;

/**
 * Runs the scheduler's next check; requestAds itself decides whether the stored delay has passed.
 */
final class RetryTask implements Runnable {
    /**
     * The task keeps only the scheduler, so one instance can be posted again and again.
     */
    final PushScheduler scheduler;

    RetryTask(PushScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public final void run() {
        scheduler.requestAds();
    }
}
