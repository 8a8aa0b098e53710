/*
 * Shows one paragraph as a LinearLayout with a styled TextView and, beside or below it, a column
 * of buttons for the paragraph's user notes. setContent with a NeededDataInfo first styles the
 * text view by content type, then prepareContent rebuilds the spanned text, applies highlights
 * from each requested user note list, and gathers the notes into mUsernotes.
 * UserTextNotesLayout.dataComplete then turns those notes into buttons, reusing existing children.
 * Touches on the text go to one static ParagraphViewTouch, which calls back into this view through
 * a per-view ParagraphViewTouchHandler. Touches on note buttons remove notes, make a highlight the
 * active selection, or forward book links to the click listener.
 */
package com.selravel.jwhelper.bookstyleView.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selravel.jwhelper.Adapter.AdapterChapterText;
import com.selravel.jwhelper.ChapterData.ChapterMutualData;
import com.selravel.jwhelper.ChapterData.ChapterMutualData.ParagraphTextInterface;
import com.selravel.jwhelper.ChapterData.ChapterTextBase.BonusItem;
import com.selravel.jwhelper.ChapterData.EditableChapter;
import com.selravel.jwhelper.ChapterData.EditableParagraph;
import com.selravel.jwhelper.ChapterData.NeededDataInfo;
import com.selravel.jwhelper.ChapterData.NeededDataList;
import com.selravel.jwhelper.ChapterData.UserNoteBonusBookLink;
import com.selravel.jwhelper.ChapterData.UserNoteList;
import com.selravel.jwhelper.ChapterData.UserNoteList.UserNote;
import com.selravel.jwhelper.ChapterData.UserNoteList.UserNoteListType;
import com.selravel.jwhelper.ChapterData.UserNoteTextHighlight;
import com.selravel.jwhelper.ChapterData.UserStyles;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.HelperRoutines;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.bookstyleView.BookStyleConfig;
import com.selravel.jwhelper.bookstyleView.ContentMainPageSlider;
import com.selravel.jwhelper.bookstyleView.HighLightButtonView;
import com.selravel.jwhelper.bookstyleView.HighLightModeActivator;
import com.selravel.jwhelper.bookstyleView.ParagraphViewTouch;
import com.selravel.jwhelper.bookstyleView.UserNoteSelection;
import com.selravel.jwhelper.studyprojects.StudyProject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;

/**
 * Shows the text of a paragraph, styled by its content type, together with its user notes
 * (text highlight notes and bonus book links).
 */
public class ParagraphView extends LinearLayout implements Checkable {

	/**
	 * Raw pixel paddings for the main text view. BASE_PADDING_LEFT and BASE_PADDING_RIGHT are also
	 * reused as margins, and for content type 34 the left value plus 10 is converted from dp.
	 */
	protected static final int BASE_PADDING_LEFT 		= 20;
	protected static final int BASE_PADDING_BOTTOM 		= 20;
	protected static final int BASE_PADDING_RIGHT 		= 20;
	protected static final int BASE_PADDING_TOP 		= 5;

	private TextView mText;
	private UserTextNotesLayout mUserTextNotes;
	private ChapterMutualData.ParagraphTextInterface mParagraph;
	private AdapterChapterText.ParagraphClickListener mParentActions;
	/**
	 * Static, so every ParagraphView shares one touch routine; it is created lazily in
	 * getParagraphViewTouch.
	 */
	private static ParagraphViewTouch mParagraphViewTouch;
	private NeededDataInfo mNeededDataRoutines;
	/**
	 * Notes joined from all loaded lists. It stays null until the first addUserNoteList and is
	 * read by the inner notes layout.
	 */
	ArrayList<UserNote> mUsernotes;
	/**
	 * Colour before the bonus-item alpha change; mAppliedTextColor is the colour setText last
	 * applied. Comparing the two lets setText tell whether someone else changed the text colour
	 * since.
	 */
	private int mBaseTextColor;
	private int mAppliedTextColor;

	public ParagraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ParagraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ParagraphView(Context context) {
		super(context);
		init();
	}

