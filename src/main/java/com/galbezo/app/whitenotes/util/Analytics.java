/*
 * Declares an empty utility class with no fields or methods.
 */
package com.galbezo.app.whitenotes.util;

public class Analytics {

}
