/*
 * Keeps user notes attached to book links, grouped per book link key, and reads and writes them as
 * XML. Each key holds either a single-chapter container (sChp), which maps paragraph ids to
 * paragraph note containers, or a multi-chapter container (mChp), which holds one such chapter
 * container per normalized chapter key. Containers are created on demand by getBlMultiChpNts and
 * getBookLinkChapterUserNotes, by the item creator while loading, or directly in xmlSpecialImport.
 * Each of these paths gives the container an identity parent that reads locale, names and note
 * list type from the owning ChapterBlNotes at call time. Changes flow upward: paragraph containers
 * report to their chapter's weak listener list and save parent, and added notes and multi-chapter
 * entries call notifyNtsChanged on the owner.
 */
package com.selravel.jwhelper.chapterData.bookLink;

import android.support.v4.media.MediaDescriptionCompatApi21$Builder;

import com.selravel.jwhelper.chapterData.BookLinkBible;
import com.selravel.jwhelper.chapterData.ChapterBlNotes;
import com.selravel.jwhelper.chapterData.ChapterStructure$ChapterUserNoteContainerParent;
import com.selravel.jwhelper.chapterData.ChapterStructure$ChpNtChangeCallBack;
import com.selravel.jwhelper.chapterData.ChapterStructure$ParNtsListParent;
import com.selravel.jwhelper.chapterData.ChapterUserNotesContainer;
import com.selravel.jwhelper.chapterData.EditableChapter;
import com.selravel.jwhelper.chapterData.InternalNameListener$ChapterIdentList;
import com.selravel.jwhelper.chapterData.Notes;
import com.selravel.jwhelper.chapterData.ParagraphNtsContainer;
import com.selravel.jwhelper.chapterData.XmlDataChapter$XmLIdentification;
import com.selravel.jwhelper.data.ChapterIdentHelper$ChapterIdentificationBase;
import com.selravel.jwhelper.data.ChapterIdentHelper$ChapterIdentificationGetter;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;
import com.selravel.jwhelper.data.CompareWrapper;
import com.selravel.jwhelper.data.DataContentXmlBase;
import com.selravel.jwhelper.data.DataContentXmlPrimItem;
import com.selravel.jwhelper.data.DataLoaderBase;
import com.selravel.jwhelper.data.ItemCreatorList;
import com.selravel.jwhelper.data.WeakList;
import com.selravel.jwhelper.data.XmlCtrl$XmlHandlingInfo;
import com.selravel.jwhelper.data.XmlCtrl$XmlItemControl;
import com.selravel.jwhelper.data.XmlCtrl$XmlSpecialImport;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.ReadXML;
import xmlParsing.TextWriter;
import xmlParsing.WriteXML;

/**
 * Manages all notes for book links, keyed by book link key.
 */
public class ParagraphBlNotesList extends DataContentXmlPrimItem<BookLinkInterfaces$BookLinkKey, Object> {
	/**
	 * Owning parent; every identity parent built below casts it to ChapterBlNotes, so it must be
	 * one, or the first call into those parents throws ClassCastException.
	 */
	public ChapterStructure$ParNtsListParent mIdentParent;
	/**
	 * Save parent handed unchanged to every container created here, so write protection, note list
	 * type and save requests of all book link notes go to one place.
	 */
	public Notes.UserNotesSaveDataParent mSaveDataParent;
	
	public ParagraphBlNotesList(final ChapterStructure$ParNtsListParent identParent, final Notes.UserNotesSaveDataParent saveDataParent) {
		super();
		mIdentParent = identParent;
		mSaveDataParent = saveDataParent;
		// Installs the book link XmlInfo, so reading goes through its decodeKeyClass and
		// xmlSpecialImport for each blnk entry.
		mXmlFileInformation = new XmlInfo();
		mXmlFileHandler = new DataContentXmlBase.XmlFileHandler(null);
		// Marks the primary tag as loaded in this object's loader at once; each nested container's
		// constructor repeats the same step for itself.
		getLoader().setLoaded(getPrimTagName(), true);
	}
	
	@Override
	public void onContentChanged(final String contentName, final Object oldContentObj, final Object newContentObj) {
		// nothing to do, just internally handled
	}
	
