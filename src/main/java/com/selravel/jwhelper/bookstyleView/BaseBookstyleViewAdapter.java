/*
 * Adapter base that turns paragraphs held by a CacheFileRoutines object into list rows and handles
 * touches on their text to select, create and remove highlight user notes. Subclasses give the
 * paragraph id for each row, build the row view and set the active ids. getView reuses a row only
 * while it still shows the same paragraph and is marked valid. onTouch follows one gesture at a
 * time through activeToucheventView: DOWN records a start character offset, MOVE changes the
 * TouchStart..TouchStop range and repaints it, and UP treats a short tap as note selection and a
 * drag as a range to commit or clear. Selection changes come back through onSelectionChanged,
 * which invalidates the old and new paragraph rows and refreshes the list unless skipViewUpdates
 * is set.
 */
package com.selravel.jwhelper.bookstyleView;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selravel.jwhelper.CacheFileHandling.CacheFileRoutines;
import com.selravel.jwhelper.CacheFileHandling.SelectionState;
import com.selravel.jwhelper.ChapterData.StyleProperties;
import com.selravel.jwhelper.ChapterData.UserNote;
import com.selravel.jwhelper.ChapterData.UserNoteList;
import com.selravel.jwhelper.ChapterData.UserStyles;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.R;

import java.io.IOException;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseBookstyleViewAdapter extends BaseBookstyleAdapter implements View.OnTouchListener, CacheFileRoutines.onSelectionChangedListener {

	/**
	 * Alpha levels for getTargetColor: 1, 2 and 3 map to alpha 30, 80 and 140.
	 */
	public static final int COLORSTYLE_BG_LIGHT=1;
	public static final int COLORSTYLE_BG_MEDIUM=2;
	public static final int COLORSTYLE_BG_HIGH=3;

	public Activity activity;
	
	/**
	 * Source of paragraphs, notes, styles and selection state; it stays null after the
	 * one-argument constructor until setCacheFile is called, and getCount and onTouch dereference
	 * it.
	 */
	protected CacheFileRoutines CacheFile;
	
	/**
	 * Character offsets of the range being highlighted; static, so a single range is shared by
	 * every adapter instance.
	 */
	protected static int TouchStart=0;
	protected static int TouchStop=0;
	/**
	 * Y of the DOWN point inside the text; MOVE measures offsets along this Y, so the range
	 * follows only horizontal finger motion on the starting line.
	 */
	protected float TouchStartRawY=0;

	/**
	 * Event time of the DOWN; set to 0 once a drag changes the offset, so the UP is no longer
	 * taken as a tap.
	 */
	protected static long downTime=-1;

	/**
	 * View that took the current gesture; null when none is active, so MOVE and UP from other
	 * views are ignored.
	 */
	protected View activeToucheventView=null;
	
	/**
	 * Highlight level per row position, written by highlightRow.
	 */
	private Integer[] mRowLevels;
	
	protected int BasePaddingLeft=20;
	protected int BasePaddingRight=20;
	protected int BasePaddingTop=5;
	protected int BasePaddingBottom=20;
	
	/**
	 * Only the RGB parts are used; getTargetColor replaces the alpha.
	 */
	protected Integer mBaseColor=Color.rgb(68, 68, 136);
	
	/**
	 * Loads the chapter cache for the given book, sub-book and chapter and registers this adapter
	 * for its selection changes; parse and IO errors from loading propagate to the caller.
	 */
	public BaseBookstyleViewAdapter(Activity act, String BookTitleFileName, String SubBookName, String Chapter) throws XmlPullParserException, IOException {
		super(act);
		activity=act;
		setCacheFile(new CacheFileRoutines(BookTitleFileName, SubBookName, Chapter));
		this.CacheFile.setOnSelectionChangedListener(this);
	}
	
	/**
	 * Leaves CacheFile unset; a subclass has to provide one through setCacheFile before the list
	 * asks for rows.
	 */
	public BaseBookstyleViewAdapter(Activity act) {
		super(act);
		activity=act;
	}

	protected void setCacheFile(CacheFileRoutines cacheFile) {
		this.CacheFile=cacheFile;
	}
	
	public String getCurrentChapterName() {
		return (CacheFile!=null ? CacheFile.getCurrentChapter().Chapter : null);
	}
	
	public CacheFileRoutines getCacheFile() {
		return CacheFile;
	}
	
	public String getBookName() {
		return (CacheFile!=null ? CacheFile.getCurrentBookName() : null);
	}
	public String getSubBookName() {
		return (CacheFile!=null ? CacheFile.getCurrentSubBookName() : null);
	}
	public String getChapterName() {
		return (CacheFile!=null ? CacheFile.getCurrentChapterName() : null);
	}

	@Override
	public Object getItem(int position) {
		// The item for a position is its paragraph id, not the row content.
		return getParagraphIdByPosition(position);
	}

	@Override
	public UserStyles getUserStyles() {
		// Without a cache file a fresh, empty UserStyles is returned.
		return (CacheFile!=null ? CacheFile.getUserStyles() : new UserStyles());
	}
	
	/**
	 * create user notes views (without use of objects), this must be removed...
	 * @param parentView
	 * @param userNoteList
	 */
	@Override
	protected ViewGroup getTextNotesView(ViewGroup parentView, UserNoteList userNoteList) {
		// Rebuilds the container on every call: one TextView for each note with non-empty text,
		// tagged with the note's key so a later tap can find that note.
		parentView.removeAllViews();
		if (userNoteList!=null) {
			for (int i=0; i<userNoteList.size(); i++) {
				UserNote userNote=userNoteList.valueAt(i);
				if (userNote.getText().length()>0) {
					TextView UserNoteView=new TextView(activity);
					UserNoteView.setText(userNote.getText());
					UserNoteView.setTag(userNoteList.keyAt(i));
					UserNoteView.setId(R.id.bookstyleViewUserNoteEntry);
					
					UserNoteView.setMinWidth(350);
					UserNoteView.setGravity(Gravity.RIGHT);
					UserNoteView.setTextSize(BookStyleView.mBookStyleConfig.getBaseTextSize()-4);
					// Color shifts with the note index: note 0 is (220,120,120), note 2 is
					// (220,100,80).
					UserNoteView.setTextColor(Color.rgb(220, 120-i*10, 120-i*20));
					UserNoteView.setTypeface(Typeface.create("sans", Typeface.NORMAL));
					UserNoteView.setPadding(10, 10, 10, 0);
					
					UserNoteView.setOnTouchListener(this);
					
					parentView.addView(UserNoteView);
				}
			}
			// The container is shown only if at least one note had text; it is hidden otherwise,
			// including when the list is null.
			if (parentView.getChildCount()>0) {
				parentView.setVisibility(View.VISIBLE);
				return parentView;
			}
		}
		parentView.setVisibility(View.GONE);
		return parentView;
	}
	
	abstract protected singleParagraphView getSingleParagraphView(singleParagraphView convertView, Integer paragraphId);
	
	@Override
	public ViewGroup getView(int position, View convertView, ViewGroup parent) {
		long time=System.currentTimeMillis();
		ViewGroup viewResult;
		
		singleParagraphView convView=(singleParagraphView)convertView;

		// Rebuilds when nothing can be reused, when the recycled row is marked invalid, or when it
		// shows a different paragraph id; otherwise the row is returned unchanged.
		if (convertView==null || !isUpToDate(convView) || getParagraphIdByPosition(position).intValue() != convView.getParagraphId().intValue()) {
			convView=getSingleParagraphView((singleParagraphView)convertView, getParagraphIdByPosition(position));
			viewResult=convView;
			// Marks the new row valid so later getView calls can reuse it until it is invalidated
			// again.
			convView.setContentValid();
			// Builds slower than 10 ms are logged.
			if (System.currentTimeMillis()>time+10) {
				Debug.print("long delay bookstyleviewAdapter getView "+(System.currentTimeMillis()-time));
			}
		} else {
			viewResult=(ViewGroup)convertView;
		}
		return viewResult;
	}

	protected boolean isUpToDate(View convertView) {
		// convertView is inserted into array list and reused for duplicate position entries (e.g. original and linked paragraphs)
		// so we need to check if the content is correct
		if (convertView instanceof singleParagraphView) {
			singleParagraphView spView=(singleParagraphView)convertView;
			// we also check for full validation (even text, incl. spans)
			return !spView.contentInvalid;
		}
		// Any view that is not a singleParagraphView, null included, counts as stale.
		return false;
	}
	
	@Override
	public int getCount() {
		return CacheFile.getSortedParagraphsCount();
	}
	
	/**
	 * Highlight the selected Paragraph
	 * @param position the index of the selected row
	 */
	public void highlightRow(Integer position, Integer level) {
		System.out.println("highlightrowbookstyle");
		// Negative positions are ignored. The array grows to position+1 when too short and is
		// reset to 0 first, so highlightRow(3, 2) leaves [0,0,0,2] with only row 3 highlighted.
		if (position>=0) {
	        if (mRowLevels==null || mRowLevels.length<=position) {
	        	mRowLevels=new Integer[position+1];
	        }
	        Arrays.fill(mRowLevels, 0);
	        mRowLevels[position] = level;
	        notifyDataSetChanged();
		}
	}

	public void removeSelectedUserNote() {
		Debug.print("remove note");
		// Hides the note dialog before deleting the selected note, then clears the active note.
		UserNoteDialog.hideUserNoteDialog(false);
		CacheFile.removeSelectedUserNote();
		
		CacheFile.setNoUserNoteActive(false);
	}
	
    protected void saveLastHighlightData() {
    	CacheFile.triggerSaveUserNoteData();
    }

    abstract protected Integer getParagraphIdByPosition(Integer position);
    abstract protected UserNote setActiveNoteId(int userNoteId);
    
    /**
     * Saves pending data before switching so the previous note's edits are kept; onTouch treats a
     * null result as no note.
     */
    protected UserNote changeActiveNoteId(int userNoteId) {
    	saveData(false);
    	UserNote activeNote=setActiveNoteId(userNoteId);
    	return activeNote;
    }
    
    /**
     * Hook for subclasses; the base version does nothing and returns -1.
     */
    protected int updateUserNote() {
    	// update selection in handler
    	return -1;
    }

    /**
     * Hook called when a tap selects no note; empty here.
     */
    protected void paragraphClick(singleParagraphView baseView) {
    	// notify parent, that paragraph has been clicked
    }
    
    
    abstract protected void setActiveIds(singleParagraphView baseView);
    
	@Override
	public boolean onTouch(View touchedView, MotionEvent event) {
		long time=System.currentTimeMillis();
		Debug.print("on touch basebookviewadapt "+event.getAction()+" hash:"+touchedView.hashCode());
		// searching "our" view (with paragraph behind)
		int stepOut=5;
		singleParagraphView baseView=null;
		View tempView=touchedView;
		do {
			if (tempView.getClass()==singleParagraphView.class) {
				baseView=(singleParagraphView) tempView;
				// found!
				break;
			}
			tempView=(View)tempView.getParent();
		} while (--stepOut>0);
		
		if (baseView!=null) {
			// Suppresses list refreshes from selection changes while the gesture runs; cleared
			// here on CANCEL and on a rejected DOWN.
			skipViewUpdates=true;
			View v=touchedView.findViewById(R.id.bookstyleViewHighlightableEntry); // the textview itself
			float PosX=-1;
			float PosY=-1;
	
		    Integer ParagraphId=baseView.getParagraphId();
	
			// Converts the event position into the text view's own coordinates; for any other
			// touched view both stay -1.
			if (touchedView.getId() == R.id.bookstyleViewHighlightableEntry) {
		        PosX = event.getX()-(v.getLeft()-touchedView.getLeft());
		        PosY = event.getY()-(v.getTop()-touchedView.getTop());
			}
	
		    int viewId=touchedView.getId();
			// A gesture starts only on DOWN while no other gesture is active.
			if (activeToucheventView==null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				Debug.print("DOWN BookStyleView");
		        // Only highlightable text, note entries and link captions take the gesture; any
		        // other view ends marker tracking and returns false so the event passes on.
		        if (event.getAction() == MotionEvent.ACTION_DOWN && (
		        		viewId == R.id.bookstyleViewHighlightableEntry ||
		        		touchedView.getId() == R.id.bookstyleViewUserNoteEntry ||
		        		touchedView.getId() == R.id.booklinkListEntryCaption)) {
		        	// we got only events, when one of this views will touch...
		        	activeToucheventView=touchedView;

		        	BookStyleView.highLightMode.markerTouchStart();
		        	
			        downTime = event.getEventTime();
			        
		            // When highlighting and touching a different paragraph, or a row with a
		            // negative id, the current selection is saved first, provided a paragraph is
		            // selected.
		            if ((CacheFile.getSelectedParagraphId()!=ParagraphId.intValue() || ParagraphId < 0) && HighLightMode.isHighlightMode() && CacheFile.getSelectedParagraphId()>=0) {
		                // save data before starting selection
		            	Debug.print("save data, unselect note");
		                saveData(true);
		            }
		            setActiveIds(baseView);
		            
				    if (touchedView.getId() == R.id.bookstyleViewHighlightableEntry) {
				        TouchStartRawY = PosY;
				        v=(TextView)v;
				        // Start and stop begin at the same character offset under the finger.
				        TouchStart = ((TextView) v).getOffsetForPosition(PosX, PosY);
				        TouchStop = TouchStart;
				    }
			        // Returning true makes the following MOVE and UP events arrive at this view.
			        return true;
		        } else {
		        	BookStyleView.highLightMode.markerTouchStop();
		    		skipViewUpdates=false;
		        	return false;
		        }
		    } else if (touchedView==activeToucheventView && event.getActionMasked() == MotionEvent.ACTION_MOVE && touchedView.getId() == R.id.bookstyleViewHighlightableEntry) {
	    		// Outside highlight mode MOVE is consumed without changing anything.
	    		if (HighLightMode.isHighlightMode()) {
					int TouchNew=((TextView) v).getOffsetForPosition(PosX, TouchStartRawY);
					// Any change in offset means a drag, so zeroing downTime keeps the UP from
					// being taken as a tap.
					if (TouchNew != TouchStart) {
					    downTime = 0;
					}
		    		// Spans are built on a copy of the shown text, which is then set back on the
		    		// view.
		    		SpannableStringBuilder Text=new SpannableStringBuilder(((TextView) v).getText());
					// An offset left of TouchStop replaces the start, any other replaces the stop:
					// from 10..10, offsets 15 then 12 give 10..15 and then 12..15.
					if (TouchNew < TouchStop) {
					    TouchStart = TouchNew;
					} else {
					    TouchStop = TouchNew;
					}
					// With no mode active no span is painted, but the text is still set back.
					if (BookStyleView.highLightMode.getCurrentMode() != HighLightMode.HIGHLIGHTMODE_NONE) {
						Text=setHighlight(Text, TouchStart, TouchStop);
					}
					v=(TextView)v;
					((TextView) v).setText(Text);
	    		}
	    		return true;
		    } else if (touchedView==activeToucheventView && event.getActionMasked() == MotionEvent.ACTION_UP) {
		    	Debug.print("UP BookStyleView");
		    	BookStyleView.highLightMode.markerTouchStop();
		    	
		    	// An UP within 200 ms of DOWN with no drag counts as a tap: it selects the tapped
		    	// note, or no note for plain text.
		    	if (event.getEventTime()-downTime<200) {
		    		// TODO anyway, recycled view!!! may change object between up and down, or even be null (not recycled...)
		    		// TODO this must depend on which view got touched
		    		UserNote userNote;
		    		if (touchedView.getId() == R.id.bookstyleViewUserNoteEntry) {
	    				// Note entries carry their note key in the tag set by getTextNotesView.
	    				userNote=changeActiveNoteId((Integer)touchedView.getTag());
		    		} else {
		    			userNote=changeActiveNoteId(-1);
		    		}
		    		Debug.print("action up foundusernote "+userNote);
			    	if (userNote!=null) {
			    		// In remove mode the tapped note is deleted; otherwise highlight mode
			    		// switches to the note's style, and the selection captured just before is
			    		// put back when the switch reports success.
			    		if (BookStyleView.highLightMode.getCurrentMode().intValue()==HighLightMode.HIGHLIGHTMODE_REMOVE.intValue()) {
			    			removeSelectedUserNote();
			    		} else {
					    	SelectionState lastStates = CacheFile.getSelectionData();
			    			if (BookStyleView.highLightMode.startHighLightMode(userNote.getStyleId())) {
					        	CacheFile.setSelectionData(lastStates);
			    			}
			    		}
			    	} else {
				    	// no active user note
			        	BookStyleView.highLightMode.stopHighLightMode();
			        	
	        			// also paragraph clicked!
	        			paragraphClick(baseView);
			    	}
		    	} else if (BookStyleView.highLightMode.getCurrentMode()!=HighLightMode.HIGHLIGHTMODE_REMOVE && HighLightMode.isHighlightMode()) {
		    		// After a drag in a highlight mode other than remove, the subclass handles the
		    		// range, and the note dialog opens if a note is now selected.
		    		updateUserNote();
			    	if (CacheFile.getSelectedUserNote()!=null) {
			    		UserNoteDialog.showUserNoteDialog(CacheFile.getSelectedUserNote());
			    	}
			    } else if (BookStyleView.highLightMode.getCurrentMode().intValue()==HighLightMode.HIGHLIGHTMODE_REMOVE.intValue()) {
		    		// After a drag in remove mode, note highlighting within TouchStart..TouchStop
		    		// is removed.
		    		CacheFile.removeUserNoteHighlight(TouchStart, TouchStop);
                    notifyParagraphViewInvalid(ParagraphId); // notify view update to remove old highlight color
		    	}
		    	// The gesture ends on every UP path.
		    	activeToucheventView=null;
	    		notifyDataSetChangedIfNeeded();
		    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
		    	// CANCEL is handled for any touched row, not only the gesture's view, and
		    	// re-enables list refreshes.
		    	BookStyleView.highLightMode.markerTouchStop();
		    	activeToucheventView=null;
		    	skipViewUpdates=false;
		    	notifyDataSetChangedIfNeeded();
		    }
		}
		if (System.currentTimeMillis()>time+10) {
			Debug.print("long delay bookstyleadapter ontouch "+(System.currentTimeMillis()-time));
		}
	    // UP, CANCEL and unmatched events return false so the event can also reach other handlers.
	    return false;
	}

	protected SpannableStringBuilder setHighlight(SpannableStringBuilder Text, Integer Start, Integer Stop) {
		// Remove mode drops background spans that start exactly at Start and paints the range
		// orange at alpha 180 as a preview; other modes apply the current mode's style and its
		// selected look.
		if (BookStyleView.highLightMode.getCurrentMode() == HighLightMode.HIGHLIGHTMODE_REMOVE) {
			Integer color = Color.argb(180,255,120,0);
			
			// remove old Elements
			BackgroundColorSpan[] spans = Text.getSpans(0, Text.length(), BackgroundColorSpan.class);
			for (int i = 0; i < spans.length; i++) {
				if (Start==Text.getSpanStart(spans[i])) {
					Text.removeSpan(spans[i]);
				}
			}
			Text=setSpan(Text, Start, Stop, color);
		} else {
			StyleProperties styleProperties=CacheFile.getUserStyles(BookStyleView.highLightMode.getCurrentMode());
			
			styleProperties.applyStyleProperties(Text, Start, Stop);
	        styleProperties.applySelectedStyle(Text, Start, Stop);
		}
		return Text;
	}

	/**
	 * With the default base, COLORSTYLE_BG_MEDIUM gives argb(80,68,68,136); any other value keeps
	 * alpha 255.
	 */
	protected int getTargetColor(int colorStyle) {
		int alpha=255;
		if (colorStyle==1) {
			alpha=30;
		} else if (colorStyle==2) {
			alpha=80;
		} else if (colorStyle==3) {
			alpha=140;
		}
		return Color.argb(alpha,Color.red(mBaseColor),Color.green(mBaseColor),Color.blue(mBaseColor));
	}
	
	protected SpannableStringBuilder setSpan(SpannableStringBuilder Text, Integer Start, Integer Stop, Integer Color) {
		Text.setSpan(new BackgroundColorSpan(Color), Start, Stop, 0);
		return Text;
	}
	
	
    @Override
    protected void onHighLightModeChanged(Integer eventTyp) {
        // mode will change
        if (eventTyp==HighLightMode.NOTIFY_MODE_WILL_CHANGE) {
            // first save highlights (must be done first, because it updates the last selected user note, too)
            saveData(false);
        } else if (eventTyp==HighLightMode.NOTIFY_MODE_HAS_CHANGED){
            UserNote userNote = CacheFile.getSelectedUserNote();
            // Mode has changed, check if the mode suits the current highlightMode, if not activate the "no note selected" state
            if (userNote != null && userNote.getStyleId()!=BookStyleView.highLightMode.getCurrentMode()) {
                CacheFile.setNoUserNoteActive(true);
            }
        }
    }

    /**
     * Does nothing without a linked view. Otherwise the old adapter is unregistered from selection
     * events before a new one for the paragraph, sharing this CacheFile, replaces it; the caption
     * is set only for internal numbers above 0.
     */
    public void fillLinkedBookView(Integer ForParagraphId) {
        if (linkedBookView!=null) {
        	BaseBookstyleViewAdapter adapter=(BaseBookstyleViewAdapter)linkedBookView.getAdapter();
        	if (adapter!=null) {
                CacheFile.removeOnSelectionChangedListener(adapter);
        	}
        	adapter=new LinkedBookViewAdapter(activity, ForParagraphId, CacheFile);
        	if (CacheFile.getParagraph(ForParagraphId).ParagraphInternalNumber>0) {
        		((LinkedBookViewAdapter)adapter).setCaptionString("Zu Absatz "+CacheFile.getParagraph(ForParagraphId).ParagraphInternalNumber);
        	}
            CacheFile.setOnSelectionChangedListener((LinkedBookViewAdapter)adapter);
            linkedBookView.setAdapter(adapter);
        }
    }

	@Override
    public void onSelectionChanged(Integer previousSelectedParId) {
        // there was a selection, reset view of this paragraph
        notifyParagraphViewInvalid(previousSelectedParId);

        // ... and of the new selected paragraph
        Integer currentParagraphId = CacheFile.getSelectedParagraphId();
        notifyParagraphViewInvalid(currentParagraphId);

        Debug.print("selection changed "+previousSelectedParId+" "+currentParagraphId+" "+skipViewUpdates);
        
        // show usernote dialog
        if (CacheFile.getSelectedUserNote()!=null) {
        	UserNoteDialog.showUserNoteDialog(CacheFile.getSelectedUserNote());
        }

        // and finally update view if there were modifications
        if (!skipViewUpdates) {
            // While a touch is in progress only the rows are invalidated; the list refresh is left
            // out.
            notifyDataSetChanged();
        }
    }
    
}
