/*
 * Cloud DAO for tasks, fixed to the tasks node of the user signed in at construction.
 */
package com.galbezo.app.whitenotes.database.cloud;

import com.galbezo.app.whitenotes.database.vo.Task;

public class FIRTaskDao extends SyncableDao<Task> {

    public FIRTaskDao() {
        super(CloudDatabase.getTasksRef());
    }

}
