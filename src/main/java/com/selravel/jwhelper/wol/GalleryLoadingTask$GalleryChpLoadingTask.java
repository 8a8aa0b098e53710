/*
 * Loads and parses one gallery chapter: the chapter ident is built from the chapter URL and the
 * parent task's Bible key, the page is fetched and parsed from its galleryModal element into a
 * GalleryParsingTarget, and that target is returned. The parent task chains each instance with a
 * ChapterParsingResultSavingTask, which receives this return value. URL, ident, parser and I/O
 * errors are wrapped in WolException, and anything else propagates unchanged.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.data.loader.StringResProgressInfo;
import com.selravel.jwhelper.core.parser.HttpHtmlParser;
import com.selravel.jwhelper.core.worker.DescribingTask;
import com.selravel.jwhelper.core.worker.TaskDesc;
import com.selravel.jwhelper.core.worker.tasks.SimpleAsyncTask;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.library.ident.IdentFactory$ChpIdentImpl;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.urlcoder.GalleryUrlSplitter;
import com.selravel.jwhelper.urlcoder.WolUrlNotHandleableException;
import com.selravel.jwhelper.wol.gallery.GalleryParsingTarget;
import com.selravel.jwhelper.wol.gallery.WolParserGallery;

import java.io.IOException;

import com.selravel.jwhelper.merged.ConfigUtils;
import org.xmlpull.v1.XmlPullParserException;

// handles the actual HTTP loading and parsing of a single gallery chapter
public final class GalleryLoadingTask$GalleryChpLoadingTask implements SimpleAsyncTask, DescribingTask {
    public final GalleryLoadingTask parentTask;
    public final WebContentData chpWebData;

    public GalleryLoadingTask$GalleryChpLoadingTask(GalleryLoadingTask parentTask, WebContentData webData) {
        this.parentTask = parentTask;
        this.chpWebData = webData;
    }

    @Override
    public final TaskDesc describeTask() {
        // The progress text reuses the gallery message with this chapter's print data as its
        // arguments.
        return new StringResProgressInfo(R.string.msg_loading_bible_gallery, this.chpWebData.mPrint);
    }

    @Override
    public final Object runTask() throws WolException {
        try {
            MetadataRepo galleryLoader = parentTask.galleryLoader;
            IdentFactory$ChpIdentImpl chpIdent;
            try {
                // Group 2 of the gallery URL match becomes the media key; a URL the splitter
                // cannot handle ends up as a WolException.
                String mediaKey = GalleryUrlSplitter.createIfMatchingOrException(chpWebData.mUrl).matcher.group(2);
                chpIdent = IdentFactoryBible.createMediaIdent(
                        ((IdentFactoryBible$BibleIdKeyImpl) parentTask.mBibleKeyIdent).mBibleKey,
                        mediaKey
                );
            } catch (WolUrlNotHandleableException | LibraryException e) {
                throw new WolException(e);
            }

            GalleryParsingTarget tgt = new GalleryParsingTarget(
                    chpIdent,
                    chpWebData.mPrint,
                    (MenuHostHelper) galleryLoader.mTypeface,
                    (BlKeyFactory) galleryLoader.mMetadataList);
            // The parsing results listener is attached only when the gallery loader holds one.
            MenuHostHelper response = (MenuHostHelper) galleryLoader.mRootNode;
            if (response != null) {
                tgt.mOnParsingResultsListener = response;
            }
            WolParserGallery gallery = (WolParserGallery) galleryLoader.mEmojiCharArray;
            HttpHtmlParser parser = null;
            try {
                parser = new HttpHtmlParser(ConfigUtils.toAbsWolUrl(chpWebData.mUrl));
                // Positions the parser inside the div with id galleryModal before the gallery
                // parser reads it.
                parser.stepInToTag("div", "id", "galleryModal");
                gallery.parse(parser, tgt);

                // The last paragraph is completed explicitly after parsing, before the target is
                // handed on.
                tgt.onLastParagraphComplete();
                tgt.getCompletingFuture();
            } catch (XmlPullParserException | IOException e) {
                throw new WolException(e);
            } finally {
                // The parser is closed in every outcome, including when it was opened and parsing
                // then failed.
                if (parser != null) {
                    parser.close();
                }
            }

            return tgt;

        } catch (Throwable t) {
            // Rethrows through sneakyThrow so that throwables runTask does not declare still leave
            // unchanged.
            throw sneakyThrow(t);
        }
    }

    // rethrows any throwable unchanged, including undeclared checked ones
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable object is thrown; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
