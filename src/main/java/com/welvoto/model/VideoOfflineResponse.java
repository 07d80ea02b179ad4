package com.welvoto.model;

/**
 * The answer of get_music_file.php: the download choices found for a page or media URL, in the
 * same shape as get_song_file.php's. An "error" text that may come with an empty list is read from
 * the raw JSON, not through this class.
 */
public class VideoOfflineResponse extends OfflineSongResponse {
}
