/*
 * Joins one Song to one Playlist as its own ObjectBox entity, so a song can sit in many playlists.
 * Each row holds both ids, a position number and a date. Nothing in this class checks that either
 * id still exists.
 */
package com.welvoto.model.data;

import java.util.Date;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

@Entity
public class PlaylistSong {
    @Id
    long id;
    /**
     * Both ids are indexed, so the rows of one playlist, or every row of one song, can be found
     * without scanning the whole box.
     */
    @Index
    long playlistId;
    @Index
    long songId;
    /**
     * A plain number stored with the row. The entity does not sort by it, so readers have to order
     * by it themselves.
     */
    long order;
    Date date;

    public PlaylistSong() {
    }

    public PlaylistSong(long id, long playlistId, long songId, long order, Date date) {
        this.id = id;
        this.playlistId = playlistId;
        this.songId = songId;
        this.order = order;
        this.date = date;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public long getOrder() {
        return order;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
