/*
 * Turns a failure into a TaskDesc that describes it.
 */
package com.selravel.jwhelper.dataloader;

public interface DescribingTask {

  TaskDesc describeFailure(Throwable error);
}
