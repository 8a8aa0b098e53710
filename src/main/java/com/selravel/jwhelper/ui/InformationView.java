/*
 * A RecyclerView that lists notices kept in the adapter's mNotifications: a version footer, app
 * update offers and plain messages. Items are laid out vertically in reverse, so index 0 sits at
 * the bottom. setAdapter hands mClick to the adapter, and mClick forwards a row click to the
 * notice if that notice is itself an OnClickListener. UpdateInfoTask replaces any existing update
 * notice with the new one. Both tasks hold the view only weakly.
 */
package com.selravel.jwhelper.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.HelperRoutines;
import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.other.DeveloperInfoProcessor;
import com.selravel.jwhelper.other.UpdateInfoProcessor;

import java.lang.ref.WeakReference;
import java.util.ListIterator;

/**
 * View to show important infos
 */
public class InformationView extends RecyclerView {
  /**
   * The default click listener to deal with all clicks
   */
  public OnClickListener mClick = new OnClickListener() {
    @Override
    public void onClick(View view) {
      InformationView rv = InformationView.this;
      int pos = rv.getChildViewHolder(view).getAdapterPosition();
      NotificationInfo item = rv.getAdapter().mNotifications.get(pos);
      // Only notices that are listeners react, such as NotificationAppUpdate; plain messages get
      // no row click listener in the adapter.
      if(item instanceof OnClickListener) {
        ((OnClickListener) item).onClick(view);
      }
    }
  };

  public InformationView(Context context) {
    super(context);
    init();
  }

