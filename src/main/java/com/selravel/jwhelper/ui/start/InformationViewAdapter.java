/*
 * Binds a list of NotificationMessage objects to rows inflated from one caption and description
 * layout, choosing a row type per item. Update notices become clickable rows with a selector
 * background, while other non-null messages become static rows whose links can be tapped. The
 * owner must set mNotifications before the list is laid out, and mClickListener before update rows
 * are created.
 */
package com.selravel.jwhelper.ui.start;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.selravel.jwhelper.merged.Toolbar$4;
import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.selravel.jwhelper.R;
import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;

import java.util.ArrayList;

import org.joda.time.LocalDate$ThrowHelper;

/**
 * The adapter for the InformationView
 */
public final class InformationViewAdapter extends Adapter<ViewHolder> {
    /**
     * Items in insertion order; whoever appends must also notify the adapter, as
     * InformationView.addNotification does.
     */
    public ArrayList mNotifications;
    public Toolbar$4 mClickListener;

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id stays tied to its item only while new items go to the
        // end.
        return position;
    }

    @Override
    public int getItemCount() {
        return mNotifications.size();
    }

    /**
     * Different kinds of information that might have different presentations
     * @return 0 = normal notification, 1 = app update (clickable)
     */
    @Override
    public int getItemViewType(int position) {
        NotificationMessage notification = (NotificationMessage) mNotifications.get(position);
        if (notification instanceof NotificationAppUpdate) {
            // App update
            return 1;
        } else if (notification != null) {
            // Normal notification
            return 0;
        }
        // Reached only for a null entry.
        DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(notification, "Not implemented for ");
        return 0;
    }

    /**
     * Creates a listitem_cap_desc item
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.listitem_cap_desc, parent, false);
        InformationViewAdapter$InfoViewHolder holder = new InformationViewAdapter$InfoViewHolder(view);
        if (viewType == 0) {
            // Normal notification, semi-transparent white background
            view.setBackgroundColor(0xBEFFFFFF);
            // Link movement makes URL spans in the bound caption and content respond to taps.
            holder.content.setMovementMethod(LinkMovementMethod.getInstance());
            holder.caption.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (viewType == 1) {
            // App update
            view.setBackgroundResource(R.drawable.softbutton_bg_selector);
            // The whole row forwards taps to mClickListener, which InformationView.setAdapter
            // supplies.
            view.setOnClickListener(mClickListener);
        } else {
            LocalDate$ThrowHelper.illegalState(DataSource$IntEnumAndStringHelpers.concat(viewType, "Not implemented for "));
            // Any type other than 0 or 1 is reported and yields no holder.
            return null;
        }
        return holder;
    }

    /**
     * Assigns the text from notification object
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
        // Each notification subclass supplies its own caption and description, built with the
        // row's context.
        final NotificationMessage notification = (NotificationMessage) mNotifications.get(pos);
        InformationViewAdapter$InfoViewHolder infoHolder = (InformationViewAdapter$InfoViewHolder) holder;
        Context context = holder.itemView.getContext();

        infoHolder.caption.setText(notification.getSummaryText(context));
        infoHolder.content.setText(notification.getDescription(context));
    }
}
