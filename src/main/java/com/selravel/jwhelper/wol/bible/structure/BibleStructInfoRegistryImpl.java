/*
 * Joins BibleStructInfoRegistry with ConsumerRegistration, passing the version to the parent and
 * adding nothing else.
 */
package com.selravel.jwhelper.wol.bible.structure;

import com.selravel.jwhelper.core.data.registry.ConsumerRegistration;
import com.selravel.jwhelper.urlcoder.BibleStructInfoRegistry;

public final class BibleStructInfoRegistryImpl extends ConsumerRegistration implements BibleStructInfoRegistry {

    public BibleStructInfoRegistryImpl(int version) {
        super(version);
    }
}