	/**
	 * Stored for ParagraphViewTouchHandler.onItemClicked and for clicks on bonus book link
	 * buttons.
	 */
	public void setParagraphViewTouchRoutine(AdapterChapterText.ParagraphClickListener touchRoutine) {
		mParentActions = touchRoutine;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
		Debug.print("avail "+availableWidth+ " dpi " + HelperRoutines.convertDpInPx(400));
		if (availableWidth < HelperRoutines.convertDpInPx(400)) {
			setOrientation(VERTICAL);
			Debug.print("avail vert");
		} else {
			setOrientation(HORIZONTAL);
			Debug.print("avail hor");
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Child order is fixed: the text view is child 0 with weight 1, and the notes layout is child
	 * 1 with weight 3.
	 */
	private void init() {
		setPadding(3,3,3,3);
		final Context context = getContext();
		TextView entryBody = new TextView(context);
		mText = entryBody;
		entryBody.setTextSize(getBookStyleConfig().getBaseTextSize());
		entryBody.setPadding(10, 0, 0, 10);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);
		entryBody.setLayoutParams(lp);
		// Only the text view gets this listener; the note buttons use UserTextNotesLayout.onTouch.
		entryBody.setOnTouchListener(createOnTouchListener());
		addView(entryBody);

		UserTextNotesLayout userNoteTextLayout = new UserTextNotesLayout(context);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 3f);
		userNoteTextLayout.setLayoutParams(lp);
		mUserTextNotes = userNoteTextLayout;
		addView(userNoteTextLayout);
	}

	protected TextView getMainTextView() {
		return mText;
	}

	/**
	 * Shows the styled text only. It applies no content-type styling, loads no notes and leaves
	 * mNeededDataRoutines as it was.
	 */
	public void setContent(ChapterMutualData.ParagraphTextInterface paragraph) {
		mParagraph = paragraph;
		setText(paragraph.getParagraphTextWithStyling());
	}

	/**
	 * Styling runs before prepareContent because setText captures the text colour set here as the
	 * base colour for its alpha change.
	 */
	public void setContent(ChapterMutualData.ParagraphTextInterface paragraph, NeededDataInfo parentNeededData) {
		mParagraph = paragraph;
		mNeededDataRoutines = parentNeededData;
		setParagraphTypeStyles(paragraph.getContentType());
		prepareContent();		
	}

	/**
	 * Starts again from the paragraph's own styled text on each call, so spans never pile up
	 * across calls. Notes are handled only for an EditableParagraph with needed data; otherwise
	 * the note column is left untouched.
	 */
	protected void prepareContent() {
		final ChapterMutualData.ParagraphTextInterface paragraph = getParagraph();
		SpannableStringBuilder spannedText = new SpannableStringBuilder(paragraph.getParagraphTextWithStyling());
		if ((paragraph instanceof EditableParagraph) && (mNeededDataRoutines != null)) {
			EditableParagraph editParagraph = (EditableParagraph)paragraph;
			// The joined list is emptied before it is refilled, so every list is added again from
			// scratch.
			clearData();
			// Each entry is cast to UserNoteListType. Lists that don't exist come back null with
			// create false and are skipped.
			final ArrayList<Object> neededData = mNeededDataRoutines.getDataToBeLoaded(NeededDataList.USERNOTES);
			for (int i = 0; i < neededData.size(); i++) {
				UserNoteList userNoteList = editParagraph.getUserNoteList((UserNoteListType)neededData.get(i), false);
				if (userNoteList != null) {
					UserStyles highlightStyles = getUserStyles();
					// The globally active note is handed to applyStyles along with the styles.
					setHighLightings(spannedText, userNoteList, highlightStyles, getUserNoteSelection().getActiveUserNote());
					addUserNoteList(userNoteList);
				}
			}
			// Syncs the note buttons with the joined list, even when no list was found.
			dataComplete();
		}
		setText(spannedText);
	}

	public UserStyles getUserStyles() {
		return MainActivity.getHighlightStyles().getUserStyles();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = super.dispatchTouchEvent(ev);
		return result;
	}
	
	/**
	 * Types -1 and up are touchable. Lower ones, such as -2 and the message types -99 to -102,
	 * ignore touches and get the plain message styling.
	 */
	protected boolean isTouchableContent() {
		return getParagraph().getContentType() >= -1;
	}

