/*
 * Callback that hands new notification data to its implementer as one string.
 */
package com.meldavel.android.cookbook.listeners;

public interface InAppNotificationListener {
    public void ProcessNewData(String strResults);
}
