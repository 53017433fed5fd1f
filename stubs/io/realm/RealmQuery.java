// Stands in for Realm's RealmQuery: objects of one class whose fields equal the given values.
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> type;
    private final Map<String, Object> conditions = new HashMap<>();

    RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        conditions.put(field, value);
        return this;
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    public RealmResults<E> findAll() {
        return realm.find(type, conditions);
    }
}
