/*
 * Supplies ObjectBox with the PlaylistSong schema: five properties, an id getter, the cursor
 * factory, and its name and entity id. PlaylistSongCursor and MyObjectBox.builder both reach it
 * through __INSTANCE. The cursor caches the ids of playlistId, songId, order and date from the
 * Property fields declared here.
 */
package com.welvoto.model.data;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

public final class PlaylistSong_ implements EntityInfo<PlaylistSong> {

    public static final CursorFactory<PlaylistSong> __CURSOR_FACTORY = new PlaylistSongCursor.Factory();

    @Internal
    static final class PlaylistSongIdGetter implements IdGetter<PlaylistSong> {
        @Override
        public long getId(PlaylistSong object) {
            return object.id;
        }
    }
    @Internal
    static final PlaylistSongIdGetter __ID_GETTER = new PlaylistSongIdGetter();


    /**
     * This must come before the Property fields, which pass it to their constructors. Static
     * fields initialize in source order, so moving it below them would give each one null.
     */
    public final static PlaylistSong_ __INSTANCE = new PlaylistSong_();

    /**
     * Only id takes the extra true and column-name arguments. It is also __ID_PROPERTY and the
     * field PlaylistSongIdGetter returns.
     */
    public final static Property<PlaylistSong> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * playlistId, songId and order are declared long.class, and PlaylistSong is the only shown
     * entity with three non-id long properties.
     */
    public final static Property<PlaylistSong> playlistId = new Property<>(__INSTANCE, 1, 2, long.class, "playlistId");

    public final static Property<PlaylistSong> songId = new Property<>(__INSTANCE, 2, 3, long.class, "songId");

    public final static Property<PlaylistSong> order = new Property<>(__INSTANCE, 3, 4, long.class, "order");

    public final static Property<PlaylistSong> date = new Property<>(__INSTANCE, 4, 5, Date.class, "date");

    /**
     * The entries follow each property's first constructor argument, 0 through 4, the same order
     * PlaylistSongCursor uses for its cached ids.
     */
    @SuppressWarnings("unchecked")
    public final static Property<PlaylistSong>[] __ALL_PROPERTIES = new Property[] {
        id,
        playlistId,
        songId,
        order,
        date
    };

    public final static Property<PlaylistSong> __ID_PROPERTY = id;

    @Override
    public Property<PlaylistSong>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<PlaylistSong> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<PlaylistSong> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<PlaylistSong> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getEntityName() {
        return "PlaylistSong";
    }

    @Override
    public Class<PlaylistSong> getEntityClass() {
        return PlaylistSong.class;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    public static final String __DB_NAME = "PlaylistSong";

    /**
     * Must equal the id 4 given to PlaylistSong in MyObjectBox.getModel, where the entity name
     * "PlaylistSong" must match too.
     */
    public static final int __ENTITY_ID = 4;

    public final static String __ENTITY_NAME = "PlaylistSong";

    public static final Class<PlaylistSong> __ENTITY_CLASS = PlaylistSong.class;

}
