// Stand-in for androidx.recyclerview.selection's ItemDetailsLookup, because no version of that library is served here.
// Tells the stand-in SelectionTracker which item, if any, lies under a touch; the app subclasses it.
package androidx.recyclerview.selection;

import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ItemDetailsLookup<K> {

    @Nullable
    public abstract ItemDetails<K> getItemDetails(@NonNull MotionEvent event);

    public abstract static class ItemDetails<K> {

        public abstract int getPosition();

        @Nullable
        public abstract K getSelectionKey();
    }
}
