/*
 * Records a play as an ObjectBox entity: the ids of a playlist and a song, a name and the time.
 * Like PlaylistSong it stores ids rather than object links, so a row stays in the box after the
 * playlist or song it names is removed.
 */
package com.welvoto.model.data;

import java.util.Date;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

@Entity
public class RecentlyPlayed {
    @Id
    long id;
    /**
     * Indexed like songId below, so rows can be looked up by either id without a full scan.
     */
    @Index
    long playlistId;
    @Index
    long songId;
    String name;
    Date date;

    public RecentlyPlayed() {
    }

    public RecentlyPlayed(long id, long playlistId, long songId, String name, Date date) {
        this.id = id;
        this.playlistId = playlistId;
        this.songId = songId;
        this.name = name;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
