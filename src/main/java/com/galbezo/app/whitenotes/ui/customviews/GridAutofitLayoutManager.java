/*
 * Grid layout manager that sets its span count to the free width divided by the column width,
 * using the free height instead when horizontal. It redoes this only when the size changes or an
 * update is pending.
 */
package com.galbezo.app.whitenotes.ui.customviews;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A Grid layout that automatically calculates the number of columns for a RecyclerView based on the
 * available space and the column width.
 */
public class GridAutofitLayoutManager extends GridLayoutManager {

  private int columnWidth;
  private int lastHeight;
  private int lastWidth;
  private boolean pendingUpdate;

  @Override
  public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    int width = getWidth();
    int height = getHeight();
    if (columnWidth > 0 && width > 0 && height > 0) {
      if (pendingUpdate || lastWidth != width || lastHeight != height) {
        // Example: width 1080, padding 20 on each side and columnWidth 300 give 1040/300 = 3
        // spans; Math.max keeps at least one span when a column is wider than the space.
        int availableWidth = getOrientation() == RecyclerView.VERTICAL ? width - getPaddingRight() - getPaddingLeft() : height - getPaddingTop() - getPaddingBottom();
        setSpanCount(Math.max(1, availableWidth / columnWidth));
        pendingUpdate = false;
      }
    }
    lastWidth = width;
    lastHeight = height;

    super.onLayoutChildren(recycler, state);
  }

  protected GridAutofitLayoutManager(int columnWidth) {
    super(null, 1, RecyclerView.HORIZONTAL, false);
    this.columnWidth = columnWidth;
  }
}
