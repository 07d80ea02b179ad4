/*
 * Describes the Playlist entity's stored form to ObjectBox: its names, entity id 3, Java class,
 * three properties with the key first, and the objects that create cursors and read keys. Every
 * value is a static constant built once when the class initializes. Each EntityInfo getter returns
 * one of these shared objects unchanged.
 */
package com.welvoto.model.data;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

/**
 * Properties for entity "Playlist". Can be used for QueryBuilder and for referencing DB names.
 */
public final class Playlist_ implements EntityInfo<Playlist> {

    public static final String __ENTITY_NAME = "Playlist";
    public static final String __DB_NAME = "Playlist";
    public static final int __ENTITY_ID = 3;
    public static final Class<Playlist> __ENTITY_CLASS = Playlist.class;
    public static final CursorFactory<Playlist> __CURSOR_FACTORY = new PlaylistCursor.Factory();
    @Internal
    static final PlaylistIdGetter __ID_GETTER = new PlaylistIdGetter();
    // Must be initialized before the properties, which reference it
    public static final Playlist_ __INSTANCE = new Playlist_();
    /**
     * The arguments are the owning entity, the position in __ALL_PROPERTIES, the property id, the
     * Java type and the name; the trailing true marks this as the key property, stored as "id".
     */
    public static final Property<Playlist> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<Playlist> name = new Property<>(__INSTANCE, 1, 2, String.class, "name");
    public static final Property<Playlist> date = new Property<>(__INSTANCE, 2, 3, Date.class, "date");
    @SuppressWarnings("unchecked")
    public static final Property<Playlist>[] __ALL_PROPERTIES = new Property[]{
        id,
        name,
        date
    };
    public static final Property<Playlist> __ID_PROPERTY = id;

    @Override
    public Class<Playlist> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<Playlist>[] getAllProperties() {
        // Returns the shared array itself, so a caller that writes into it changes what every
        // later caller sees.
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Playlist> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Playlist> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Playlist> getCursorFactory() {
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
    static final class PlaylistIdGetter implements IdGetter<Playlist> {
        @Override
        public long getId(Playlist object) {
            // Reads the field directly, so a null object throws NullPointerException.
            return object.id;
        }
    }

}
