/*
 * Measures time from construction and formats it as prefix, a space, the milliseconds, then "ms
 * for publishNow".
 */
package com.selravel.jwhelper.debug;

import java.util.Random;

/**
 * timing measurement for publishNow
 */
public final class DebugStopWatch {

    /**
     * Shared by all instances; PublishingBackgroundRunnable draws its padding length from it.
     */
    public static final Random random = new Random();

    public final long startTs = System.currentTimeMillis();
    public final String tag = "PublishingBackgroundRunnable-TS";
    public String prefix = "";
    public final long minDiff = 20;

    public DebugStopWatch(){}

    public final String createString(long diff) {
        StringBuilder buf = new StringBuilder(prefix);
        buf.append(" ");
        buf.append(diff);
        buf.append("ms for publishNow");
        return buf.toString();
    }

}
