package com.galbezo.app.whitenotes.ui.note;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.galbezo.app.whitenotes.R;
import com.galbezo.app.whitenotes.ResList;
import com.galbezo.app.whitenotes.data.NoteRepository;
import com.galbezo.app.whitenotes.database.vo.Note;
import com.galbezo.app.whitenotes.database.vo.Task;
import com.galbezo.app.whitenotes.util.StringHelper;
import com.galbezo.app.whitenotes.util.UiHelper;

import java.util.List;

public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.TaskViewHolder> {

    private Activity activity;
    private List<Task> tasks;
    private boolean haveToFocusOnLastItem = false;
    private ViewGroup container;
    private EditText noteContent;
    public Button addTaskBtn;
    Note mNote;

    public TaskListAdapter(ViewGroup container, List<Task> tasks, Activity activity, EditText noteContent, Note note) {
        this.container = container;
        this.tasks = tasks;
        this.activity = activity;
        this.noteContent = noteContent;
        this.mNote = note;

        RecyclerView recyclerView = container.findViewById(R.id.task_list);
        recyclerView.setAdapter(this);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        recyclerView.setPreserveFocusAfterLayout(true);
        recyclerView.setNestedScrollingEnabled(false);

        addTaskBtn = this.container.findViewById(R.id.add_task);
        addTaskBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addTask(new Task());
                    }
                });
    }


    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = activity.getLayoutInflater().inflate(R.layout.list_item_task, parent, false);

        final TaskViewHolder holder = new TaskViewHolder(itemView);
        holder.removeBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeTask(tasks.get(holder.getAdapterPosition()));
                    }
                });

        holder.titleTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                if ((i == EditorInfo.IME_ACTION_NEXT) || (i == EditorInfo.IME_ACTION_SEND)) {
                    // if it is last item, then add a new one
                    if (holder.getAdapterPosition() == (tasks.size() - 1)) {
                        addTask(new Task());
                        return true;
                    }
                }

                return false;
            }
        });

        holder.doneCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Task task = tasks.get(holder.getAdapterPosition());
                holder.updateTaskFromView(task);

                // If any task item is marked done or undone, it means there are some changes done for this note
                // so, set isChanged which we will save whenever user saves this note. We will not read note from
                // database here.
                task.isChanged = true;
            }
        });

        holder.titleTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // i = start
                // i1 = count
                // i2 = after changed count
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int adaptorPos = holder.getAdapterPosition();

                // If the adaptor is sending notification for a change, but the actual value in list is not changed
                // then below if will be false
                if (adaptorPos < tasks.size()) {
                    Task task = tasks.get(adaptorPos);
                    String input = editable.toString();

                    // If any task item title is edited, it means there are some changes done for this note
                    // so, set isChanged which we will save whenever user saves this note. We will not read note from
                    // database here
                    if (!input.equals(task.title)) {
                        task.title = input;
                        task.isChanged = true;
                    }
                }
            }
        });
        return holder;
    }

    public void removeTask(Task task) {
        // If task is saved in database before, only then we remove it from database. If task is newly created
        // nothing to do with database. Removing from the list used by recyclerview will do.
        //
        if (!task.hasNoDatabaseReference()) {
            NoteRepository.getInstance(activity).tasks.delete(task);
        }

        tasks.remove(task);
        notifyDataSetChanged();

        if (tasks.size() == 0) {
            UiHelper.viewGone(container);
            UiHelper.viewVisible(noteContent);
        }

    }

    public void addTask(Task task) {

        task = new Task();
        tasks.add(task);


        /**
         * Focus is not requested here directly; the last item's title gets focus
         * when it is bound in onBindViewHolder.
         */
        haveToFocusOnLastItem = true;

        notifyDataSetChanged();
    }

    public boolean areTasksEmpty() {
        for (Task task : tasks) {
            // If any of the task has non empty string title, then we can not say
            // tasks are empty.
            if (!StringHelper.isEmpty(task.title)) {
                return false;
            }
        }
        // if the loop do not find any non-empty title in list, then tasks are considered empty
        return true;
    }


    @Override
    public void onBindViewHolder(TaskViewHolder holder, int position) {
        Task task = tasks.get(position);
        holder.resetTitleEditTextStyle();
        holder.updateViewFromTask(task);
        holder.doStyling(mNote);
        if (position == tasks.size() - 1 && haveToFocusOnLastItem) {
            holder.titleTxt.requestFocus();
            haveToFocusOnLastItem = false;
        }
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder {

        public CheckBox doneCheckBox;
        public EditText titleTxt;
        public ImageButton removeBtn;

        int defaultTextColor;
        ColorStateList defaultCheckTint;
        Typeface defaultTypeface;
        float defaultTextSize;
        int defaultAddBtnTextColor;

        public TaskViewHolder(View view) {
            super(view);

            doneCheckBox = view.findViewById(R.id.checkbox);
            titleTxt = view.findViewById(R.id.task_title);
            removeBtn = view.findViewById(R.id.delete_task_button);

            defaultCheckTint = CompoundButtonCompat.getButtonTintList(doneCheckBox);
            defaultTextColor = titleTxt.getCurrentTextColor();
            defaultTypeface = titleTxt.getTypeface();
            defaultAddBtnTextColor = addTaskBtn.getCurrentTextColor();

            // save this value before applying any setting
            // Value returned is in pixels. Converting them to sp
            //
            float currentSizeInPx = titleTxt.getTextSize();
            defaultTextSize = currentSizeInPx / view.getContext().getResources().getDisplayMetrics().scaledDensity;
        }

        public void resetTitleEditTextStyle() {
            titleTxt.setPaintFlags(titleTxt.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        public void updateTaskFromView(Task task) {
            if (doneCheckBox.isChecked()) {
                titleTxt.setPaintFlags(titleTxt.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                task.isDone = true;
            } else {
                titleTxt.setPaintFlags(titleTxt.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                task.isDone = false;
            }
            task.title = titleTxt.getText().toString();
        }

        public void updateViewFromTask(Task task) {
            if (task.isDone) {
                titleTxt.setPaintFlags(titleTxt.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                doneCheckBox.setChecked(true);
            } else {
                doneCheckBox.setChecked(false);
            }
            titleTxt.setText(task.title);
        }

        public void doStyling(Note note) {
            if (note.textColor != 0) {
                titleTxt.setTextColor(note.textColor);
                CompoundButtonCompat.setButtonTintList(doneCheckBox, ColorStateList.valueOf(note.textColor));
                addTaskBtn.setTextColor(mNote.textColor);
            } else {
                titleTxt.setTextColor(defaultTextColor);
                CompoundButtonCompat.setButtonTintList(doneCheckBox, defaultCheckTint);
                addTaskBtn.setTextColor(defaultAddBtnTextColor);
            }

            if (note.fontFamilyIndex != 0) {
                titleTxt.setTypeface(ResList.getFontFamilyList(titleTxt.getContext()).get(note.fontFamilyIndex));
            } else {
                titleTxt.setTypeface(defaultTypeface);
            }

            if (mNote.textSize != 0) {
                titleTxt.setTextSize(mNote.textSize);
            } else {
                titleTxt.setTextSize(defaultTextSize);
            }

            if (note.isAllBold) {
                titleTxt.setTypeface(titleTxt.getTypeface(), Typeface.BOLD);
            } else {
                titleTxt.setTypeface(titleTxt.getTypeface(), Typeface.NORMAL);
            }
        }

    }
}
