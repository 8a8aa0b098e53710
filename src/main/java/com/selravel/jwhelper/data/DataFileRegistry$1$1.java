/*
 * Forwards a content change of one file to the tag consumers of the content registries that
 * registered for that file. onContentChanged looks up the consumers registered under the stored
 * key at the DataFileRegistry in source.this$0. For each one, it fetches the consumers that its
 * owning MetadataRepo registered under the consumer's intKey. It then passes a copy of that list,
 * with the key, xpath and sender, to each TagNotifyConsumer in the repo's mRootNode.
 */
package com.selravel.jwhelper.data;

import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.ui.main.BlAdapterCtrl;

import java.util.ArrayList;
import java.util.List;

public final class DataFileRegistry$1$1 implements ContentChangeListener {
        public final CardView$1 source;
        public final Object key;

        public DataFileRegistry$1$1(CardView$1 src, Object id) {
            source = src;
            key = id;
        }

        @Override
        public final void onContentChanged(String xpath, DataContentXmlBase sender) {
            final List<FileContentRegistry$FileConsumerImpl> contNodes;
            contNodes = (List<FileContentRegistry$FileConsumerImpl>) ((DataFileRegistry) source.this$0).getRegisteredConsumer(key);

            for (FileContentRegistry$FileConsumerImpl contStr: contNodes) {
                final MetadataRepo myRegistry = contStr.owner;
                ArrayList taggedConsumers;
                final List consumers = ((BlAdapterCtrl) myRegistry.mEmojiCharArray).getRegisteredConsumer(contStr.intKey);
                if (consumers != null) {
                    // copy of the current consumers, handed to every tag consumer
                    taggedConsumers = new ArrayList<>(consumers);
                } else {
                    // A repo with no consumers under this key notifies none of its tag consumers
                    // for this change.
                    continue;
                }
                for (FileContentRegistry$TagNotifyConsumer taggedConsumer: (ArrayList<FileContentRegistry$TagNotifyConsumer>) myRegistry.mRootNode) {
                    taggedConsumer.notifyChange(contStr.intKey, xpath, sender, taggedConsumers);
                }
            }
        }
    }
