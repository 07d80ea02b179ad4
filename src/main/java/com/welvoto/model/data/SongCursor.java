/*
 * Writes Song objects into an ObjectBox store. Song has five strings, more than the three string
 * slots of collect313311. put therefore splits the entity across two calls on the same cursor: the
 * first sends four strings, and the second sends the filename and date and completes the object.
 * The second call returns the key, which is stored in entity.id. Property ids come from Song_, and
 * a zero id marks an empty slot.
 */
package com.welvoto.model.data;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

/**
 * ObjectBox Cursor implementation for "Song"
 * (used internally by ObjectBox).
 */
public final class SongCursor extends Cursor<Song> {

    private static final Song_.SongIdGetter ID_GETTER = Song_.__ID_GETTER;

    /**
     * CursorFactory creating Song cursors.
     */
    @Internal
    static final class Factory implements CursorFactory<Song> {
        @Override
        public Cursor<Song> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new SongCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final int __ID_title = Song_.title.id;
    private static final int __ID_artist = Song_.artist.id;
    private static final int __ID_album = Song_.album.id;
    private static final int __ID_image = Song_.image.id;
    private static final int __ID_filename = Song_.filename.id;
    private static final int __ID_date = Song_.date.id;

    public SongCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Song_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Song entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts the object, assigns the resulting ID to it and returns that ID.
     */
    @Override
    public final long put(Song entity) {
        // The first partial put carries four strings, the second one completes the object
        String title = entity.title;
        // A null string gets slot id 0 and is skipped, so the stored object has no value for that
        // property.
        int __id = title != null ? __ID_title : 0;
        String artist = entity.artist;
        int __id2 = artist != null ? __ID_artist : 0;
        String album = entity.album;
        int __id3 = album != null ? __ID_album : 0;
        String image = entity.image;
        int __id4 = image != null ? __ID_image : 0;
        // Key 0 and flag 1 mark this as the opening partial put; the entity's key is only supplied
        // on the completing call below.
        collect400000(cursor, 0, 1,
                        __id, title, __id2, artist, __id3, album, __id4, image);
        String filename = entity.filename;
        int __id5 = filename != null ? __ID_filename : 0;
        Date date = entity.date;
        int __id9 = date != null ? __ID_date : 0;
        // Flag 2 finishes the object begun above, so these two calls must stay in this order. A
        // date becomes epoch milliseconds, or 0 with slot id 0 when null. An entity.id of 0 lets
        // the store assign a new key.
        long __assignedId = collect313311(cursor, entity.id, 2,
                        __id5, filename, 0, null,
                        0, null, 0, null,
                        __id9, __id9 != 0 ? date.getTime() : 0,
                        0, 0L,
                        0, 0L,
                        0, 0, 0, 0, 0, 0,
                        0, 0.0F,
                        0, 0.0);
        // Writing the key back means a later put of the same object updates it instead of
        // inserting it again.
        entity.id = __assignedId;
        return __assignedId;
    }
}
