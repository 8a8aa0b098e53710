package com.selravel.jwhelper.other.periodic;

/**
 * Periodic update check, runs the default job of {@link PeriodicJob}
 */
public class UpdateCheckJob extends PeriodicJob {
}
