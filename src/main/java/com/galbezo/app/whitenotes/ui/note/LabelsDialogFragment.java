/*
 * Lets the user list, add, rename and delete labels in a dialog. The list adapter is refilled from
 * the repository's live category list. Writes go through NoteRepository, and the list shows them
 * once that live list reports a change. New labels are typed into a row added as a ListView
 * header. Its save button triggers `addCategory`, which inserts the label and removes the header
 * again. Existing rows switch between a read-only mode (delete and edit buttons shown) and an edit
 * mode (save button shown) by changing the input type of their EditText.
 */
package com.galbezo.app.whitenotes.ui.note;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;

import com.galbezo.app.whitenotes.R;
import com.galbezo.app.whitenotes.data.NoteRepository;
import com.galbezo.app.whitenotes.database.vo.Category;
import com.galbezo.app.whitenotes.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class LabelsDialogFragment extends DialogFragment {
    ListView categoryList;
    EditText headerEditText;
    View listHeaderView;
    ArrayAdapter<Category> categoryListAdapter;
    /**
     * Each tap on add builds a fresh header row for typing a new label and puts it at the top of
     * the list in edit mode.
     */
    View.OnClickListener headerAddBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any earlier header is removed first, so repeated taps leave only one entry row. If
            // no header has been added yet, any exception is swallowed.
            try {
                categoryList.removeHeaderView(listHeaderView);
            }
            catch (Exception e){}
                listHeaderView = getActivity().getLayoutInflater().inflate(R.layout.list_item_category,null);
                CategoryItemViewHolder categoryItemViewHolder = new CategoryItemViewHolder(listHeaderView);

                CategoryItemViewHolder.makeEditable(categoryItemViewHolder.textViewCategoryName);
                UiHelper.viewGone(categoryItemViewHolder.imageButtonClose);
                UiHelper.viewGone(categoryItemViewHolder.imageButtonEdit);
                UiHelper.viewVisible(categoryItemViewHolder.saveButton);
                categoryItemViewHolder.textViewCategoryName.requestFocus();
                // `addCategory` reads the typed text from this field, so it must point at the
                // current header's EditText.
                headerEditText=  categoryItemViewHolder.textViewCategoryName;
                categoryItemViewHolder.saveButton.setOnClickListener(addCategory);


            categoryList.addHeaderView(listHeaderView);
            // This scrolls to the top so the new header row is visible before it takes focus.
            categoryList.setSelection(0);
            headerEditText.requestFocus();
        }
    };
    /**
     * Saves the header's text as a new label. Only the first character is upper-cased, so "work
     * notes" is stored as "Work notes". An empty entry is not inserted; a toast says it was
     * discarded instead. In both cases the field is cleared and the header row removed.
     */
    View.OnClickListener addCategory =new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            String s = headerEditText.getText().toString();
            if (!s.isEmpty()){
                s = s.substring(0,1).toUpperCase()+s.substring(1);
                Category category=new Category(s);
                NoteRepository noteRepository = NoteRepository.getInstance(getActivity());
                noteRepository.categories.insert(category);

            }
            else {
                UiHelper.toast(getContext(),getString(R.string.msg_label_empty_discarded));
            }
            headerEditText.setText(null);
            categoryList.removeHeaderView(listHeaderView);
        }
    };
    /**
     * Rows are recycled: a CategoryItemViewHolder is stored in each row's tag so its views are
     * looked up only once.
     */
    public class CategoryAdapter extends ArrayAdapter<Category> {
        public CategoryAdapter(Context context, ArrayList<Category> categories) {
            super(context, 0, categories);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Category category = getItem(position);
            CategoryItemViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_category, parent, false);
                holder = new CategoryItemViewHolder(convertView);
                convertView.setTag(holder);
            }
            else holder = (CategoryItemViewHolder)convertView.getTag();

            holder.textViewCategoryName.setText(category.categoryName);
            // A recycled row may still be in edit mode from an earlier binding, so each bind
            // resets it to read-only with the delete and edit buttons shown.
            holder.textViewCategoryName.setInputType(InputType.TYPE_NULL);
            UiHelper.viewVisible(holder.imageButtonClose);
            UiHelper.viewVisible(holder.imageButtonEdit);
            UiHelper.viewGone(holder.saveButton);

            // The delete button carries the Category bound at this position, and its listener
            // deletes whatever Category the tag holds.
            holder.imageButtonClose.setTag(getItem(position));
            holder.imageButtonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NoteRepository instance =
                            NoteRepository.getInstance(getActivity());
                    instance.categories.delete((Category)v.getTag());
                }
            });

            CategoryItemViewHolder viewHolder = holder;
            holder.imageButtonEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CategoryItemViewHolder.makeEditable(viewHolder.textViewCategoryName);
                    UiHelper.viewGone(viewHolder.imageButtonClose);
                    UiHelper.viewGone(viewHolder.imageButtonEdit);
                    UiHelper.viewVisible(viewHolder.saveButton);
                    viewHolder.textViewCategoryName.requestFocus();

                }});

            // Save writes the edited name into the bound Category object, persists it through
            // `updateCategory`, then returns the row to read-only mode.
            holder.saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    category.categoryName = viewHolder.textViewCategoryName.getText().toString();
                    updateCategory(category);
                    CategoryItemViewHolder.makeNonEditable(viewHolder.textViewCategoryName);
                    UiHelper.viewVisible(viewHolder.imageButtonClose);
                    UiHelper.viewVisible(viewHolder.imageButtonEdit);
                    UiHelper.viewGone(viewHolder.saveButton);
                }});

            return convertView;
        }

        void updateCategory(Category cat){
            final NoteRepository noteRepository = NoteRepository.getInstance(getActivity());
            noteRepository.categories.update(cat);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_category, container);
        final View addLabelBtn = view.findViewById(R.id.add_button);
        addLabelBtn.setOnClickListener(headerAddBtnOnClickListener);

            categoryList = view.findViewById(R.id.category_list);

        categoryListAdapter = new CategoryAdapter(getContext(), new ArrayList<>());
        categoryList.setAdapter(categoryListAdapter);

        NoteRepository noteRepository = NoteRepository.getInstance(getActivity());
        // Each change of the repository's category list clears the adapter and refills it in the
        // order received.
        noteRepository.LIVE_CATEGORIES.observe(this, new Observer<List<Category>>() {
            @Override
            public void onChanged(@Nullable List<Category> categories) {
                categoryListAdapter.clear();
                categoryListAdapter.addAll(categories.toArray(new Category[0]));
            }
        });

        return view;
    }

        /**
         * Holds a category row's views. The static helpers switch its name field between editable
         * and read-only, since input type TYPE_NULL blocks typing while a text input type allows
         * it.
         */
        public static class CategoryItemViewHolder{
            public EditText textViewCategoryName;
            public ImageButton imageButtonClose;
            public ImageButton imageButtonEdit;
            public Button saveButton;

            public CategoryItemViewHolder(View convertView) {
                 textViewCategoryName = convertView.findViewById(R.id.category_name);
                 imageButtonClose = convertView.findViewById(R.id.btn_delete);
                 imageButtonEdit = convertView.findViewById(R.id.btn_edit);
                saveButton = convertView.findViewById(R.id.save_button);
            }


            public static void makeEditable( EditText textViewCategoryName){
                textViewCategoryName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            }
            public static void makeNonEditable( EditText textViewCategoryName){
                textViewCategoryName.setInputType(InputType.TYPE_NULL);
            }
        }
    }
