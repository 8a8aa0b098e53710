/*
 * Callback that receives the Bl container each time it changes.
 */
package com.selravel.jwhelper.library.registry;

import com.selravel.jwhelper.library.container.BlContainer;

public interface BlConsumer {
    void onBlChanged(BlContainer blContainer);
}
