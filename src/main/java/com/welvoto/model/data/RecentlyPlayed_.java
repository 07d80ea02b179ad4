/*
 * Describes the RecentlyPlayed entity to ObjectBox: its names, entity id 5, Java class, five
 * properties with the key first, and the helpers that make cursors and read keys. Everything is a
 * static constant set once at class initialization, and the getters return these shared objects.
 * RecentlyPlayedCursor reads the property ids from here when it writes an entity.
 */
package com.welvoto.model.data;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

/**
 * Properties for entity "RecentlyPlayed". Can be used for QueryBuilder and for referencing DB names.
 */
public final class RecentlyPlayed_ implements EntityInfo<RecentlyPlayed> {

    public static final String __ENTITY_NAME = "RecentlyPlayed";
    public static final String __DB_NAME = "RecentlyPlayed";
    public static final int __ENTITY_ID = 5;
    public static final Class<RecentlyPlayed> __ENTITY_CLASS = RecentlyPlayed.class;
    public static final CursorFactory<RecentlyPlayed> __CURSOR_FACTORY = new RecentlyPlayedCursor.Factory();
    @Internal
    static final RecentlyPlayedIdGetter __ID_GETTER = new RecentlyPlayedIdGetter();
    // Must be initialized before the properties, which reference it
    public static final RecentlyPlayed_ __INSTANCE = new RecentlyPlayed_();
    public static final Property<RecentlyPlayed> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<RecentlyPlayed> playlistId = new Property<>(__INSTANCE, 1, 2, long.class, "playlistId");
    public static final Property<RecentlyPlayed> songId = new Property<>(__INSTANCE, 2, 3, long.class, "songId");
    /**
     * This property is at position 3 but has id 5. The id is what the store uses for the value, so
     * don't renumber it to follow the position. The position, however, must match this property's
     * index in __ALL_PROPERTIES.
     */
    public static final Property<RecentlyPlayed> name = new Property<>(__INSTANCE, 3, 5, String.class, "name");
    /**
     * Position 4 with id 4; stored values are tied to the ids, so swapping the ids of name and
     * date would mismatch them.
     */
    public static final Property<RecentlyPlayed> date = new Property<>(__INSTANCE, 4, 4, Date.class, "date");
    @SuppressWarnings("unchecked")
    public static final Property<RecentlyPlayed>[] __ALL_PROPERTIES = new Property[]{
        id,
        playlistId,
        songId,
        name,
        date
    };
    public static final Property<RecentlyPlayed> __ID_PROPERTY = id;

    @Override
    public Class<RecentlyPlayed> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<RecentlyPlayed>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<RecentlyPlayed> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<RecentlyPlayed> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<RecentlyPlayed> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Internal
    static final class RecentlyPlayedIdGetter implements IdGetter<RecentlyPlayed> {
        @Override
        public long getId(RecentlyPlayed object) {
            // Reads the field directly, so a null object throws NullPointerException.
            return object.id;
        }
    }

}
