// Stand-in for androidx.recyclerview.selection's ItemKeyProvider, because no version of that library is served here.
// Maps adapter positions to selection keys and back; the app subclasses it.
package androidx.recyclerview.selection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ItemKeyProvider<K> {

    /** Keys of the items that are bound (the only scope the stand-in tracker needs). */
    public static final int SCOPE_CACHED = 1;

    protected ItemKeyProvider(int scope) {
    }

    @Nullable
    public abstract K getKey(int position);

    public abstract int getPosition(@NonNull K key);
}
