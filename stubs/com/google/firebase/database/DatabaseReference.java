// Stand-in for Firebase Realtime Database's DatabaseReference, because Firebase is not served by any registry here.
// A path into the stand-in's in-memory tree: child paths, push keys, writes and single-value reads.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class DatabaseReference {

    /** Ordered alphabet (ascending in ASCII) so that later push keys sort after earlier ones. */
    private static final String KEY_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long lastPushTime = 0;
    private static long pushCounter = new Random().nextLong() >>> 8;

    private final FirebaseDatabase database;
    final String[] path;

    DatabaseReference(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        if (pathString == null)
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        List<String> segments = new ArrayList<>(Arrays.asList(path));
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) segments.add(segment);
        }
        return new DatabaseReference(database, segments.toArray(new String[0]));
    }

    public String getKey() {
        return path.length == 0 ? null : path[path.length - 1];
    }

    /** A child under a new key, unique in this process and ordered by creation time. */
    public DatabaseReference push() {
        long time;
        long counter;
        synchronized (DatabaseReference.class) {
            time = Math.max(System.currentTimeMillis(), lastPushTime);
            lastPushTime = time;
            counter = ++pushCounter;
        }
        return child(encode(time, 8) + encode(counter, 12));
    }

    private static String encode(long value, int length) {
        char[] chars = new char[length];
        for (int i = length - 1; i >= 0; i--) {
            chars[i] = KEY_CHARS.charAt((int) (value & 63));
            value >>>= 6;
        }
        return new String(chars);
    }

    public Task<Void> setValue(Object value) {
        Object plain = Values.toPlain(value);
        synchronized (database.root) {
            if (path.length == 0) {
                database.root.clear();
                if (plain instanceof Map) database.root.putAll(castMap(plain));
                return Tasks.forResult(null);
            }
            List<Map<String, Object>> parents = new ArrayList<>();
            Map<String, Object> node = database.root;
            for (int i = 0; i < path.length - 1; i++) {
                parents.add(node);
                Object next = node.get(path[i]);
                if (!(next instanceof Map)) {
                    if (plain == null) return Tasks.forResult(null);
                    next = new TreeMap<String, Object>();
                    node.put(path[i], next);
                }
                node = castMap(next);
            }
            if (plain != null) {
                node.put(path[path.length - 1], plain);
            } else {
                node.remove(path[path.length - 1]);
                // an empty node does not exist: drop emptied parents
                for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                    parents.get(i).remove(path[i]);
                    node = parents.get(i);
                }
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** Delivers the current value at this path once, on the main thread, as the real service does. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(DatabaseReference.this, currentValue()));
            }
        });
    }

    /** A copy of the value now stored at this path, or null. */
    private Object currentValue() {
        synchronized (database.root) {
            Object node = database.root;
            for (String segment : path) {
                node = node instanceof Map ? castMap(node).get(segment) : null;
            }
            return Values.copy(node);
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> castMap(Object map) {
        return (Map<String, Object>) map;
    }

    @Override
    public String toString() {
        return "/" + String.join("/", path);
    }
}
