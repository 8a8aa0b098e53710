/*
 * Holds one lazily created, process-wide ActiveBibleLoads built on SingleAtTime; getInstance
 * creates it on first call under the class lock.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.dataloader.SingleAtTime;

public class ActiveBibleLoads extends SingleAtTime {
    public static ActiveBibleLoads instance = null;

    synchronized public static ActiveBibleLoads getInstance() {
        if (instance == null) {
            instance = new ActiveBibleLoads();
        }
        return instance;
    }
}
