package com.selravel.jwhelper.ui.tools;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.library.ident.BookIdentKey;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.ContentIdent;
import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Class for keeping track of registrations. Requires view holder tags to keep track of registered consumer
 *
 * @param <BINDING> type of registration
 */
public abstract class VhBindingRegistration<BINDING> {
    // 0: consumer registry, 1: item/action holder (see toString())
    public final int classId;
    /**
     * Holds the map from ident to ConsumerBindings; register(), onBindingRelease() and
     * releaseAll() cast it to that map.
     */
    public final Object mRegChpConsumer;
    /**
     * -1 means no view tag has been chosen yet. register() picks it once, from the type of the
     * first ident it sees.
     */
    public int registeredItemViewTag;

    /**
     * Consumer registry: starts with an empty map and leaves the view tag for register() to
     * choose.
     */
    public VhBindingRegistration() {
        classId = 0;
        registeredItemViewTag = -1;
        mRegChpConsumer = new HashMap<LibraryItemIdent, VhBindingRegistration$ConsumerBindings>();
    }

    /**
     * Item/action holder: the given object is kept as is, and registeredItemViewTag serves as the
     * action code printed by toString().
     */
    public VhBindingRegistration(Object item) {
        classId = 1;
        registeredItemViewTag = 0;
        this.mRegChpConsumer = item;
    }

    /* This class will handle duplicate calls an hold consumer registration for each linked chp.
     * It detects previous items and only uses the newly bound chp.
     * After releasing old items they will automatically get unregistered. If chp key items get released until no more items present, consumer will also be unregistered.
     * The view holder items user has to release registered items at some point
     * Call order ideal:
     * onBind(chp)            (items.put(chp,...), items.put(chp2, ...)
     * onBind(chp2)
     * onRelease(chp)        (if (items.get(chp).remove() == 0 { items.remove(chp), releaseChp(chp)}
     * onRelease(chp2)
     *
     * This call order
     * onBind(chp)
     * onBind(chp2)
     * onBind(chp3)
     * onBind(chp3)        (duplicate onBind without any onRelease in between because of recycling etc, use old)
     * ...
     * Also possible, in that case the second call to onBind(chp3) will be ignored (and user will simply call onRelease for one of the items at some point)
     *
     * Releasing an item more often than it was bound causes an exception.
     */
    // Only the consumer registries (classId 0) implement these. The item/action holders (the
    // LibEvent classes, classId 1) never register consumers.
    public Object createConsumer(LibraryItemIdent itemIdent) {
        throw new UnsupportedOperationException("No consumer registry: " + this);
    }
    public Object registerConsumer(LibraryItemIdent itemIdent, Object consumer) {
        throw new UnsupportedOperationException("No consumer registry: " + this);
    }
    public void unregisterConsumer(LibraryItemIdent itemIdent, Object consumer) {
        throw new UnsupportedOperationException("No consumer registry: " + this);
    }

    /**
     * Unknown idents are ignored. Each call drops one binding. At zero the consumer is
     * unregistered and its entry removed, so a later register() creates a fresh consumer.
     */
    public void onBindingRelease(LibraryItemIdent contentIdent) {
        @SuppressWarnings("unchecked")
        HashMap<LibraryItemIdent, VhBindingRegistration$ConsumerBindings> registrations =
                (HashMap<LibraryItemIdent, VhBindingRegistration$ConsumerBindings>) mRegChpConsumer;
        VhBindingRegistration$ConsumerBindings bindings = registrations.get(contentIdent);
        if (bindings != null) {
            bindings.bindingCnt--;
            if (bindings.bindingCnt < 0) {
                throw new IllegalStateException("Invalid onRelease call, seems you forgot onBind() or called onRelease multiple times for same item");
            }
            if (bindings.bindingCnt == 0) {
                unregisterConsumer(contentIdent, bindings.consumer);
                registrations.remove(contentIdent);
            }
        }
    }

