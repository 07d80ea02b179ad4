/*
 * Writes Playlist objects into the ObjectBox store through a cursor that Factory creates. put
 * sends only name and date to the native collect call and stores the returned id on the entity.
 */
package com.welvoto.model.data;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

public final class PlaylistCursor extends Cursor<Playlist> {
    private final static Playlist_.PlaylistIdGetter ID_GETTER = Playlist_.__ID_GETTER;

    private final static int __ID_name = Playlist_.name.id;
    private final static int __ID_date = Playlist_.date.id;

    public PlaylistCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Playlist_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Playlist entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(Playlist entity) {
        String name = entity.name;
        // A null name is sent with 0 instead of its property id, so __id1 = 0 goes beside a null
        // value.
        int __id1 = name != null ? __ID_name : 0;
        Date date = entity.date;
        int __id2 = date != null ? __ID_date : 0;

        // name fills the first string slot and the other three carry 0 and null. The date goes as
        // getTime() milliseconds, read only when __id2 is non-zero so a null date is not touched.
        long __assignedId = collect313311(cursor, entity.id, 3, __id1, name, 0, null, 0, null, 0, null, __id2, __id2 != 0 ? date.getTime() : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // The returned id is written back so the caller's object carries the store's id.
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<Playlist> {
        @Override
        public Cursor<Playlist> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new PlaylistCursor(tx, cursor, boxStore);
        }
    }
}
