package com.selravel.jwhelper.merged;

import com.selravel.jwhelper.library.container.ContImageInfo;
import com.selravel.jwhelper.library.container.ImageDataContainer;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.wol.DecoderWorker;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.parser.WolParserItemList$EntryFoundCb;

/**
 * One class serving several roles, picked by classId.
 * <ul>
 * <li>0, the images of a chapter found while it is parsed: rootElement the chapter, cssRules the
 * ImageDataContainer (made with the first image).</li>
 * <li>1, collects the chapters of a publication's content page (into the list given); the
 * reporting is that of the chapter list collector (DecoderWorker 28).</li>
 * <li>2, on the content page of a chapter's publication: finds the chapter and gives its title
 * to the chapter's meta data (DecoderWorker lookup).</li>
 * </ul>
 */
public final class SVG implements WolParserItemList$EntryFoundCb {
    /** Lookup role of DecoderWorker (any id but the collector's). */
    private static final int CHAPTER_LOOKUP = 29;

    public final int classId;
    public Object rootElement;
    public Object cssRules;
    private final DecoderWorker entryHandler;

    /** Image collector of the chapter. */
    public SVG(ChpKeyIdent chpIdent) {
        this.classId = 0;
        this.rootElement = chpIdent;
        this.entryHandler = null;
    }

    public SVG(Object obj, Object obj2, byte classId) {
        this.classId = classId;
        this.rootElement = obj;
        this.cssRules = obj2;
        switch (classId) {
            case 1:
                // obj: url coder, obj2: list of the chapters found
                this.entryHandler = new DecoderWorker(obj, 28, obj2);
                break;
            case 2:
                // obj: chapter key, obj2: chapter parsing target
                this.entryHandler = new DecoderWorker(obj, CHAPTER_LOOKUP, obj2);
                break;
            default:
                throw new IllegalStateException("Not implemented for " + classId);
        }
    }

    /**
     * Adds the image of the address (at the paragraph, with its caption) to the images of the
     * chapter; its file name is set once it is downloaded.
     */
    public ContImageInfo addMediaData(String url, int parId, String description) throws WolException {
        int nameStart = url.lastIndexOf('/');
        if (nameStart < 5 || nameStart == url.length() - 1) {
            throw new WolException("Seems not to be an image url " + url);
        }
        ImageDataContainer images = (ImageDataContainer) cssRules;
        if (images == null) {
            images = new ImageDataContainer();
            cssRules = images;
        }
        ContImageInfo imageInfo = new ContImageInfo();
        String text = description != null ? Trace.cleanText(description).trim() : null;
        // a caption that is empty after cleaning counts as none
        imageInfo.mText = text == null || text.isEmpty() ? null : text;
        imageInfo.mLinkedTo = parId;
        imageInfo.mUrl = url;
        images.put(images.size(), imageInfo);
        return imageInfo;
    }

    @Override
    public boolean onEntryFound(String url, String title, String description, String thumbnail) throws WolException {
        return entryHandler.onEntryFound(url, title, description, thumbnail);
    }
}
