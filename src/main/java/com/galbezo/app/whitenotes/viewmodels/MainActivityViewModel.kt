/*
 * Holds main-screen state as LiveData (the current filter, label usage counts and a loading flag)
 * and runs one cloud sync session at a time. start creates a session right away and registers a
 * FirebaseAuth listener that stops sync on sign-out and starts a new session at the next sign-in.
 * Each session is built on the IO dispatcher inside viewModelScope, so the launching job ends when
 * the ViewModel is cleared.
 */
package com.galbezo.app.whitenotes.viewmodels

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cloud.Auth
import cloud.SyncSession
import com.google.firebase.auth.FirebaseAuth
import com.galbezo.app.whitenotes.database.vo.LabelUsage
import filters.Filters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import repository.AllDataRepository

class MainActivityViewModel(
    val allData: AllDataRepository
) : ViewModel() {

    private val filterInput = MutableLiveData<Filters.Filter>()
    val filter: LiveData<Filters.Filter> = filterInput

    private val labelDao = allData.database.labelDao()
    val labelUsage: LiveData<List<LabelUsage>> = labelDao.getLabelUsage()

    private val loadingInput = MutableLiveData(false)
    val loading: LiveData<Boolean> = loadingInput

    fun setLoading(flag: Boolean) {
        loadingInput.o(flag)
    }


    fun setFilter(filter: String, labelKey: String? = null) {
        filterInput.o(Filters.Filter(filter, labelKey))
    }

    private var syncSession: SyncSession? = null
    private var startJob: Job? = null

    /**
     * True while a session runs or is being created; the auth listener starts a new one only when
     * this is false, which it becomes after a sign-out.
     */
    private var syncStarted = true

    private fun startNewSyncJob(installId: String, context: Context) {
        startJob = viewModelScope.launch(Dispatchers.IO) {
            syncSession = SyncSession(
                Auth.session.userId(),
                installId,
                allData.database.syncDao(),
                this,
                context
            )
        }
    }

    /**
     * Cancels a start that is still running, then stops any session already created; each step
     * does nothing when its field is null.
     */
    private fun stopSync() {
        startJob?.cancel()
        syncSession?.stop()
        syncSession = null
    }


    fun start(installId: String, context: Context) {
        FirebaseAuth.getInstance().addAuthStateListener { auth ->
            if(auth.currentUser == null) {
                stopSync()
                syncStarted = false
                return@addAuthStateListener
            }
            if(!syncStarted) {
                startNewSyncJob(installId, context)

                syncStarted = true
            }
        }

        // Set before the listener reports the signed-in user, so the listener does not start a
        // second job alongside the one started below.
        syncStarted = true
        stopSync()
        startNewSyncJob(installId, context)
    }

}
