/*
 * Prepares a publication for parsing by turning its web content items into chapter idents, in the
 * same order, and recording each chapter's print name in a chapter meta list. A page-config
 * decoder is also built for the publication's locale.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.library.ident.IdentFactory$ChpIdentImpl;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.meta.MetaInfoListChapter;
import com.selravel.jwhelper.library.meta.MetaInfoText;
import com.selravel.jwhelper.library.meta.PageConfigInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class PubParsingTarget {
    public final PublicationIdentKey pubIdent;
    public final List chpList;
    public final DecoderWorker pageInfoDecoder;
    public final MetaInfoListChapter chapterMetaList;

    public PubParsingTarget(PublicationIdentKey pubIdent, ArrayList items) {
        this.pubIdent = pubIdent;
        // This must be created before the stream below, because the mapping lambda puts an entry
        // into it for every item.
        this.chapterMetaList = new MetaInfoListChapter(pubIdent);
        this.pageInfoDecoder = new DecoderWorker(new PageConfigInfo(pubIdent.getLocale()));
        // Each item must be a WebContentData, or the cast throws ClassCastException; an empty list
        // yields an empty chpList and an empty meta list.
        chpList = (List) items.stream().map(item -> {
            WebContentData webData = (WebContentData) item;
            IdentFactory$ChpIdentImpl chapter = new IdentFactory$ChpIdentImpl(webData.mIntName, pubIdent.getLocale());
            chapter.parent = pubIdent;
            String print = webData.mPrint;
            // numeric check of the print name, the parsed value is not used
            try {
                Integer.parseInt(print.replace('\u00a0', ' ').trim());
            } catch (Exception e) {
            }
            MetaInfoText metaText = new MetaInfoText();
            metaText.mPrintName = print;
            chapterMetaList.put(chapter, metaText);
            return chapter;
        }).collect(Collectors.toList());
    }
}
