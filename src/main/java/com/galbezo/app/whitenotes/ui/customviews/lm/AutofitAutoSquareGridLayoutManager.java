/*
 * Grid layout manager that chooses its column count from a minimum column width given in dp and
 * makes match-parent-height children square. When the stored width and height are positive and the
 * column width or either size has changed since the last pass, q1 derives the space along the
 * cross axis. It then passes the larger of the constructor's count and the number of whole columns
 * that fit to t3 before delegating to the base class.
 */
package com.galbezo.app.whitenotes.ui.customviews.lm;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManagerCopy;
import androidx.recyclerview.widget.RecyclerView;

public class AutofitAutoSquareGridLayoutManager extends GridLayoutManagerCopy {
    private int columnWidth;
    private boolean sizeDirty = true;
    private final int spanCount;
    private int lastWidth;
    private int lastHeight;

    public AutofitAutoSquareGridLayoutManager(Context context, int columnWidth, int spanCount) {
        super(context, spanCount);
        this.spanCount = spanCount;
        // A non-positive width falls back to 24 dp, converted to pixels, so 24 dp at density 2
        // gives 48.
        setColumnWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, columnWidth <= 0 ? 24 : columnWidth, context.getResources().getDisplayMetrics()));
    }

    @Override
    public void q1(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = G0(), height = s0();

        if (columnWidth > 0 && width > 0 && height > 0) {
            // Zero sizes skip the recompute but still overwrite lastWidth and lastHeight below.
            if (sizeDirty || lastWidth != width || lastHeight != height) {
                int totalSpace;
                if (F2() == RecyclerView.VERTICAL) {
                    totalSpace = width - o() - u();
                } else {
                    totalSpace = height - t() - a();
                }
                // The constructor's count is a floor: 1000 px of space with 240 px columns gives
                // 4, while 300 px gives 1, so 2 wins if that was passed in.
                int spanCount = Math.max(this.spanCount, totalSpace / columnWidth);
                t3(spanCount);
                sizeDirty = false;
            }
        }
        lastWidth = width;
        lastHeight = height;

        super.q1(recycler, state);
    }

    @Override
    public void s3(View child, int widthUsed, int heightUsed, boolean useMeasureSpec) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();

        final boolean stateChanged;
        if (useMeasureSpec) {
            stateChanged = v3(child, widthUsed, heightUsed, lp);
        } else {
            stateChanged = u3(child, widthUsed, heightUsed, lp);
        }

        // A match-parent height takes the width spec, so items come out square.
        if (lp.height == RecyclerView.LayoutParams.MATCH_PARENT) {
            heightUsed = widthUsed;
        }
        if (stateChanged) {
            child.measure(widthUsed, heightUsed);
        }
    }

    /**
     * Non-positive or unchanged widths are ignored, so only a real change forces the next pass to
     * recompute.
     */
    public void setColumnWidth(int width) {
        if (width > 0 && width != columnWidth) {
            columnWidth = width;
            sizeDirty = true;
        }
    }
}
