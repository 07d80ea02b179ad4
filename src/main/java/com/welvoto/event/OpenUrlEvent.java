package com.welvoto.event;

/**
 * Asks the Explore tab to open a URL, and to start its download when isDownload is set.
 */
public class OpenUrlEvent {

    private String url;
    private boolean isDownload;

    /**
     * Nothing is checked here; the subscriber gets url and isDownload exactly as passed.
     */
    public OpenUrlEvent(String url, boolean isDownload) {
        this.url = url;
        this.isDownload = isDownload;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDownload() {
        return isDownload;
    }
}
