/*
 * Room data access for the Category table: synchronous reads, live queries that emit again when
 * the table changes, and single-row insert, update and delete.
 */
package com.galbezo.app.whitenotes.database.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.galbezo.app.whitenotes.database.vo.Category;

import java.util.List;

@Dao
public interface CategoryDao {

    @Query("SELECT * FROM Category")
    List<Category> getAllAsIs();

    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * FROM Category WHERE id = :categoryId")
    Category findCategoryById(String categoryId);

    @Query("SELECT * FROM Category WHERE id = :categoryId")
    LiveData<Category> findCategoryLiveById(String categoryId);

    // newest first; labels without created_at by the order they were added
    @Query("SELECT * FROM Category ORDER BY created_at DESC, rowid DESC")
    LiveData<List<Category>> getAllDescLive();

    @Insert
    void insert(Category category);

    @Update
    void update(Category category);

    @Delete
    void delete(Category category);
}
