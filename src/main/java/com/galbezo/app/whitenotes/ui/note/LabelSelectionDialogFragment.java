/*
 * Shows a dialog for picking one label for a note, and hands the choice to the callback given at
 * construction. The list starts empty and is rebuilt from the repository's live category list each
 * time it changes. A "-- none --" entry always sits at the top. Tapping a row reports the choice
 * and closes the dialog. The add button shared with the label editor's layout is hidden here, so
 * no labels can be created from this dialog.
 */
package com.galbezo.app.whitenotes.ui.note;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;

import com.galbezo.app.whitenotes.R;
import com.galbezo.app.whitenotes.data.NoteRepository;
import com.galbezo.app.whitenotes.database.vo.Category;

import java.util.ArrayList;
import java.util.List;

public class LabelSelectionDialogFragment extends DialogFragment{
    ListView listView;
    /**
     * The callback receives the chosen Category, or null for the "-- none --" entry.
     */
    OnCompleteListener<Category> mOnCategorySelected;
    public LabelSelectionDialogFragment(OnCompleteListener callback){
        mOnCategorySelected=callback;
    }
    // The framework restores a shown dialog through this one; its callback is gone, so it closes
    public LabelSelectionDialogFragment(){
    }
    /**
     * This is the display text of the placeholder entry that means "no label".
     */
    public static final String LABEL_NONE="-- none --";

    public class CategoryAdapter extends ArrayAdapter<Category>{
        public CategoryAdapter(Context context, ArrayList<Category> categories) {
            super(context, R.layout.list_item_category_2, categories);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Category category = getItem(position);
            // The row layout is used as a plain TextView, so the name is set straight on the view
            // that ArrayAdapter returns.
            TextView view = (TextView)super.getView(position, convertView, parent);
            view.setText(category.categoryName);
            return view;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_category, container);
        if (mOnCategorySelected == null) dismiss();
        final  View addLabelBtn = view.findViewById(R.id.add_button);
        addLabelBtn.setVisibility(View.GONE);

        TextView textViewTitle = view.findViewById(R.id.title);
        textViewTitle.setText(R.string.title_dialog_fragment_select_label);
        textViewTitle.setGravity(Gravity.CENTER);
        listView = view.findViewById(R.id.category_list);
        // The adapter starts empty and is filled only by the observer below.
        final CategoryAdapter arrayAdapter = new CategoryAdapter(getContext(), new ArrayList<>());
        listView.setAdapter(arrayAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Category category = arrayAdapter.getItem(position);
                // A row whose category has no id is reported as null rather than as that Category
                // object, so the caller gets "no label" instead of an unsaved placeholder.
                if (category.id==null) mOnCategorySelected.onComplete(null);
                else mOnCategorySelected.onComplete(category);
                dismiss();
            }
        });

        NoteRepository noteRepository = NoteRepository.getInstance(getActivity());
        // The observer is bound to this fragment's lifecycle, so updates stop once the fragment is
        // destroyed.
        noteRepository.LIVE_CATEGORIES.observe(this, new Observer<List<Category>>() {
                    @Override
                    public void onChanged(@Nullable List<Category> categories) {
                        // Every change clears the list and rebuilds it, so the placeholder is
                        // re-added each time and stays at position 0 ahead of the repository's
                        // categories.
                        arrayAdapter.clear();
                        arrayAdapter.add(new Category(LABEL_NONE));
                        arrayAdapter.addAll(categories.toArray(new Category[0]));
                    }
                }
        );
        this.setShowsDialog(true);
        return view;
    }
}
