/*
 * Writes Bookmark objects into the ObjectBox store. Bookmark_.__CURSOR_FACTORY creates this cursor
 * through Factory, and the static property ids are copied from Bookmark_. put hands title, url and
 * date to the native collect call and stores the returned id on the entity.
 */
package com.welvoto.model.data;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

public final class BookmarkCursor extends Cursor<Bookmark> {
    private final static Bookmark_.BookmarkIdGetter ID_GETTER = Bookmark_.__ID_GETTER;

    private final static int __ID_title = Bookmark_.title.id;
    private final static int __ID_url = Bookmark_.url.id;
    private final static int __ID_date = Bookmark_.date.id;

    public BookmarkCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Bookmark_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Bookmark entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(Bookmark entity) {
        String title = entity.title;
        // A null field is passed with 0 in place of its property id. For example, url == null
        // gives __id2 = 0, sent beside a null value.
        int __id1 = title != null ? __ID_title : 0;
        String url = entity.url;
        int __id2 = url != null ? __ID_url : 0;
        Date date = entity.date;
        int __id3 = date != null ? __ID_date : 0;

        // The date goes as its getTime() milliseconds, read only when __id3 is non-zero, so a null
        // date is never dereferenced. The unused string and number slots are filled with 0 and
        // null.
        long __assignedId = collect313311(cursor, entity.id, 3, __id1, title, __id2, url, 0, null, 0, null, __id3, __id3 != 0 ? date.getTime() : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // The assigned id is written back so the caller's object holds the id the store returned.
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<Bookmark> {
        @Override
        public Cursor<Bookmark> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new BookmarkCursor(tx, cursor, boxStore);
        }
    }
}
