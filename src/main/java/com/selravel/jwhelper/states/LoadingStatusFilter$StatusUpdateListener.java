/*
 * Callback that receives a status string each time an update is reported.
 */
package com.selravel.jwhelper.states;

public interface LoadingStatusFilter$StatusUpdateListener {
    void onUpdate(String status);
}
