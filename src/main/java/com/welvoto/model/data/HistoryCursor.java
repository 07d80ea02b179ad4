/*
 * Writes History objects into the ObjectBox store through a cursor that Factory creates for
 * History_.__CURSOR_FACTORY. put sends title, url and date to the native collect call and copies
 * the returned id into the entity.
 */
package com.welvoto.model.data;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

public final class HistoryCursor extends Cursor<History> {
    private final static History_.HistoryIdGetter ID_GETTER = History_.__ID_GETTER;

    private final static int __ID_title = History_.title.id;
    private final static int __ID_url = History_.url.id;
    private final static int __ID_date = History_.date.id;

    public HistoryCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, History_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(History entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(History entity) {
        String title = entity.title;
        // Each nullable field travels with its property id only when it is non-null. A History
        // with title null sends __id1 = 0 beside a null title.
        int __id1 = title != null ? __ID_title : 0;
        String url = entity.url;
        int __id2 = url != null ? __ID_url : 0;
        Date date = entity.date;
        int __id3 = date != null ? __ID_date : 0;

        // The date is sent in milliseconds from getTime(), and only when __id3 is non-zero, which
        // guards against a null date. The remaining slots are padded with 0 and null.
        long __assignedId = collect313311(cursor, entity.id, 3, __id1, title, __id2, url, 0, null, 0, null, __id3, __id3 != 0 ? date.getTime() : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Storing the returned id on the entity lets later code read the id the store assigned.
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<History> {
        @Override
        public Cursor<History> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new HistoryCursor(tx, cursor, boxStore);
        }
    }
}
