/*
 * Builds a printable HTML page for one chapter and hands it to a WebView for printing. accept
 * receives the chapter's notes container and reads the chapter meta through a short-lived
 * registration. It writes the head through hlPreview, then one article per paragraph: highlight
 * spans become nested span elements with class S plus the style id, and note texts follow in a
 * note box. After the section is closed it releases ntsConsumer's notes registration and loads the
 * HTML into a new WebView whose client starts the print callback.
 */
package com.selravel.jwhelper;

import android.text.TextUtils;
import android.webkit.WebView;

import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.content.chapter.ChpDataConnectorImpl$SortedParListConsumer;
import com.selravel.jwhelper.core.lists.NotifyKeyValueListImpl;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl$NoOpChpTxtConsumer;
import com.selravel.jwhelper.library.content.Paragraph;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.meta.ChapterMeta;
import com.selravel.jwhelper.library.registry.ChpPrimeContentHandle;
import com.selravel.jwhelper.notes.UserNote;
import com.selravel.jwhelper.notes.UserNoteTextHighlight;
import com.selravel.jwhelper.notes.container.ChapterNts;
import com.selravel.jwhelper.shortcut.ShortcutList$Data;
import com.selravel.jwhelper.tools.HtmlExporter$StyleSpan;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.ui.tools.PrintingJob$1;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.function.Consumer;

/**
 * The five fields are set once at construction and read only inside accept, so no state carries
 * over between calls.
 */
public final class ChapterPrintConsumer implements Consumer {
    public final HlPreview hlPreview;
    public final ChpDataConnectorImpl$SortedParListConsumer parListConsumer;
    public final MenuHostHelper menuHelper;
    public final MetadataRepo ntsRegistry;
    public final MainActivityViewModel$NoOpChpNtsConsumer ntsConsumer;

    public ChapterPrintConsumer(HlPreview hlPreview, ChpDataConnectorImpl$SortedParListConsumer parListConsumer, MenuHostHelper menuHelper, MetadataRepo ntsRegistry, MainActivityViewModel$NoOpChpNtsConsumer ntsConsumer) {
        this.hlPreview = hlPreview;
        this.parListConsumer = parListConsumer;
        this.menuHelper = menuHelper;
        this.ntsRegistry = ntsRegistry;
        this.ntsConsumer = ntsConsumer;
    }

