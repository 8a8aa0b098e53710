/*
 * Click handler for a publication action button. Each click emits a new LibEvent$PubClickEvent for
 * the publication through the adapter. classId selects the tag: 0 gives tag 1, and any other value
 * gives tag 3.
 */
package com.selravel.jwhelper.ui.library;

import android.view.View;

import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.ui.tools.VhBindingRegistration;

public final class LibraryAdapter$PubActionClickListener implements View.OnClickListener {
    public final byte classId;
    public final LibraryAdapter adapter;
    public final PublicationIdentKey pubIdent;

    public LibraryAdapter$PubActionClickListener(LibraryAdapter adapter, PublicationIdentKey pubIdent, byte classId) {
        this.classId = classId;
        this.adapter = adapter;
        this.pubIdent = pubIdent;
    }

    // 0: reload publication, otherwise delete publication
    public final void onClick(View v) {
        LibraryAdapter adapter = this.adapter;
        PublicationIdentKey pubIdent = this.pubIdent;
        switch (this.classId) {
            case 0: {
                VhBindingRegistration event = new LibEvent$PubClickEvent(pubIdent);
                // The tag is what distinguishes the action for the adapter's event receivers.
                event.registeredItemViewTag = 1;
                adapter.emitEvent(event);
                return;
            }
            default: {
                VhBindingRegistration event = new LibEvent$PubClickEvent(pubIdent);
                // Every classId other than 0 ends here with tag 3.
                event.registeredItemViewTag = 3;
                adapter.emitEvent(event);
                return;
            }
        }
    }
}
