/*
 * Runnable that counts a shared CountDownLatch down by one on each run, which releases any thread
 * waiting on the latch once the runs reach its initial count; the locale only feeds a message
 * string.
 */
package com.selravel.jwhelper.dataloader;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;

public final class LegacyRoutines$PubListUpdateFinished implements Runnable {
    public final Locale locale;
    public final CountDownLatch finishedLatch;

    public LegacyRoutines$PubListUpdateFinished(Locale locale, CountDownLatch finishedLatch) {
        this.locale = locale;
        this.finishedLatch = finishedLatch;
    }

    @Override
    public void run() {
        String message = "Publist update finished for locale " + locale;
        finishedLatch.countDown();
        finishedLatch.getCount();
    }
}
