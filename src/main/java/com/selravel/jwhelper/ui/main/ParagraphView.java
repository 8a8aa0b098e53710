/*
 * A RecyclerView that lays out one paragraph as a 3-span grid, with the paragraph text and its
 * notes coming from the adapter. The constructor inflates the layout and then installs the grid
 * manager. setAdapter attaches a ParViewSpanLookup for TextNotesDetails adapters outside edit mode
 * and clears the lookup otherwise.
 */
package com.selravel.jwhelper.ui.main;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.selravel.jwhelper.merged.Trace;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.library.content.Paragraph;

public class ParagraphView extends RecyclerView {

    /**
     * In ParViewSpanLookup, views narrower than 450 dp give every row the full grid width.
     */
    public static final int SMALL_VIEW_WIDTH_LIMIT = Trace.convertDpInPx(450);

    public ParagraphView(Context context) {
        super(context, null);
        inflate(context);

        //grid of 3 spans, the span sizes are set by the lookup assigned in setAdapter()
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        setLayoutManager(layoutManager);
    }

    public Paragraph getParagraph() {
        if (getAdapter() instanceof ParagraphViewAdapter) {
            return ((ParagraphViewAdapter) getAdapter()).mParagraph.par;
        }
        return null;
    }

    /**
     * Subclasses such as ParagraphFadingView override this to inflate their own layout. The
     * constructor calls it before setting the layout manager.
     */
    public void inflate(Context context) {
        View.inflate(context, R.layout.paragraph_view_new, this);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);

        GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();
        if (adapter instanceof TextNotesDetails && !this.isInEditMode()) {
            layoutManager.setSpanSizeLookup(new ParViewSpanLookup(this, (TextNotesDetails) adapter));
        } else {
            layoutManager.setSpanSizeLookup(null);
        }
    }

    @Override
    public String toString() {
        return "ParagraphView{" +
                getAdapter() +
                '}';
    }
}
