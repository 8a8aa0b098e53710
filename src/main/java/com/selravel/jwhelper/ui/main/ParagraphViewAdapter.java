/*
 * Shows one paragraph and its notes in a RecyclerView: position 0 is the paragraph text with
 * highlight spans, and each later position maps to index position - 1 of the filtered note list.
 * updateNotes swaps in new data, rebuilds the styled text and dispatches a DiffUtil result so only
 * changed rows rebind. getItemViewType picks a row kind per note, onCreateViewHolder builds the
 * matching holder, and onBindViewHolder fills it and attaches listeners. Taps on note rows and
 * editor focus loss come back as requests through onEvent. onEvent routes them to the paragraph's
 * notes handle and forwards a note selection to the event listener.
 */
package com.selravel.jwhelper.ui.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import com.selravel.jwhelper.merged.MenuHostHelper;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.content.chapter.ChpDataConnector;
import com.selravel.jwhelper.content.chapter.ParNtsDetailsImpl;
import com.selravel.jwhelper.content.chapter.ParagraphDetailsImpl;
import com.selravel.jwhelper.content.chapter.notes.ParViewData$BonusNtInfo;
import com.selravel.jwhelper.content.chapter.notes.ParViewData$HlNtInfo;
import com.selravel.jwhelper.content.chapter.notes.ParViewData$StyleableNtInfo;
import com.selravel.jwhelper.content.chapter.notes.ParViewData$TxtNtInfo;
import com.selravel.jwhelper.highlight.HlStyling;
import com.selravel.jwhelper.library.content.Paragraph;
import com.selravel.jwhelper.notes.ChpNtPath$1;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.events.NoteChgResult;
import com.selravel.jwhelper.notes.events.TextRequest;
import com.selravel.jwhelper.notes.events.TypeNtPath;
import com.selravel.jwhelper.notes.pointer.NtInfo;
import com.selravel.jwhelper.notes.registry.ChpNtsHandle;
import com.selravel.jwhelper.projects.registry.ProjectKeyImpl;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.selravel.jwhelper.merged.DiskLruCache$Editor;
import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;

import java.util.ArrayList;

import org.acra.sender.SendingConductor$$ExternalSyntheticLambda0;
import org.joda.time.LocalDate$ThrowHelper;

public final class ParagraphViewAdapter extends RecyclerView.Adapter implements TextNotesDetails {

    public ParagraphDetailsImpl mParagraph;
    /**
     * Holds the note list in entry and the highlight notes in written. The note being edited is in
     * this$0, and committed marks whether that note is shown in the editor. updateNotes replaces
     * the whole object.
     */
    public DiskLruCache$Editor filteredData;
    public ParagraphActionProcessor mTouchProcessor;
    public ParagraphStyler mStyler;
    /**
     * Paragraph text with highlight spans applied. updateNotes rebuilds it and keeps the previous
     * value so the next diff can compare old and new text.
     */
    public SpannableStringBuilder styledText;
    public MenuHostHelper eventListener;
    /**
     * Kind-2 touch listener; one instance serves every bind of the paragraph text row.
     */
    public final ParagraphItemAdapter$1 mParTouchListener = new ParagraphItemAdapter$1(this, (byte) 2);
    /**
     * One instance serves all editor rows, because it reads the note from the view's tag instead
     * of holding it.
     */
    public final ParagraphViewAdapter$TextEditorFocusListener mTextEditorFocusChangeListener = new ParagraphViewAdapter$TextEditorFocusListener(this);

    @Override
    public int getItemCount() {
        // Without a paragraph the list is empty even if notes exist. Otherwise three notes give
        // four rows: 0 is the paragraph and 1 to 3 are the notes.
        if (mParagraph == null) {
            return 0;
        }
        // make room for mParagraph at first element
        return ((ArrayList) filteredData.entry).size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the paragraph text row.
        if (position == 0) {
            return 1;
        }
        if ((position == ((ArrayList) filteredData.entry).size() + 1)) {
            return 3;
        }

        // offset one item for mParagraph
        NtInfo noteDetails = getNtInfo(position);
        // Bonus notes become link rows (5). Text notes become either the editor (3) or a plain
        // note row (2).
        if (noteDetails instanceof ParViewData$BonusNtInfo) {
            return 5;
        } else if (!(noteDetails instanceof ParViewData$TxtNtInfo)) {
            DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(noteDetails, "Not implemented for ");
            // change, if another class was implemented
            return 0;
        } else {
            ParViewData$TxtNtInfo textDetails = (ParViewData$TxtNtInfo) noteDetails;
            ParViewData$StyleableNtInfo editedNote = (ParViewData$StyleableNtInfo) filteredData.this$0;
            // This is an identity check: only the very object recorded as edited, and only while
            // committed is set, goes to the editor. An equal copy stays a plain row.
            if (editedNote == textDetails && filteredData.committed) {
                // note currently shown in editor
                return 3;
            }
            return 2;
        }
    }

