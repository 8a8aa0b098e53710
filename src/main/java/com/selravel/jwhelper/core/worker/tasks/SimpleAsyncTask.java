/*
 * Task stage taking no input that returns a value or throws WolException.
 */
package com.selravel.jwhelper.core.worker.tasks;

import com.selravel.jwhelper.wol.WolException;

public interface SimpleAsyncTask extends TaskStage {
    Object runTask() throws WolException;
}
