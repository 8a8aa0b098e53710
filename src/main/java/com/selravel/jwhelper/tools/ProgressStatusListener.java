/*
 * Empty interface; StatusPrioAsyncTask implements it and Worker.processSubTask accepts one.
 */
package com.selravel.jwhelper.tools;

public interface ProgressStatusListener {
}
