/*
 * Holds a named playlist as an ObjectBox entity with the time it was made. Its songs are not kept
 * here; PlaylistSong rows refer to this id.
 */
package com.welvoto.model.data;

import java.util.Date;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class Playlist {
    /**
     * This id is 0 until the first put, and PlaylistSong.playlistId stores it.
     */
    @Id
    long id;
    String name;
    Date date;

    public Playlist() {
    }

    public Playlist(long id, String name, Date date) {
        this.id = id;
        this.name = name;
        this.date = date;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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
