// Stand-in for ObjectBox's QueryBuilder: gathers conditions on stored property values and the sort order.
// As in ObjectBox 2.x, String conditions and String order ignore case.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

public class QueryBuilder<T> {
    private final Box<T> box;
    private final List<Predicate<Map<Integer, Object>>> conditions = new ArrayList<>();
    private Comparator<Map<Integer, Object>> order;

    @Internal
    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    public QueryBuilder<T> equal(final Property<T> property, final long value) {
        conditions.add(row -> {
            Object stored = row.get(property.id);
            return stored instanceof Number && ((Number) stored).longValue() == value;
        });
        return this;
    }

    public QueryBuilder<T> equal(final Property<T> property, final String value) {
        conditions.add(row -> {
            Object stored = row.get(property.id);
            return stored instanceof String && ((String) stored).equalsIgnoreCase(value);
        });
        return this;
    }

    public QueryBuilder<T> contains(final Property<T> property, final String value) {
        final String needle = value.toLowerCase(Locale.ROOT);
        conditions.add(row -> {
            Object stored = row.get(property.id);
            return stored instanceof String && ((String) stored).toLowerCase(Locale.ROOT).contains(needle);
        });
        return this;
    }

    public QueryBuilder<T> order(Property<T> property) {
        return addOrder(byValue(property));
    }

    public QueryBuilder<T> orderDesc(Property<T> property) {
        return addOrder(byValue(property).reversed());
    }

    public Query<T> build() {
        return new Query<>(box, new ArrayList<>(conditions), order);
    }

    private QueryBuilder<T> addOrder(Comparator<Map<Integer, Object>> comparator) {
        order = order == null ? comparator : order.thenComparing(comparator);
        return this;
    }

    /** Compares a property's stored values; a missing value sorts first. */
    private static Comparator<Map<Integer, Object>> byValue(final Property<?> property) {
        return (a, b) -> {
            Object x = a.get(property.id);
            Object y = b.get(property.id);
            if (x == null || y == null) {
                return x == null ? (y == null ? 0 : -1) : 1;
            }
            if (x instanceof String) {
                return String.CASE_INSENSITIVE_ORDER.compare((String) x, (String) y);
            }
            return Long.compare(((Number) x).longValue(), ((Number) y).longValue());
        };
    }
}
