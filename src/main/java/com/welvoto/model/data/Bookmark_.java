/*
 * Describes the Bookmark entity to ObjectBox: its four properties, how to read an object's id,
 * which cursor factory to use, and its name and entity id. BookmarkCursor and MyObjectBox.builder
 * both reach it through the shared __INSTANCE.
 */
package com.welvoto.model.data;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

public final class Bookmark_ implements EntityInfo<Bookmark> {

    public static final CursorFactory<Bookmark> __CURSOR_FACTORY = new BookmarkCursor.Factory();

    @Internal
    static final class BookmarkIdGetter implements IdGetter<Bookmark> {
        @Override
        public long getId(Bookmark object) {
            return object.id;
        }
    }
    @Internal
    static final BookmarkIdGetter __ID_GETTER = new BookmarkIdGetter();


    /**
     * This must be initialized before the Property fields below, which pass it to their
     * constructors. Static fields initialize in textual order, so moving this line lower would
     * hand them null.
     */
    public final static Bookmark_ __INSTANCE = new Bookmark_();

    /**
     * Only id is built with the extra true and column-name arguments. It is also returned as
     * __ID_PROPERTY, and it is the field BookmarkIdGetter reads.
     */
    public final static Property<Bookmark> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<Bookmark> title = new Property<>(__INSTANCE, 1, 2, String.class, "title");

    public final static Property<Bookmark> url = new Property<>(__INSTANCE, 2, 3, String.class, "url");

    public final static Property<Bookmark> date = new Property<>(__INSTANCE, 3, 4, Date.class, "date");

    /**
     * The array order follows each property's first constructor argument, 0 through 3.
     */
    @SuppressWarnings("unchecked")
    public final static Property<Bookmark>[] __ALL_PROPERTIES = new Property[] {
        id,
        title,
        url,
        date
    };

    public final static Property<Bookmark> __ID_PROPERTY = id;

    @Override
    public Property<Bookmark>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Bookmark> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Bookmark> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Bookmark> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getEntityName() {
        return "Bookmark";
    }

    @Override
    public Class<Bookmark> getEntityClass() {
        return Bookmark.class;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    public static final String __DB_NAME = "Bookmark";

    /**
     * Must match the entity id 1 that MyObjectBox.getModel gives Bookmark, just as the name
     * "Bookmark" must match the name used there.
     */
    public static final int __ENTITY_ID = 1;

    public final static String __ENTITY_NAME = "Bookmark";

    public static final Class<Bookmark> __ENTITY_CLASS = Bookmark.class;
}