	/**
	 * Returns the multi-chapter container for a key, creating and registering one when it is
	 * absent and createNew is true, otherwise null when absent. The key must be a
	 * BlKeyCompareWrap, and an item already stored under it must be a BlMultiChpNts, or the casts
	 * throw ClassCastException.
	 */
	public BlMultiChpNts getBlMultiChpNts(BookLinkInterfaces$BookLinkKey key, boolean createNew) {
		final BlKeyCompareWrap compKey = (BlKeyCompareWrap) key;
		BlMultiChpNts chpNts = (BlMultiChpNts) getItem(compKey, false);
		if (chpNts == null && createNew) {
			// Identity parent whose methods ask the ChapterBlNotes owner each time they are called
			// instead of copying its values, so later changes to the owner's locale or names are
			// seen.
			ChapterStructure$ChapterUserNoteContainerParent parent = new ChapterStructure$ChapterUserNoteContainerParent() {
				@Override
				public BookLinkContainer getBookLinkContainer() {
					return ((ChapterBlNotes)mIdentParent).mParentChapterIdent.getBookLinkContainer();
				}
				@Override
				public ChapterIdentHelper$ChapterIdentificationBase getIdentification() {
					// A new identification is built on every call; its chapter key is derived from
					// the captured book link key through stripChapterKeyOnly, and its locale comes
					// from the owner.
					return new ChapterIdentificationByKey() {
						@Override
						public String getChapterKey() {
							return MediaDescriptionCompatApi21$Builder.stripChapterKeyOnly(key.getBookLinkIdentKey());
						}
						@Override
						public Locale getLocale() {
							return ((ChapterBlNotes)mIdentParent).getIdentification().getLocale();
						}	
					};
				}

				@Override
				public Notes.UserNoteListType getUserNoteListType(Object chapterContainer) {
					// Passes this list, not the chapterContainer argument, so the owner picks the
					// note list type by the book link list.
					return ((ChapterBlNotes)mIdentParent).getUserNoteListType(ParagraphBlNotesList.this);
				}

				@Override
				public String getInternalNameString() {
					return ((ChapterBlNotes)mIdentParent).getInternalNameString();
				}

				@Override
				public String getPrintableName() {
					return ((ChapterBlNotes)mIdentParent).getPrintableName();
				}

				// Only additions reach the owner; notifyNtsChanged gets null as sender here,
				// whereas listeners set up in BlMultiChpNts pass this list.
				@Override
				public void notifyNtAdded(EditableChapter.ChapterUserNotes chpList, int paragraphId, int position) {
					((ChapterBlNotes)mIdentParent).notifyNtsChanged(null);					
				}

				// Removals and changes are not reported to the owner from this parent.
				@Override
				public void notifyNtRemoved(Object container, int paragraphId, int position, Notes.UserNote note) {
				}

				@Override
				public void notifyNtChanged(Object chapterContainer, int paragraphId, int position) {
					// nothing to do
				}
				
			};
			chpNts = new BlMultiChpNts(parent, mSaveDataParent, getLoader());
			// Stored under the wrapped key before returning, so a second call with an equal key
			// finds this container instead of creating another.
			getList(true).putItem(compKey, chpNts);
		}
		return chpNts;
	}

	/**
	 * Get linked notes tracker for the specified book link key.<br>
	 * If there is none yet and createNew=true, then there will be one created and added to the bookLink manager.
	 * @param key
	 * @param createNew
	 * @return the existing or the new bookLink notes tracker for specified chapter, or null
	 */
	public BlSingleChpNts getBookLinkChapterUserNotes(BookLinkInterfaces$BookLinkKey key, boolean createNew) {
		// Same lookup as getBlMultiChpNts but for single-chapter entries; a key that already holds
		// a multi-chapter container makes the cast on the next line throw.
		final BlKeyCompareWrap compKey = (BlKeyCompareWrap) key;
		BlSingleChpNts chpNts = (BlSingleChpNts) getItem(compKey, false);
		if (chpNts == null && createNew) {
			// Built the same way as in getBlMultiChpNts; this class holds six copies of this
			// identity parent, and a change to one has to be made in all of them.
			ChapterStructure$ChapterUserNoteContainerParent parent = new ChapterStructure$ChapterUserNoteContainerParent() {
				@Override
				public BookLinkContainer getBookLinkContainer() {
					return ((ChapterBlNotes)mIdentParent).mParentChapterIdent.getBookLinkContainer();
				}
				@Override
				public ChapterIdentHelper$ChapterIdentificationBase getIdentification() {
					return new ChapterIdentificationByKey() {
						@Override
						public String getChapterKey() {
							return MediaDescriptionCompatApi21$Builder.stripChapterKeyOnly(key.getBookLinkIdentKey());
						}
						@Override
						public Locale getLocale() {
							return ((ChapterBlNotes)mIdentParent).getIdentification().getLocale();
						}	
					};
				}

				@Override
				public Notes.UserNoteListType getUserNoteListType(Object chapterContainer) {
					return ((ChapterBlNotes)mIdentParent).getUserNoteListType(ParagraphBlNotesList.this);
				}

				@Override
				public String getInternalNameString() {
					return ((ChapterBlNotes)mIdentParent).getInternalNameString();
				}

				@Override
				public String getPrintableName() {
					return ((ChapterBlNotes)mIdentParent).getPrintableName();
				}

				@Override
				public void notifyNtAdded(EditableChapter.ChapterUserNotes chpList, int paragraphId, int position) {
					((ChapterBlNotes)mIdentParent).notifyNtsChanged(null);					
				}

				@Override
				public void notifyNtRemoved(Object chapterContainer, int paragraphId, int position, Notes.UserNote note) {
				}

				@Override
				public void notifyNtChanged(Object chapterContainer, int paragraphId, int position) {
					// nothing to do
				}
				
			};
			// Unlike chapters created inside BlMultiChpNts, this container gets no outer change
			// listener, so its edits reach the owner only through notifyNtAdded and the save
			// parent.
			chpNts = new BlSingleChpNts(parent, mSaveDataParent, getLoader());
			getList(true).putItem(compKey, chpNts);
		}
		return chpNts;
	}
	
