package com.meldavel.android.cookbook;

/*
 * Class InAppNotification Listener - listener for when the 
 * InAppNotification task is completed
 * 
 */
public interface InAppNotificationListener {
    /**
     * Called from the task's onPostExecute with the downloaded notification data.
     */
    public void ProcessNewData(String strDataResults);
}
