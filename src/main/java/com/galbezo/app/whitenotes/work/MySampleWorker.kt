/*
 * A Worker that fails unless its input data has an "id" string. Otherwise it logs a counter from 0
 * to 100 with a two-second pause after each value.
 */
package com.galbezo.app.whitenotes.work

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

class MySampleWorker(appContext: Context, workerParams: WorkerParameters):
    Worker(appContext, workerParams) {

    companion object{
    }

    override fun doWork(): Result {

        val id = inputData.getString("id")
        if (id == null) {
            return Result.failure()
        }

        Log.d("MySampleWorker", "doWork: count --")
        Log.d("MySampleWorker", "doWork: count -- id is : $id")
        // runBlocking holds the worker thread for the whole loop, 101 pauses of 2000 ms, about 202
        // seconds.
        runBlocking {
            for (i in 0..100) {
                Log.d("MySampleWorker", "doWork: count $i")
                delay(2000)
            }
        }

        return Result.success()
    }

}
