/*
 * Defines a base type that only this module can subclass, with a nested Int property delegate
 * shared through one instance.
 */
package com.selravel.jwhelper.merged

import kotlin.properties.ObservableProperty

public abstract class CreationExtras internal constructor() {
    public class Empty(i: Int) : ObservableProperty<Int>(i) {
        public companion object {
            @JvmField
            public val INSTANCE: Empty = Empty(2)
        }
    }
}
