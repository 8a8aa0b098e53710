/*
 * Works out which publication a chapter or publication identifier belongs to, and connects a
 * MetaListConsumer to that publication's meta list. The constructor needs at least one identifier.
 * If only a chapter identifier with a parent is given, it derives the publication from it, and
 * mPubComplete records whether a publication is known. updatePubIdent later builds book and
 * publication identifiers from chapter meta, links them into the chapter identifier and calls
 * registerForPubContent. That method registers mCb with the library's meta list registry, keeps
 * the returned handle and pushes any list already present. getMetaList and isMetaListPresent read
 * through that handle.
 */
package com.selravel.jwhelper.library;

import androidx.annotation.Nullable;

import com.selravel.jwhelper.library.booklink.BlCitateCreator;
import com.selravel.jwhelper.library.ident.ChpIdentByKeyWithParent;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.IdentFactory$BookIdentKeyImp;
import com.selravel.jwhelper.library.ident.IdentFactory$ChpIdentImpl;
import com.selravel.jwhelper.library.ident.IdentFactory$PubIdentKeyImpl;
import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.meta.ChapterMeta;
import com.selravel.jwhelper.library.meta.MetaInfoList;
import com.selravel.jwhelper.library.meta.MetaListConsumer;
import com.selravel.jwhelper.library.meta.MetaListHandle;

import java.util.Locale;

import com.selravel.jwhelper.merged.ConfigUtils;

public final class PubMetaListHelper {
    public final LibraryInfoCacheImpl mLib;
    public final MetaListConsumer mCb;

    /**
     * True once a publication identifier is known, either from the constructor or from any
     * non-null meta passed to updatePubIdent, even one without a book name.
     */
    public boolean mPubComplete;
    public PublicationIdentKey pubIdent;
    public final ChpKeyIdent mChpIdent;
    /**
     * Field initializers run before the constructor body, so this is created with the helper
     * before mLib, mCb and the identifiers are assigned.
     */
    public final PubIdentHelper$PubIdentUpdater metaItemConsumer = new PubIdentHelper$PubIdentUpdater(this);
    /**
     * Stays null until registerForPubContent runs, and getMetaList returns null until then.
     */
    public MetaListHandle mMetaHandle;

    public PubMetaListHelper(LibraryInfoCacheImpl mLib, @Nullable PublicationIdentKey pubIdent,
            @Nullable ChpKeyIdent chpIdent, MetaListConsumer cb) {
        this.mLib = mLib;
        if (pubIdent != null || chpIdent != null) {
            this.mChpIdent = chpIdent;
            this.pubIdent = pubIdent;
            // The publication is derived only from a ChpIdentByKeyWithParent. If ConfigUtils
            // returns null, mPubComplete stays false.
            if (pubIdent == null && chpIdent instanceof ChpIdentByKeyWithParent) {
                this.pubIdent = ConfigUtils.getParentPublicationIdent(chpIdent);
            }

            this.mPubComplete = this.pubIdent != null;
            this.mCb = cb;
        } else {
            throw new IllegalArgumentException("Pub and chapter ident must not be both null! Provide at least one");
        }
    }

    public final MetaInfoList getMetaList() {
        MetaInfoList metaList = this.mMetaHandle != null ? this.mMetaHandle.getMetaList() : null;
        // Empty lists are reported as null, so callers see either null or a non-empty list.
        return metaList != null && metaList.size() > 0 ? metaList : null;
    }

    public final boolean isMetaListPresent() {
        MetaInfoList metaList = this.getMetaList();
        // True exactly when getMetaList returns a list.
        return metaList != null && metaList.size() > 0;
    }

    public final void registerForPubContent(PublicationIdentKey identKey) {
        // The new handle replaces any handle kept from an earlier registration.
        this.mMetaHandle = this.mLib.mMetaListRegistry.registerConsumer(identKey, this.mCb);
        MetaInfoList metaList = this.mMetaHandle.getMetaList();
        // Pushes the current list at once so the consumer need not wait for a change. Only null is
        // filtered here, so an empty list is still passed on, unlike in getMetaList.
        if (metaList != null) {
            this.mCb.onMetaListChanged(metaList);
        }
    }

    public final void updatePubIdent(ChapterMeta meta) {
        // A null meta is ignored. A meta without a book name only sets mPubComplete and registers
        // nothing.
        if (meta != null) {
            this.mPubComplete = true;
            if (meta.bookName != null) {
                // TODO destroy prevmetahandle
                LibraryItemIdent identMutable = (LibraryItemIdent)this.mChpIdent;
                Locale readableLocale = identMutable.getLocale();
                IdentFactory$BookIdentKeyImp bookIdent = new IdentFactory$BookIdentKeyImp(meta.bookName, readableLocale);
                readableLocale = identMutable.getLocale();
                // Both new identifiers take the chapter's locale, and the book identifier becomes
                // the publication's parent.
                IdentFactory$PubIdentKeyImpl pubIdentNew = new IdentFactory$PubIdentKeyImpl(meta.pubIntName, readableLocale);
                pubIdentNew.parent = bookIdent;
                this.pubIdent = pubIdentNew;
                // The chapter's parent is set only when no parent publication can be resolved yet,
                // and only for IdentFactory$ChpIdentImpl.
                if (ConfigUtils.getParentPublicationIdent((ChpKeyIdent)identMutable) == null && identMutable instanceof IdentFactory$ChpIdentImpl) {
                    IdentFactory$ChpIdentImpl chpIdentImpl = (IdentFactory$ChpIdentImpl)identMutable;
                    chpIdentImpl.parent = pubIdentNew;
                }

                // A chapter identifier that is also a BlCitateCreator gets the new publication as
                // its parent identifier too.
                if (identMutable instanceof BlCitateCreator) {
                    BlCitateCreator citateCreator = (BlCitateCreator)identMutable;
                    citateCreator.mParentIdent = this.pubIdent;
                }

                this.registerForPubContent(this.pubIdent);
            }
        }
    }

    private static class PubMetaItemConsumer {
        private final PubMetaListHelper mParent;

        protected PubMetaItemConsumer(PubMetaListHelper parent) {
            this.mParent = parent;
        }

        /**
         * Forwards the list to the owner's consumer and ignores whatChanged.
         */
        public final void onMetaListChanged(MetaInfoList metaList, int whatChanged) {
            this.mParent.mCb.onMetaListChanged(metaList);
        }
    }
}
