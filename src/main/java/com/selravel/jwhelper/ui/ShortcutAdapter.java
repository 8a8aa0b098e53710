/*
 * Shows saved shortcuts to chapters or publications as square buttons in a RecyclerView. The inner
 * class ShortcutItem pairs a chapter identification with fixed and reload flags. It can travel
 * through a Parcel as an XML string plus an int, reusing its own writeToXml and readFromXml.
 * Binding loads the caption asynchronously from LibraryInfoCache and colours the button by its
 * flags. Clicks and long clicks go to the ShortcutController stored in mClickListener: a click
 * notifies its listeners, and a long click toggles the fixed state and resorts every ShortcutView
 * that controller owns.
 */
package com.selravel.jwhelper.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.AppOpsManagerCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.ShortcutController;
import com.selravel.jwhelper.chapterData.BookLink;
import com.selravel.jwhelper.chapterData.InternalNameListener;
import com.selravel.jwhelper.data.ChapterIdentHelper;
import com.selravel.jwhelper.data.ChapterIdentHelper$2;
import com.selravel.jwhelper.data.XmlItems;
import com.selravel.jwhelper.datatypes.MetaDataClasses;
import com.selravel.jwhelper.library.ChpIdentByKeyWithParent;
import com.selravel.jwhelper.library.IdentTools;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.xml.ReadXML;
import com.selravel.xml.StringWriter;
import com.selravel.xml.TextWriter;
import com.selravel.xml.WriteXML;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ShortcutAdapter extends RecyclerView.Adapter {
    /**
     * May be null, which shows an empty list; binding and clicks index it by adapter position.
     */
    public List<ShortcutItem> mShortcutList;
    /**
     * Must be a ShortcutController when set, since click handling casts it to that class.
     */
    public OnShortcutItemListener mClickListener;

    public ShortcutAdapter() {
        super();
    }

    public interface OnShortcutItemListener {

    }

    /**
     * A shortcut is identified only by mItemIdent; the bits in mFlags are display and sort state
     * that equals and hashCode ignore.
     */
    public static class ShortcutItem implements Parcelable, XmlItems.XmlImportExport<ShortcutItem>, XmlItems.XmLIdentification {
        public ChapterIdentHelper.ChapterIdentificationBase mItemIdent = null;
        public int mFlags = 0;

        /**
         * Bit 0 marks a shortcut the user pinned; bit 1 marks one that asks for a reload, shown
         * with background level 2.
         */
        private static final int FLAG_FIXED = 1 << 0;
        private static final int FLAG_RELOAD_REQUEST = 1 << 1;

        public ShortcutItem(ChapterIdentHelper.ChapterIdentificationBase item) {
            mItemIdent = item;
        }

        public ShortcutItem() {
        }

        public boolean isFixed() {
            return (mFlags & FLAG_FIXED) != 0;
        }

        public void setFixed(boolean fixed) {
            if (fixed) {
                mFlags |= FLAG_FIXED;
            } else {
                mFlags &= ~FLAG_FIXED;
            }
        }

        /**
         * Accepts another ShortcutItem or a bare identification, comparing identifications in both
         * cases, so two items with different flags are equal.
         */
        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj instanceof ShortcutItem) {
                obj = ((ShortcutItem) obj).mItemIdent;
            }
            return IdentTools.isChapterIdentEqual(mItemIdent, obj);
        }

        /**
         * Prefers a locale-aware description, then a plain printable name, and falls back to "..."
         * for identifications that offer neither.
         */
        public String getDescription(Context con) {
            String description;
            if (mItemIdent instanceof InternalNameListener.PrintableNameLocalized) {
                description = ((InternalNameListener.PrintableNameLocalized) mItemIdent).getPrintableDescription(con, Locale.getDefault());
            } else if (mItemIdent instanceof InternalNameListener.PrintableName) {
                description = ((InternalNameListener.PrintableName) mItemIdent).getPrintableName();
            } else {
                description = "...";
            }
            return description;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Like equals, depends on mItemIdent alone.
         */
        @Override
        public int hashCode() {
            return AppOpsManagerCompat.chapterIdentHash(mItemIdent);
        }

        @Override
        public String toString() {
            return this.getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + "[" + mItemIdent + "]";
        }

        public static final Parcelable.Creator<ShortcutItem> CREATOR
                = new Parcelable.Creator<ShortcutItem>() {
            public ShortcutItem createFromParcel(Parcel in) {
                return new ShortcutItem(in);
            }

            public ShortcutItem[] newArray(int size) {
                return new ShortcutItem[size];
            }
        };

        /**
         * Reads the same order writeToParcel wrote: the XML string, then the flags. A null string
         * or a parse error leaves mItemIdent null, but the flags are kept.
         */
        public ShortcutItem(Parcel in) {
            String xmlString = in.readString();
            mFlags = in.readInt();
            if (xmlString != null) {
                try {
                    ReadXML readXML = new ReadXML(xmlString.getBytes());
                    readFromXml(readXML, this);
                    Debug.printInfo("Shortit loaded " + mItemIdent);
                    return; //Loaded successfully
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            mItemIdent = null;
        }

        /**
         * A null string stands for an identification that writeToXml cannot export; the flags are
         * written in both branches.
         */
        @Override
        public void writeToParcel(Parcel out, int flags) {
            try {
                StringWriter writer = new StringWriter();
                if (writeToXml(writer, this)) {
                    String xmlString = writer.mString;
                    out.writeString(xmlString);
                    out.writeInt(mFlags);
                } else {
                    out.writeString(null);
                    out.writeInt(mFlags);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public String getTagName() {
            return "shrtcut";
        }

        @Override
        public void readFromXml(ReadXML reader, ShortcutItem importInto) throws IOException, XmlPullParserException {
            // A missing "fix" attribute keeps the current fixed state; any other text than "true"
            // clears it.
            String attribute = reader.getAttribute("fix");
            if (attribute != null) {
                importInto.setFixed(Boolean.parseBoolean(attribute));
            }

            // Each child element is turned into an identification; if there are several, the last
            // one wins.
            while (reader.nextTag() != XmlPullParser.END_TAG) {
                String name = reader.getTagName();
                ChapterIdentHelper.ChapterIdentificationBase identification = null;
                if (name.equals("chpIdKey")) {
                    String chapterKey = reader.getAttribute("chapKey");
                    // The locale is rebuilt from the bare language code that writeToXml stores,
                    // for example "en".
                    final Locale locale = new Locale(reader.getAttribute("loc"));
                    String parentIdent = reader.getAttribute("pubKey");

                    // "prnt" only holds the printable name; any other child element is skipped.
                    while (reader.nextTag() != XmlPullParser.END_TAG) {
                        if (reader.getTagName().equals("prnt")) {
                            reader.nextText();
                        } else {
                            reader.skip();
                        }
                    }
                    reader.requireEndTag("chpIdKey");

                    // Rebuilt from the publication key, locale and chapter key; the printable name
                    // read from "prnt" is discarded.
                    identification = new ChapterIdentHelper$2(parentIdent, locale, chapterKey);
                } else {
                    try {
                        // Every element other than chpIdKey is tried as an encoded BookLink, and
                        // it counts only if that link is also a chapter identification.
                        BookLink bookLink = AppOpsManagerCompat.decodeBookLink(reader);
                        Debug.printInfo("decoded bl " + bookLink);
                        if (bookLink instanceof ChapterIdentHelper.ChapterIdentificationBase) {
                            identification = (ChapterIdentHelper.ChapterIdentificationBase) bookLink;
                        }
                    } catch (XmlPullParserException e) {
                        //handled by the throw below
                    }
                }

                // A decode failure and a book link that is not an identification both end here, so
                // readFromXml either sets mItemIdent or throws.
                if (identification == null) {
                    throw new XmlPullParserException("Don't know how to decode " + name);
                }
                importInto.mItemIdent = identification;
            }
        }

        @Override
        public boolean writeToXml(TextWriter writer, ShortcutItem exportObject) throws IOException {
            ChapterIdentHelper.ChapterIdentificationBase itemExport = exportObject.mItemIdent;
            Debug.printInfo("xmlhelper for " + itemExport);
            boolean result = true;
            String attributes = "";
            // Identifications that export themselves take priority over the chpIdKey form built
            // below.
            if (itemExport instanceof XmlItems.XmlItemExport) {
                result = ((XmlItems.XmlItemExport) itemExport).writeToXml(writer, itemExport);
            } else if (itemExport instanceof ChpIdentByKeyWithParent) {
                ChpIdentByKeyWithParent identByKeyWithParent = (ChpIdentByKeyWithParent) itemExport;
                String bookKey = identByKeyWithParent.getParentIdent().getIntName();
                // Produces, for example, chapKey='k1' loc='en' pubKey='pub', with values placed
                // between single quotes as they are.
                attributes += "chapKey='" + identByKeyWithParent.getChapterKey() + "' ";
                attributes += "loc='" + identByKeyWithParent.getLocale().getLanguage() + "' ";
                attributes += "pubKey='" + bookKey + "'";
                writer.append(WriteXML.makeStartTag("chpIdKey", attributes));
                // readFromXml takes the "pubKey" attribute as the parentIdent argument for
                // ChapterIdentHelper$2; "prnt" only holds the printable name.
                writer.append(WriteXML.makeXML("prnt", identByKeyWithParent.getPrintableName()));
                writer.append(WriteXML.makeEndTag("chpIdKey"));
            } else {
                result = false;
                Debug.printInfo("Cannot be exported " + itemExport);
            }
            return result;
        }

        @Override
        public String getStartTagIdent() {
            String ident = "";
            ident += "fix='" + isFixed() + "'";
            return ident;
        }
    }

    /**
     * Sets both flag bits explicitly; the reload bit has no setter on ShortcutItem, so this is
     * where it is set.
     */
    public static ShortcutItem createShortcut(ChapterIdentHelper.ChapterIdentificationBase ident, boolean fixed, boolean reloadRequest) {
        ShortcutItem resultItem = new ShortcutItem(ident);

        resultItem.setFixed(fixed);
        if (reloadRequest) {
            resultItem.mFlags |= ShortcutItem.FLAG_RELOAD_REQUEST;
        } else {
            resultItem.mFlags &= ~ShortcutItem.FLAG_RELOAD_REQUEST;
        }
        return resultItem;
    }

    @Override
    public int getItemCount() {
        return mShortcutList == null ? 0 : mShortcutList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderItem, int pos) {
        final ViewHolder viewHolder = (ViewHolder) holderItem;
        final ShortcutItem item = mShortcutList.get(pos);
        viewHolder.mTag = item;

        // The caption arrives later. Only the details text, colour and background are set before
        // this method returns.
        LibraryInfoCache.getInstance().getBookMetaInfo(item.mItemIdent, new LibraryInfoCache.OnCompleteListener() {
            @Override
            public void onComplete(Object result) {
                MetaDataClasses.MetaInfo resultMeta = (MetaDataClasses.MetaInfo) result;

                // ignore results for a holder that was rebound to another item meanwhile
                if (viewHolder.mTag == item) {
                    String caption;
                    if (resultMeta != null && resultMeta.getPrintableName() != null) {
                        caption = resultMeta.getPrintableName();
                    } else {
                        // Used when no meta info or no printable name is found.
                        caption = "Publication";
                    }
                    viewHolder.mCaption.setText(caption);
                }
            }
        });

        String desc = item.getDescription(viewHolder.itemView.getContext());
        viewHolder.mDetails.setText(desc);
        // Pinned shortcuts get a red caption, and all others black.
        if (item.isFixed()) {
            viewHolder.mCaption.setTextColor(Color.RED);
        } else {
            viewHolder.mCaption.setTextColor(Color.BLACK);
        }
        if ((item.mFlags & ShortcutItem.FLAG_RELOAD_REQUEST) != 0) {
            // The drawable level selects the background look: 2 for a reload request, 1 otherwise.
            viewHolder.itemView.getBackground().setLevel(2);
        } else {
            viewHolder.itemView.getBackground().setLevel(1);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The shortcut_btn layout must have a ShortcutButton as its root, or this cast fails.
        ShortcutButton view = (ShortcutButton) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.shortcut_btn, viewGroup, false);
        return new ViewHolder(view);
    }

    public static class ShortcutButton extends LinearLayout {

        public ViewHolder mViewHolder;

        public ShortcutButton(Context con, AttributeSet attrs) {
            super(con, attrs);
        }

        private void setViewHolder(ViewHolder holder) {
            mViewHolder = holder;
        }

        public ViewHolder getViewHolder() {
            return mViewHolder;
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width is used as both dimensions, so a button offered 120 px of width measures
            // 120 by 120.
            int size = MeasureSpec.getSize(widthMeasureSpec);
            size = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
            super.onMeasure(size, size);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        public Object mTag;
        public TextView mCaption;
        public TextView mDetails;

        public ViewHolder(ShortcutButton view) {
            super(view);
            // Links button and holder both ways, so code holding only the view can reach its
            // holder.
            view.setViewHolder(this);
            // Relies on the layout order: child 0 is the caption, child 1 the details.
            mCaption = (TextView) view.getChildAt(0);
            mDetails = (TextView) view.getChildAt(1);

            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        /**
         * @return The Shortcutadapter instance
         */
        @Keep
        public ShortcutAdapter getAdapter() {
            return ShortcutAdapter.this;
        }

        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();
            // The holder has no position while it is being removed or not yet laid out, so the
            // click is ignored.
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            final ShortcutItem item = mShortcutList.get(pos);
            if (mClickListener != null) {
                ShortcutController controller = (ShortcutController) mClickListener;
                boolean handled = false;
                // every listener is notified, even if an earlier one handled the click
                for (ShortcutController.OnShortcutClickListener listener : controller.mListeners) {
                    if (listener.onShortcutClicked(item)) {
                        handled = true;
                    }
                }
                // a handled shortcut is dropped from the history
                if (handled && controller.mShortcutItems.getHistory().contains(item)) {
                    // Removal happens only when at least one listener returned true and the item
                    // is in the history.
                    controller.mShortcutItems.remove(item);
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (mClickListener != null) {
                int pos = getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    // The long press is consumed even when it cannot be handled.
                    return true;
                }
                ShortcutItem item = mShortcutList.get(pos);
                ShortcutController controller = (ShortcutController) mClickListener;
                // Falls back to the controller's combined list at the same position when the
                // adapter's entry is null.
                if (item == null) {
                    item = controller.mShortcutItems.get(pos);
                }
                // toggle the fixed state and resort all shortcut views
                item.setFixed(!item.isFixed());
                controller.mShortcutItems.notifyItemChanged(pos);
                ShortcutController.CombinedItemList shortcutItems = controller.mShortcutItems;
                // Move detection is on, so a shortcut that becomes pinned or unpinned animates to
                // its new sorted place in every ShortcutView the controller tracks.
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ShortcutController.SortCb(shortcutItems), true);
                for (ShortcutView shortcutView : controller.mViews) {
                    diffResult.dispatchUpdatesTo(shortcutView.getAdapter());
                }
            }
            return true;
        }
    }
}
