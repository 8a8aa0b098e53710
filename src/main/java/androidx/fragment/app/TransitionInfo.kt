package androidx.fragment.app

import kotlin.properties.ObservableProperty

/**
 * Observable property whose initial value is the given operation.
 */
class `DefaultSpecialEffectsController$TransitionInfo`(
    operation: `SpecialEffectsController$FragmentStateManagerOperation`
) : ObservableProperty<Any?>(operation)