	@Override
	public ItemCreatorList.ItemCreator<BookLinkInterfaces$BookLinkKey, Object> getItemCreator() {
		// Creator used when items are made from a tag: the tag picks the container kind, and the
		// key feeds the identity parent's chapter key.
		return new ItemCreatorList.ItemCreator<BookLinkInterfaces$BookLinkKey, Object>() {
			@Override
			public Object createItem(final BookLinkInterfaces$BookLinkKey key, String itemTag) {
				// "sChp" yields a single-chapter container and "mChp" a multi-chapter one; any
				// other tag throws IllegalStateException, so a new kind needs a branch here and in
				// xmlSpecialImport.
				if (itemTag.equals("sChp")) {
					ChapterStructure$ChapterUserNoteContainerParent parent = new ChapterStructure$ChapterUserNoteContainerParent() {
						@Override
						public BookLinkContainer getBookLinkContainer() {
							return ((ChapterBlNotes)mIdentParent).mParentChapterIdent.getBookLinkContainer();
						}
						@Override
						public ChapterIdentHelper$ChapterIdentificationBase getIdentification() {
							return new ChapterIdentificationByKey() {
								@Override
								public String getChapterKey() {
									return MediaDescriptionCompatApi21$Builder.stripChapterKeyOnly(key.getBookLinkIdentKey());
								}
								@Override
								public Locale getLocale() {
									return ((ChapterBlNotes)mIdentParent).getIdentification().getLocale();
								}	
							};
						}
						@Override
						public Notes.UserNoteListType getUserNoteListType(Object chapterContainer) {
							return ((ChapterBlNotes)mIdentParent).getUserNoteListType(ParagraphBlNotesList.this);
						}

						@Override
						public String getInternalNameString() {
							return ((ChapterBlNotes)mIdentParent).getInternalNameString();
						}

						@Override
						public String getPrintableName() {
							return ((ChapterBlNotes)mIdentParent).getPrintableName();
						}

						@Override
						public void notifyNtAdded(EditableChapter.ChapterUserNotes chpList, int paragraphId, int position) {
							((ChapterBlNotes)mIdentParent).notifyNtsChanged(null);					
						}

						@Override
						public void notifyNtRemoved(Object container, int paragraphId, int position, Notes.UserNote note) {
						}

						@Override
						public void notifyNtChanged(Object chapterContainer, int paragraphId, int position) {
							// nothing to do
						}

					};
					return new BlSingleChpNts(parent, mSaveDataParent, getLoader());
				}
				else if (itemTag.equals("mChp")) {
					ChapterStructure$ChapterUserNoteContainerParent parent = new ChapterStructure$ChapterUserNoteContainerParent() {
						@Override
						public BookLinkContainer getBookLinkContainer() {
							return ((ChapterBlNotes)mIdentParent).mParentChapterIdent.getBookLinkContainer();
						}
						@Override
						public ChapterIdentHelper$ChapterIdentificationBase getIdentification() {
							return new ChapterIdentificationByKey() {
								@Override
								public String getChapterKey() {
									return MediaDescriptionCompatApi21$Builder.stripChapterKeyOnly(key.getBookLinkIdentKey());
								}
								@Override
								public Locale getLocale() {
									return ((ChapterBlNotes)mIdentParent).getIdentification().getLocale();
								}	
							};
						}

						@Override
						public Notes.UserNoteListType getUserNoteListType(Object chapterContainer) {
							return ((ChapterBlNotes)mIdentParent).getUserNoteListType(ParagraphBlNotesList.this);
						}

						@Override
						public String getInternalNameString() {
							return ((ChapterBlNotes)mIdentParent).getInternalNameString();
						}

						@Override
						public String getPrintableName() {
							return ((ChapterBlNotes)mIdentParent).getPrintableName();
						}

						@Override
						public void notifyNtAdded(EditableChapter.ChapterUserNotes chpList, int paragraphId, int position) {
							((ChapterBlNotes)mIdentParent).notifyNtsChanged(null);					
						}

						@Override
						public void notifyNtRemoved(Object container, int paragraphId, int position, Notes.UserNote note) {
						}

						@Override
						public void notifyNtChanged(Object chapterContainer, int paragraphId, int position) {
							// nothing to do
						}
						
					};
					return new BlMultiChpNts(parent, mSaveDataParent, getLoader());
				}
				throw new IllegalStateException("Item not handleable " + itemTag);
			}
		};
	}

