/*
 * Backs InformationView with a list of NotificationInfo items that starts with a single footer.
 * Click actions get view type 1: a button-like row carrying the shared click listener. Other
 * NotificationMessage items get type 0 with tappable links, and any other type throws. Both view
 * types inflate the same layout, bind the summary to the caption and bind the description to the
 * content.
 */
package com.selravel.jwhelper.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;

import java.util.ArrayList;

public class InformationViewAdapter extends RecyclerView.Adapter {
  public ArrayList<InformationView.NotificationInfo> mNotifications;
  public View.OnClickListener mClickListener;

  public InformationViewAdapter() {
    super();
    mNotifications = new ArrayList<InformationView.NotificationInfo>();
    // Index 0, so the footer is the bottom row in the reversed layout.
    mNotifications.add(new InformationView.FooterMessage());

  }

  public static class InfoViewHolder extends RecyclerView.ViewHolder {
    public final TextView caption;
    public final TextView content;

    public InfoViewHolder(View view) {
      super(view);
      caption = view.findViewById(R.id.listitem_caption);
      content = view.findViewById(R.id.listitem_content);
    }
  }

  @Override
  public int getItemViewType(int position) {
    InformationView.NotificationInfo info = mNotifications.get(position);
    // NotificationAppUpdate is both a click action and a NotificationMessage, so this check must
    // come first or it would get type 0.
    if(info instanceof InformationView.NotificationClickAction) {
      return 1;
    } else if(info instanceof InformationView.NotificationMessage) {
      return 0;
    } else {
      throw new IllegalStateException("Not implemented for "+info);
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    InfoViewHolder itemHolder = (InfoViewHolder) holder;
    InformationView.NotificationInfo item = mNotifications.get(position);
    Context context = itemHolder.itemView.getContext();
    itemHolder.caption.setText(item.getSummaryText(context));
    itemHolder.content.setText(item.getDescription(context));
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View caportiView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.listitem_cap_desc, parent, false);

    InfoViewHolder holder = new InfoViewHolder(caportiView);
    if(viewType == 0) {
      // Alpha 190 of 255 gives roughly 75% opaque white.
      holder.itemView.setBackgroundColor(Color.argb(190, 255, 255, 255));
      // Lets HTML links in type 0 rows, such as the footer link, be tapped; type 1 rows take taps
      // on the whole row instead.
      holder.content.setMovementMethod(LinkMovementMethod.getInstance());
      holder.caption.setMovementMethod(LinkMovementMethod.getInstance());
    } else if(viewType == 1) {
      holder.itemView.setBackgroundResource(R.drawable.softbutton_bg_selector);
      // Whatever listener is set at creation time is used; it is null if
      // InformationView.setAdapter has not run yet.
      holder.itemView.setOnClickListener(mClickListener);
    } else {
      throw new IllegalStateException("Not implemented for "+viewType);
    }
    return holder;
  }

  @Override
  public int getItemCount() {
    return mNotifications.size();
  }


  @Override
  public long getItemId(int position) {
    // Ids equal positions, so an item's id changes when an item before it is removed.
    return position;
  }
}
