/*
 * Exposes the repository's live label list and runs each insert, delete or update on the label DAO
 * inside launch, returning its Job so callers can wait on or cancel it.
 */
package com.galbezo.app.whitenotes.viewmodels

import androidx.lifecycle.LiveData
import base.BaseViewModel
import com.galbezo.app.whitenotes.database.vo.Category
import kotlinx.coroutines.Job
import repository.AllDataRepository

class LabelsViewModel(private val allData: AllDataRepository) : BaseViewModel() {

    val labels: LiveData<List<Category>> = allData.LIVE_CATEGORIES


    fun insertLabel(label: Category): Job {
        return launch {
            allData.labelDao.insert(label)
        }
    }

    fun deleteLabel(label: Category): Job {
        return launch {
            allData.labelDao.delete(label)
        }
    }

    fun updateLabel(label: Category): Job {
        return launch {
            allData.labelDao.update(label)
        }
    }
}