	@Override
	public String getTagName() {
		return "nts";
	}
	
	/**
	 * Reads each blnk entry in two steps: decodeKeyClass turns its key attribute into a book link
	 * key, then xmlSpecialImport builds the matching container from the child tag.
	 */
	public class XmlInfo extends ParagraphBlNotesList.XmlInfoInnerBooklink implements XmlCtrl$XmlHandlingInfo, ItemCreatorList.KeyDecoder,
			XmlCtrl$XmlSpecialImport<BookLinkInterfaces$BookLinkKey, Object> {
		@Override
		public Object decodeKeyClass(ReadXML parser) {
			String tagName = parser.getTagName();
			String curKey = parser.getAttribute("key");
			// The tag only has to end with "blnk"; the key attribute first passes the legacy
			// conversion with the owner's locale and is then turned into a book link
			// identification.
			if (tagName.endsWith("blnk")) {
				curKey = BookLinkBible.convertLegacyBibleLinkKey(curKey, ((ChapterBlNotes)mIdentParent).getIdentification().getLocale());
				return MediaDescriptionCompatApi21$Builder.createBookLinkIdentification(curKey);
			}
			throw new IllegalStateException("Not implemented yet " + tagName);
		}

		@Override
		public boolean xmlSpecialImport(ReadXML parser, final Object keyClass, ItemCreatorList<BookLinkInterfaces$BookLinkKey, Object> itemCreator) throws IOException, XmlPullParserException {
			BookLinkInterfaces$BookLinkKey readKey = (BookLinkInterfaces$BookLinkKey) keyClass;
			if (readKey.getBookLinkIdentKey().startsWith("Rbi8/X/1986")) {
				// keys of Rbi8/X/1986 get the "!*ubl*!" prefix
				String chapterKey = readKey.getBookLinkIdentKey();
				chapterKey = "!*ubl*!" + chapterKey;
				// The item is stored under this prefixed key, so lookups after loading have to use
				// the prefixed form.
				readKey = MediaDescriptionCompatApi21$Builder.createBookLinkIdentification(chapterKey);
			}
			// Copied into a final local because the anonymous identity parents below capture it,
			// and readKey may have been reassigned above.
			final BookLinkInterfaces$BookLinkKey key = readKey;
			// Still the blnk tag at this point; it is kept for the error message when no child tag
			// follows.
			String tagName = parser.getTagName();
			// read paragraph type
			DataContentXmlBase parserObj = null;
			// nextTag moves to the child; an END_TAG right away means an empty blnk entry, which
			// leaves parserObj null and ends in the exception below once the end tag has been
			// checked.
			if (parser.nextTag() != XmlPullParser.END_TAG) {
				tagName = parser.getTagName();
				if (tagName.equals("sChp")) {
					ChapterStructure$ChapterUserNoteContainerParent parent = new ChapterStructure$ChapterUserNoteContainerParent() {
						@Override
						public BookLinkContainer getBookLinkContainer() {
							return ((ChapterBlNotes)mIdentParent).mParentChapterIdent.getBookLinkContainer();
						}
						@Override
						public ChapterIdentHelper$ChapterIdentificationBase getIdentification() {
							return new ChapterIdentificationByKey() {
								@Override
								public String getChapterKey() {
									return MediaDescriptionCompatApi21$Builder.stripChapterKeyOnly(key.getBookLinkIdentKey());
								}
								@Override
								public Locale getLocale() {
									return ((ChapterBlNotes)mIdentParent).getIdentification().getLocale();
								}	
							};
						}
						@Override
						public Notes.UserNoteListType getUserNoteListType(Object chapterContainer) {
							return ((ChapterBlNotes)mIdentParent).getUserNoteListType(ParagraphBlNotesList.this);
						}

						@Override
						public String getInternalNameString() {
							return ((ChapterBlNotes)mIdentParent).getInternalNameString();
						}

						@Override
						public String getPrintableName() {
							return ((ChapterBlNotes)mIdentParent).getPrintableName();
						}

						@Override
						public void notifyNtAdded(EditableChapter.ChapterUserNotes chpList, int paragraphId, int position) {
							((ChapterBlNotes)mIdentParent).notifyNtsChanged(null);					
						}

						@Override
						public void notifyNtRemoved(Object container, int paragraphId, int position, Notes.UserNote note) {
						}

						@Override
						public void notifyNtChanged(Object chapterContainer, int paragraphId, int position) {
							// nothing to do
						}

					};
					parserObj= new ParagraphBlNotesList.BlSingleChpNts(parent, mSaveDataParent, getLoader());
				}
				else if (tagName.equals("mChp")) {
					ChapterStructure$ChapterUserNoteContainerParent parent = new ChapterStructure$ChapterUserNoteContainerParent() {
						@Override
						public BookLinkContainer getBookLinkContainer() {
							return ((ChapterBlNotes)mIdentParent).mParentChapterIdent.getBookLinkContainer();
						}
						@Override
						public ChapterIdentHelper$ChapterIdentificationBase getIdentification() {
							return new ChapterIdentificationByKey() {
								@Override
								public String getChapterKey() {
									return MediaDescriptionCompatApi21$Builder.stripChapterKeyOnly(key.getBookLinkIdentKey());
								}
								@Override
								public Locale getLocale() {
									return ((ChapterBlNotes)mIdentParent).getIdentification().getLocale();
								}	
							};
						}

						@Override
						public Notes.UserNoteListType getUserNoteListType(Object chapterContainer) {
							return ((ChapterBlNotes)mIdentParent).getUserNoteListType(ParagraphBlNotesList.this);
						}

						@Override
						public String getInternalNameString() {
							return ((ChapterBlNotes)mIdentParent).getInternalNameString();
						}

						@Override
						public String getPrintableName() {
							return ((ChapterBlNotes)mIdentParent).getPrintableName();
						}

						@Override
						public void notifyNtAdded(EditableChapter.ChapterUserNotes chpList, int paragraphId, int position) {
							((ChapterBlNotes)mIdentParent).notifyNtsChanged(null);					
						}

						@Override
						public void notifyNtRemoved(Object container, int paragraphId, int position, Notes.UserNote note) {
						}

						@Override
						public void notifyNtChanged(Object chapterContainer, int paragraphId, int position) {
							// nothing to do
						}
						
					};
					parserObj= new ParagraphBlNotesList.BlMultiChpNts(parent, mSaveDataParent, getLoader());
				}
				else {
					throw new IllegalStateException("Not implemented for tag " + tagName + " " + parser.getDebugInfo());
				}
				// The container reads its own subtree and is handed to itemCreator only after
				// reading returns, so a parse error stores nothing under this key.
				parserObj.readXml(parser, parserObj, true);
				
				itemCreator.putItem(key, parserObj);
			}
			parser.nextTag(); // step out of primary item
			// After stepping out, the parser must stand on the closing blnk tag, so each blnk
			// entry carries one container tag.
			parser.requireEndTag("blnk");
			
			if (parserObj == null) {
				// no content tag found
				throw new IllegalStateException("No content " + tagName);
			}
			return true;
		}

		@Override
		public String getPrimaryItemTag() {
			return "nts";
		}		
	}
	
