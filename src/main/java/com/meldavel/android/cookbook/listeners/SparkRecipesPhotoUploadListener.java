/*
 * Callback for a photo upload response: success flag, message-present flag and the message text.
 */
package com.meldavel.android.cookbook.listeners;

public interface SparkRecipesPhotoUploadListener {
    public void ProcessPhotoUploadResponse(Boolean bResponseSuccess, Boolean bErrorMessageExists, String strMessage);
}
