/*
 * Shows image entries from mImageDataList as ContImageView rows in a RecyclerView, loading each
 * file through Glide into a SimpleTarget kept on the holder. The holder's target is cleared on
 * recycle and before each full bind, so a late load cannot reach a reused row. When a load
 * finishes, the drawable is set, the row is optionally animated, and a posted notify rebinds the
 * item with IMAGELOADED. The bind path treats that payload as a layout refresh only. mStylingInfo
 * must be a MainFragment.Styling before any item is bound.
 */
package com.selravel.jwhelper.ui.main;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.chapterData.ContImageDataList;
import com.selravel.jwhelper.tools.GlideApp;
import com.selravel.jwhelper.tools.GlideRequest;
import com.selravel.jwhelper.tools.GlideRequests;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.List;

public class ContImageAdapter extends RecyclerView.Adapter {
    /**
     * Payload marker, matched by payloads.contains; Object equality is identity, so only this
     * instance selects the refresh-only bind.
     */
    public final static Object IMAGELOADED = new Object();

    /**
     * While null, getItemCount reports 0, so no item is bound.
     */
    public ContImageController.ImageDataList mImageDataList;
    public final Animation mAnimation;
    public final ImageClickListener mListener;
    public StylingInfo mStylingInfo;

    public interface ImageClickListener {
        void onClick(int fileId, View view);
    }

    public ContImageAdapter(ImageClickListener listener, Animation animation) {
        mListener = listener;
        mAnimation = animation;
    }

    @Override
    public long getItemId(int position) {
        // The stable id comes from the data list and is also handed to the click listener as the
        // file id.
        return mImageDataList.getItemIdAt(position);
    }

    @Override
    public int getItemCount() {
        int size = mImageDataList == null ? 0 : mImageDataList.size();
        return size;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // ImageVh casts this root to ContImageView, so the layout root must be that type.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.cont_image_view, parent, false);
        ImageVh vh = new ImageVh(view);
        return vh;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        ImageVh vh = (ImageVh)holder;
        // Cancels any pending load so it cannot set a drawable on this holder after it is reused.
        GlideApp.with(vh.itemView.getContext()).clear(vh.mTarget);
        vh.mTarget = null;
        vh.mImageView.setImageDrawable(null);
        vh.mImageLayout.setText(null);
        super.onViewRecycled(vh);
    }


    public static class ImageVh extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        public ContImageView mImageLayout;
        public SimpleTarget mTarget;

        /**
         * Provide a reference to the type of views you are using (custom ViewHolder)
         */
        public ImageVh(View containerView) {
            super(containerView);
            mImageLayout = (ContImageView)containerView;
            mImageView = mImageLayout.mImageView;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        onBindViewHolder((ImageVh)holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Null payloads make the shared bind do a full rebind.
        onBindViewHolder((ImageVh)holder, position, null);
    }

    public void onBindViewHolder(ImageVh viewHolder, final int position, List<Object> payloads) {
        final ContImageDataList.ContImageInfo imageInfo = mImageDataList.getItemAt(position);

        // Set before the null check so empty entries still get the styled background; a
        // non-Styling mStylingInfo throws ClassCastException here.
        viewHolder.itemView.setBackgroundColor(((MainFragment.Styling) mStylingInfo).getTargetColor(1));
        if (imageInfo == null) {
            return;
        }

        viewHolder.itemView.setOnClickListener(view -> {
            // Uses the position captured at bind time, not the holder's current position, to look
            // up the id.
            mListener.onClick((int)getItemId(position), view);
        });

        String targetFile = imageInfo.getFilePath();

        // This is the rebind posted by onResourceReady; going on would clear the target and start
        // the load again.
        if (payloads != null && payloads.contains(IMAGELOADED)) {
            // refresh after image download within glide
            viewHolder.itemView.invalidate();
            viewHolder.itemView.requestLayout();
            return;
        }
        // Full bind: drop the previous request and image first so the row never shows another
        // item's picture.
        GlideApp.with(viewHolder.itemView.getContext()).clear(viewHolder.mTarget);
        viewHolder.mTarget = null;
        viewHolder.mImageView.setImageBitmap(null);
        String text = imageInfo.mText;
        if (text != null) {
            text = text.trim();
        }
        viewHolder.mImageLayout.setText(text);
        // Caption is 80% of the base size, e.g. a base of 20 gives 16.
        viewHolder.mImageLayout.mImageText.setTextSize((float)(((MainFragment.Styling) mStylingInfo).mBaseTextSize * 0.8));
        File file = new File(targetFile);
        // A missing file leaves the row with its caption only and no target stored.
        if (file.exists() == false) {
            // image does not exist, do not load it
            return;
        }

        GlideRequests glideRequests = GlideApp.with(viewHolder.itemView.getContext());
        GlideRequest<Drawable> glideRequest = glideRequests.asDrawable().load(targetFile);

        SimpleTarget simpleTarget = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition transition) {
                if (mAnimation != null) {
                    viewHolder.itemView.startAnimation(mAnimation);
                }
                viewHolder.mImageView.setImageDrawable(resource);

                // rebind this item with the IMAGELOADED payload once the image is set
                viewHolder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the current position because the item may have moved since
                        // binding; NO_POSITION means the holder no longer maps to an item.
                        int adapterPosition = viewHolder.getAdapterPosition();
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            notifyItemRangeChanged(adapterPosition, 1, IMAGELOADED);
                        }
                    }
                });
            }
        };

        // Kept so onViewRecycled and the next full bind can clear this request.
        viewHolder.mTarget = simpleTarget;
        glideRequest.into(simpleTarget);
    }

}
