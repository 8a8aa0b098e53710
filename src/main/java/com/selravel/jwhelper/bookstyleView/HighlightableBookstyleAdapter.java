/*
 * Turns touch gestures on paragraph text into a character range, redrawing a highlight as the
 * finger moves, and keeps the selected UserNote, telling each SelectionListener when it changes.
 * There are two entry points: onTouch for views that use this adapter as their
 * View.OnTouchListener, and onTextTouch for HighlightableTextView callbacks. Both share the same
 * gesture fields. A down claims activeToucheventView and records TouchStart. In highlight mode
 * each move updates TouchStop and calls setHighlight. An up or cancel passes to finishTouchEvent.
 * The selected note is static, so every adapter instance reads and changes the same selection.
 */
package com.selravel.jwhelper.bookstyleView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selravel.jwhelper.ChapterData.EditableChapter;
import com.selravel.jwhelper.ChapterData.StyleProperties;
import com.selravel.jwhelper.ChapterData.UserNote;
import com.selravel.jwhelper.ChapterData.UserNoteList;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.R;

import java.util.ArrayList;

/**
 * Adapter that turns touch events on its text views into highlights and keeps track of the
 * selected {@link UserNote}.
 */
public abstract class HighlightableBookstyleAdapter extends BaseBookstyleAdapter implements View.OnTouchListener, Highlightable.HighlightableViewParent {
	/**
	 * The version of this class for serialization
	 */
	public static final long serialVersionUID = 0L;
	public static final int MAX_CLICK_DURATION = 200;
    public ArrayList<SelectionListener> mSelectionListener;
    public static UserNoteList.UserNoteListPicker mActiveUserNoteHolder;
    /**
     * Static, so the selection is shared by all instances; setActiveUserNote compares against it
     * by identity before notifying.
     */
    public static UserNote mActiveUserNote;
    
	public HighlightableBookstyleAdapter(Context ctx) {
		super(ctx);
	}
	/**
	 * Y position of the down event, reused on every move so offsets are looked up on the line
	 * where the gesture began and vertical drift is ignored.
	 */
	public float TouchStartRawY=0;
	private int TouchStart = 0, TouchStop = 0;
    /**
     * Holds -1 before any down and the event time of the down after one; it becomes 0 once a move
     * reaches an offset other than TouchStart.
     */
    public long downTime = -1;
    /**
     * Null means no gesture is in progress; only a down that arrives while it is null can start
     * one, and later move and up events must come from this same view.
     */
    public View activeToucheventView = null;

