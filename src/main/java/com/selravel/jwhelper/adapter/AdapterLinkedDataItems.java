/*
 * List adapter of book-link data items whose child adapters are wired to user notes held by a
 * BookLinkNotesParent. The adapter registers for note changes on that parent and refreshes itself
 * when notified; it unregisters when invalidated or when the parent is exchanged. When a child
 * adapter for a link is created, a getter keyed by that link's BookLinkKey is installed, so the
 * chapter or multi-chapter view reads and creates notes under that key. If the links come from a
 * different paragraph than the notes parent, the parent is wrapped so that the single link is
 * added to it as a bonus link on the first request that may create notes.
 */
package com.selravel.jwhelper.Adapter;

import android.widget.BaseAdapter;

import com.selravel.jwhelper.ChapterData.BookLink;
import com.selravel.jwhelper.ChapterData.EditableChapter.UserNotesGetter;
import com.selravel.jwhelper.ChapterData.NeededDataRoutines;
import com.selravel.jwhelper.ChapterData.Paragraph;
import com.selravel.jwhelper.ChapterData.UserNoteList;
import com.selravel.jwhelper.ChapterData.UserNoteList.UserNoteListType;
import com.selravel.jwhelper.ChapterData.bookLink.BookLinkInterfaces;
import com.selravel.jwhelper.ChapterData.bookLink.BookLinkInterfaces.BookLinkKey;
import com.selravel.jwhelper.ChapterData.bookLink.BookLinkInterfaces.BookLinkNotesParent;
import com.selravel.jwhelper.ChapterData.bookLink.BookLinkInterfaces.BookLinkUserNotes;
import com.selravel.jwhelper.ChapterData.bookLink.BookLinkInterfaces.DataItem;
import com.selravel.jwhelper.ChapterData.bookLink.ParagraphBookLinkUserNotesList;
import com.selravel.jwhelper.ChapterData.bookLink.ParagraphBookLinkUserNotesList.BookLinkMultiChapterUserNotes;
import com.selravel.jwhelper.ChapterData.bookLink.ParagraphBookLinks;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.data.ContentChangedNotification;
import com.selravel.jwhelper.data.KeyValueList;

import java.io.IOException;
import java.util.Set;

public class AdapterLinkedDataItems extends AdapterBookLinkList implements ContentChangedNotification {
    /**
     * May hold the wrapper built in setBookLinkNotesParent rather than the parent given in; the
     * getters below read this field on every call, so exchanging the parent redirects them too.
     */
    BookLinkNotesParent mLinkedUserNotes;
    private NeededDataRoutines mNeededData;

    public AdapterLinkedDataItems(KeyValueList<BookLinkKey, ? extends DataItem> bookLinks, BookLinkNotesParent linkedUserNotes) {
        super(bookLinks);
        setBookLinkNotesParent(bookLinks, linkedUserNotes);
        linkedUserNotes.addBookLinkNotesChangedNotification(this);
        // Looks up default-type notes without creating any; the returned list is not kept.
        linkedUserNotes.getBookLinkNotes(UserNoteList.NOTE_TYPE_DEFAULT, false);
    }

    private void setBookLinkNotesParent(KeyValueList<BookLinkKey, ? extends DataItem> bookLinks, BookLinkNotesParent linkedUserNotes) {
        // The lists are compared by identity: a paragraph's own ParagraphBookLinks instance uses
        // the parent as is, and any other list gets the wrapper.
        if (linkedUserNotes instanceof Paragraph  &&  bookLinks != ((Paragraph) linkedUserNotes).getParagraphBookLinks()) {
            // means paragraphs bookLinks in this adapter aren't from same paragraph as linked usernotes!
            // -> we need to add bonusBookLinks SO WE CAN EDIT THESE NEW PARAGRAPHS!
            if (bookLinks.size() != 1) {
                throw new IllegalStateException("At the moment implementation only for one BookLink in list!");
            }
            final BookLinkNotesParent originalParent = linkedUserNotes;
            // With exactly one entry, index 0 is the only link to register as a bonus link.
            final DataItem link = bookLinks.valueAt(0);
            if (!(link instanceof BookLink)) {
                throw new IllegalStateException("Todo " + link);
            }
            final BookLink bonusBookLink = (BookLink) link;
            linkedUserNotes = new BookLinkNotesParent() { // create a wrapper, which adds the bonusBookLink when first bookLinkNotes is requested
                // Shared across all note types, so only the first creating request, whatever its
                // type, adds the bonus link.
                boolean handled = false;
                @Override
                public ParagraphBookLinkUserNotesList getBookLinkNotes(UserNoteListType userNoteType, boolean createIfNotExisting) {
                    if (!handled  &&  createIfNotExisting) {
                        // Set before the attempt, so a failed add is not retried on later
                        // requests; the failing request itself returns null instead of a list.
                        handled = true;
                        try {
                            originalParent.addBonusBookLink(userNoteType, bonusBookLink);
                        } catch (IOException e) {
                            Debug.printError("BonusBookLink couldn't be added " + e.getMessage());
                            return null;
                        }
                    }
                    // Calls with createIfNotExisting false never add the bonus link and just
                    // delegate.
                    return originalParent.getBookLinkNotes(userNoteType, createIfNotExisting);
                }

                @Override
                public void addBookLinkNotesChangedNotification(ContentChangedNotification listener) {
                    originalParent.addBookLinkNotesChangedNotification(listener);
                }

                @Override
                public void removeBookLinkNotesChangedNotification(ContentChangedNotification listener) {
                    originalParent.removeBookLinkNotesChangedNotification(listener);
                }

                @Override
                public void addBonusBookLink(UserNoteListType userNoteType, BookLink bookLink) throws IOException {
                    originalParent.addBonusBookLink(userNoteType, bookLink);
                }

                @Override
                public Set<UserNoteListType> getAvailableUserNoteTypes() {
                    return originalParent.getAvailableUserNoteTypes();
                }
            };
        }
        mLinkedUserNotes = linkedUserNotes;
    }

