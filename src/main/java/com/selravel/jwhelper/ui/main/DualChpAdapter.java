/*
 * Shows two chapters side by side in one RecyclerView: each row pairs the item at the same
 * position from the primary positionCtrl and from secPositionCtrl. The row's view type packs both
 * inner types into one int. onCreateViewHolder unpacks it to build two inner holders inside a
 * horizontal ParagraphDualView. Binding runs each inner holder against its own controller through
 * a DualParViewHolderConnector, and secondary updates reach the adapter through
 * secDataConnectorUpdateCb.
 */
package com.selravel.jwhelper.ui.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.content.chapter.LinkedChpDataConnector;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.notes.ChpNtPath$1;
import com.selravel.jwhelper.ui.main.sec.ClickActionVh;

import java.util.List;

/**
 * Adapter for dual chapter view
 */
public final class DualChpAdapter extends ParagraphItemAdapter implements ChpContentAdapter {
    /**
     * Use this contoller for second/ linked content
     */
    public HeadedPositionCtrl secPositionCtrl;
    /**
     * Id 0 makes secondary inserts and removals arrive as range changes with payload ANY, so rows
     * are only rebound.
     */
    public final DualChpAdapter$1 secDataConnectorUpdateCb = new DualChpAdapter$1(this, (byte) 0);

    public DualChpAdapter(ContMainView$3 touchListener) {
        super(touchListener);
    }
    
    @Override
    public ChpKeyIdent getIdent() {
        // The primary controller is cast to HeadedPositionCtrl; the identity comes from its data
        // connector.
        return ((HeadedPositionCtrl)positionCtrl).dataConnector.getIdent();
    }
    
    @Override
    public int getItemViewType(int position) {
        int primeViewTyp, secViewTyp;
        primeViewTyp = positionCtrl.getItemViewType(position);
        
        // Rows past the end of the secondary list get 0 in the low half. Each type must fit in 16
        // bits; e.g. primary 3 and secondary 6 give (3 << 16) | 6 = 196614.
        if (secPositionCtrl.getCount() > position) {
            secViewTyp = secPositionCtrl.getItemViewType(position);
        }
        else {
            secViewTyp = 0;
        }
        return (primeViewTyp << 16) | secViewTyp;
    }
    
    @Override
    public int getPosition(ChpKeyIdent ident, int combinedInChpPos) {
        int linked;
        PositionCtrl myCtrl = null;
        // Idents are compared by reference, so an equal but distinct object matches neither
        // controller and yields -1.
        if (((HeadedPositionCtrl)positionCtrl).dataConnector.getIdent() == ident) {
            myCtrl = positionCtrl;
        }
        else if (secPositionCtrl != null 
                && ((LinkedChpDataConnector) secPositionCtrl.dataConnector).secChpIdent == ident) {
            myCtrl = secPositionCtrl;
        }
        if (myCtrl != null) {
            // The result is an adapter position that already includes the controller's header
            // rows; it is -1 when the connector finds no match.
            linked = ((HeadedPositionCtrl) myCtrl).getPosition(new ChpNtPath$1(combinedInChpPos, (byte) 1));
            return linked;
        }
        return -1;
    }

    @Override
    public HeadedPositionCtrl getPositionCtrl() {
        return (HeadedPositionCtrl) positionCtrl;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        if (holder instanceof DualViewHolder) {
            DualViewHolder dualVh = (DualViewHolder) holder;
            // Both inner holders receive the same position and payloads, each resolved through its
            // own controller.
            onBindInnerViewHolder(dualVh, dualVh.primeVh, position, positionCtrl, payloads);
            onBindInnerViewHolder(dualVh, dualVh.secVh, position, secPositionCtrl, payloads);
        }
        else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    public void onBindInnerViewHolder(DualViewHolder dualVh, RecyclerView.ViewHolder holder, int position, PositionCtrl positionCtrl, 
                                       List<Object> payloads) {
        // The connector reports the outer row's binding position, because the inner holder is
        // never handed to RecyclerView itself.
        DualParViewHolderConnector connector = new DualParViewHolderConnector(dualVh, holder, positionCtrl);
        if (holder instanceof ClickActionVh) {
            bindActionHolder((ClickActionVh) holder, position, connector);
        }
        else if (holder instanceof SingleParViewHolder) {
            bindParView((SingleParViewHolder) holder, position, connector, payloads);
        }
        else {
            // Other holder types fall back to the superclass binding with the row position,
            // without the controller passed here.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context cont = parent.getContext();
        ParagraphDualView dualWrapper = new ParagraphDualView(cont);
        dualWrapper.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dualWrapper.setOrientation(LinearLayout.HORIZONTAL);
        // The upper 16 bits give the primary view type and the lower 16 bits the secondary; 196614
        // splits into 3 and 6.
        RecyclerView.ViewHolder primeItem = super.onCreateViewHolder(parent, viewType >> 16 & 0xFFFF);
        RecyclerView.ViewHolder secItem = super.onCreateViewHolder(parent, viewType & 0xFFFF);
        
        // Width 0 with weight 1 for each child splits the row into two equal halves; each child
        // gets its own params object.
        LinearLayout.LayoutParams layoutParrams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParrams.weight = 1.0f;
        View itemView = primeItem.itemView;
        itemView.setLayoutParams(layoutParrams);
        dualWrapper.addView(itemView);
        layoutParrams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParrams.weight = 1.0f;
        itemView = secItem.itemView;
        itemView.setLayoutParams(layoutParrams);
        dualWrapper.addView(itemView);
        
        return new DualViewHolder(dualWrapper, primeItem, secItem);
    }

}