    /**
	 * Handles touches on {@link R.id#bookstyleViewHighlightableEntry}, {@link R.id#bookstyleViewUserNoteEntry}
	 * and {@link R.id#booklinkListEntryCaption}. Moving over a {@link R.id#bookstyleViewHighlightableEntry}
	 * builds a highlight.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Debug.print("onTouch all " +v);
		TextView objectView = null;
		// When v itself carries this id, findViewById returns v, so the position correction below
		// is zero and PosX and PosY are the event's own coordinates.
		final View objectViewParent = v.findViewById(R.id.bookstyleViewHighlightableEntry);
		// Stays at -1 for the note and caption views, which use no text offsets.
		float PosX = -1;  
		float PosY = -1;
		if (v.getId()==R.id.bookstyleViewHighlightableEntry) {
			PosX = event.getX() - (objectViewParent.getLeft() - v.getLeft());  
			PosY = event.getY() - (objectViewParent.getTop() - v.getTop());
		}
		int viewId = v.getId();
	    if ((activeToucheventView == null) && (event.getActionMasked()==MotionEvent.ACTION_DOWN)) {
	    	Debug.print("DOWN BookStyleView");
		    // Only these three view ids claim the gesture; a down on any other view stops the
		    // marker touch and returns false so the event passes on.
		    if ((event.getAction()==MotionEvent.ACTION_DOWN) && ((viewId == R.id.bookstyleViewHighlightableEntry || viewId == R.id.bookstyleViewUserNoteEntry || viewId == R.id.booklinkListEntryCaption))) {
		    	Debug.print("DOWN valid view");
		    	// single touch event - we only need down events in TextView and UserNote and {@link R.id#booklinkListEntryCaption}
		        activeToucheventView = v;
				HighLightButtonView.getHighLightMode().markerTouchStart();
		    	downTime = event.getEventTime();

		    	// Runs for every claimed down, including one whose offset lookup then fails below.
		    	setActiveIds(v);

		    	if (v.getId()==R.id.bookstyleViewHighlightableEntry) {
		    		Debug.print("highlightabelentry");
		    		objectView = (TextView)objectViewParent;
					TouchStartRawY = PosY;
					TouchStart = objectView.getOffsetForPosition(PosX, PosY);
					// An offset of -1 means no character was found at the touch point, so the
					// gesture is released again before it starts.
					if (TouchStart==-1) {
						HighLightButtonView.getHighLightMode().markerTouchStop();
						activeToucheventView = null;
						return false;
					}
					// The range starts empty at the touched character.
					TouchStop = TouchStart;
	    		}
		    	Debug.print("return2");
		        return true;
	    	} else {
	    		HighLightButtonView.getHighLightMode().markerTouchStop();
		    	// this one was for a no interesting View (no HighlightableView or UserNote)
	    		Debug.print("return3");
		        return false;
	    	}
	    } else if ((v == activeToucheventView)&&(event.getActionMasked()==MotionEvent.ACTION_MOVE)
	    			&&(v.getId()==R.id.bookstyleViewHighlightableEntry)) {
		    	
			// Outside highlight mode, moves are still consumed but change nothing.
			if (HighLightModeActivator.isHighlightMode()) {
	    		objectView = (TextView)objectViewParent;
	    		
	    		int TouchNew = objectView.getOffsetForPosition(PosX, TouchStartRawY);
	    		// A negative offset leaves the range as it was, but the move is still consumed.
	    		if (TouchNew < 0) {
	    			return true; 
	    		}
	    		if (TouchNew != TouchStart) {
	    			downTime = 0;
	    		}
	    		// Checked case by case, each branch ends with TouchStop equal to TouchNew, so the
	    		// range runs from the down offset to the current finger offset in either
	    		// direction; for example, start 10 and a move to 15 gives 10..15, and a move back
	    		// to 6 then gives 10..6.
	    		if (TouchStart==TouchStop) {
	    			TouchStop = TouchNew;
	    		}  else if (TouchStart<TouchStop) {
	    			if (TouchNew < TouchStop) {
	    				TouchStop = TouchNew;
	    			} else {
	    				if (TouchNew >= TouchStart) {
	    					TouchStop = TouchNew;
	    				}
	    			}
	    		} else {// here (TouchStart>TouchStop) for sure, otherwise it had to be captured above
	    			if (TouchNew > TouchStop) {
	    				TouchStop = TouchNew;
	    			} else {
	    				if (TouchNew <= TouchStart) {
	    					TouchStop = TouchNew;
	    				}
	    			}
	    		}
        		// The paragraph is marked for reload before the new range is drawn. Start may be
        		// greater than Stop when the drag went backwards.
        		if (HighLightButtonView.getHighLightMode().getCurrentMode()!=HighLightModeActivator.HIGHLIGHTMODE_NONE) {
        			reloadParagraphContent(v);
        			setHighlight(objectView, TouchStart, TouchStop);
        		}
		    }
	        return true;
	    } else if ((v == activeToucheventView)&&(event.getActionMasked()==MotionEvent.ACTION_UP)) {
	    	finishTouchEvent(event, v);
	        return true;
			
	    } else if (event.getAction()==MotionEvent.ACTION_CANCEL) {
			if (TouchStart!=TouchStop) {
	    		finishTouchEvent(event, v);
			} else {
				HighLightButtonView.getHighLightMode().markerTouchStop();
				activeToucheventView = null;
			}
		}
	    // Reached by, for example, a down while another gesture is active, or a move from a view
	    // that does not own the gesture.
	    return false;
	}
	/**
	 * Called when user touch stops. Default implementation does nothing.
     */
	public void finishTouchEvent(MotionEvent event, View v) {
	}
	
