package com.selravel.jwhelper.wol.lib;

import com.selravel.jwhelper.library.ident.IdentFactory$ChpIdentImpl;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.meta.MetaInfoListChapter;
import com.selravel.jwhelper.library.meta.MetaInfoText;
import com.selravel.jwhelper.library.meta.PageConfigInfo;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.wol.WebContentData;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Turns a list of WebContentData items for one publication into chapter idents parented to that
 * publication and records each chapter's print name in chapterMetaList. The constructor also
 * creates an HlPreview decoder from a PageConfigInfo for the publication's locale.
 */
public final class PubParsingTarget {
    public final PublicationIdentKey pubIdent;
    public final MetaInfoListChapter chapterMetaList;
    public final HlPreview pageInfoDecoder;
    public final List chpList;


    public PubParsingTarget(PublicationIdentKey pubIdent, List chapters) {
        this.pubIdent = pubIdent;
        this.chapterMetaList = new MetaInfoListChapter(pubIdent);
        PageConfigInfo pageConfig = new PageConfigInfo(pubIdent.getLocale());
        pageInfoDecoder = new HlPreview(pageConfig);

        // One chapter ident per WebContentData item, in the same order, its print name stored in
        // chapterMetaList. An empty list gives an empty chpList.
        chpList = (List) chapters.stream().map(item -> {
            // Each item is cast to WebContentData, so a list holding other types fails here.
            WebContentData webData = (WebContentData) item;
            IdentFactory$ChpIdentImpl chapter = new IdentFactory$ChpIdentImpl(webData.mIntName, pubIdent.getLocale());
            chapter.parent = pubIdent;
            MetaInfoText metaText = new MetaInfoText();
            metaText.mPrintName = webData.mPrint;
            // Chapters with the same ident are both passed to put, and the list decides how
            // duplicates are kept.
            chapterMetaList.put(chapter, metaText);
            return chapter;
        }).collect(Collectors.toList());
    }
}