	/**
	 * Shared XML settings of every container in this file: content must be loaded first, and load
	 * errors are answered with the constant 2 whatever the content name or exception.
	 */
	public static class XmlInfoInnerBooklink implements XmlCtrl$XmlHandlingInfo, DataContentXmlBase.XmlPrimItemTagName, XmlCtrl$XmlItemControl {
		@Override
		public boolean mustBeLoadedFirst(String contentName) {
			return true;
		}

		@Override
		public int onContentLoadError(String contentName, Exception e, Object parentInstance) {
			return 2;
		}
	}

	/**
	 * Key wrapper for chapters inside a multi-chapter container; it stores the normalized chapter
	 * key and compares by it. The pattern takes "nwt", up to three non-digits, "-E-20" and two
	 * digits, and keys already in the target form match it and map to themselves, so wrapping
	 * twice changes nothing.
	 */
	public static class ChapterIdentCompareWrapper extends CompareWrapper<String> implements ChapterIdentificationByKey {
		/**
		 * The identification must be a ChapterIdentificationByKey, or the cast throws
		 * ClassCastException.
		 */
		public ChapterIdentCompareWrapper(ChapterIdentHelper$ChapterIdentificationBase chapterIdent) {
			// older nwt keys are normalized to nwtsty-E-2017
			super(((ChapterIdentificationByKey) chapterIdent).getChapterKey().replaceAll("nwt\\D{0,3}-E-20\\d\\d", "nwtsty-E-2017"));
		}

