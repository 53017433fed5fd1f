// Stands in for Realm's RealmObject: an object read from a Realm knows that Realm, to delete itself.
package io.realm;

public abstract class RealmObject {
    Realm realm;

    public final void deleteFromRealm() {
        realm.delete(this);
    }
}
