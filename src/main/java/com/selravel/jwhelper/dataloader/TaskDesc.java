/*
 * Lets a task describe its current status as text, given an Android Context.
 */
package com.selravel.jwhelper.dataloader;

import android.content.Context;

public interface TaskDesc {
    String describeStatus(Context context);
}
