/*
 * Message object whose flags tell receivers what changed; callers set the flags before posting, as
 * the dialog fragments here do through EventBus.
 */
package com.welvoto.event;

public class LibraryEvent {

    private boolean isRefresh;

    private boolean isRecently = false;

    private boolean isPlaylists = false;

    private boolean isPlaylistDetail = false;

    private boolean isLyric = false;


    /**
     * Leaves isRefresh and every other flag false; only the one-argument constructor sets
     * isRefresh.
     */
    public LibraryEvent() {
    }

    public LibraryEvent(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public boolean getIsRefresh() {
        return isRefresh;
    }

    public boolean isRecently() {
        return isRecently;
    }

    public void setRecently(boolean recently) {
        isRecently = recently;
    }

    public boolean isPlaylists() {
        return isPlaylists;
    }

    public void setPlaylists(boolean playlists) {
        isPlaylists = playlists;
    }

    public boolean isPlaylistDetail() {
        return isPlaylistDetail;
    }

    public void setPlaylistDetail(boolean playlistDetail) {
        isPlaylistDetail = playlistDetail;
    }

    public boolean isLyric() {
        return isLyric;
    }

    public void setLyric(boolean lyric) {
        isLyric = lyric;
    }
}
