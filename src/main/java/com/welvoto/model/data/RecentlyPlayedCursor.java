/*
 * Writes RecentlyPlayed objects into an ObjectBox store. The nested Factory builds one cursor for
 * each transaction and cursor handle. put packs the entity's fields into a single native call,
 * using the property ids read from RecentlyPlayed_. The store returns the key, and put writes it
 * back into the entity so both agree on its id.
 */
package com.welvoto.model.data;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

/**
 * ObjectBox Cursor implementation for "RecentlyPlayed"
 * (used internally by ObjectBox).
 */
public final class RecentlyPlayedCursor extends Cursor<RecentlyPlayed> {

    private static final RecentlyPlayed_.RecentlyPlayedIdGetter ID_GETTER = RecentlyPlayed_.__ID_GETTER;

    /**
     * CursorFactory creating RecentlyPlayed cursors.
     */
    @Internal
    static final class Factory implements CursorFactory<RecentlyPlayed> {
        @Override
        public Cursor<RecentlyPlayed> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new RecentlyPlayedCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * Property ids, not positions, select the stored value; for example, name has id 5 although it
     * is fourth in RecentlyPlayed_.
     */
    private static final int __ID_playlistId = RecentlyPlayed_.playlistId.id;
    private static final int __ID_songId = RecentlyPlayed_.songId.id;
    private static final int __ID_name = RecentlyPlayed_.name.id;
    private static final int __ID_date = RecentlyPlayed_.date.id;

    public RecentlyPlayedCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, RecentlyPlayed_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(RecentlyPlayed entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts the object, assigns the resulting ID to it and returns that ID.
     */
    @Override
    public final long put(RecentlyPlayed entity) {
        String name = entity.name;
        // A slot id of 0 leaves the slot unused, so a null name is stored as absent.
        int __id5 = name != null ? __ID_name : 0;
        Date date = entity.date;
        int __id4 = date != null ? __ID_date : 0;
        // Flag 3 sends the whole object in one call, unlike the 1-then-2 pair in SongCursor. The
        // two ids and the date in epoch milliseconds fill the long slots. The unused string,
        // byte-array, int, float and double slots go with id 0. An entity id of 0 asks the store
        // for a new key.
        long __assignedId = collect313311(cursor, entity.id, 3,
                        __id5, name, 0, null,
                        0, null, 0, null,
                        __ID_playlistId, entity.playlistId,
                        __ID_songId, entity.songId,
                        __id4, __id4 != 0 ? date.getTime() : 0,
                        0, 0,
                        0, 0,
                        0, 0,
                        0, 0.0F,
                        0, 0.0);
        entity.id = __assignedId;
        return __assignedId;
    }
}