	/**
	 * Every property is reset to defaults first, so styles from an earlier call don't carry over.
	 * Then the first matching type in the chain adds its changes; touchable types that match
	 * nothing keep the defaults.
	 */
	private void setParagraphTypeStyles(int contentType) {
		BookStyleConfig styleConfig = getBookStyleConfig();
		TextView mainTextView = getParagraphTextView();
		// These are the LayoutParams object set in init, and they are edited in place.
		LayoutParams mainTextViewParams = (LayoutParams) mainTextView.getLayoutParams();
		mainTextViewParams.topMargin = 1;
		mainTextViewParams.leftMargin = 0;
		mainTextViewParams.rightMargin = 0;
		mainTextViewParams.bottomMargin = 1;
		mainTextView.setTextSize(styleConfig.getBaseTextSize());
		mainTextView.setTypeface(null, 0);
		mainTextView.setTextColor(Color.BLACK);
		mainTextView.setGravity(Gravity.LEFT);
		mainTextView.setBackgroundColor(Color.WHITE);
		mainTextView.setPadding(BASE_PADDING_LEFT, BASE_PADDING_TOP, BASE_PADDING_RIGHT, BASE_PADDING_BOTTOM);
		BookStyleConfig bookStyleConfig = getBookStyleConfig();
		if (contentType == 10) {
			mainTextViewParams.topMargin = 15;
			mainTextViewParams.bottomMargin = 2;
			mainTextView.setBackgroundColor(styleConfig.getTargetColor(2));
		} else if (contentType == 35) {
			mainTextViewParams.topMargin = 0;
			mainTextView.setBackgroundColor(styleConfig.getTargetColor(1));
		} else if (contentType == 21) {
			mainTextViewParams.topMargin = 20;
			mainTextView.setTextSize(bookStyleConfig.getBaseTextSize()+6);
			mainTextView.setTypeface(null, Typeface.BOLD);
			mainTextView.setGravity(Gravity.CENTER_HORIZONTAL);
			mainTextView.setTextColor(styleConfig.getTargetColor(3));
		} else if (contentType == 20) {
			mainTextViewParams.topMargin = 30;
			mainTextView.setTextSize(bookStyleConfig.getBaseTextSize()+4);
			mainTextView.setTypeface(null, Typeface.BOLD);
			mainTextView.setGravity(Gravity.CENTER_HORIZONTAL);
			mainTextView.setTextColor(styleConfig.getTargetColor(3));
		} else if (contentType == 34) {
			// Shrinks only when the base size is above 3, so the size stays positive; for example,
			// a base of 16 gives 13.
			if (bookStyleConfig.getBaseTextSize() > 3) 
				mainTextView.setTextSize(bookStyleConfig.getBaseTextSize()-3);
			mainTextView.setTextColor(Color.DKGRAY);
			mainTextView.setGravity(Gravity.RIGHT);
			mainTextViewParams.leftMargin = HelperRoutines.convertDpInPx(BASE_PADDING_LEFT+10);
			mainTextViewParams.topMargin = 0;
		} else if (contentType == 31) {
			mainTextView.setTypeface(null, Typeface.ITALIC);
			mainTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		} else if (contentType == 50) {
			mainTextViewParams.leftMargin = BASE_PADDING_LEFT;
		} else if (contentType == 32) {
			mainTextView.setGravity(Gravity.RIGHT);
			mainTextView.setTextColor(styleConfig.getTargetColor(3));
			mainTextView.setTypeface(null, Typeface.BOLD_ITALIC);
			mainTextViewParams.topMargin = 10;
			mainTextViewParams.bottomMargin = 20;
			mainTextView.setBackgroundColor(styleConfig.getTargetColor(1));
		} else if (contentType == 54) {
			mainTextView.setBackgroundColor(Color.rgb(90, 106, 112));
			mainTextView.setTextColor(Color.WHITE);
		} else if (contentType == 53) {
			mainTextView.setBackgroundColor(Color.rgb(193, 134, 38));
			mainTextView.setTextColor(Color.WHITE);
		} else if (contentType == 55) {
			mainTextView.setBackgroundColor(Color.rgb(96, 15, 26));
			mainTextView.setTextColor(Color.WHITE);
		} else if (!isTouchableContent()) { 
			mainTextView.setBackgroundColor(getBookStyleConfig().getTargetColor(4));
			mainTextView.setTextSize(bookStyleConfig.getBaseTextSize()-2);
			mainTextView.setTextColor(Color.WHITE);
			mainTextView.setTypeface(null, Typeface.ITALIC);
			mainTextViewParams.leftMargin = BASE_PADDING_LEFT;
			mainTextViewParams.rightMargin = BASE_PADDING_RIGHT;
			mUserTextNotes.setVisibility(GONE);
		}
	}
	
