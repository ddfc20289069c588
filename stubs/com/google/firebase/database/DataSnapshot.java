// Stand-in for Firebase Realtime Database's DataSnapshot, because Firebase is not served by any registry here.
// An immutable copy of the stand-in tree's value at one path when a listener was served.
package com.google.firebase.database;

import java.lang.reflect.ParameterizedType;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public DataSnapshot child(String path) {
        DatabaseReference childRef = ref.child(path);
        Object node = value;
        for (int i = ref.path.length; i < childRef.path.length; i++) {
            node = node instanceof Map ? DatabaseReference.castMap(node).get(childRef.path[i]) : null;
        }
        return new DataSnapshot(childRef, node);
    }

    public DatabaseReference getRef() {
        return ref;
    }

    /** The value converted to the type argument of the indicator's subclass, or null when nothing is here. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(GenericTypeIndicator<T> typeIndicator) {
        ParameterizedType indicator = (ParameterizedType) typeIndicator.getClass().getGenericSuperclass();
        return (T) Values.fromPlain(value, indicator.getActualTypeArguments()[0]);
    }
}
