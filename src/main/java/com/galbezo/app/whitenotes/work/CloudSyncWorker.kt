/*
 * Runs a full cloud sync as a background WorkManager job and then retries pending note deletions.
 * enqueueResync schedules it as the unique work "re-sync-work" with REPLACE, so a new request
 * replaces any pending or running one. doWork passes a Status to CloudSyncClient.sync and polls it
 * until it is marked finished. An exception while starting the sync marks it finished at once, and
 * the result is always success.
 */
package com.galbezo.app.whitenotes.work

import android.app.NotificationManager
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import auth.Auth
import com.galbezo.app.whitenotes.database.cloud.CloudSyncClient
import kotlinx.coroutines.delay
import utils.NotificationSetup

class CloudSyncWorker(appContext: Context, workerParams: WorkerParameters)
    : CoroutineWorker(appContext, workerParams) {

    private val notificationManager: NotificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val notificationId = 554
    private val channelId = "sync_notification"

    /**
     * Shared flag between doWork and the sync client; the wait loop ends only once it has been set
     * to true.
     */
    data class Status(private var finished: Boolean = false) {
        fun isFinished() = finished

        fun setFinished(finished: Boolean) {
            this.finished = finished
        }
    }

    companion object {
        fun enqueueResync(appContext: Context) {
            val workRequest = OneTimeWorkRequest.from(CloudSyncWorker::class.java)
            WorkManager.getInstance(appContext).enqueueUniqueWork(
                    "re-sync-work",
                    ExistingWorkPolicy.REPLACE,
                    workRequest)
        }
    }

    override suspend fun doWork(): Result {
        NotificationSetup.setup(applicationContext)

        val status = Status()
        try {
            CloudSyncClient.getInstance(applicationContext, Auth.instance.currentToken()).sync(status)
        } catch ( ex: Exception) {
            status.setFinished(true)
        }

        // Wait until the sync reports that it has finished
        while (!status.isFinished()) {
            // Polls every 2000 ms; delay suspends instead of blocking a thread, and cancelling the
            // work ends the wait with a CancellationException.
            delay(2000)
        }

        //Once syncing has finished,
        //reattempt pending 'delete-note' works
        DeleteSingleNoteWorker.companion.rescheduleNonScheduledDeletes(applicationContext)

        return Result.success()
    }

}
