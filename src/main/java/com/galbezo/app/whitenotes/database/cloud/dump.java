/*
 * Declares an empty class with no fields or methods.
 */
package com.galbezo.app.whitenotes.database.cloud;

public class dump {

}
