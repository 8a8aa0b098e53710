/*
 * Runnable whose whole work is one call to MainActivity.getBookChooser().
 */
package com.selravel.jwhelper.dataloader;

import com.selravel.jwhelper.MainActivity;

public final class LegacyRoutines$1 implements Runnable {
    @Override
    public void run() {
        MainActivity.getBookChooser();
    }
}
