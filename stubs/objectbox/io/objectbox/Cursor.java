// Stand-in for ObjectBox's Cursor: the generated cursors hand an object's values to the collect calls as
// (property id, value) pairs; property id 0 means "no value". The values gather until the call flagged
// complete, which stores them in the entity's Box and returns the object's id.
package io.objectbox;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public abstract class Cursor<T> implements Closeable {
    private static final int PUT_FLAG_COMPLETE = 2;

    // The collect calls are static and get only the cursor handle, so open cursors are found by handle.
    private static final AtomicLong LAST_HANDLE = new AtomicLong();
    private static final Map<Long, Cursor<?>> OPEN = new ConcurrentHashMap<>();

    protected final long cursor;
    private final EntityInfo<T> entityInfo;
    private final BoxStore boxStore;
    private Map<Integer, Object> values = new HashMap<>();

    /**
     * The transaction is ignored here, so nothing is committed or rolled back: each completed put
     * lands in the Box at once, whereas ObjectBox makes writes visible only when the transaction
     * commits.
     */
    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.cursor = cursor;
        this.entityInfo = entityInfo;
        this.boxStore = boxStore;
        OPEN.put(cursor, this);
    }

    static long newHandle() {
        return LAST_HANDLE.incrementAndGet();
    }

    protected abstract long getId(T entity);

    public abstract long put(T entity);

    @Override
    public void close() {
        OPEN.remove(cursor);
    }

    private void collect(int propertyId, Object value) {
        if (propertyId != 0) {
            values.put(propertyId, value);
        }
    }

    private long finish(long id, int flags) {
        if ((flags & PUT_FLAG_COMPLETE) == 0) {
            return id;
        }
        Map<Integer, Object> row = values;
        values = new HashMap<>();
        return boxStore.boxFor(entityInfo.getEntityClass()).store(id, row);
    }

    /**
     * In ObjectBox these collect methods are native and write to the database. Here each one only
     * gathers its pairs with a non-zero id into this cursor's map, and only a call flagged
     * complete stores them.
     */
    protected static long collect313311(long cursor, long keyID, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idBA1, byte[] valueBA1,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3, int idInt1, int valueInt1,
                                        int idInt2, int valueInt2, int idInt3, int valueInt3,
                                        int idFloat1, float valueFloat1, int idDouble1, double valueDouble1) {
        Cursor<?> c = OPEN.get(cursor);
        c.collect(idStr1, valueStr1);
        c.collect(idStr2, valueStr2);
        c.collect(idStr3, valueStr3);
        c.collect(idBA1, valueBA1);
        c.collect(idLong1, valueLong1);
        c.collect(idLong2, valueLong2);
        c.collect(idLong3, valueLong3);
        c.collect(idInt1, valueInt1);
        c.collect(idInt2, valueInt2);
        c.collect(idInt3, valueInt3);
        c.collect(idFloat1, valueFloat1);
        c.collect(idDouble1, valueDouble1);
        return c.finish(keyID, flags);
    }

    protected static long collect400000(long cursor, long keyID, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idStr4, String valueStr4) {
        Cursor<?> c = OPEN.get(cursor);
        c.collect(idStr1, valueStr1);
        c.collect(idStr2, valueStr2);
        c.collect(idStr3, valueStr3);
        c.collect(idStr4, valueStr4);
        return c.finish(keyID, flags);
    }

    protected static long collect004000(long cursor, long keyID, int flags,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3, int idLong4, long valueLong4) {
        Cursor<?> c = OPEN.get(cursor);
        c.collect(idLong1, valueLong1);
        c.collect(idLong2, valueLong2);
        c.collect(idLong3, valueLong3);
        c.collect(idLong4, valueLong4);
        return c.finish(keyID, flags);
    }
}
