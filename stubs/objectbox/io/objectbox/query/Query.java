// Stand-in for ObjectBox's Query: runs its conditions against the Box's current objects on every call.
// Objects that sort equal stay in id (insertion) order.
package io.objectbox.query;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Query<T> {
    private final Box<T> box;
    private final List<Predicate<Map<Integer, Object>>> conditions;
    private final Comparator<Map<Integer, Object>> order;

    Query(Box<T> box, List<Predicate<Map<Integer, Object>>> conditions, Comparator<Map<Integer, Object>> order) {
        this.box = box;
        this.conditions = conditions;
        this.order = order;
    }

    public List<T> find() {
        return find(0, 0);
    }

    /** A limit of 0 means no limit. */
    public List<T> find(long offset, long limit) {
        List<Map<Integer, Object>> rows = box.select(conditions, order);
        int from = (int) Math.min(offset, rows.size());
        int to = limit > 0 ? (int) Math.min(from + limit, rows.size()) : rows.size();
        List<T> result = new ArrayList<>();
        for (Map<Integer, Object> row : rows.subList(from, to)) {
            result.add(box.read(row));
        }
        return result;
    }

    public T findFirst() {
        List<T> first = find(0, 1);
        return first.isEmpty() ? null : first.get(0);
    }

    public long count() {
        return box.select(conditions, null).size();
    }

    /** Removes the matching objects and returns how many were removed. */
    public long remove() {
        return box.removeMatching(conditions);
    }
}