	public void reloadParagraphContent(View v) {
		SingleParagraphView baseView = getBaseView(v);
        baseView.setReloadContent();
	}
	
	/**
	 * Called when a touch event comes in initially. Anything dependent on the touched object can be done here, like setting active paragraph, sentence,..
	 * 
	 * @param v touched view
	 */
	public abstract void setActiveIds(View v);
	
	/**
	 * Walks up at most 5 levels of parents looking for the enclosing {@link SingleParagraphView}.
	 * 
	 * @return null if none was found
	 */
	public SingleParagraphView getBaseView(View view) {
		View tempView = view;
		int stepOut=5;
        // The class is compared exactly, so subclasses of SingleParagraphView do not match. The
        // counter reaches zero before the fifth ancestor is tested, so only the view itself and
        // four ancestors are checked.
        while (tempView.getClass()!=SingleParagraphView.class) {
        	tempView = (View)tempView.getParent();
    		if (--stepOut<=0) {return null;};
        }
        final SingleParagraphView baseView = (SingleParagraphView)tempView;
		return baseView;
	}
	
	public abstract EditableChapter getChapter();
	
	/**
	 * Update the UserNote.
	 * 
	 * @return Null on error, if this method is called and got null, program has to assume that creating a new UserNote failed. 
	 */
	public abstract UserNote updateUserNote(int start, int end, int styleId);
	
	/**
	 * Returns null here; drawing only happens where a subclass overrides this.
	 */
	public SpannableStringBuilder setHighlight(TextView view, int Start, int Stop) {
        return null;
	}
	
	public StyleProperties getUserStyleProperties(Integer StyleId) {
		return getUserStyles().getStyleProperties(StyleId);
	}
	
	/**
	 * An invalid range, such as Stop before Start or past the text length, makes
	 * SpannableStringBuilder throw. That case is logged and Text is returned without the span.
	 */
	public SpannableStringBuilder setSpan(SpannableStringBuilder Text, Integer Start, Integer Stop, Integer Color) {
		try {
			Text.setSpan(new BackgroundColorSpan(Color), Start, Stop, 0);
		} catch(IndexOutOfBoundsException eIO) {
			Debug.printError("Invalid span range!");
		}
        return Text;
	}
	
	@Override
	public View getUserNoteView(UserNote userNote) {
	        // The tag keeps the note for later lookup, the id lets onTouch accept this view, and
	        // this adapter becomes its touch listener.
	        TextView UserNoteView = new TextView(getContext());
	        UserNoteView.setText(userNote.getText());
	        UserNoteView.setTag(userNote);
	        UserNoteView.setId(R.id.bookstyleViewUserNoteEntry);
	        UserNoteView.setMinWidth(350);
	        UserNoteView.setGravity(Gravity.RIGHT);
	        UserNoteView.setTextColor(Color.rgb(220, 120, 120));
	        UserNoteView.setTypeface(Typeface.create("sans", Typeface.NORMAL));
	        UserNoteView.setPadding(10, 10, 10, 0);
	        UserNoteView.setOnTouchListener(this);
	        return UserNoteView;
	}
    public void releaseAll() {
        // first unselect all userNotes:
        setActiveUserNote(null);
    }
    
    /**
     * The data-set refresh runs even when no listeners are registered. Each listener is then told
     * either the selected note or that nothing is selected.
     */
    public void notifyUserNoteSelectionListener() {
        notifyDataSetChangedIfNeeded();
        if(mSelectionListener!=null) {
            if(mActiveUserNote!=null) {
                for(SelectionListener listener:mSelectionListener) {
                    listener.onUserNoteSelected(mActiveUserNote);
                }
            } else {
                for(SelectionListener listener:mSelectionListener) {
                    listener.onUserNoteUnselected();
                }
            }
        }
    }
    /**
     * Set the active {@link UserNote} and notify the selection listeners if it changed.
     * @param userNote Can be null (deactivate userNote)
     * @return currently selected {@link UserNote}, null if there is none
     */
    public UserNote setActiveUserNote(UserNote userNote) {
        // Passing the already active note again causes no notification.
        if (mActiveUserNote != userNote) {
            mActiveUserNote = userNote;
            notifyUserNoteSelectionListener();
        }
        return mActiveUserNote;
    }
    