	protected BookStyleConfig getBookStyleConfig() {
		return MainActivity.getMainContentBaseView().getBookStyleConfig();
	}

	public ChapterMutualData.ParagraphTextInterface getParagraph() {
		return mParagraph;
	}

	/**
	 * One handler is created for each view when init runs, and every touch on this view reuses it.
	 */
	private OnTouchListener createOnTouchListener() {
		final ParagraphViewTouchHandler mParagraphViewTouchHandler = new ParagraphViewTouchHandler();
		final OnTouchListener listener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
			    // Returning false leaves the event unconsumed for message-type content.
			    if (!isTouchableContent()) {
			    	return false;
			    }
				ParagraphViewTouch paragraphTouch = getParagraphViewTouch(); 
				return paragraphTouch.onTextTouch((TextView)v, mParagraphViewTouchHandler, event);
			}
		};
		return listener;
	}


	/**
	 * Created on first use and stored in the static field, so later views reuse the same instance.
	 */
	private ParagraphViewTouch getParagraphViewTouch() {
		ParagraphViewTouch paragraphTouch = mParagraphViewTouch;
		if (paragraphTouch == null) {
			paragraphTouch = new ParagraphViewTouch();
			mParagraphViewTouch = paragraphTouch;
		}
		return paragraphTouch;
	}

	
	protected ChapterMutualData.ParagraphTextInterface getSelectedParagraph() {
		return ContentMainPageSlider.getSelectedParagraph();
	}

    @Override
    public void setChecked(boolean checked) {
    	if (isChecked()) {
    		setBackgroundResource(R.drawable.paragraph_selected_frame);
    	} else {
    		setBackgroundColor(0);
    	}
    }

    @Override
    public boolean isChecked() {
        return (getSelectedParagraph() == getParagraph());
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

	/**
	 * Casts to EditableParagraph, so any other paragraph type throws ClassCastException. The first
	 * note found, in the set's iteration order, wins.
	 */
	protected UserNoteList.UserNote getUserNote4Position(int startTextPos, int endTextPos) {
		EditableParagraph paragraph = (EditableParagraph)getParagraph();
		Set<UserNoteListType> types = paragraph.getAvailableUserNoteTypes();
		for (UserNoteListType type : types) {
			UserNoteList userNoteList = paragraph.getUserNoteList(type, false);
			if (userNoteList == null) {
				continue;
			}
			UserNote note = userNoteList.findNoteForTextPosition(startTextPos, endTextPos);
			if (note != null) {
				return note;
			}
		}
		return null;
	}

	/**
	 * Bonus items get their alpha lowered by 120, with a floor of 100. The offset is applied to
	 * the colour last set outside this method, so repeated calls on the same bonus item keep the
	 * same alpha.
	 */
	public void setText(SpannableStringBuilder text) {
		TextView mainText = getMainTextView();
		final ParagraphTextInterface paragraph = getParagraph();
		// Only bonus items flagged by isBonusItem get the 120 alpha reduction; all other
		// paragraphs keep their full alpha.
		int alphaOffset = 0;
		if ((paragraph instanceof BonusItem) && ((BonusItem)paragraph).isBonusItem()) {
			alphaOffset = 120;
		}
		int type = paragraph.getContentType();
		// Types -3 and below replace the text with a message; -2 and -1 keep the text they were
		// given.
		if (type < -2) {
			// show a message, because no content available
			if (type == -99) {
				text = new SpannableStringBuilder(getResources().getString(R.string.message_content_loading_from_jworg));
			} else if (type == -100) {
				text = new SpannableStringBuilder(getResources().getString(R.string.message_content_notloadingbecauseoffline));
			} else if (type == -101) {
				text = new SpannableStringBuilder(getResources().getString(R.string.message_content_notloadingbecausedisabled));
			} else if (type == -102) {
				text = new SpannableStringBuilder(getResources().getString(R.string.message_content_loadbiblefirst));
			} else {
				text = new SpannableStringBuilder("no data");
			}
		}
		// If the colour still equals what this method applied last time, the stored base is kept.
		// Example: base alpha 255 gives an applied alpha of 135, and a second call sees 135, keeps
		// base 255, and again applies 135.
		int currentColor = mainText.getCurrentTextColor();
		if (currentColor != mAppliedTextColor) {
			mBaseTextColor = currentColor;
		}
		currentColor = mBaseTextColor;
		// Example: a base alpha of 180 minus 120 gives 60, which the floor raises to 100.
		int newAlpha = Color.alpha(currentColor) - alphaOffset;
		if (newAlpha < 100)
			newAlpha = 100;
		mAppliedTextColor = Color.argb(newAlpha
				, Color.red(currentColor)
				, Color.green(currentColor)
                , Color.blue(currentColor));
		mainText.setTextColor(mAppliedTextColor);
		// A null text is still passed to the TextView; only the log line needs it non-null.
		if (text != null) {
			Debug.printInfo("ParView setText: '"+text+"' count:"+text.length());
		}
		mText.setText(text);
		Debug.printInfo("ParView setTextPost: '"+mText.getText()+"' count:"+mText.getText().length());
	}

	/**
	 * Notes are appended in each list's order with no duplicate check; dataComplete sorts them
	 * later.
	 */
	protected void addUserNoteList(UserNoteList userNoteList) {
		ArrayList<UserNote> notes = getUserNoteListJoinded();
		if (notes == null) {
			notes = new ArrayList<UserNote>();
			mUsernotes = notes;
		}
		for (int i = 0; i < userNoteList.size(); i++) {
			notes.add(userNoteList.getParagraphAt(i));
		}
	}

	protected void dataComplete() {
		mUserTextNotes.dataComplete();
	}

	/**
	 * Empties the list but keeps the same object, so mUsernotes stays non-null once created.
	 */
	public void clearData() {
		final ArrayList<UserNote> notes = getUserNoteListJoinded();
		if (notes != null) {
			notes.clear();
		}
	}

	private ArrayList<UserNote> getUserNoteListJoinded() {
		return mUsernotes;
	}

	/**
	 * Casts whatever the TextView holds, and throws ClassCastException if it is not a
	 * SpannedString.
	 */
	public SpannedString getText() {
		return (SpannedString)mText.getText();
	}
	
	public TextView getParagraphTextView() {
		return mText;
	}
	
	/**
	 * Callbacks that the shared ParagraphViewTouch uses to reach the paragraph of the view that
	 * was touched.
	 */
	public interface ParagraphViewTouchActions {
		public UserNote getUserNote4TextPosition(int startTextPos, int endTextPos);
		public UserNoteList getUserNoteList(UserNoteListType userNoteListtype, boolean createIfNotExisting);
		public void onItemClicked(Object clickedChildItem);
		public void onUserNoteDataChanged();
	}
	
	class ParagraphViewTouchHandler implements ParagraphViewTouchActions {
		@Override
		public UserNote getUserNote4TextPosition(int startTextPos, int endTextPosition) {
			return getUserNote4Position(startTextPos, endTextPosition);
		}

		@Override
		public UserNoteList getUserNoteList(UserNoteListType userNoteListtype, boolean createIfNotExisting) {
			// Assumes an EditableParagraph and may create the list when asked to.
			return ((EditableParagraph)getParagraph()).getUserNoteList(userNoteListtype, createIfNotExisting);
		}

		@Override
		public void onItemClicked(Object clickedChildItem) {
			if (mParentActions != null) {
				mParentActions.onParagraphClick(getParagraph(), clickedChildItem);
			}
		}

		/**
		 * Rebuilds highlights and note buttons so they show the changed data.
		 */
		@Override
		public void onUserNoteDataChanged() {
			prepareContent();
		}

		private ParagraphTextInterface getParagraph() {
			return ParagraphView.this.getParagraph();
		}
		
		private EditableChapter getParentChapter() {
			return ((EditableParagraph)getParagraph()).getParent();
		}
		
		/**
		 * Combines the paragraph hash with its parent chapter's hash, 31*p + c. Once a paragraph
		 * is set, it must be an EditableParagraph.
		 */
		@Override
		public int hashCode() {
			ChapterMutualData.ParagraphTextInterface content = getParagraph();
			if (content != null) {
				int i = content.hashCode();
				i = 31*i + getParentChapter().hashCode();
				Debug.print("UNP hash "+i+" "+content.getParagraphTextWithStyling());
				return i;
			}
			return super.hashCode();
		}
		
		@Override
		public boolean equals(Object o) {
			// Equal when both handlers show the same paragraph instance with equal parent
			// chapters. Without a paragraph, it falls back to identity.
			if ((o != null) && (o instanceof ParagraphViewTouchHandler)) {				
				ChapterMutualData.ParagraphTextInterface content = getParagraph();
				if (content != null) {
					if (content == ((ParagraphViewTouchHandler) o).getParagraph() && getParentChapter().equals(((ParagraphViewTouchHandler)o).getParentChapter())) {
						Debug.print("UNP equals true");
						return true;
					} else {
						Debug.print("UNP equals false");
						return false;
					}
				}
			}
			return super.equals(o);
		}
	}

	/**
	 * Static so it can be called without a view; the list applies its own spans to the text.
	 */
	public static void setHighLightings(SpannableStringBuilder text, UserNoteList userNoteList, UserStyles highlightStyles, final UserNote selectedNote) {
		userNoteList.applyStyles(text, highlightStyles, selectedNote);
	}

	protected UserNoteSelection getUserNoteSelection() {
		return MainActivity.getMainContentBaseView().getSelectionData();
	}

	
	/**
	 * Column of note buttons. Children are matched to notes by position so existing buttons can be
	 * reused.
	 */
	public class UserTextNotesLayout extends LinearLayout implements OnTouchListener {
		public UserTextNotesLayout(Context context) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);
		}
		
		/**
		 * Notes are sorted by their natural order. usedViews is the next child index to fill. A
		 * child of the wrong class is not replaced: the new view is inserted at that index and the
		 * old one moves later. Afterwards, any trailing children are removed; for example, 3
		 * children and 2 produced views leave one child to remove.
		 */
		public void dataComplete() {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.RIGHT | Gravity.TOP;
			final ArrayList<UserNote> notes = getUserNoteListJoinded();
			boolean dataPresent = false;
			if (notes != null) {
				Collections.sort(notes);
				int usedViews = 0;
				for (int i = 0; i < notes.size(); i++) {
					UserNote userNote = notes.get(i);
					View usernoteView;
					View convertView = getChildAt(usedViews);
					usernoteView = null;
					if (userNote instanceof UserNoteTextHighlight) {
						UserNoteTextHighlight note = (UserNoteTextHighlight)userNote;
						if (note.getText() == null) {
							// Skipped notes don't use up a child index.
							continue;	// notes without text get no view
						}
						dataPresent = true;
						usernoteView = getUserNoteView(note, convertView);
					} else if (userNote instanceof UserNoteBonusBookLink) {
						UserNoteBonusBookLink note = (UserNoteBonusBookLink)userNote;
						usernoteView = getUserNoteBonusBooklinkView(note, convertView);
						dataPresent = true;
					} 
					// Notes that are neither highlights nor book links produce no view.
					if (usernoteView != null) {
						if (usernoteView != convertView) {
							addView(usernoteView, usedViews, params);
						}
						usedViews++;
					}
				}
				if (getChildCount() > usedViews) {
					removeViews(usedViews, getChildCount() - usedViews);
				}
				setVisibility(VISIBLE);
			}
			// The column is also hidden when the joined list is still null.
			if (!dataPresent) {
				setVisibility(GONE);
			}
		}
		
		protected View getUserNoteView(UserNoteTextHighlight userNote, View convertView) {
			UserNoteTextView userNoteView;
			if (convertView != null && convertView instanceof UserNoteTextView) {
				userNoteView = (UserNoteTextView)convertView;
			} else {
				userNoteView = new UserNoteTextView(getContext());
			}
			// The shadow is tinted with the note style's primary colour.
			final int color = getUserStyles().getUserStylePrimaryColor(userNote.getStyleId(), true);
			userNoteView.setShadowLayer(1.5f, 0.0f, 0.5f, color);
			userNoteView.setText(userNote.getText());
			userNoteView.setTag(userNote);
			return userNoteView;
		}
		
		protected View getUserNoteBonusBooklinkView(UserNoteBonusBookLink userNote, View convertView) {
			UserNoteBonusBooklinkView userNoteView;
			if (convertView != null && convertView instanceof UserNoteBonusBooklinkView) {
				userNoteView = (UserNoteBonusBooklinkView)convertView;
			} else {
				userNoteView = new UserNoteBonusBooklinkView(getContext());
			}
			userNoteView.setText(userNote.getBookLink().getPrintableDescription(getContext(), Locale.getDefault()));
			userNoteView.setTag(userNote);
			// The background drawable's level tells study project links (2) apart from other links
			// (1).
			if (userNote.getParent().getUserNoteListType() instanceof StudyProject.UserNoteTypeStudyProject) {
				userNoteView.getBackground().setLevel(2);	// study project link
			} else {
				userNoteView.getBackground().setLevel(1);	// regular link
			}
			return userNoteView;
		}
		
		@SuppressLint("AppCompatCustomView")
		class UserNoteTextView extends Button {
			public UserNoteTextView(Context context) {
				super(context);
				init();
			}
			
		    private void init() {
				// Minimum width is 350 raw pixels, not dp.
				setMinWidth(350);
				setGravity(Gravity.RIGHT);
				setTextSize(getBookStyleConfig().getBaseTextSize()-4);
				setTextColor(Color.BLACK);
				setPadding(10, 10, 10, 10);
				// Button touches go to the enclosing layout, which reads the note from the tag.
				setOnTouchListener(UserTextNotesLayout.this);
				setTypeface(null, Typeface.ITALIC);
				setBackgroundColor(Color.TRANSPARENT);
		    }
		}
		
		@SuppressLint("AppCompatCustomView")
		class UserNoteBonusBooklinkView extends Button {
			public UserNoteBonusBooklinkView(Context context) {
				super(context);
				init();
			}
			
		    private void init() {
				setEllipsize(TextUtils.TruncateAt.END);
				setMinWidth(HelperRoutines.convertDpInPx(50));
				setMinHeight(HelperRoutines.convertDpInPx(50));
				setGravity(Gravity.CENTER);
				setTextSize(getBookStyleConfig().getBaseTextSize()-4);
				setTextColor(Color.rgb(10, 10, 255));
				setTypeface(Typeface.create("sans", Typeface.NORMAL));
				setPadding(15, 20, 15, 20);
				setBackgroundResource(R.drawable.softbutton_bg_selector);
				setOnTouchListener(UserTextNotesLayout.this);
		    }
		}

		/**
		 * Acts only on ACTION_UP and always returns false, so the button still handles its own
		 * touch events. The note comes from the tag set when the view was built.
		 */
		@Override
		public boolean onTouch(final View touchedView, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				final UserNote userNote = (UserNote) touchedView.getTag();
				final UserStyles.UserStyleDataItem currentHighLightData = HighLightButtonView.getHighLightMode().getCurrentMode();
				// In remove mode, a highlight loses its text and a book link is deleted, then
				// prepareContent rebuilds the text and buttons. An IOException shows a message and
				// skips the rebuild.
				if (currentHighLightData == HighLightModeActivator.HIGHLIGHTMODE_REMOVE) { 
					try {
						if (userNote instanceof UserNoteTextHighlight) {
							((UserNoteTextHighlight)userNote).removeText();
						} else if (userNote instanceof UserNoteBonusBookLink) {
							userNote.delete();
						} else {
							throw new IllegalStateException("Not yet implemented");
						}
						prepareContent();
					} catch (IOException e) {
						MainActivity.showUiMessage("Usernotes write protected");
					}
				} else if (userNote instanceof UserNoteTextHighlight) {
					// A highlight becomes the global active note; the text spans show it only
					// after the next prepareContent.
					final UserNoteSelection selectionData = getUserNoteSelection();
					selectionData.setActiveUserNote(userNote);
				} else if (userNote instanceof UserNoteBonusBookLink) {
					mParentActions.onParagraphClick(getParagraph(), userNote);
				}
			}
			return false;
		}
	}
}
