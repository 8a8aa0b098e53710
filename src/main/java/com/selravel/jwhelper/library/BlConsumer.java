/*
 * Callback that receives a BlContainer whenever the bl content it observes changes.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.content.container.BlContainer;

public interface BlConsumer {
    void onBlChanged(BlContainer bl);
}
