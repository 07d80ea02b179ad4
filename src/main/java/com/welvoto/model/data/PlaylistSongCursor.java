/*
 * Writes PlaylistSong objects into the ObjectBox store through a cursor made by Factory. put sends
 * the three long fields and the date to a native collect call with no string slots, then stores
 * the returned id on the entity.
 */
package com.welvoto.model.data;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

public final class PlaylistSongCursor extends Cursor<PlaylistSong> {
    private final static PlaylistSong_.PlaylistSongIdGetter ID_GETTER = PlaylistSong_.__ID_GETTER;

    private final static int __ID_playlistId = PlaylistSong_.playlistId.id;
    private final static int __ID_songId = PlaylistSong_.songId.id;
    private final static int __ID_order = PlaylistSong_.order.id;
    private final static int __ID_date = PlaylistSong_.date.id;

    public PlaylistSongCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PlaylistSong_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(PlaylistSong entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(PlaylistSong entity) {
        // Only date is checked for null. playlistId, songId and order are primitive longs, so they
        // always go with their property ids, and an unset one is sent as 0.
        Date date = entity.date;
        int __id3 = date != null ? __ID_date : 0;

        // The date is passed in milliseconds and read only when __id3 is non-zero. The three long
        // fields use the ids cached from PlaylistSong_.
        long __assignedId = collect004000(cursor, entity.id, 3, __ID_playlistId, entity.playlistId, __ID_songId, entity.songId, __ID_order, entity.order, __id3, __id3 != 0 ? date.getTime() : 0);
        // Copying the returned id back lets the caller read the id the store assigned.
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<PlaylistSong> {
        @Override
        public Cursor<PlaylistSong> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new PlaylistSongCursor(tx, cursor, boxStore);
        }
    }
}