  public InformationView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public InformationView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public final void init() {
    Context context = getContext();
    // reverseLayout is true, so the footer the adapter adds first stays at the bottom and later
    // appended notices appear above it.
    LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true);
    setLayoutManager(layoutManager);
  }

  /**
   * @param adapter allready initialized adapter
   */
  public void setAdapter(InformationViewAdapter adapter) {
    // The adapter reads mClickListener when it creates type 1 holders, so the listener must be set
    // before any such holder exists.
    super.setAdapter(adapter);//must call first!
    adapter.mClickListener = mClick;
  }

  @Override
  public InformationViewAdapter getAdapter() {
    return (InformationViewAdapter) super.getAdapter();
  }

  public static interface NotificationInfo extends Comparable<NotificationInfo> {
    Spanned getDescription(Context context);
    Spanned getSummaryText(Context context);
    int getPrio();
  }

  public static class NotificationMessage implements NotificationInfo {
    public Spanned mCaption;
    public Spanned mDescription;

    public NotificationMessage(String caption, String description) {
      mCaption = convertFromHtml(caption); 
      mDescription = convertFromHtml(description);
    }

    @Override
    public int compareTo(NotificationInfo another) {
      // Higher priority orders first: the footer compared with an update gives 5 - (-5) = 10, so
      // the footer sorts after the update.
      return another.getPrio() - getPrio();
    }

    public final Spanned convertFromHtml(String text) {
      // A null text yields a null Spanned, as NotificationAppUpdate passes a null caption.
      if(text == null) {
        return null;
      }
      // API 24 and later need the mode flag; FROM_HTML_MODE_LEGACY parses the same way as the
      // older single-argument call.
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
      } else {
        return Html.fromHtml(text);
      }
    }

    @Override
    public Spanned getDescription(Context context) {
      return mDescription;
    }

    @Override
    public Spanned getSummaryText(Context context) {
      return mCaption;
    }

    @Override
    public int getPrio() {
      return 0;
    }
  }

  public static class FooterMessage extends NotificationMessage {
    public FooterMessage() {
      // The caption is an HTML link, and the description carries the app version and build date.
      super("<a href='http://app.example'>app.example</a>", "Version "+JWHelperApplication.getAppVersionString()+" ("+ JWHelperApplication.getAppDate()+")");
    }

    @Override
    public int getPrio() {
      // Lowest priority of the notices defined here.
      return -5;
    }
  }

  public static interface NotificationClickAction extends OnClickListener {
  }

  public static class NotificationAppUpdate extends NotificationMessage implements NotificationClickAction {
    public String mUpdateUrl;
    public int mVersionCode;
    public String mVersionString;

    public NotificationAppUpdate(int versionCode, String versionString, String comment, String descr, String updateUrl) {
      // No caption is passed because getSummaryText is overridden; descr is kept in mDescription
      // and shown only in the dialog.
      super(null,descr);
      mVersionCode = versionCode;
      mVersionString = versionString;
      mUpdateUrl = updateUrl;
    }

    @Override
    public Spanned getDescription(final Context context) {
      // The list row shows a fixed "click to update" prompt instead of the change description.
      return new SpannableString(context.getResources().getString(R.string.label_click_to_update));
    }

    @Override
    public Spanned getSummaryText(final Context context) {
      Resources r = context.getResources();
      // Substitutes the offered version string into the format resource.
      return new SpannableString(String.format(r.getString(R.string.label_update_available_p1), mVersionString));
    }

    @Override
    public int getPrio() {
      return 5;
    }

    @Override
    public void onClick(View v) {
      final Context context = v.getContext();
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      Resources r = context.getResources();

      builder.setTitle(getSummaryText(context));
      SpannableStringBuilder msg = new SpannableStringBuilder();
      // The dialog body is built as the current version line, a "main changes" heading, the change
      // text, the news address and the update question.
      msg.append(r.getString(R.string.label_current_version,JWHelperApplication.getAppVersionString())+"\n\n"+r.getString(R.string.label_main_changes)+":\n");

      msg.append(mDescription);
      msg.append("\n\nhttps://app.example/en/news.php\n\n" + r.getString(R.string.label_update_now));
      // Turns the addresses in the text into link spans; they become tappable through the movement
      // method set after show().
      Linkify.addLinks(msg, Linkify.ALL);
      builder.setPositiveButton(R.string.dialogbutton_yes, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          // Starts the update with mUpdateUrl, using the context of the clicked row.
          HelperRoutines.startAppUpdate(context, mUpdateUrl);
        }
      });
      builder.setNegativeButton(R.string.dialogbutton_no, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          //do nothing
        }
      });

      builder.setMessage(msg);
      AlertDialog dialog = builder.create();
      // The message TextView is looked up only after show(), when the dialog has built its views.
      dialog.show();
      ((TextView)dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());

    }

  }

  /**
   * Asynch task to check for update
   *
   */
  public static class UpdateInfoTask extends UpdateInfoProcessor {

    /**
     * Held weakly so a pending check does not keep the view alive; if the view is gone, the result
     * is dropped.
     */
    public final WeakReference<InformationView> mNotificationDisplay;

    public UpdateInfoTask(InformationView notificationDisplay) {
      super();
      mNotificationDisplay = new WeakReference<InformationView>(notificationDisplay);
    }

    @Override
    public void onUpdateAvailable(NotificationAppUpdate currentInfo) {
      InformationView itemDisplay = mNotificationDisplay.get();
      if(itemDisplay != null) {
        InformationViewAdapter adapter = itemDisplay.getAdapter();
        // pos is taken before next(), so it is the index of the element about to be removed: in
        // [footer, update], index 1 is removed and notifyItemRemoved(1) is sent.
        ListIterator<NotificationInfo> iter = adapter.mNotifications.listIterator();
        while (iter.hasNext()) {
          int pos = iter.nextIndex();
          NotificationInfo element = iter.next();
          if(NotificationAppUpdate.class.isInstance(element)) {
            iter.remove();
            adapter.notifyItemRemoved(pos);
          }
        }
        // Appended last, so the new update appears at the top of the reversed list.
        adapter.mNotifications.add(currentInfo);
        adapter.notifyItemInserted(adapter.mNotifications.size()-1);
      }
    }

    @Override
    public void onUpToDate() {
    }
  }

  /**
   * Developer infos
   *
   */
  public static class DeveloperInfoTask extends DeveloperInfoProcessor {
    /**
     * Held weakly, like the update task, so the view can be released while the task runs.
     */
    public final WeakReference<InformationView> mNotificationDisplay;

    public DeveloperInfoTask(InformationView notificationDisplay, Context context) {
      super(context);
      mNotificationDisplay = new WeakReference<InformationView>(notificationDisplay);
    }

 }
}
