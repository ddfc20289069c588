// Stand-in for Firebase Realtime Database's Exclude annotation, because Firebase is not served by any registry here.
// Marks a field or getter that the stand-in database leaves out when it stores or reads an object.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface Exclude {
}