    @Override
    public void accept(Object chp) {
        ChapterNts note = (ChapterNts) chp;
        final StringWriter stringWriter = new StringWriter();
        // The library cache and the chapter key both come from fields of the captured objects, so
        // those fields must be set before accept runs; parList is parListConsumer seen as a
        // MenuHostHelper.
        LibraryInfoCacheImpl libraryCache = (LibraryInfoCacheImpl) hlPreview.viewWithPreviewHl;
        final MenuHostHelper parList = parListConsumer;
        final ChpKeyIdent chapterKey = (ChpKeyIdent) parList.mOnInvalidateMenuCallback;
        // register only temporarily to read the chapter meta data
        LibraryInfoCacheImpl$NoOpChpTxtConsumer metaConsumer = new LibraryInfoCacheImpl$NoOpChpTxtConsumer((byte) 0);
        MetadataRepo primeContRegistry = libraryCache.mPrimeContRegistry;
        // The handle returned by the registration supplies the meta, and unregistering right after
        // with the same key and consumer balances that registration.
        ChapterMeta chapterMeta = (ChapterMeta) ((ChpPrimeContentHandle) primeContRegistry.registerConsumer(chapterKey,
                metaConsumer, "chapTxt", "meta")).getMeta();
        primeContRegistry.unregisterConsumer(chapterKey, metaConsumer);
        try {
            // createHead writes the opening of the document into the same writer before the
            // section starts; this method itself only closes body and html at the end.
            hlPreview.createHead(menuHelper, stringWriter);
            stringWriter.append("<section>");
            // a Bible chapter has no chapter meta: no heading
            if (chapterMeta != null) {
                stringWriter.append("<h1>" + chapterMeta.getPrintableName() + "</h1>");
            }
            // Paragraphs are taken by index in list order. Each one becomes an article holding a
            // table div, which contains a paragraphText div and an optional noteBox.
            for (int i=0;i<((ArrayList)parList.mProviderToLifecycleContainers).size();i++) {
                Paragraph par = parList.get(i);
                int id = parList.get(i).getParagraphId();
                stringWriter.append("<article>");
                stringWriter.append("<div class=\"table\">");
                // Span positions from the notes index into this plain string of the styled
                // paragraph text.
                String text = par.getParagraphTextWithStyling().toString();
                stringWriter.append("<div class=\"paragraphText\">");
                // a chapter without notes of the default type has no notes container (null)
                NotifyKeyValueListImpl paragraphNotes = note == null ? null : note.getItem(id, false);
                // Only a paragraph with at least one note goes through span merging; otherwise the
                // else branch writes the text as is.
                if (paragraphNotes != null && paragraphNotes.size() > 0) {
                    ArrayList styleSpans = new ArrayList<>();
                    for (int i1 = 0; i1 < paragraphNotes.size(); i1++) {
                        // Notes are read by position from the inner list through valueAt, and only
                        // text-highlight notes contribute spans.
                        UserNote userNote = (UserNote) paragraphNotes.mInnerList.valueAt(i1);
                        if (userNote instanceof UserNoteTextHighlight) {
                            UserNoteTextHighlight highlightNote = (UserNoteTextHighlight)userNote;
                            ArrayList spans = highlightNote.mSpanList;
                            if (spans != null) {
                                // mSpanList holds flat start, end pairs, so it is walked in steps
                                // of two and needs an even size; each pair becomes a span tagged
                                // with the note's style id.
                                for (int index = 0; index < spans.size(); index = index + 2) {
                                    styleSpans.add(new HtmlExporter$StyleSpan((Integer) spans.get(index), (Integer) spans.get(index+1), highlightNote.mStyleId));
                                }
                            }
                        }
                    }
                    // After sorting, nextStyleIndex consumes spans in list order, and each span's
                    // start becomes the next stop, so this order decides where spans open.
                    Collections.sort(styleSpans);
                    // openSpans holds the currently open spans in nesting order, outermost at
                    // index 0, so one index is enough to close a span together with everything
                    // inside it.
                    ArrayList openSpans = new ArrayList();
                    // Example: text of length 10 with spans A=[2,6) and B=[4,8) in that order.
                    // Write 0 to 2 and open A. Write 2 to 4, close A, open B and reopen A, giving
                    // [B,A]. With no span left the stop is 10: write 4 to 6 and close A, write 6
                    // to 8 and close B, then write 8 to 10.
                    int indexFrom = 0;
                    int nextStyleIndex = 0;
                    // write text up to each span boundary, closing ended spans before opening the next one
                    nextPart:
                    while (indexFrom < text.length()) {
                        HtmlExporter$StyleSpan nextSpan;
                        int nextSpanPos;
                        // With no span left, the stop moves to the text length so the inner loop
                        // closes every open span ending before it.
                        if (nextStyleIndex < styleSpans.size()) {
                            nextSpan = (HtmlExporter$StyleSpan) styleSpans.get(nextStyleIndex);
                            nextSpanPos = nextSpan.mStart;
                        } else {
                            nextSpanPos = text.length();
                            nextSpan = null;
                        }
                        while (true) {
                            //find nearest end
                            HtmlExporter$StyleSpan nearestEnd = null;
                            for (int j = 0; j < openSpans.size(); j++) {
                                int spanEnd = ((HtmlExporter$StyleSpan) openSpans.get(j)).mEnd;
                                // The comparison is strict. A span ending exactly at the next
                                // start is not closed here, and a span ending at the text length
                                // stays open for the final closing loop.
                                if (spanEnd < nextSpanPos) {
                                    if (nearestEnd == null
                                            || ((HtmlExporter$StyleSpan) openSpans.get(j)).mEnd < nearestEnd.mEnd) {
                                        nearestEnd = (HtmlExporter$StyleSpan) openSpans.get(j);
                                    }
                                }
                            }
                            // No open span ends before the stop, so either the rest of the text is
                            // written or the next span is opened.
                            if (nearestEnd == null) {
                                if (nextSpan == null) {
                                    //great, done
                                    stringWriter.append(text.substring(indexFrom).replace("\n", "<br>"));
                                    break;
                                }
                                int spanStart = nextSpan.mStart;
                                stringWriter.append(text.substring(indexFrom, spanStart).replace("\n", "<br>"));
                                // Every open span is closed and then reopened inside the new one,
                                // which makes the new span the outermost and keeps the tags
                                // properly nested.
                                Iterator closeIterator = openSpans.iterator();
                                while (closeIterator.hasNext()) {
                                    closeIterator.next();
                                    stringWriter.append("</span>");
                                }
                                //open
                                stringWriter.append("<span class=\"S"+nextSpan.mType+"\">");
                                Iterator reopenIterator = openSpans.iterator();
                                while (reopenIterator.hasNext()) {
                                    stringWriter.append("<span class=\"S"+((HtmlExporter$StyleSpan) reopenIterator.next()).mType+"\">");
                                }
                                // Index 0 matches that nesting: the new span is now the outermost
                                // open one.
                                openSpans.add(0, nextSpan);
                                indexFrom = spanStart;
                                nextStyleIndex++;
                                // Returns to the outer loop to read the next span and recompute
                                // the stop.
                                continue nextPart;
                            }
                            int spanEnd = nearestEnd.mEnd;
                            // Writes text up to the end position, closes the spans from the innermost
                            // one to the ending span and reopens those inside it that have not ended.
                            stringWriter.append(text.substring(indexFrom, spanEnd).replace("\n", "<br>"));
                            // Spans after endIndex were opened inside nearestEnd, so they and the
                            // ending span are all closed, and the inner ones are reopened after
                            // its removal.
                            int endIndex = openSpans.indexOf(nearestEnd);
                            for (int k = endIndex; k < openSpans.size(); k++) {
                                stringWriter.append("</span>");
                            }
                            openSpans.remove(nearestEnd);
                            for (int k = endIndex; k < openSpans.size(); k++) {
                                stringWriter.append("<span class=\"S"+((HtmlExporter$StyleSpan) openSpans.get(k)).mType+"\">");
                            }
                            // The inner loop repeats with the same stop until no open span ends
                            // before it.
                            indexFrom = spanEnd;
                        }
                        // Reached only after the tail has been written, with no span left to open.
                        break;
                    }
                    // spans ending at the end of the text are still open
                    for (int k = 0; k < openSpans.size(); k++) {
                        stringWriter.append("</span>");
                    }
                    // Closes the paragraphText div.
                    stringWriter.append("</div>\n");

                    //write notes
                    if (paragraphNotes.size() > 0) {
                        boolean noteBox = false;
                        for (int i1 = 0; i1 < paragraphNotes.size(); i1++) {
                            UserNote userNote = (UserNote) paragraphNotes.mInnerList.valueAt(i1);
                            if (userNote instanceof UserNoteTextHighlight) {
                                UserNoteTextHighlight highlightNote = (UserNoteTextHighlight)userNote;
                                ArrayList spans = highlightNote.mSpanList;
                                if (spans != null) {
                                    for (int index=0; index < spans.size(); index = index +2) {
                                        styleSpans.add(new HtmlExporter$StyleSpan((Integer) spans.get(index), (Integer) spans.get(index+1), highlightNote.mStyleId));
                                    }
                                }

                                if (highlightNote.mNoteText != null) {
                                    if (!noteBox) {
                                        stringWriter.append("<div class=\"noteBox\">");
                                        noteBox = true;
                                    }
                                    // The note text is HTML-encoded before newlines become br
                                    // tags, so those tags are not escaped.
                                    stringWriter.append("<div class=\"noteText\">"+TextUtils.htmlEncode(highlightNote.mNoteText).replace("\n", "<br>")+"</div>");
                                }
                            }
                        }
                        if (noteBox) {
                            stringWriter.append("</div>");
                        }
                    }
                } else {
                    // This branch handles a missing or empty notes container: the styled text is
                    // written with newlines turned into br tags.
                    stringWriter.append(par.getParagraphTextWithStyling().toString().replace("\n", "<br>"));
                    stringWriter.append("</div>\n");
                }
                // Closes the table div and then the article.
                stringWriter.append("</div>\n");
                stringWriter.append("</article>\n");
            }
            stringWriter.append("</section>");
            stringWriter.append("</body>");
            stringWriter.append("</html>");
            stringWriter.close();
            stringWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String html = stringWriter.toString();
        // Releases ntsConsumer's registration for this chapter key once the notes have been read.
        ntsRegistry.unregisterChpNtsConsumer(chapterKey, ntsConsumer);
        // render the html in a WebView, printing is started once it has loaded; the activity
        // keeps the WebView until then
        MainActivity activity = MainActivity.getActivity();
        MainActivity$Callbacks printCallback = new MainActivity$Callbacks(activity, (byte) 9);
        WebView webView = new WebView(activity);
        activity.mPrintWebView = webView;
        webView.setWebViewClient(new PrintingJob$1(printCallback, (byte) 0));
        // Loaded with null base and history URLs, as UTF-8 HTML text.
        webView.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null);
    }
}
