package com.selravel.jwhelper.tools;

import android.support.v4.media.MediaDescriptionCompatApi21$Builder;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.HelperRoutines;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.ShortcutController;
import com.selravel.jwhelper.data.ChapterIdentHelper$ChapterIdentificationBase;
import com.selravel.jwhelper.ui.ShortcutAdapter;

import java.util.Locale;

 /**
  * Loads next meeting item ident in background
  *
  */
 public class AutoInit$MeetingItemLoader extends PrioAsyncTask<Void, Object, Object> {
   public final Locale mLocale;
   public final Callback mCallback;
 
   @Override
   public Object doInBackground(Void... voids) {
     // Stays null if the lookup throws, so onPostExecute handles a failure the same way as no
     // meeting being found.
     ChapterIdentHelper$ChapterIdentificationBase nextMeeting = null;
     try {
       nextMeeting = MediaDescriptionCompatApi21$Builder.getNextMeetingChapterIdent(mLocale);
     } catch (Exception e) {
       Debug.printException(e);
       HelperRoutines.sendSilentDebugReport("Error creating auto shortcut.", e);
     }
 
     return nextMeeting;
   }
 
   /**
    * @param locale locale of the meeting publication
    * @param callback may be null, then the result is not shown
    */
   public AutoInit$MeetingItemLoader(Locale locale, Callback callback) {
     mLocale = locale;
     mCallback = callback;
   }
 
   @Override
   public void onPostExecute(Object result) {
     // The cast holds because doInBackground only returns a ChapterIdentificationBase or null.
     ChapterIdentHelper$ChapterIdentificationBase nextMeeting = (ChapterIdentHelper$ChapterIdentificationBase) result;
     // Without a callback nothing is added and no message is shown; the callback object is only
     // checked for null here, never called.
     if(mCallback != null) {
       String msg = "initAutoItemsDone " + nextMeeting;
 
       ShortcutController scinstance = ShortcutController.getInstance();
       ShortcutController.CombinedItemList items = null;
       // items stays null when no meeting was found or mShortcutItems is null, and both cases lead
       // to the message branch.
       if(nextMeeting != null) {
         items = scinstance.mShortcutItems;
       }
       if(items != null) {
         ShortcutAdapter.ShortcutItem item = ShortcutAdapter.createShortcut(nextMeeting, true, true);
         items.mGeneratedItems.add(item);//add with no restriction, it's auto created
         // The notified position is pos plus the new list size minus one; with pos 3 and two
         // generated items after the add, position 4 is reported as inserted.
         int pos = items.getStartPos(items.mGeneratedItems);
         items.notifyItemInserted(items.mGeneratedItems.size()+pos-1);//+- start we have to subtract 1 for last item
       } else {
         MainActivity.showUiMessage(R.string.message_no_next_meeting_pub_found);
       }
     }
   }
 
   /**
    * Declares no methods; only whether an instance was passed matters to this task.
    */
   public static interface Callback {
   }
 
  }