    @Override
    public Object getSelectedItem() {
        return getActiveUserNote();
    }

    public UserNote getActiveUserNote() {
        return mActiveUserNote;
    }

	/**
	 * Mirrors onTouch but takes positions straight from the event. Unlike onTouch, the up path and
	 * a finishing cancel return false.
	 */
	@Override
	public boolean onTextTouch(HighlightableTextView textview, UserNoteList.UserNoteListPicker userNoteHolder, MotionEvent event) {
		Debug.print("CC onTextTouch "+event);
		float PosX = event.getX();  
		float PosY = event.getY();
	    // Any view with a down here claims the gesture; there is no id check as in onTouch.
	    if (((activeToucheventView == null) && (event.getActionMasked()==MotionEvent.ACTION_DOWN))) {
	    	Debug.print("DOWN BookStyleView");
		    if ((event.getAction()==MotionEvent.ACTION_DOWN)) {
		        activeToucheventView = (View)textview;
				HighLightButtonView.getHighLightMode().markerTouchStart();
		    	downTime = event.getEventTime();

				TouchStartRawY = PosY;
				TouchStart = textview.getOffsetForPosition(PosX, PosY);
				if (TouchStart==-1) { return false; }
				TouchStop = TouchStart;
		        return true;
	    	} else {
	    		HighLightButtonView.getHighLightMode().markerTouchStop();
		        return false;
	    	}
	    } else if ((textview == activeToucheventView)&&(event.getActionMasked()==MotionEvent.ACTION_MOVE)) {

				if (HighLightModeActivator.isHighlightMode()) {

					int TouchNew = textview.getOffsetForPosition(PosX, TouchStartRawY);
					if (TouchNew < 0) {
						return true;
					}
					if (TouchNew != TouchStart) {
						downTime = 0;
					}
					if (TouchStart == TouchStop) {
						TouchStop = TouchNew;
					} else if (TouchStart < TouchStop) {
						if (TouchNew < TouchStop) {
							TouchStop = TouchNew;
						} else {
							if (TouchNew >= TouchStart) {
								TouchStop = TouchNew;
							}
						}
					} else {// here (TouchStart>TouchStop) for sure, otherwise it had to be captured above
						if (TouchNew > TouchStop) {
							TouchStop = TouchNew;
						} else {
							if (TouchNew <= TouchStart) {
								TouchStop = TouchNew;
							}
						}
					}
					if (HighLightButtonView.getHighLightMode().getCurrentMode()!=HighLightModeActivator.HIGHLIGHTMODE_NONE) {
						// The text view reloads its content before the new range is drawn on it.
						textview.reloadContent();
						setHighlight((TextView)textview, TouchStart, TouchStop);
					}
				}
				return true;
		} else if ((textview == activeToucheventView)&&(event.getActionMasked()==MotionEvent.ACTION_UP)) {
			finishTouchEvent(event, (View)textview);
			return false;

		} else if (event.getAction()==MotionEvent.ACTION_CANCEL) {
			if (TouchStart!=TouchStop) {
				finishTouchEvent(event, (View)textview);
				return false;
			} else {
				HighLightButtonView.getHighLightMode().markerTouchStop();
				activeToucheventView = null;
			}
		}
	    return false;
	}

	@Override
	public boolean onUsernoteTextTouch(UserNote userNote, MotionEvent event) {
        Debug.print("onUsernoteTextTouch "+userNote);
        // Any action on a note's text selects it, and the event is always consumed.
        setActiveUserNote(userNote);
		return true;
	}
	
	/**
	 * onTextTouch casts implementations to View and TextView, so they must be TextViews.
	 */
	public interface HighlightableTextView extends UserNoteList.UserNoteListPicker {
		public void reloadContent();
		public int getOffsetForPosition(float x, float y);
	}
}
