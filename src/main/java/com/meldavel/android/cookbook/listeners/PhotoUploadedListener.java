/*
 * Callback with no arguments, signalled once a photo upload has succeeded.
 */
package com.meldavel.android.cookbook.listeners;

public interface PhotoUploadedListener {
    void PhotoSuccessfullyUploaded();
}
