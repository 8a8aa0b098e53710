/*
 * Content change listener used by two kinds of owner, chosen by classId: 0 for a ProjectRegistry,
 * any other value for a MenuHostHelper that manages chapter notes. In the project branch, a
 * "metaData" change is passed as ProjectMetaData to every ProjectConsumer registered under the
 * project key. A "shrtcts" change is fetched there but not forwarded. In the notes branch, an
 * "nts" change is dispatched by source file type and consumer type: ChpNtsFile content goes to
 * ChpNtsConsumer with the note type, and BlNtsFile content goes to ChpBlNtsConsumer.
 */
package com.selravel.jwhelper.studyprojects;

import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.content.chapter.notes.ChpBlNtsConsumer;
import com.selravel.jwhelper.content.chapter.notes.ChpIdentNtsTypeKey;
import com.selravel.jwhelper.content.chapter.notes.ChpNtsConsumer;
import com.selravel.jwhelper.content.chapter.notes.UserNtsManager$NtsConsumer;
import com.selravel.jwhelper.content.container.BaseChpNtsContainer;
import com.selravel.jwhelper.content.container.BlNtsFile;
import com.selravel.jwhelper.content.container.ChapterBlNtsContainer;
import com.selravel.jwhelper.content.container.ChapterNts;
import com.selravel.jwhelper.content.container.ChpNtsFile;
import com.selravel.jwhelper.data.DataContentXmlBase;
import com.selravel.jwhelper.data.FileContentRegistry$TagNotifyConsumer;
import com.selravel.jwhelper.data.XmlDataParser;
import com.selravel.jwhelper.library.UniqueChpKey;
import com.selravel.jwhelper.ui.main.BlAdapterCtrl;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ProjectRegistry$ContentChangeForwarder implements FileContentRegistry$TagNotifyConsumer {
    /**
     * Selects the branch in notifyChange; owner must have the matching type, or the casts throw
     * ClassCastException.
     */
    public final int classId;
    public final Object owner;

    public ProjectRegistry$ContentChangeForwarder(Object owner, int classId) {
        this.classId = classId;
        this.owner = owner;
    }

    @Override
    public final void notifyChange(Object key, String tag, DataContentXmlBase content, ArrayList list) {
        switch (this.classId) {
            case 0:
                ProjectRegistry$ProjectKeyImpl projectKey = (ProjectRegistry$ProjectKeyImpl) key;
                ProjectRegistry projectRegistry = (ProjectRegistry) this.owner;
                // When mTypeface holds a key wrapper, consumers are looked up under the wrapped
                // key; otherwise they are looked up under the raw project key.
                Object wrap = projectRegistry.mTypeface != null ? ((XmlDataParser) projectRegistry.mTypeface).wrap(projectKey) : projectKey;
                // getContent sits inside the loop, so it is called once per registered consumer.
                for (ProjectConsumer projectConsumer : (List<ProjectConsumer>) ((BlAdapterCtrl) projectRegistry.mEmojiCharArray).getRegisteredConsumer(wrap)) {
                    if ("metaData".equals(tag)) {
                        projectConsumer.onMetaChanged((ProjectMetaData) content.getContent("metaData", true));
                    } else if ("shrtcts".equals(tag)) {
                        // shortcut changes are not forwarded to project consumers
                        ShortcutList shortcuts = (ShortcutList) content.getContent("shrtcts", true);
                    }
                }
                return;
            default:
                // Consumers are looked up by chapter identity alone, so the consumers of every
                // note type for that chapter are visited, and the note type is passed on in the
                // callback.
                ChpIdentNtsTypeKey ntsKey = (ChpIdentNtsTypeKey) key;
                // The consumers are copied into an array first, so registering or unregistering
                // during a callback does not disturb this iteration.
                for (UserNtsManager$NtsConsumer consumer : (UserNtsManager$NtsConsumer[]) ((BlAdapterCtrl) ((MenuHostHelper) this.owner).mMenuProviders).getRegisteredConsumer(new UniqueChpKey(ntsKey.chpIdent)).toArray(new UserNtsManager$NtsConsumer[0])) {
                    if ("nts".equals(tag)) {
                        BaseChpNtsContainer ntsContainer = (BaseChpNtsContainer) content.getContent("nts", false);
                        Objects.toString(ntsContainer);
                        // A consumer that matches neither source-and-type pair is skipped without
                        // a callback.
                        if ((content.contentSrc instanceof ChpNtsFile) && (consumer instanceof ChpNtsConsumer)) {
                            ((ChpNtsConsumer) consumer).onChpNtsChanged(ntsKey.ntType, (ChapterNts) ntsContainer);
                        } else if ((content.contentSrc instanceof BlNtsFile) && (consumer instanceof ChpBlNtsConsumer) && "nts".equals(tag)) {
                            ChapterBlNtsContainer blNtsContainer = (ChapterBlNtsContainer) ntsContainer;
                            ((ChpBlNtsConsumer) consumer).onBlNtsChanged();
                        }
                    }
                }
                return;
        }
    }
}
