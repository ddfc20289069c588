/*
 * Cloud DAO for categories, bound to the categories node of whoever is signed in when it is
 * constructed.
 */
package com.galbezo.app.whitenotes.database.cloud;

import com.galbezo.app.whitenotes.database.vo.Category;

public class FIRCategoryDao extends SyncableDao<Category>{

    public FIRCategoryDao() {
        super(CloudDatabase.getCategoriesRef());
    }

}
