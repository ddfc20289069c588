/*
 * Holds the privacy policy link as a single shared constant.
 */
package com.galbezo.app.whitenotes.util;

public class AppURLs {
    public static final String PRIVACY_POLICY = "https://app-publisher.example/whitenotes/privacy_policy.html";
}