    protected ParagraphBookLinkUserNotesList getLinkedUserNotes(UserNoteListType userNoteType, boolean createIfNotExisting) {
        return mLinkedUserNotes.getBookLinkNotes(userNoteType, createIfNotExisting);
    }

    public void exchangeBookLinkNotesParent(DataItem bookLink, BookLinkNotesParent newParent, String notesTag) {
        // Builds a one-entry list for the new link; the cast requires the item to be a BookLink
        // and throws ClassCastException otherwise.
        BookLinkKey bookLinkKey = BookLinkInterfaces.createBookLinkIdentification(bookLink, notesTag, true);
        ParagraphBookLinks list = new ParagraphBookLinks();
        list.put(bookLinkKey, (BookLink) bookLink);
        if (mLinkedUserNotes != null) {
            // Unregistering through the current field also reaches the original parent when the
            // field holds the wrapper, because the wrapper delegates the call.
            mLinkedUserNotes.removeBookLinkNotesChangedNotification(this);
        }
        // The list is a fresh ParagraphBookLinks, so when newParent is a Paragraph the identity
        // check fails and newParent is wrapped with this link as its bonus link.
        setBookLinkNotesParent(list, newParent);
        newParent.addBookLinkNotesChangedNotification(this);
        // Runs after the parent is swapped and re-registered, so notes reached from the new links
        // go to newParent.
        exchangeBookLinks(list);
    }

    @Override
    protected void onAdapterCreated(BaseAdapter adapter, int childAdapterPosition) {
        if (adapter instanceof AdapterChapterText) {
            AdapterChapterText chapterAdapter = (AdapterChapterText) adapter;
            if (mNeededData != null) {
                chapterAdapter.setNeededData(mNeededData);
            }
            // childAdapterPosition selects the link key, so each child reads and creates notes
            // under its own link.
            BookLinkKey bookLinkKey = getBookLinkKeyAt(childAdapterPosition);
            chapterAdapter.getEditableChapter().setExternalUserNotes(createBookLinkGetter(bookLinkKey));
        } else if (adapter instanceof AdapterMultiChapterEditable) {
            AdapterMultiChapterEditable multiChapAdapter = (AdapterMultiChapterEditable) adapter;
            if (mNeededData != null) {
                multiChapAdapter.setNeededData(mNeededData);
            }
            BookLinkKey bookLinkKey = getBookLinkKeyAt(childAdapterPosition);
            multiChapAdapter.setUserNotesGetter(createUserNotesGetterMultiChapter(bookLinkKey));
        } else {
            Debug.print("Adapter not editable, no usernotes");
        }
    }

    public void setNeededData(NeededDataRoutines neededDataInfo) {
        mNeededData = neededDataInfo;
    }

    private UserNotesGetter createBookLinkGetter(final BookLinkKey bookLinkKey) {
        return new UserNotesGetter() {
            @Override
            public BookLinkUserNotes getChildUserNotes(UserNoteListType userNoteType, boolean createIfNotExisting) {
                // A null list, for example after the wrapper failed to add its bonus link, yields
                // null notes rather than an exception.
                ParagraphBookLinkUserNotesList list = getLinkedUserNotes(userNoteType, createIfNotExisting);
                return list == null ? null : list.getBookLinkChapterUserNotes(bookLinkKey, createIfNotExisting);
            }

            @Override
            public Set<UserNoteListType> getAllUserNoteTypes() {
                return mLinkedUserNotes.getAvailableUserNoteTypes();
            }
        };
    }

    private UserNotesGetter<BookLinkMultiChapterUserNotes> createUserNotesGetterMultiChapter(final BookLinkKey bookLinkKey) {
        return new UserNotesGetter<BookLinkMultiChapterUserNotes>() {
            @Override
            public BookLinkMultiChapterUserNotes getChildUserNotes(UserNoteListType userNoteType, boolean createIfNotExisting) {
                ParagraphBookLinkUserNotesList list = getLinkedUserNotes(userNoteType, createIfNotExisting);
                return list == null ? null : list.getBookLinkMultiChapterUserNotes(bookLinkKey, createIfNotExisting);
            }

            @Override
            public Set<UserNoteListType> getAllUserNoteTypes() {
                return mLinkedUserNotes.getAvailableUserNoteTypes();
            }
        };
    }

    @Override
    public void onContentChanged(Object changeElement) {
        // Any note change reported by the parent refreshes the whole list.
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
        // After invalidation, note changes no longer reach this adapter until
        // exchangeBookLinkNotesParent registers it again.
        if (mLinkedUserNotes != null) {
            mLinkedUserNotes.removeBookLinkNotesChangedNotification(this);
        }
    }
}
