// Stand-in for ObjectBox's BoxStore: an in-memory store with one Box per registered entity. All its boxes
// share the store's lock.
package io.objectbox;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoxStore {
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();

    BoxStore(List<EntityInfo<?>> entities) {
        for (EntityInfo<?> info : entities) {
            boxes.put(info.getEntityClass(), newBox(info));
        }
    }

    private <T> Box<T> newBox(EntityInfo<T> info) {
        return new Box<>(this, info);
    }

    /**
     * These are fixed strings here. ObjectBox reports the versions of the Java and native
     * libraries it loaded.
     */
    public static String getVersion() {
        return "2.9.1";
    }

    public static String getVersionNative() {
        return "in-memory stand-in";
    }

    @SuppressWarnings("unchecked")
    public <T> Box<T> boxFor(Class<T> entityClass) {
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            throw new IllegalArgumentException(entityClass + " is not a registered entity");
        }
        return box;
    }
}
