/*
 * Builds a printable HTML page for one chapter from the notes it receives and hands it to a
 * WebView for printing. accept reads the chapter meta for the title, then walks the paragraph list
 * and writes each paragraph inside article and div wrappers. Where a paragraph has highlight
 * notes, its text is cut at the highlight boundaries and wrapped in nested span tags, followed by
 * a box with any note texts. When the page is complete, accept unregisters the notes consumer,
 * creates a WebView held by the main activity and loads the HTML into it.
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
import com.selravel.jwhelper.ui.tools.PrintingJob$1;
import com.selravel.jwhelper.wol.DecoderWorker;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.function.Consumer;

/**
 * Consumer of a chapter's notes object; all collaborators arrive through the constructor and
 * accept keeps its working state in locals.
 */
public final class MainActivityViewModel$$ExternalSyntheticLambda0 implements Consumer {
    /**
     * Supplies the library info cache through its futures field and writes the page head.
     */
    public final DecoderWorker worker;
    /**
     * Paragraph list of the chapter; its mOnInvalidateMenuCallback holds the chapter key used both
     * for the meta lookup and for removing the notes consumer.
     */
    public final MenuHostHelper parList;
    public final MenuHostHelper headInfo;
    /**
     * ntsConsumer is unregistered from this registry after the HTML is built.
     */
    public final MetadataRepo ntsRegistry;
    public final MainActivityViewModel$NoOpChpNtsConsumer ntsConsumer;

    public MainActivityViewModel$$ExternalSyntheticLambda0(DecoderWorker decoderWorker, ChpDataConnectorImpl$SortedParListConsumer parListConsumer, MenuHostHelper headInfo, MetadataRepo ntsRegistry, MainActivityViewModel$NoOpChpNtsConsumer ntsConsumer) {
        this.worker = decoderWorker;
        this.parList = parListConsumer;
        this.headInfo = headInfo;
        this.ntsRegistry = ntsRegistry;
        this.ntsConsumer = ntsConsumer;
    }