		public ChapterIdentCompareWrapper(String chapterKey) {
			super(chapterKey.replaceAll("nwt\\D{0,3}-E-20\\d\\d", "nwtsty-E-2017"));
		}

		@Override
		public boolean equals(Object other) {
			// Any ChapterIdentificationByKey can compare equal. Both sides' keys are normalized.
			if (other instanceof ChapterIdentificationByKey) {
				// A plain ChapterIdentificationByKey that is not a wrapper can match too, as long
				// as its normalized key equals this one; anything else, null included, is unequal.
				return mChapterIdent.equals(new ChapterIdentCompareWrapper(((ChapterIdentificationByKey) other).getChapterKey()).mChapterIdent);
			}
			return false;
		}

		@Override
		public String getChapterKey() {
			return mChapterIdent;
		}

		@Override
		public int hashCode() {
			// Uses only the normalized key, so two wrappers that are equal also share a hash.
			return mChapterIdent.hashCode();
		}

		@Override
		public String toString() {
			return ChapterIdentCompareWrapper.class.getSimpleName() + "(" + mChapterIdent + ")";
		}

		@Override
		public Locale getLocale() {
			// Returns null for every wrapper; locale lookups in this file go through the
			// container's identification instead.
			return null;
		}
	}
	
	/**
	 * Multi-chapter container: maps normalized chapter keys to InnerBlSingleChpNts entries that
	 * share this container's identity parent and save parent and report changes to the owning
	 * ChapterBlNotes with the outer list as sender.
	 */
	public class BlMultiChpNts  extends InnerBlNotesContainerBase<ChapterIdentHelper$ChapterIdentificationBase, InnerBlSingleChpNts> implements InternalNameListener$ChapterIdentList {
		public BlMultiChpNts(final ChapterStructure$ChapterUserNoteContainerParent identParent, final Notes.UserNotesSaveDataParent saveDataParent, DataLoaderBase parentLoader) {
			super(identParent);
			mItemCreator = new ItemCreatorList.ItemCreator<ChapterIdentHelper$ChapterIdentificationBase, InnerBlSingleChpNts>() {
				@Override
				public InnerBlSingleChpNts createItem(ChapterIdentHelper$ChapterIdentificationBase key, String itemTag) {
					// The entry gets this container's identity parent, so its identification is
					// the book link chapter, not the chapter key it is stored under.
					InnerBlSingleChpNts chpNts = new InnerBlSingleChpNts(identParent, saveDataParent, parentLoader);
					Notes.OnNotesChangedListener<InnerBlSingleChpNts> listener = new Notes.OnNotesChangedListener<InnerBlSingleChpNts>() {
						@Override
						public void onNotesChanged(InnerBlSingleChpNts sender) {
							((ChapterBlNotes)ParagraphBlNotesList.this.mIdentParent).notifyNtsChanged(ParagraphBlNotesList.this);
						}
					};
					chpNts.mParentNtsListener = listener;
					// Registered only as a WeakReference, so without the assignment on the
					// previous line the listener could be collected and notifications would stop.
					chpNts.mNtsChangedListeners.mList.add(new WeakReference<>(listener));
					return chpNts;
				}
			};
			mXmlFileInformation = new XmlInfo();
			mXmlFileHandler = new DataContentXmlBase.XmlFileHandler(null);
			getLoader().setLoaded(getPrimTagName(), true);
		}

		public InnerBlSingleChpNts getParagraph(ChapterIdentHelper$ChapterIdentificationBase key, boolean createNew) {
			// Wraps the key, so chapter keys that differ only in the normalized part reach the
			// same entry; createNew is passed through unchanged.
			return super.getItem(new ChapterIdentCompareWrapper(key), createNew);
		}
		@Override
		public int indexOf(final Object paragraph) {
			// Linear scan over the ids; the argument's own equals decides the match, so a
			// ChapterIdentCompareWrapper argument compares normalized keys. Returns -1 when
			// nothing matches, and a null argument throws NullPointerException.
			for (int i = 0; i < size(); i++) {
				if (paragraph.equals(getItemIdAt(i))) {
					return i;
				}
			}
			return -1;
		}
		@Override
		public boolean writeToXml(TextWriter writer, DataContentXmlBase parentObject) throws IOException {
			final String tagname = "mChp";
			// The mChp start tag is only offered as pending; the end tag is appended only when
			// super.writeToXml returns true, otherwise flushLastStart is called.
			writer.appendStartIfNeeded(WriteXML.makeStartTag(tagname));
			
			boolean success = super.writeToXml(writer, parentObject);
			if (success) {
				// has data
				writer.append(WriteXML.makeEndTag(tagname));	
			}
			else {
				writer.flushLastStart();
			}
			return success;
		}
		@Override
		public String getTagName() {
			return "mChp";
		}
		
