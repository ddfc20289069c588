/*
 * Gives radio-group behaviour to radio buttons placed in the rows of a table. Each row added to
 * the layout has its direct RadioButton children wired to this layout's click handler, which
 * unchecks the previously selected button and checks the clicked one. The selection is held in a
 * single field that getCheckedRadioButtonId reads.
 */
package com.galbezo.app.whitenotes.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * A simple replacement for {@link android.widget.RadioGroup} that works in grid
 * layouts such as {@link android.widget.TableLayout}.
 */
public class ToggleButtonGroupTableLayout extends TableLayout implements
                                                              View.OnClickListener {

    private RadioButton selectedButton;

    public ToggleButtonGroupTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Every child must be a TableRow or the cast throws; only buttons already in the row when
        // it is added get the listener.
        setChildrenOnClickListener((TableRow) child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        setChildrenOnClickListener((TableRow) child);
    }

    private void setChildrenOnClickListener(TableRow tableRow) {
        final int childCount = tableRow.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View view = tableRow.getChildAt(i);
            if (view instanceof RadioButton) {
                view.setOnClickListener(this);
            }
        }
    }

    public int getCheckedRadioButtonId() {
        // Returns View.NO_ID before any button has been clicked.
        return selectedButton!=null ? selectedButton.getId() : View.NO_ID;
    }

    @Override
    public void onClick(View view) {
        RadioButton clickedButton = (RadioButton) view;
        // Clicking the selected button again leaves it checked.
        if (selectedButton != null) {
            selectedButton.setChecked(false);
        }
        clickedButton.setChecked(true);
        selectedButton = clickedButton;
    }
}
