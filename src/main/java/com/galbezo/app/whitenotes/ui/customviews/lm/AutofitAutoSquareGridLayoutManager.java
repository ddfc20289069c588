/*
 * Grid layout manager that chooses its column count from a minimum column width given in dp and
 * makes match-parent-height children square. When the stored width and height are positive and the
 * column width or either size has changed since the last pass, onLayoutChildren derives the space along the
 * cross axis. It then passes the larger of the constructor's count and the number of whole columns
 * that fit to setSpanCount before delegating to the base class.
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
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth(), height = getHeight();

        if (columnWidth > 0 && width > 0 && height > 0) {
            // Zero sizes skip the recompute but still overwrite lastWidth and lastHeight below.
            if (sizeDirty || lastWidth != width || lastHeight != height) {
                int totalSpace;
                if (getOrientation() == RecyclerView.VERTICAL) {
                    totalSpace = width - getPaddingRight() - getPaddingLeft();
                } else {
                    totalSpace = height - getPaddingTop() - getPaddingBottom();
                }
                // The constructor's count is a floor: 1000 px of space with 240 px columns gives
                // 4, while 300 px gives 1, so 2 wins if that was passed in.
                int spanCount = Math.max(this.spanCount, totalSpace / columnWidth);
                setSpanCount(spanCount);
                sizeDirty = false;
            }
        }
        lastWidth = width;
        lastHeight = height;

        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void measureChildWithDecorationsAndMargin(View child, int widthSpec, int heightSpec, boolean alreadyMeasured) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();

        final boolean stateChanged;
        if (alreadyMeasured) {
            stateChanged = shouldReMeasureChild(child, widthSpec, heightSpec, lp);
        } else {
            stateChanged = shouldMeasureChild(child, widthSpec, heightSpec, lp);
        }

        // A match-parent height takes the width spec, so items come out square.
        if (lp.height == RecyclerView.LayoutParams.MATCH_PARENT) {
            heightSpec = widthSpec;
        }
        if (stateChanged) {
            child.measure(widthSpec, heightSpec);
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
