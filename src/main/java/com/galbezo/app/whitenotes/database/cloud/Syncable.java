package com.galbezo.app.whitenotes.database.cloud;

import java.sql.Timestamp;

/**
 * Single copy for Note, Category or Task stored in cloud and Local Database
 * */
public interface Syncable {

    String getId();

    Timestamp getTimestamp();

}
