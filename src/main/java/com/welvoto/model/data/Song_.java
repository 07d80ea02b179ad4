/*
 * Describes the Song entity to ObjectBox: its names, entity id 6, Java class, seven properties
 * with the key first, and the helpers that make cursors and read keys. The constants are built
 * once during class initialization, and the EntityInfo getters return them unchanged. SongCursor
 * takes the ids for the title through date properties from here.
 */
package com.welvoto.model.data;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

/**
 * Properties for entity "Song". Can be used for QueryBuilder and for referencing DB names.
 */
public final class Song_ implements EntityInfo<Song> {

    public static final String __ENTITY_NAME = "Song";
    public static final String __DB_NAME = "Song";
    public static final int __ENTITY_ID = 6;
    public static final Class<Song> __ENTITY_CLASS = Song.class;
    public static final CursorFactory<Song> __CURSOR_FACTORY = new SongCursor.Factory();
    @Internal
    static final SongIdGetter __ID_GETTER = new SongIdGetter();
    // Must be initialized before the properties, which reference it
    public static final Song_ __INSTANCE = new Song_();
    /**
     * In this entity each property's id is one more than its position: position 0 has id 1, up to
     * date at position 6 with id 7. Positions index __ALL_PROPERTIES; ids name the stored value.
     */
    public static final Property<Song> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<Song> title = new Property<>(__INSTANCE, 1, 2, String.class, "title");
    public static final Property<Song> artist = new Property<>(__INSTANCE, 2, 3, String.class, "artist");
    public static final Property<Song> album = new Property<>(__INSTANCE, 3, 4, String.class, "album");
    public static final Property<Song> image = new Property<>(__INSTANCE, 4, 5, String.class, "image");
    public static final Property<Song> filename = new Property<>(__INSTANCE, 5, 6, String.class, "filename");
    /**
     * SongCursor stores this Date as a long in epoch milliseconds.
     */
    public static final Property<Song> date = new Property<>(__INSTANCE, 6, 7, Date.class, "date");
    @SuppressWarnings("unchecked")
    public static final Property<Song>[] __ALL_PROPERTIES = new Property[]{
        id,
        title,
        artist,
        album,
        image,
        filename,
        date
    };
    public static final Property<Song> __ID_PROPERTY = id;

    @Override
    public Class<Song> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<Song>[] getAllProperties() {
        // Hands out the shared array, so changing its contents affects every caller.
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Song> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Song> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Song> getCursorFactory() {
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
    static final class SongIdGetter implements IdGetter<Song> {
        @Override
        public long getId(Song object) {
            // A direct field read, so a null object throws NullPointerException.
            return object.id;
        }
    }

}