    @Override
    public final void accept(Object obj) {
        MenuHostHelper headInfo = this.headInfo;
        // The argument must be a ChapterNts, or the cast throws ClassCastException.
        ChapterNts chapterNts = (ChapterNts) obj;
        StringWriter stringWriter = new StringWriter();
        DecoderWorker decoderWorker = this.worker;
        LibraryInfoCacheImpl libraryInfoCacheImpl = (LibraryInfoCacheImpl) decoderWorker.futures;
        MenuHostHelper parList = this.parList;
        ChpKeyIdent chpKeyIdent = (ChpKeyIdent) parList.mOnInvalidateMenuCallback;
        // This consumer does nothing and is registered only to get the prime content handle for
        // the chapter's chapTxt and meta data; it is unregistered as soon as the meta has been
        // read.
        LibraryInfoCacheImpl$NoOpChpTxtConsumer metaConsumer = new LibraryInfoCacheImpl$NoOpChpTxtConsumer(0);
        MetadataRepo metadataRepo = libraryInfoCacheImpl.mPrimeContRegistry;
        ChpPrimeContentHandle chpPrimeContentHandle = (ChpPrimeContentHandle) metadataRepo.registerConsumer(chpKeyIdent, metaConsumer, "chapTxt", "meta");
        ChapterMeta chapterMeta = (ChapterMeta) chpPrimeContentHandle.getMeta();
        metadataRepo.unregisterConsumer(chpKeyIdent, metaConsumer);
        // An IOException from the writer is only printed; the HTML written so far is still loaded
        // for printing.
        try {
            decoderWorker.createHead(headInfo, stringWriter);
            stringWriter.append("<section>");
            stringWriter.append("<h1>" + chapterMeta.getPrintableName() + "</h1>");
            // Each paragraph becomes one article holding an outer table div with a paragraphText
            // div and, when notes carry text, a noteBox div.
            for (int i = 0; i < ((ArrayList) parList.mProviderToLifecycleContainers).size(); i++) {
                Paragraph paragraph = parList.get(i);
                int paragraphId = parList.get(i).getParagraphId();
                stringWriter.append("<article>");
                stringWriter.append("<div class=\"table\">");
                String paragraphText = paragraph.getParagraphTextWithStyling().toString();
                stringWriter.append("<div class=\"paragraphText\">");
                Debug.printError("ToDo export Studyprojectnotes too!");
                // Notes of this paragraph; null or an empty list sends the paragraph to the
                // plain-text branch.
                NotifyKeyValueListImpl item = chapterNts.getItem(paragraphId, false);
                if (item != null && item.size() > 0) {
                    // collect the highlight ranges of all notes of this paragraph
                    ArrayList spanList = new ArrayList();
                    for (int j = 0; j < item.size(); j++) {
                        UserNote userNote = (UserNote) item.mInnerList.valueAt(j);
                        if (userNote instanceof UserNoteTextHighlight) {
                            UserNoteTextHighlight highlight = (UserNoteTextHighlight) userNote;
                            ArrayList noteSpans = highlight.mSpanList;
                            if (noteSpans != null) {
                                // mSpanList holds flat pairs, index k a start offset and k+1 an
                                // exclusive end, so its length must be even.
                                for (int k = 0; k < noteSpans.size(); k += 2) {
                                    spanList.add(new HtmlExporter$StyleSpan(((Integer) noteSpans.get(k)).intValue(), ((Integer) noteSpans.get(k + 1)).intValue(), highlight.mStyleId));
                                }
                            }
                        }
                    }
                    for (int j = 0; j < spanList.size(); j++) {
                        int start = ((HtmlExporter$StyleSpan) spanList.get(j)).mStart;
                    }
                    // The walk below needs spans in ascending start order, because each step
                    // writes text from pos forward to the next span's start.
                    Collections.sort(spanList);
                    for (int j = 0; j < spanList.size(); j++) {
                        int start = ((HtmlExporter$StyleSpan) spanList.get(j)).mStart;
                    }
                    // Open spans, outermost at index 0.
                    ShortcutList$Data openSpans = new ShortcutList$Data();
                    int spanIndex = 0;
                    int nextPos;
                    // Example: text abcdef with spans A = [1,4) and B = [2,6). The walk writes a
                    // and opens A; at 2 it writes b, closes A, opens B and reopens A; with no span
                    // left it writes cd and closes A, then writes ef; the final loop closes B.
                    for (int pos = 0; pos < paragraphText.length(); pos = nextPos) {
                        HtmlExporter$StyleSpan nextSpan;
                        int nextStart;
                        if (spanIndex < spanList.size()) {
                            nextSpan = (HtmlExporter$StyleSpan) spanList.get(spanIndex);
                            nextStart = nextSpan.mStart;
                        } else {
                            // With no span left, each open span ending before the text end is
                            // closed below; spans reaching the end stay open for the final closing
                            // loop.
                            nextStart = paragraphText.length();
                            nextSpan = null;
                        }
                        // close open spans ending before the next span starts, earliest end first
                        while (true) {
                            HtmlExporter$StyleSpan endingSpan = null;
                            for (int k = 0; k < openSpans.size(); k++) {
                                // The test is strict, so a span ending exactly where the next one
                                // starts stays open. It is then reopened inside the new span and
                                // closed on the next pass with empty text.
                                if (((HtmlExporter$StyleSpan) openSpans.get(k)).mEnd < nextStart) {
                                    // Among equal ends the first one found wins, which is the
                                    // outer one, because later candidates whose end is not smaller
                                    // are skipped.
                                    if (endingSpan != null && ((HtmlExporter$StyleSpan) openSpans.get(k)).mEnd >= endingSpan.mEnd) {
                                        continue;
                                    }
                                    endingSpan = (HtmlExporter$StyleSpan) openSpans.get(k);
                                }
                            }
                            if (endingSpan == null) {
                                break;
                            }
                            int end = endingSpan.mEnd;
                            // mEnd is exclusive: text up to but not including it belongs inside
                            // the span.
                            stringWriter.append(paragraphText.substring(pos, end).replace("\n", "<br>"));
                            // openSpans runs from the outermost tag to the innermost: the tags
                            // inside the ending span are closed with it and reopened.
                            int endingIdx = openSpans.indexOf(endingSpan);
                            for (int k = endingIdx; k < openSpans.size(); k++) {
                                stringWriter.append("</span>");
                            }
                            openSpans.remove(endingSpan);
                            for (int k = endingIdx; k < openSpans.size(); k++) {
                                stringWriter.append(((HtmlExporter$StyleSpan) openSpans.get(k)).getStartTag());
                            }
                            pos = end;
                        }
                        // No span is left to open, so the rest of the text is written and the loop
                        // ends by break; nextPos is not needed on this path.
                        if (nextSpan == null) {
                            stringWriter.append(paragraphText.substring(pos).replace("\n", "<br>"));
                            break;
                        }
                        nextPos = nextSpan.mStart;
                        stringWriter.append(paragraphText.substring(pos, nextPos).replace("\n", "<br>"));
                        // close all open spans, open the new one and reopen the others inside it
                        Iterator iterator = openSpans.iterator();
                        // Closing every open tag and reopening them inside the new span keeps the
                        // tags nested, because the new span may end later than any open one.
                        while (iterator.hasNext()) {
                            ((HtmlExporter$StyleSpan) iterator.next()).getClass();
                            stringWriter.append("</span>");
                        }
                        nextSpan.getStartTag();
                        String startTag = nextSpan.getStartTag();
                        stringWriter.append(startTag);
                        for (HtmlExporter$StyleSpan openSpan : (Iterable<HtmlExporter$StyleSpan>) openSpans) {
                            openSpan.getStartTag();
                            String openStartTag = openSpan.getStartTag();
                            stringWriter.append(openStartTag);
                        }
                        // Inserting at the front matches the write order: the new span is
                        // outermost and the earlier ones follow in their old order.
                        openSpans.add(0, nextSpan);
                        spanIndex++;
                    }
                    // spans ending at the end of the text are still open
                    for (int k = 0; k < openSpans.size(); k++) {
                        stringWriter.append("</span>");
                    }
                    stringWriter.append("</div>\n");
                    if (item.size() > 0) {
                        // The note box opens only at the first highlight that has note text, so
                        // highlights without text produce no empty box.
                        boolean noteBoxOpen = false;
                        for (int j = 0; j < item.size(); j++) {
                            UserNote userNote = (UserNote) item.mInnerList.valueAt(j);
                            if (userNote instanceof UserNoteTextHighlight) {
                                UserNoteTextHighlight highlight = (UserNoteTextHighlight) userNote;
                                ArrayList noteSpans = highlight.mSpanList;
                                if (noteSpans != null) {
                                    for (int k = 0; k < noteSpans.size(); k += 2) {
                                        spanList.add(new HtmlExporter$StyleSpan(((Integer) noteSpans.get(k)).intValue(), ((Integer) noteSpans.get(k + 1)).intValue(), highlight.mStyleId));
                                    }
                                }
                                if (highlight.mNoteText != null) {
                                    if (!noteBoxOpen) {
                                        stringWriter.append("<div class=\"noteBox\">");
                                        noteBoxOpen = true;
                                    }
                                    // Note text is HTML-encoded with TextUtils.htmlEncode so it
                                    // shows literally, then its newlines become line breaks.
                                    stringWriter.append("<div class=\"noteText\">" + TextUtils.htmlEncode(highlight.mNoteText).replace("\n", "<br>") + "</div>");
                                }
                            }
                        }
                        if (noteBoxOpen) {
                            stringWriter.append("</div>");
                        }
                    }
                } else {
                    // A paragraph without notes is written with its styling text as is, and this
                    // branch also closes the paragraphText div.
                    stringWriter.append(paragraph.getParagraphTextWithStyling().toString().replace("\n", "<br>") + "</div>\n");
                }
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
        // StringWriter's close has no effect, so its content can still be read here.
        String html = stringWriter.toString();
        ChpKeyIdent chpKeyIdent2 = (ChpKeyIdent) parList.mOnInvalidateMenuCallback;
        this.ntsRegistry.unregisterChpNtsConsumer(chpKeyIdent2, this.ntsConsumer);
        // render the html in a web view and print it once loaded; the activity keeps the web view
        // until then
        MainActivity activity = MainActivity.getActivity();
        MainActivity$Callbacks printCallback = new MainActivity$Callbacks(10, activity);
        // Android requires a WebView to be created and used on the UI thread, so accept has to run
        // there.
        WebView webView = new WebView(activity);
        activity.mPrintWebView = webView;
        webView.setWebViewClient(new PrintingJob$1(printCallback, 0));
        webView.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null);
    }
}
