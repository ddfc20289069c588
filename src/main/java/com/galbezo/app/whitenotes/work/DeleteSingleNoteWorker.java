/*
 * Background job that deletes a single note by id, plus helpers that name and inspect its unique
 * work. The worker reads "note_id" from its input data and fails without touching storage when
 * that value is absent. The companion derives a unique work name for each note id, and
 * isDeleteScheduled looks that name up. rescheduleNonScheduledDeletes collects the ids of deleted
 * notes whose delete work is missing or cancelled and hands them to
 * NoteRepository.scheduleDeletes.
 */
package com.galbezo.app.whitenotes.work;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import repository.AllDataRepository;
import repository.NoteRepository;

/**
 * Worker that deletes a single note.
 */
public final class DeleteSingleNoteWorker extends Worker {

    public static final Companion companion = new Companion();

    public DeleteSingleNoteWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        String noteId = this.getInputData().getString("note_id");
        ListenableWorker.Result result;
        if (noteId == null) {
            Log.d("DeleteSingleNoteWorker", "doWork: noteId is null; delete failed");
            result = ListenableWorker.Result.failure();
        } else {
            AllDataRepository db = AllDataRepository.getInstance(this.getApplicationContext());
            // The single id is wrapped in a one-element list for the batch delete.
            db.noteDao.deleteByIds(Collections.singletonList(noteId));
            result = ListenableWorker.Result.success();
        }
        return result;
    }

    public static final class Companion {

        /**
         * Returns the unique work name for deleting the note with the given id.
         */
        public final String uniqueWorkName(String id) {
            // An id of "abc" gives "delete-note-with-id-abc", and isDeleteScheduled looks work up
            // by exactly this string.
            return "delete-note-with-id-" + id;
        }

        public final boolean isDeleteScheduled(WorkManager workManager, String id) throws InterruptedException, ExecutionException {
            // get() blocks the calling thread until WorkManager answers, and it throws the
            // declared checked exceptions on failure.
            List<WorkInfo> workInfos = workManager.getWorkInfosForUniqueWork(this.uniqueWorkName(id)).get();
            // Only the first entry is checked. Any state other than CANCELLED, even SUCCEEDED or
            // FAILED, counts as scheduled, while an empty list counts as not scheduled.
            return !workInfos.isEmpty() && workInfos.get(0).getState() != WorkInfo.State.CANCELLED;
        }

        public final void rescheduleNonScheduledDeletes(Context applicationContext) throws InterruptedException, ExecutionException {
            NoteRepository noteRepository = new NoteRepository(applicationContext);
            List<String> ids = noteRepository.noteDao().getDeletedNoteIds();
            List<String> nonScheduledIds = new ArrayList<String>();
            WorkManager workManager = WorkManager.getInstance(applicationContext);
            // This runs one blocking WorkManager query per deleted id.
            for (String id : ids) {
                if (!isDeleteScheduled(workManager, id)) {
                    nonScheduledIds.add(id);
                }
            }
            Log.d("DeleteSingleNoteWorker", "rescheduleNonScheduledDeletes: ids " + TextUtils.join(", ", nonScheduledIds));
            noteRepository.scheduleDeletes(nonScheduledIds);
        }

        /**
         * The private constructor leaves the static companion field as the only instance.
         */
        private Companion() {
        }
    }
}
