// Stand-in for androidx.recyclerview.selection's StorageStrategy, because no version of that library is served here.
// Names the key type of a SelectionTracker; the stand-in tracker keeps its selection in memory only.
package androidx.recyclerview.selection;

public final class StorageStrategy<K> {

    private StorageStrategy() {
    }

    public static StorageStrategy<String> createStringStorage() {
        return new StorageStrategy<>();
    }
}
