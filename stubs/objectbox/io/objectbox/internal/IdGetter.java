// Stand-in for ObjectBox's IdGetter: reads an entity object's id.
package io.objectbox.internal;

public interface IdGetter<T> {
    long getId(T object);
}
