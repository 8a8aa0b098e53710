/*
 * Rebuilds one sublist's entries under the repo's root node whenever its BlContainer changes. Each
 * change first removes every child added with this consumer as owner token. It then adds one
 * notification item per status info and one source item per key/link pair of the list stored under
 * mParId, all placed under mParentBlKey. Because the consumer is also the owner token, repeated
 * changes replace its entries instead of stacking them. When a list was found and a parent key
 * exists, the view model behind the repo's metadata list is asked to toggle that parent group.
 */
package com.selravel.jwhelper.content.chapter;

import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.content.container.BlOwnerToken;
import com.selravel.jwhelper.content.container.NotificationBl;
import com.selravel.jwhelper.content.container.OrderedBlItemList$IntNotifyBlKey;
import com.selravel.jwhelper.content.container.OrderedBlItemList$SourceItem;
import com.selravel.jwhelper.core.lists.NotifyKeyValueListImpl;
import com.selravel.jwhelper.library.LibraryBl$BlAvailability;
import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.library.booklink.BookLink;
import com.selravel.jwhelper.library.container.BlContainer;
import com.selravel.jwhelper.library.content.ListOfBl;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.registry.BlConsumer;
import com.selravel.jwhelper.ui.main.ContMainView$3;
import com.selravel.jwhelper.ui.main.sec.ContSecGroupToggleEvent;
import com.selravel.jwhelper.ui.main.sec.ContSecViewModel;

public final class BlFilterRegisterHelper$BlSublistConsumer implements BlConsumer, BlOwnerToken
{
    public final BlKey mParentBlKey; // might be null on main level
    public final ChpKeyIdent mChpIdent;
    public final int mParId;
    public final MetadataRepo repo;

    public BlFilterRegisterHelper$BlSublistConsumer(MetadataRepo repo, BlKey parentBlKey, ChpKeyIdent childChpIdent, int parId)
    {
        this.repo = repo;
        mParentBlKey = parentBlKey;
        mChpIdent = childChpIdent;
        mParId = parId;
    }

    @Override
    public int getType()
    {
        // Type 2 only for a bonus parent key; a null parent (main level) or a non-bonus parent
        // gives type 1.
        if (mParentBlKey != null && mParentBlKey.isBonus())
            return 2;
        return 1;
    }

    @Override
    public void onBlChanged(BlContainer container)
    {
        MetadataRepo rootNode = (MetadataRepo) repo.mRootNode;
        // Clearing first is what makes repeated changes replace entries rather than duplicate
        // them; a null container therefore just empties this sublist.
        rootNode.removeChildsOf(this);
        if (container != null)
        {
            for (Object statusInfo : container.mStatusInfos)
            {
                LibraryBl$BlAvailability blInfo = (LibraryBl$BlAvailability) statusInfo;
                // Each status info becomes a notification item with a fresh IntNotifyBlKey, tied
                // to the child chapter ident rather than the parent key.
                rootNode.add(new OrderedBlItemList$SourceItem(new OrderedBlItemList$IntNotifyBlKey(), new NotificationBl(blInfo, mChpIdent)), this, mParentBlKey);
            }

            // The container may hold no list for mParId; then only the status items are added and
            // no toggle event is sent.
            ListOfBl newBlList = (ListOfBl) container.getValue(mParId);
            if (newBlList != null)
            {
                NotifyKeyValueListImpl blItems = (NotifyKeyValueListImpl) newBlList;
                // Keys come from keyAt and values from the inner list at the same index i, so each
                // pair keeps the list's order.
                for (int i = 0; i < blItems.size(); i++)
                {
                    BlKey key = (BlKey) blItems.keyAt(i);
                    BookLink link = (BookLink) blItems.mInnerList.valueAt(i);
                    rootNode.add(new OrderedBlItemList$SourceItem(key, link), this, mParentBlKey);
                }
                ContMainView$3 metadataList = (ContMainView$3) repo.mMetadataList;
                if (mParentBlKey != null) {
                    // request a toggle of the parent group in the view
                    ContSecViewModel model = (ContSecViewModel) metadataList.target;
                    // Event code 1 is posted with the parent key so the view can find the group to
                    // toggle.
                    model.mContEvents.setValue(new ContSecGroupToggleEvent(1, mParentBlKey));
                }
            }
        }
    }
}
