package androidx.lifecycle.viewmodel

import kotlin.properties.ObservableProperty

/**
 * Observable property holding an integer initial value.
 */
class `CreationExtras$Empty`(initialValue: Int) : ObservableProperty<Any?>(initialValue) {
    companion object {
        @JvmField
        val INSTANCE = `CreationExtras$Empty`(2)
    }
}
