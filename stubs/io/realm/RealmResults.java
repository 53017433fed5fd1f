// Stands in for Realm's RealmResults: a list of the objects a query found.
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    public void deleteAllFromRealm() {
        for (E object : this) object.deleteFromRealm();
    }
}
