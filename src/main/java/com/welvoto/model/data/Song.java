/*
 * Holds one song file known to the app as an ObjectBox entity: title, artist, album, image and the
 * file name, with a date. Title and file name are indexed, and MainAppTest finds a saved song
 * through each of them. Identity is the store id alone, so two objects loaded for the same row
 * compare equal.
 */
package com.welvoto.model.data;

import java.util.Date;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

@Entity
public class Song {
    @Id
    long id;
    @Index
    String title;
    String artist;
    String album;
    String image;
    /**
     * Indexed; MainAppTest finds a saved song again by its file name alone.
     */
    @Index
    String filename;
    Date date;

    public Song() {
    }

    public Song(long id, String title, String artist, String album, String image, String filename, Date date) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.image = image;
        this.filename = filename;
        this.date = date;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Only the id is compared; every other field is ignored. Two songs that were never put both
     * have id 0, so they compare equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Song && ((Song) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int, using the same formula as Long.hashCode. For example,
        // id 5 gives 5, and id 4294967297 (2^32 + 1) gives (2^32 + 1) ^ 1 = 2^32, which the cast
        // cuts down to 0. Equal ids always give equal hashes, as equals needs.
        return (int) (id ^ (id >>> 32));
    }
}
