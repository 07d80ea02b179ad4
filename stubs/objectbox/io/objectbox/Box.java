// Stand-in for ObjectBox's Box: the stored objects of one entity, kept in memory as rows of
// (property id -> value) in id order. Puts go through the entity's generated Cursor; reads build a new
// object (no-arg constructor) and set its fields by property name.
package io.objectbox;

import io.objectbox.annotation.apihint.Internal;
import io.objectbox.query.QueryBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

public class Box<T> {
    private final BoxStore store;
    private final EntityInfo<T> info;
    private final TreeMap<Long, Map<Integer, Object>> rows = new TreeMap<>();
    private long lastId;

    Box(BoxStore store, EntityInfo<T> info) {
        this.store = store;
        this.info = info;
    }

    /** Stores the object (new if its id is 0), sets its id and returns it. */
    public long put(T entity) {
        synchronized (store) {
            Cursor<T> cursor = info.getCursorFactory().createCursor(new Transaction(), Cursor.newHandle(), store);
            try {
                return cursor.put(entity);
            } finally {
                cursor.close();
            }
        }
    }

    public boolean remove(T entity) {
        synchronized (store) {
            return rows.remove(info.getIdGetter().getId(entity)) != null;
        }
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    /** Called by the Cursor when a put is complete; id 0 gets the next new id. */
    long store(long id, Map<Integer, Object> row) {
        if (id == 0) {
            id = lastId + 1;
        }
        lastId = Math.max(lastId, id);
        row.put(info.getIdProperty().id, id);
        rows.put(id, row);
        return id;
    }

    /** For queries: the rows matching every condition, in id order, then stably sorted by order. */
    @Internal
    public List<Map<Integer, Object>> select(List<Predicate<Map<Integer, Object>>> conditions,
                                             Comparator<Map<Integer, Object>> order) {
        synchronized (store) {
            List<Map<Integer, Object>> result = new ArrayList<>();
            for (Map<Integer, Object> row : rows.values()) {
                if (matches(row, conditions)) {
                    result.add(row);
                }
            }
            if (order != null) {
                Collections.sort(result, order);
            }
            return result;
        }
    }

    /** For queries: removes the rows matching every condition and returns how many. */
    @Internal
    public long removeMatching(List<Predicate<Map<Integer, Object>>> conditions) {
        synchronized (store) {
            long removed = 0;
            for (Iterator<Map<Integer, Object>> it = rows.values().iterator(); it.hasNext(); ) {
                if (matches(it.next(), conditions)) {
                    it.remove();
                    removed++;
                }
            }
            return removed;
        }
    }

    private static boolean matches(Map<Integer, Object> row, List<Predicate<Map<Integer, Object>>> conditions) {
        for (Predicate<Map<Integer, Object>> condition : conditions) {
            if (!condition.test(row)) {
                return false;
            }
        }
        return true;
    }

    /** For queries: a new object holding a row's values; Dates are stored as epoch millis. */
    @Internal
    public T read(Map<Integer, Object> row) {
        try {
            T entity = info.getEntityClass().getDeclaredConstructor().newInstance();
            for (Property<T> property : info.getAllProperties()) {
                Object value = row.get(property.id);
                if (value == null) {
                    continue;
                }
                if (property.type == Date.class) {
                    value = new Date((Long) value);
                }
                Field field = info.getEntityClass().getDeclaredField(property.name);
                field.setAccessible(true);
                field.set(entity, value);
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build " + info.getEntityName(), e);
        }
    }
}