		public class XmlInfo extends XmlInfoInnerBooklink implements ItemCreatorList.KeyDecoder, DataContentXmlPrimItem.XmlPrimItemSpecialKeyExport {
			@Override
			public Object decodeKeyClass(ReadXML parser) {
				String tagName = parser.getTagName();
				String curKey = parser.getAttribute("key");
				// Child entries are sChp tags; their key passes the legacy chapter conversion with
				// this container's locale and is wrapped, so it is normalized before it becomes a
				// map key.
				if (tagName.endsWith("sChp")) {
					curKey = BookLinkBible.convertLegacyBibleChpKey(curKey, getIdentification().getLocale());
					return new ChapterIdentCompareWrapper(curKey);
				}
				throw new IllegalStateException("Not implemented yet " + tagName);
			}
			@Override
			public String getPrimaryItemTag() {
				return "nts";
			}

			@Override
			public XmlDataChapter$XmLIdentification getKeyXmLIdentification(final Object key, final Object value) {
				// Keys must be ChapterIdentCompareWrapper, or this cast throws; the value plays no
				// part in the tag.
				final ChapterIdentCompareWrapper keyObj = (ChapterIdentCompareWrapper) key;
				
				if (keyObj instanceof ChapterIdentificationByKey) {
					return new XmlDataChapter$XmLIdentification() {
						@Override
						public String getTagName() {
							return "sChp";
						}

						@Override
						public String getStartTagIdent() {
							// Writes the normalized key in single quotes, the form decodeKeyClass
							// reads back through getAttribute("key").
							return "key='" + ((ChapterIdentificationByKey)keyObj).getChapterKey() + "'";
						}
					};
				}
				else {
					throw new IllegalStateException("Not implemented");
				}
			}
		}
	}
	/**
	 * Chapter notes: maps paragraph ids to ParagraphNtsContainer entries. All of its paragraph
	 * containers share one listener list, whose notifyData2Save calls every live listener and then
	 * the save parent.
	 */
	public static class InnerBlSingleChpNts extends InnerBlNotesContainerBase<Integer, ParagraphNtsContainer> implements EditableChapter.ChapterUserNotes {
		public Notes.UserNotesSaveDataParent mSaveDataParent;
		/**
		 * Single external callback; each addChpNtChangeCallBack call replaces it.
		 */
		public ChapterStructure$ChpNtChangeCallBack mExtNtChangeListener;
		// Keeps the listener of the parent container alive while this chapter entry exists.
		private Notes.OnNotesChangedListener<InnerBlSingleChpNts> mParentNtsListener;
		
		public InnerBlSingleChpNts(final ChapterStructure$ChapterUserNoteContainerParent identParent, final Notes.UserNotesSaveDataParent saveDataParent, DataLoaderBase parentLoader) {
			super(identParent);
			mSaveDataParent = saveDataParent;
			mItemCreator = new ItemCreatorList.ItemCreator<Integer, ParagraphNtsContainer>() {
				@Override
				public ParagraphNtsContainer createItem(Integer key, String itemTag) {
					// Every paragraph container gets the shared listener list, plus a callback
					// that looks up its paragraph id and the external listener on each call, so
					// values set later are still seen.
					final ParagraphNtsContainer paraCon = new ParagraphNtsContainer(mNtsChangedListeners);
					paraCon.addListUpdateCallback(new ChapterUserNotesContainer.ChpNoteListChangeCallBack() {
						@Override
						public int getParagraphId() {
							// Looked up from the container each time rather than captured at
							// creation.
							return getItemId(paraCon);
						}

						@Override
						public EditableChapter.ChapterUserNotes getChapterUserNotesContainer() {
							return InnerBlSingleChpNts.this;
						}

						@Override
						public ChapterStructure$ChpNtChangeCallBack getChpListener() {
							return mExtNtChangeListener;
						}
					});
					return paraCon;
				}
			};
			mXmlFileInformation = new XmlInfo();
			mXmlFileHandler = new DataContentXmlBase.XmlFileHandler(null);
			getLoader().setLoaded(getPrimTagName(), true);
		}
		@Override
		public boolean isWriteProtected() {
			// Delegates to the save parent, so every chapter that shares that parent is protected
			// or writable together.
			return mSaveDataParent.isWriteProtected();
		}
		/**
		 * Field initializers run before the constructor body, so this list already exists when the
		 * constructor body and the item creator use it.
		 */
		public NotesSaveAndChangedListeners mNtsChangedListeners = new NotesSaveAndChangedListeners();
		
		@Override
		public String getTagName() {
			return "nts";
		}
		
