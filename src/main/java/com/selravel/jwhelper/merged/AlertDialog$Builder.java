package com.selravel.jwhelper.merged;

import android.view.MotionEvent;

import com.selravel.jwhelper.content.chapter.ChpDataConnectorImpl$SortedParListConsumer;
import com.selravel.jwhelper.content.chapter.ParSorter;
import com.selravel.jwhelper.content.chapter.SorterPreview$PreviewLimiter;
import com.selravel.jwhelper.content.chapter.TextParagraph;
import com.selravel.jwhelper.highlight.HlStyling;
import com.selravel.jwhelper.highlight.HlStyling$UserStyleDataParent;
import com.selravel.jwhelper.library.ContentLimiter;
import com.selravel.jwhelper.library.container.ChapterTextContainer;
import com.selravel.jwhelper.library.container.ParagraphMutualData;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.notes.UserNoteListType;

import java.util.ArrayList;

/**
 * One class serving several roles, picked by classId; mTheme and P hold what each works on.
 * <ul>
 * <li>0, pinch to zoom of the content: mTheme the finger spread at the last step (-1 none), P the
 * main screen's view model whose settings and stylings get the text size.</li>
 * <li>1, sorter of a single paragraph (mTheme) of a chapter; P the paragraph data provider.</li>
 * <li>2, sorter of a preview: the first mTheme paragraphs the sorter P takes.</li>
 * <li>4, parent of a missing highlight style: style id mTheme of the note type P.</li>
 * <li>5, a content position: paragraph mTheme of the chapter P.</li>
 * <li>6, the notes of the parent paragraph (mTheme) of book link notes, from the notes handle P.</li>
 * </ul>
 */
public final class AlertDialog$Builder implements ParSorter, HlStyling$UserStyleDataParent {
    public final int classId;
    public int mTheme;
    public Object P;

    /** Pinch to zoom role. */
    public AlertDialog$Builder() {
        this.classId = 0;
    }

    /** Book link notes of a parent paragraph, from the notes handle. */
    public AlertDialog$Builder(com.selravel.jwhelper.notes.registry.AllNtsHandleImpl ntsHandle) {
        this.classId = 6;
        this.P = ntsHandle;
        this.mTheme = -1;
    }

    public AlertDialog$Builder(int value, Object obj, byte classId) {
        this.classId = classId;
        this.mTheme = value;
        this.P = obj;
    }

    public AlertDialog$Builder(Object obj, int value, byte classId) {
        this.classId = classId;
        this.mTheme = value;
        this.P = obj;
    }

    /** Distance of the first two pointers of the event. */
    public static float getDistance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public void sortParagraphs(ContentLimiter contentLimiter, ContentLimiter forceLimiter, ChapterTextContainer chapter,
                               MenuHostHelper nts, ChpDataConnectorImpl$SortedParListConsumer view) {
        switch (classId) {
            case 1: {
                Integer parId = mTheme;
                ParagraphMutualData par = (ParagraphMutualData) chapter.getValue(parId);
                if (par != null) {
                    ((ArrayList) view.mProviderToLifecycleContainers).add(new TextParagraph(parId, par, (ChpKeyIdent) view.mOnInvalidateMenuCallback));
                }
                return;
            }
            case 2:
                ((ParSorter) P).sortParagraphs(new SorterPreview$PreviewLimiter(this, contentLimiter, view), forceLimiter, chapter, nts, view);
                return;
            default:
                throw new IllegalStateException("Not a sorter: " + classId);
        }
    }

    @Override
    public Integer getKey(HlStyling hlStyling) {
        return mTheme;
    }

    @Override
    public UserNoteListType getUserNoteListType() {
        return (UserNoteListType) P;
    }
}
