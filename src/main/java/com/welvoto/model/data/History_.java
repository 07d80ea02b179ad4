/*
 * Tells ObjectBox how History is stored: four properties, an id getter, the cursor factory, and
 * its name and entity id. HistoryCursor passes __INSTANCE to its superclass, and
 * MyObjectBox.builder registers the same instance.
 */
package com.welvoto.model.data;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

public final class History_ implements EntityInfo<History> {

    public static final CursorFactory<History> __CURSOR_FACTORY = new HistoryCursor.Factory();

    @Internal
    static final class HistoryIdGetter implements IdGetter<History> {
        @Override
        public long getId(History object) {
            return object.id;
        }
    }
    @Internal
    static final HistoryIdGetter __ID_GETTER = new HistoryIdGetter();


    /**
     * __INSTANCE has to be set before the Property fields that follow, because each one receives
     * it. Static initialization runs top to bottom, so placing this below them would pass null.
     */
    public final static History_ __INSTANCE = new History_();

    /**
     * The extra true and column-name arguments appear only on id, which is also __ID_PROPERTY and
     * the field HistoryIdGetter returns.
     */
    public final static Property<History> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<History> title = new Property<>(__INSTANCE, 1, 2, String.class, "title");

    /**
     * The index on url is declared in MyObjectBox's model, not here.
     */
    public final static Property<History> url = new Property<>(__INSTANCE, 2, 3, String.class, "url");

    public final static Property<History> date = new Property<>(__INSTANCE, 3, 4, Date.class, "date");

    /**
     * The entries are listed in the order of each property's first constructor argument, 0 to 3.
     */
    @SuppressWarnings("unchecked")
    public final static Property<History>[] __ALL_PROPERTIES = new Property[] {
        id,
        title,
        url,
        date
    };

    public final static Property<History> __ID_PROPERTY = id;

    @Override
    public Property<History>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<History> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<History> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<History> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getEntityName() {
        return "History";
    }

    @Override
    public Class<History> getEntityClass() {
        return History.class;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    public static final String __DB_NAME = "History";

    /**
     * Has to equal the id 2 given to History in MyObjectBox.getModel, and the names must agree as
     * well.
     */
    public static final int __ENTITY_ID = 2;

    public final static String __ENTITY_NAME = "History";

    public static final Class<History> __ENTITY_CLASS = History.class;
}
