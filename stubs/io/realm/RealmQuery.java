// Stand-in for Realm's io.realm.RealmQuery: conditions on a model's public fields, all of which a
// record must meet, and an optional sort on one field.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Keeps the rows of Realm.table whose public fields meet every condition, sorted if sort was
 * called.
 */
public class RealmQuery<E extends RealmObject> {
    private final Class<E> type;
    private final List<Object[]> conditions = new ArrayList<>(); // {field, value, equal}
    private Comparator<E> order;

    RealmQuery(Class<E> type) {
        this.type = type;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        conditions.add(new Object[]{field, value, true});
        return this;
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        conditions.add(new Object[]{field, value, true});
        return this;
    }

    public RealmQuery<E> notEqualTo(String field, String value) {
        conditions.add(new Object[]{field, value, false});
        return this;
    }

    // Only and() joins conditions, so a group matches the same records as its conditions alone.
    public RealmQuery<E> beginGroup() {
        return this;
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> endGroup() {
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmQuery<E> sort(String field, Sort sort) {
        Comparator<E> ascending = (a, b) -> {
            Comparable<Object> x = (Comparable<Object>) value(a, field);
            Comparable<Object> y = (Comparable<Object>) value(b, field);
            return x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
        };
        order = sort == Sort.ASCENDING ? ascending : ascending.reversed();
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> rows = new ArrayList<>();
        for (E row : Realm.table(type)) {
            if (matches(row)) {
                rows.add(row);
            }
        }
        if (order != null) {
            Collections.sort(rows, order);
        }
        return new RealmResults<>(rows);
    }

    public E findFirst() {
        RealmResults<E> rows = findAll();
        return rows.isEmpty() ? null : rows.get(0);
    }

    private boolean matches(E row) {
        for (Object[] condition : conditions) {
            boolean equal = Objects.equals(value(row, (String) condition[0]), condition[1]);
            if (equal != (Boolean) condition[2]) {
                return false;
            }
        }
        return true;
    }

    private static Object value(Object row, String field) {
        try {
            // Unlike Realm, which rejects an unknown field when the condition is added, this stub
            // fails only on reading a row, so an empty table never fails.
            return row.getClass().getField(field).get(row);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No field " + field + " in " + row.getClass(), e);
        }
    }
}
