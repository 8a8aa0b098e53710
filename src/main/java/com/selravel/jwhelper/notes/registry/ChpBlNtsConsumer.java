/*
 * Note consumer that is called with the BlNotePath whose notes changed.
 */
package com.selravel.jwhelper.notes.registry;

import com.selravel.jwhelper.notes.BlNotePath;

public interface ChpBlNtsConsumer extends NtsConsumer {
    void onBlNotesChange(BlNotePath blNotePath);
}
