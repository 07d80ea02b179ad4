/*
 * Starts the page sequence when page 0 finishes loading: it resets currentIndex to -1 and queues
 * NextPageTask, while loads of other pages are ignored.
 */
package com.ap.gdpr.android;

final class PageLoadedTask implements Runnable {

	final PageClient pageClient;

	PageLoadedTask(PageClient pageClient) {
		this.pageClient = pageClient;
	}

	@Override
	public final void run() {
		if (pageClient.pageIndex == 0) {
			pageClient.agreementView.currentIndex = -1;
			pageClient.agreementView.post(new NextPageTask(pageClient.agreementView));
		}
	}
}
