/*
 * Room entity for a category row that also serves as a Syncable record: getId exposes the primary
 * key, and getTimestamp turns createdAt into a Timestamp, using the epoch when createdAt was never
 * set.
 */
package com.galbezo.app.whitenotes.database.vo;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.firebase.database.Exclude;
import com.galbezo.app.whitenotes.database.cloud.Syncable;

import java.io.Serializable;
import java.sql.Timestamp;

@Entity
public class Category implements Serializable, Syncable {

  @ColumnInfo(name = "category_name")
  public String categoryName;
  @PrimaryKey
  @NonNull
  public String id;
  @ColumnInfo(name = "created_at")
  public Long createdAt;
  public Long position;

  @Override
  public String getId() {
    return id;
  }

  @Override
  @Exclude
  public Timestamp getTimestamp() {
    return new Timestamp(this.createdAt == null ? 0L : this.createdAt);
  }

  /**
   * Room ignores this constructor and builds rows through the no-argument one, so it leaves id,
   * createdAt and position null.
   */
  @Ignore
  public Category(String categoryName) {
    this.categoryName = categoryName;
  }

  public Category() {
  }
}
