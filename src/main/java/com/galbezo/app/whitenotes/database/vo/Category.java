package com.galbezo.app.whitenotes.database.vo;

import com.google.firebase.database.Exclude;
import com.galbezo.app.whitenotes.database.cloud.Syncable;

import java.io.Serializable;
import java.sql.Timestamp;

public class Category implements Serializable, Syncable {

  public String categoryName;
  public String id;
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

  public Category(String categoryName) {
    this.categoryName = categoryName;
  }

  public Category() {
  }
}
