/*
 * Lets an implementing task report its integer priority through one accessor.
 */
package com.selravel.jwhelper.tools;

public interface TaskWithPrio {
    int getPriority();
}
