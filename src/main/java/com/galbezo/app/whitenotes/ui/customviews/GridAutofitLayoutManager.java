package com.galbezo.app.whitenotes.ui.customviews;

import android.content.Context;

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
  public void q1(RecyclerView.w_2 recycler, RecyclerView.b0_2 state) {
    int width = G0();
    int height = s0();
    if (columnWidth > 0 && width > 0 && height > 0) {
      if (pendingUpdate || lastWidth != width || lastHeight != height) {
        // Orientation 1 is vertical
        int availableWidth = F2() == 1 ? width - o() - u() : height - t() - a();
        u3(Math.max(1, availableWidth / columnWidth));
        pendingUpdate = false;
      }
    }
    lastWidth = width;
    lastHeight = height;

    super.q1(recycler, state);
  }

  protected GridAutofitLayoutManager(int columnWidth) {
    super((Context) null, 1, 0, false);
    this.columnWidth = columnWidth;
  }
}