    /**
     * @return handle of the consumer registered for contentIdent
     */
    public BINDING register(final RecyclerView.ViewHolder itemHolder, final ContentIdent contentIdent) {
        final View itemView = itemHolder.itemView;
        // The tag id is fixed by the first ident registered, and later idents of any type reuse
        // it.
        if (registeredItemViewTag == -1) {
            // determine tag by first item type
            if (contentIdent instanceof ChpKeyIdent) {
                registeredItemViewTag = R.id.tag_chp_id_registration;
            } else if (contentIdent instanceof PublicationIdentKey) {
                registeredItemViewTag = R.id.tag_pub_id_registration;
            } else if (contentIdent instanceof BookIdentKey) {
                registeredItemViewTag = R.id.tag_bk_id_registration;
            } else {
                throw new IllegalArgumentException("Not implemented for " + contentIdent);
            }
        }
        LibraryItemIdent prevRegRef = (LibraryItemIdent) itemView.getTag(registeredItemViewTag);
        @SuppressWarnings("unchecked")
        HashMap<LibraryItemIdent, VhBindingRegistration$ConsumerBindings> registrations =
                (HashMap<LibraryItemIdent, VhBindingRegistration$ConsumerBindings>) mRegChpConsumer;
        // One consumer per ident. It is created and registered once, then shared by every view
        // holder bound to that ident.
        VhBindingRegistration$ConsumerBindings prevConsumer = registrations.get(contentIdent);
        if (prevConsumer == null) {
            Object consumer = createConsumer(contentIdent);
            prevConsumer = new VhBindingRegistration$ConsumerBindings(consumer);
            prevConsumer.handle = registerConsumer(contentIdent, consumer);
            registrations.put(contentIdent, prevConsumer);
        }
        // The same ident is already tagged on this view, so this is a rebind without a release and
        // the count stays unchanged.
        boolean doubleRegistration = Objects.equals(contentIdent, prevRegRef);
        // The view held another ident. Release that binding first so its consumer is unregistered
        // once nothing uses it.
        if (prevRegRef != null && !doubleRegistration) {
            unregister(itemHolder);
        }
        if (!doubleRegistration) {
            itemView.setTag(registeredItemViewTag, contentIdent);
            prevConsumer.bindingCnt++;
        }
        // A duplicate bind returns the same handle as the first bind.
        return (BINDING) prevConsumer.handle;
    }

    /**
     * Does nothing when the view carries no tag. Clearing the tag keeps a second call from
     * releasing the same binding twice.
     */
    public void unregister(final RecyclerView.ViewHolder itemHolder) {
        final View itemView = itemHolder.itemView;
        final LibraryItemIdent lastContentIdent = (LibraryItemIdent) itemView.getTag(registeredItemViewTag);
        if (lastContentIdent != null) {
            onBindingRelease(lastContentIdent);
            itemView.setTag(registeredItemViewTag, null);
        }
    }

    /**
     * Drops all remaining bindings and unregisters each consumer once per ident, whatever its
     * count.
     */
    public void releaseAll() {
        @SuppressWarnings("unchecked")
        HashMap<LibraryItemIdent, VhBindingRegistration$ConsumerBindings> registrations =
                (HashMap<LibraryItemIdent, VhBindingRegistration$ConsumerBindings>) mRegChpConsumer;
        // iterate over a copy, onBindingRelease() may remove entries
        for (LibraryItemIdent itemIdent : new ArrayList<>(registrations.keySet())) {
            VhBindingRegistration$ConsumerBindings bindings = registrations.get(itemIdent);
            onBindingRelease(itemIdent);
            // if that was the last binding, the consumer is already unregistered
            if (registrations.containsKey(itemIdent)) {
                unregisterConsumer(itemIdent, bindings.consumer);
            }
        }
        registrations.clear();
    }

    @Override
    public String toString() {
        // For classId 1 the tag field is printed as an action: 1, 2 and 3 have names, and any
        // other value prints null.
        switch (classId) {
            case 1: {
                int action = registeredItemViewTag;
                return getClass().getSimpleName() + "{" + mRegChpConsumer + ", action="
                        + (action == 1 ? "FORCE_RELOAD"
                        : action == 2 ? "FORCE_RELOAD_EXTRA_CONTENT"
                        : action == 3 ? "DELETE" : "null")
                        + '}';
            }
            default:
                return super.toString();
        }
    }
}