		public static class XmlInfo extends XmlInfoInnerBooklink {
			@Override
			public String getPrimaryItemTag() {
				return "nts";
			}
		}
		
		@Override
		public void addChpNtChangeCallBack(ChapterStructure$ChpNtChangeCallBack callBack) {
			// Replaces any earlier callback; paragraph containers see only the latest one through
			// getChpListener.
			mExtNtChangeListener = callBack;
		}

		/**
		 * Listener list that also serves as the paragraph containers' parent, answering id, note
		 * list type and write protection from the enclosing chapter.
		 */
		public class NotesSaveAndChangedListeners extends NotesChangedListeners<InnerBlSingleChpNts> implements Notes.ParNoteListParent {
			@Override
			public EditableChapter.ChapterUserNotes getChapterNotesList() {
				return InnerBlSingleChpNts.this;
			}

			@Override
			public int getParagraphId(Object paragraphNotes) {
				// The argument must be a ParagraphNtsContainer of this chapter; getItemId resolves
				// its key from the container.
				return InnerBlSingleChpNts.this.getItemId((ParagraphNtsContainer) paragraphNotes);
			}

			@Override
			public Notes.UserNoteListType getUserNoteListType() {
				return InnerBlSingleChpNts.this.mSaveDataParent.getUserNoteListType();
			}

			@Override
			public boolean isWriteProtected() {
				return InnerBlSingleChpNts.this.mSaveDataParent.isWriteProtected();
			}

			@Override
			public void notifyData2Save(Object paragraphNotes) {
				ParagraphNtsContainer container = (ParagraphNtsContainer) paragraphNotes;
				// listeners are notified once
				for (int i = 0; i < size(); i++) {
					Notes.OnNotesChangedListener<InnerBlSingleChpNts> listener = get(i);
					// Slots whose listener has been collected come back null and are skipped.
					if (listener != null) {
						listener.onNotesChanged(InnerBlSingleChpNts.this);
					}
				}
				// The save parent is told once per call, after all listeners have run.
				InnerBlSingleChpNts.this.mSaveDataParent.notifyData2Save(container);
			}
		}
	}
	/**
	 * Top-level single-chapter entry. Unlike the nested chapters, whose sChp tag comes from
	 * BlMultiChpNts.XmlInfo, it writes its own sChp start tag carrying its chapter key.
	 */
	public static class BlSingleChpNts extends InnerBlSingleChpNts {

		public BlSingleChpNts(ChapterStructure$ChapterUserNoteContainerParent identParent, Notes.UserNotesSaveDataParent saveDataParent, DataLoaderBase parentLoader) {
			super(identParent, saveDataParent, parentLoader);
		}
		
		@Override
		public boolean writeToXml(TextWriter writer, DataContentXmlBase parentObject) throws IOException {
			final String tagname = "sChp";
			
			// With the identity parents built in this file, this is the chapter key stripped from
			// the book link key; any other identification kind throws before anything is written.
			ChapterIdentHelper$ChapterIdentificationBase ident = getIdentification();
			if (!(ident instanceof ChapterIdentificationByKey)) {
				throw new IllegalStateException("Not implemented");
			}
			String start = WriteXML.makeStartTag(tagname, "key='" + ((ChapterIdentificationByKey)ident).getChapterKey() + "'");

			// Same pending start tag pattern as in BlMultiChpNts: the end tag follows only on
			// success, and flushLastStart is called otherwise.
			writer.appendStartIfNeeded(start);
			
			boolean success = super.writeToXml(writer, parentObject);
			if (success) {
				// has data
				writer.append(WriteXML.makeEndTag(tagname));	
			}
			else {
				writer.flushLastStart();
			}
			return success;
		}
		
	}
	
	/**
	 * Base of the nested containers: the identification is fetched from the identity parent on
	 * each call rather than stored.
	 */
	public static class InnerBlNotesContainerBase<K, E> extends DataContentXmlPrimItem<K, E> implements ChapterIdentHelper$ChapterIdentificationGetter {
		public ChapterStructure$ChapterUserNoteContainerParent mIdentParent;
		
		public InnerBlNotesContainerBase(ChapterStructure$ChapterUserNoteContainerParent identParent) {
			super();
			mIdentParent = identParent;
		}
		@Override
		public ChapterIdentHelper$ChapterIdentificationBase getIdentification() {
			return  mIdentParent.getIdentification();
		}
		
		@Override
		public String toString() {
			// Prints class name and hash only, never content.
			return this.getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
		}
	}

	/**
	 * Weak list of change listeners; an entry can vanish once nothing else holds its listener,
	 * which is why holders keep a strong reference.
	 */
	public static class NotesChangedListeners<E> extends WeakList<Notes.OnNotesChangedListener<E>> {
	}
	
}