    /**
     * Callers must pass position 1 or more; position 0 is the paragraph and would index -1, which
     * ArrayList rejects with an exception.
     */
    public NtInfo getNtInfo(int position) {
        // make room for mParagraph in first element, so its off set by one
        return (NtInfo) ((ArrayList) filteredData.entry).get(position - 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ParagraphViewAdapter$TextHolder) {
            ParagraphTextView textParView = ((ParagraphViewAdapter$TextHolder) holder).mText;
            Paragraph paragraph = mParagraph.par;
            // A missing Paragraph counts as no bonus flags.
            int bonusType = paragraph != null ? paragraph.getBonusFlags() : 0;

            // Styling is applied only when a styler is set; otherwise the view keeps whatever
            // size, colors and padding it already had. Every attribute below is chosen
            // independently from the same content type.
            if (mStyler != null) {
                // setting text size and style
                int contentType = paragraph.getContentType();
                Styling styling = mStyler.mStylingInfo;
                int textSize = styling.mBaseTextSize;
                // Size example with base 16: type 21 gets 22, type 20 gets 20, type 34 gets 13 and
                // type 22 gets 15. The max with 3 sets a floor; for example, base 4 with type 34
                // gives 3, not 1.
                if (contentType == 21) {
                    textSize += 6;
                } else if (contentType == 20) {
                    textSize += 4;
                } else if (contentType == 34) {
                    textSize = Math.max(textSize - 3, 3);
                } else if (contentType == 22) {
                    textSize = Math.max(textSize - 1, 3);
                }
                textParView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

                int typefaceStyle;
                if (contentType == 21 || contentType == 20) {
                    typefaceStyle = Typeface.BOLD;
                } else if (contentType == 31 || contentType == 22) {
                    typefaceStyle = Typeface.ITALIC;
                } else if (contentType == 33 || contentType == 32) {
                    typefaceStyle = Typeface.BOLD_ITALIC;
                } else {
                    typefaceStyle = Typeface.NORMAL;
                }
                textParView.setTypeface(null, typefaceStyle);

                int backgroundColor;
                // Two backgrounds come from the styler's target colors 1 and 2, and three are
                // fixed ARGB values. Everything else is transparent, so the list background shows
                // through.
                if (contentType == 35 || contentType == 33 || contentType == 32) {
                    backgroundColor = styling.getTargetColor(1);
                } else if (contentType == 10) {
                    backgroundColor = styling.getTargetColor(2);
                } else if (contentType == 54) {
                    backgroundColor = -10851728;
                } else if (contentType == 53) {
                    backgroundColor = -4094426;
                } else if (contentType == 55) {
                    backgroundColor = -10481894;
                } else {
                    backgroundColor = Color.TRANSPARENT;
                }
                textParView.setBackgroundColor(backgroundColor);

                int gravity;
                if (contentType == 21 || contentType == 20 || contentType == 31 || contentType == 22) {
                    gravity = Gravity.CENTER_HORIZONTAL;
                } else if (contentType == 34 || contentType == 33 || contentType == 32) {
                    gravity = Gravity.RIGHT;
                } else {
                    gravity = Gravity.LEFT;
                }
                textParView.setGravity(gravity);

                Rect padding;
                if (contentType == 10) {
                    padding = mStyler.morePadding;
                } else if (contentType == 52) {
                    padding = mStyler.moreIndent;
                } else {
                    padding = mStyler.basePadding;
                }
                // The left inset is used on both sides, so the chosen Rect's right value has no
                // effect.
                textParView.setPadding(padding.left, padding.top, padding.left, padding.bottom);

                int textColor;
                // Types 53 to 55 pair white text with the fixed backgrounds chosen above.
                if (contentType == 21 || contentType == 20 || contentType == 33 || contentType == 32) {
                    textColor = styling.getTargetColor(3);
                } else if (contentType == 34) {
                    textColor = Color.DKGRAY;
                } else if (contentType == 54 || contentType == 53 || contentType == 55) {
                    textColor = Color.WHITE;
                } else if (contentType == 100) {
                    textColor = -6591209;
                } else if (contentType == 101) {
                    textColor = -3193301;
                } else if (contentType == 102) {
                    textColor = -15630198;
                } else if (contentType == 103) {
                    textColor = -8239498;
                } else if (contentType == 110) {
                    textColor = -9138286;
                } else if (contentType == 111) {
                    textColor = -13997193;
                } else if (contentType == 112) {
                    textColor = -7067354;
                } else {
                    textColor = Color.BLACK;
                }
                // Bonus flag 1 keeps the chosen color's RGB and sets alpha to 135 of 255. For
                // example, black becomes about 53% opaque black.
                if (bonusType == 1) {
                    // semi-transparent text for this bonus flag
                    textColor = Color.argb(135, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
                }
                textParView.setTextColor(textColor);
            }
            // SPANNABLE keeps the highlight spans built in updateNotes. styledText is null when no
            // paragraph was set at the last update.
            textParView.setText(styledText, TextView.BufferType.SPANNABLE);
            textParView.setOnTouchListener(mParTouchListener);
            // Non-touch motion events, such as mouse hover or scroll, go straight to the touch
            // processor.
            textParView.setOnGenericMotionListener(mTouchProcessor);
        } else if (holder instanceof ParagraphViewAdapter$TextEditorHolder) {
            ParagraphViewAdapter$TextEditorHolder etHolder = ((ParagraphViewAdapter$TextEditorHolder) holder);
            EditText editTextView = etHolder.mText;
            editTextView.setOnFocusChangeListener(mTextEditorFocusChangeListener);
            ParViewData$TxtNtInfo noteDetails = (ParViewData$TxtNtInfo) getNtInfo(position);
            final String text = noteDetails.txt;
            editTextView.setText(text);
            // The tag lets the shared focus listener find which note to save; that listener clears
            // it after saving.
            editTextView.setTag(R.id.tag_note_in_editor, noteDetails);

            if (mStyler != null) {
                mStyler.styleTextNote(editTextView, noteDetails.ntType, noteDetails.styleId);
            }

            // Skipping an editor that already has focus keeps a rebind during typing from jumping
            // the cursor to the end.
            if (!editTextView.hasFocus()) {
                // move cursor to end and focus the editor once it is laid out
                editTextView.post(() -> {
                    // a new note's text is null, the editor then holds ""
                    etHolder.mText.setSelection(etHolder.mText.length());
                    etHolder.mText.requestFocus();
                });
            }
        } else if (holder instanceof ParagraphViewAdapter$TextNoteHolder) {
            ParagraphViewAdapter$TextNoteHolder textHolder = ((ParagraphViewAdapter$TextNoteHolder) holder);
            TextView textView = textHolder.mText;
            ParViewData$TxtNtInfo noteDetails = (ParViewData$TxtNtInfo) getNtInfo(position);
            textView.setText(noteDetails.txt);
            if (mStyler != null) {
                mStyler.styleTextNote((TextView) textHolder.itemView, noteDetails.ntType, noteDetails.styleId);
            }
            // A new listener is made per bind so it captures this holder. Class id 0 makes it send
            // a TextRequest.
            textView.setOnTouchListener(new ParagraphViewAdapter$NoteTouchListener(this, textHolder, (byte) 0));
        } else if (holder instanceof ParagraphViewAdapter$BonusLinkHolder) {
            ParagraphViewAdapter$BonusLinkHolder ntHolder = (ParagraphViewAdapter$BonusLinkHolder) holder;
            final TextView description = ntHolder.mDescription;
            final TextView caption = ntHolder.mCaption;
            final View itemView = ntHolder.itemView;

            // Reads straight from the list with the same one-row offset as getNtInfo.
            final ParViewData$BonusNtInfo noteDetails = (ParViewData$BonusNtInfo) ((ArrayList) filteredData.entry).get(position - 1);
            ViewGroup line = (ViewGroup) itemView;
            caption.setText(noteDetails.label);
            description.setText(noteDetails.desc);
            UserNoteListType noteType = noteDetails.ntType;

            if (mStyler != null) {
                Styling styling = mStyler.mStylingInfo;
                // Caption is 90% and description 70% of the base size; for example, base 20 gives
                // 18 and 14.
                caption.setTextSize(styling.mBaseTextSize * 0.9f);
                description.setTextSize(styling.mBaseTextSize * 0.7f);
            }

            // distinguish color by note type
            if ((Object) noteType instanceof ProjectKeyImpl) {
                // The background drawable's level is 2 for notes whose list type is a
                // ProjectKeyImpl and 1 for all others. The level selects how the inflated
                // background draws; the touch listener attached below uses class id 1, so it sends
                // a BonusNoteRequest.
                line.getBackground().setLevel(2);
            } else {
                line.getBackground().setLevel(1);
            }

            // on click send events
            itemView.setOnTouchListener(new ParagraphViewAdapter$NoteTouchListener(this, ntHolder, (byte) 1));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        ParagraphTextView tv;
        TextView tvNote;
        TextEditorView textEditorView;
        RecyclerView.ViewHolder viewHolder;
        // View type codes match getItemViewType: 1 is the paragraph, 3 the editor, 2 a text note
        // and 5 a bonus link.
        if (viewType == 1) {
            tv = new ParagraphTextView(context, null);
            viewHolder = new ParagraphViewAdapter$TextHolder(tv);

        } else if (viewType == 3) {
            textEditorView = new TextEditorView(context);
            viewHolder = new ParagraphViewAdapter$TextEditorHolder(textEditorView);

        } else if (viewType == 2) {
            tvNote = (TextView) LayoutInflater.from(context).inflate(R.layout.par_text_note_view, parent, false);
            viewHolder = new ParagraphViewAdapter$TextNoteHolder(tvNote);

        } else if (viewType == 5) {
            // Bonus rows return here and keep the layout params made during inflation, since
            // inflating against the parent supplies them.
            return new ParagraphViewAdapter$BonusLinkHolder(((ViewGroup) LayoutInflater.from(context).inflate(R.layout.bonus_bl_info_btn, parent, false)));
        } else {
            LocalDate$ThrowHelper.illegalState(DataSource$IntEnumAndStringHelpers.concat(viewType, "Not implemented for "));
            return null;
        }

        // Rows built in code get full-width, content-height RecyclerView params here. This
        // replaces the plain ViewGroup params the editor holder set earlier.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        viewHolder.itemView.setLayoutParams(params);
        return viewHolder;
    }

    /**
     * Processes a notes request for this paragraph and forwards the resulting note selection to the event listener.
     * @return the request result, or a result with only the path if the selection was consumed
     */
    public NoteChgResult onEvent(BlDecodeTarget request) {
        // The paragraph's note details are looked up through the event listener's position
        // controller at the listener's current adapter position.
        final ParNtsDetailsImpl pd = (ParNtsDetailsImpl) ((PositionCtrl) eventListener.mMenuProviders)
                .getPositionDetail(eventListener.getAdapterPos(), ChpDataConnector.PAR_NTS_DETAILS);
        TypeNtPath path = new TypeNtPath(request.getType());
        // The path combines the request's type with this paragraph's id, wrapped with kind 0.
        path.chpNtPath = new ChpNtPath$1(pd.parId, (byte) 0);
        final ChpNtsHandle ntsHandle = pd.ntsHandle;
        final NoteChgResult noteChgResult;
        if (ntsHandle != null) {
            // The notes handle applies the request and returns its result.
            noteChgResult = ntsHandle.onEvent(path, request);
        } else {
            // no notes handle, result carries the path only
            DiskLruCache$Editor emptyResult = new DiskLruCache$Editor((byte) 2);
            noteChgResult = emptyResult;
            emptyResult.this$0 = path;
        }

        final TypeNtPath noteSelectData = noteChgResult.getPath();
        // parId is read as the action code: 1 from an editor save, 3 or 4 from a tap on a note
        // row.
        final int reqAction = request.parId;
        // Text requests are flagged as long touches in the selection event.
        final boolean onLongTouch = request instanceof TextRequest;

        ContEvent$NoteSelectRequest noteSelectRequest = null;
        // Worked cases: an invalid result, or a text request with any action but 4 (a save with 1,
        // a tap in REMOVE mode with 3), sends an empty selection. Action 2 sends nothing. Action 1
        // on a bonus request selects without a menu. Other actions select, opening the menu only
        // for 4.
        if (noteChgResult.isInvalid() || (onLongTouch && reqAction != 4)) {
            // send null, clearing currently shown option view
            noteSelectRequest = new ContEvent$NoteSelectRequest(null, null, noteSelectData, null, false, false);
        } else if (reqAction != 2) {
            if (reqAction == 1) {
                noteSelectRequest = new ContEvent$NoteSelectRequest(noteChgResult.getNt(), noteChgResult.getNote(), noteSelectData, (Rect) request.mCallback, false, false);
            } else {
                boolean openMenu = reqAction == 4;
                noteSelectRequest = new ContEvent$NoteSelectRequest(noteChgResult.getNt(), noteChgResult.getNote(), noteSelectData, (Rect) request.mCallback,
                        onLongTouch, openMenu);
            }
        }

        // The short-circuit skips the listener when no selection was built, which happens for
        // action 2 on a valid result.
        boolean isConsumed = noteSelectRequest != null && eventListener.onEvent(noteSelectRequest);
        if (isConsumed) {
            return new ContMainView$3(noteSelectData, (byte) 11); // dummy with only path result
        }
        return noteChgResult;
    }

    @Override
    public String toString() {
        return "ParagraphViewAdapter{" +
                mParagraph +
                "}";
    }

    /**
     * The old list and text are captured before the field is replaced, because the diff needs both
     * the old and new values.
     */
    public void updateNotes(DiskLruCache$Editor data) {
        ArrayList oldData = null;
        if (filteredData != null) {
            oldData = (ArrayList) filteredData.entry;
        }
        SpannableStringBuilder oldText = styledText;
        filteredData = data;

        ArrayList newData = null;
        if (filteredData != null) {
            newData = (ArrayList) filteredData.entry;
        }

        SpannableStringBuilder newText = null;
        // Highlights are painted only when a paragraph exists; otherwise styledText becomes null
        // and the diff sees no text.
        if (mParagraph != null) {
            CharSequence text = mParagraph.par.getParagraphTextWithStyling();
            newText = new SpannableStringBuilder(text);
            // With no data, the empty list makes the loop do nothing, leaving the plain paragraph
            // text.
            for (final ParViewData$HlNtInfo ntInternal : filteredData != null ? (ArrayList<ParViewData$HlNtInfo>) filteredData.written : new ArrayList<ParViewData$HlNtInfo>()) {
                UserNoteListType noteType = ntInternal.ntType;
                int styleId = ntInternal.styleId;
                ArrayList spans = ntInternal.spans;

                boolean emphasize = false;
                final ParViewData$StyleableNtInfo edited = (ParViewData$StyleableNtInfo) filteredData.this$0;
                // Identity marks the highlight currently being edited. Its ranges also get a blue
                // foreground on top of the note style.
                if (edited == ntInternal) {
                    emphasize = true;
                }
                // Without a styler or a matching style, this note's ranges stay unstyled.
                MenuHostHelper hlStyles = mStyler != null ? mStyler.mHlStyles : null;
                HlStyling noteStyle = null;
                if (hlStyles != null) {
                    noteStyle = hlStyles.get(styleId, noteType);
                }
                if (noteStyle != null && spans != null) {
                    // spans holds start/end pairs
                    for (int i = 0; i < spans.size(); i += 2) {
                        int start = (Integer) spans.get(i);
                        int end = (Integer) spans.get(i + 1);
                        noteStyle.apply(newText, start, end);
                        if (emphasize) {
                            // An out-of-range pair is logged here instead of aborting the whole
                            // rebuild.
                            try {
                                newText.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, 0);
                            } catch (IndexOutOfBoundsException e) {
                                Log.e("HlStyling", "Spans invalid", e);
                            }
                        }
                    }
                }
            }
        }
        // still also keep actual original text (for comparision in updateNotes())
        styledText = newText;

        // The diff compares old and new styled text and note lists. AdapterListUpdateCallback
        // turns the result into granular notify calls on this adapter.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ParViewAdapterDiffCallback(oldText, styledText, oldData, newData));
        AdapterListUpdateCallback updateCallback = new AdapterListUpdateCallback(this);
        result.dispatchUpdatesTo(updateCallback);
    }

}
