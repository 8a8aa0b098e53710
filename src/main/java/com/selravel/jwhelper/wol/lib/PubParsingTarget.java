package com.selravel.jwhelper.wol.lib;

import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.meta.MetaInfoListChapter;
import com.selravel.jwhelper.library.meta.PageConfigInfo;
import com.selravel.jwhelper.ui.main.HlPreview;

import java.util.List;
import java.util.stream.Collectors;

public final class PubParsingTarget {
    public final PublicationIdentKey pubIdent;
    public final MetaInfoListChapter chapterMetaList;
    public final HlPreview pageInfoDecoder;
    public final List<ChapterParsingTarget> chpList;


    public PubParsingTarget(PublicationIdentKey pubIdent, List<String> chapters) {
        this.pubIdent = pubIdent;
        this.chapterMetaList = new MetaInfoListChapter(pubIdent);
        // Page config is built from the publication's locale.
        PageConfigInfo pageConfig = new PageConfigInfo(pubIdent.getLocale());
        pageInfoDecoder = new HlPreview(pageConfig);

        // One ChapterParsingTarget per chapter URL, in the same order. An empty list gives an
        // empty chpList.
        chpList = chapters.stream()
                .map(chpUrl -> new ChapterParsingTarget(chpUrl, pubIdent))
                .collect(Collectors.toList());
    }
}
