// Stand-in for Realm's io.realm.Realm: keeps the public fields of each model (those marked @Ignore left
// out) in memory, and writes them as JSON to "default.realm" in the app's files dir at every commit;
// init reads that file back. Records found through where() are the stored objects themselves (managed);
// copyFromRealm and copyToRealm hand out or store detached copies. One write transaction runs at a time
// across threads: a lock is held from beginTransaction to commitTransaction; init, a new process, starts
// with none held.
package io.realm;

import android.content.Context;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import io.realm.annotations.Ignore;

public class Realm implements Closeable {
    /**
     * One store is shared by every thread and every Realm instance; the real Realm instead
     * confines each instance and its objects to the thread that opened it.
     */
    private static final Map<Class<?>, List<RealmObject>> store = new HashMap<>();
    private static ReentrantLock writeLock = new ReentrantLock();
    private static File file;

    private Realm() {
    }

    public static void init(Context context) {
        file = new File(context.getFilesDir(), "default.realm");
        writeLock = new ReentrantLock();
        synchronized (store) {
            store.clear();
            if (!file.exists()) {
                return;
            }
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                byte[] bytes = new byte[(int) file.length()];
                in.readFully(bytes);
                JSONObject tables = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
                for (Iterator<String> names = tables.keys(); names.hasNext(); ) {
                    String name = names.next();
                    Class<?> type = Class.forName(name);
                    JSONArray rows = tables.getJSONArray(name);
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject json = rows.getJSONObject(i);
                        RealmObject row = (RealmObject) type.getConstructor().newInstance();
                        for (Field field : storedFields(type)) {
                            field.set(row, fromJson(field.getType(), json.get(field.getName())));
                        }
                        rows(type).add(row);
                    }
                }
            } catch (IOException | JSONException | ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(type);
    }

    /**
     * The lock is reentrant, so a second begin on the same thread succeeds and needs its own
     * commit; the real Realm throws on nested transactions.
     */
    public void beginTransaction() {
        writeLock.lock();
    }

    public void commitTransaction() {
        try {
            save();
        } finally {
            writeLock.unlock();
        }
    }

    /** Stores a copy of the object and returns that managed copy; the object itself stays detached. */
    public <E extends RealmObject> E copyToRealm(E object) {
        // No write transaction is checked here, unlike the real Realm, which throws when
        // copyToRealm runs outside one.
        E row = copy(object);
        synchronized (store) {
            rows(object.getClass()).add(row);
        }
        return row;
    }

    /**
     * Copies any object, stored or not; the real Realm accepts only valid managed objects and
     * throws otherwise.
     */
    public <E extends RealmObject> E copyFromRealm(E object) {
        return copy(object);
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copy(object));
        }
        return copies;
    }

    /** This instance holds nothing of its own; the stored records stay until the process ends. */
    @Override
    public void close() {
    }

    /** A snapshot of the stored records of a model, for RealmQuery. */
    @SuppressWarnings("unchecked")
    static <E extends RealmObject> List<E> table(Class<E> type) {
        synchronized (store) {
            return new ArrayList<>((List<E>) rows(type));
        }
    }

    static void delete(RealmObject row) {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("deleteFromRealm needs a write transaction");
        }
        synchronized (store) {
            rows(row.getClass()).removeIf(stored -> stored == row);
        }
    }

    private static List<RealmObject> rows(Class<?> type) {
        List<RealmObject> rows = store.get(type);
        if (rows == null) {
            rows = new ArrayList<>();
            store.put(type, rows);
        }
        return rows;
    }

    private static List<Field> storedFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isAnnotationPresent(Ignore.class)) {
                fields.add(field);
            }
        }
        return fields;
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E copy(E object) {
        try {
            E copy = (E) object.getClass().getConstructor().newInstance();
            for (Field field : storedFields(object.getClass())) {
                field.set(copy, field.get(object));
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void save() {
        try {
            JSONObject tables = new JSONObject();
            synchronized (store) {
                for (Map.Entry<Class<?>, List<RealmObject>> table : store.entrySet()) {
                    JSONArray rows = new JSONArray();
                    for (RealmObject row : table.getValue()) {
                        JSONObject json = new JSONObject();
                        for (Field field : storedFields(table.getKey())) {
                            json.put(field.getName(), toJson(field.get(row)));
                        }
                        rows.put(json);
                    }
                    tables.put(table.getKey().getName(), rows);
                }
            }
            File written = new File(file.getPath() + ".tmp");
            try (FileOutputStream out = new FileOutputStream(written)) {
                out.write(tables.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (!written.renameTo(file)) {
                throw new IOException("Cannot replace " + file);
            }
        } catch (IOException | JSONException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    private static Object toJson(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        } else if (value instanceof Date) {
            return ((Date) value).getTime();
        } else if (value instanceof byte[]) {
            return Base64.encodeToString((byte[]) value, Base64.NO_WRAP);
        }
        return value;
    }

    private static Object fromJson(Class<?> type, Object value) {
        if (value == JSONObject.NULL) {
            return null;
        } else if (type == Date.class) {
            return new Date(((Number) value).longValue());
        } else if (type == byte[].class) {
            return Base64.decode((String) value, Base64.NO_WRAP);
        } else if (type == int.class) {
            return ((Number) value).intValue();
        }
        return value;
    }
}
