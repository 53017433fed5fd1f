// Stands in for Realm's RealmList: a plain list stored with its object.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
