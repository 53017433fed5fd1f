// Stands in for Realm: the objects of a configuration live in its file in the app's files dir, which
// every query reads and every committed transaction rewrites, so all instances share the data.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Realm {
    private static File filesDir;
    private static RealmConfiguration defaultConfiguration;
    private final File file;
    // class name -> primary key -> field name -> value
    private Map<String, Map<Object, Map<String, Object>>> transactionData;

    private Realm(File file) {
        this.file = file;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public static void init(Context context) {
        filesDir = context.getFilesDir();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        return new Realm(new File(filesDir, defaultConfiguration.name));
    }

    /**
     * Closing does nothing in this stub, so the instance stays usable; Realm releases a closed
     * instance and throws on later use.
     */
    public void close() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(this, type);
    }

    public void executeTransaction(Transaction transaction) {
        transactionData = data();
        try {
            transaction.execute(this);
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                out.writeObject(transactionData);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            transactionData = null;
        }
    }

    public void copyToRealmOrUpdate(RealmObject object) {
        Map<String, Object> values = values(object);
        table(object.getClass()).put(values.get(primaryKey(object.getClass())), values);
    }

    /**
     * Outside a transaction, a delete is likewise dropped without error here, where Realm throws.
     */
    void delete(RealmObject object) {
        table(object.getClass()).remove(values(object).get(primaryKey(object.getClass())));
    }

    <E extends RealmObject> RealmResults<E> find(Class<E> type, Map<String, Object> conditions) {
        // The results are detached copies read from the file; Realm's results are live and follow
        // later writes.
        RealmResults<E> results = new RealmResults<>();
        try {
            for (Map<String, Object> values : table(type).values()) {
                if (!values.entrySet().containsAll(conditions.entrySet())) continue;
                E object = type.getDeclaredConstructor().newInstance();
                for (Map.Entry<String, Object> value : values.entrySet()) {
                    Field field = type.getDeclaredField(value.getKey());
                    field.setAccessible(true);
                    field.set(object, value.getValue());
                }
                object.realm = this;
                results.add(object);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return results;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Map<Object, Map<String, Object>>> data() {
        if (transactionData != null) return transactionData;
        if (!file.exists()) return new HashMap<>();
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (Map<String, Map<Object, Map<String, Object>>>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private Map<Object, Map<String, Object>> table(Class<?> type) {
        return data().computeIfAbsent(type.getName(), name -> new LinkedHashMap<>());
    }

    private static String primaryKey(Class<?> type) {
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) return field.getName();
        }
        return null;
    }

    private static Map<String, Object> values(RealmObject object) {
        Map<String, Object> values = new HashMap<>();
        try {
            for (Field field : object.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                values.put(field.getName(), field.get(object));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }
}
