/*
 * Binds a list of image entries to cells and loads each image file from the list's media base path
 * with Glide at its original pixel size. A full bind clears any earlier Glide target, sets the
 * trimmed caption and its text size from the styling, then starts a load. When the drawable
 * arrives it is set, an optional fade runs, and a posted notifyItemChanged with the IMAGELOADED
 * payload rebinds the cell so that it only invalidates and lays itself out again. imageList and
 * mStylingInfo are assigned from outside and must be set before any bind.
 */
package com.selravel.jwhelper.ui.main.image;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.library.container.ContImageInfo;
import com.selravel.jwhelper.library.content.ImageList;
import com.selravel.jwhelper.ui.main.Styling;
import com.selravel.jwhelper.ui.tools.ImageLoadStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Adapter for {@link ContImageSlider} and {@link ContImageFullscreenSlider}
 * {@link ContImageView}
 */
public final class ContImageAdapter extends RecyclerView.Adapter<ContImageAdapter.ImageVh> {
    /**
     * Payload marker for a bind after a finished load. List.contains uses Object equality, which
     * for a plain Object is identity, so only this instance matches.
     */
    public static final Object IMAGELOADED = new Object();

    /**
     * Supplies both the entries and mediaBasePath; while it is null getItemCount reports zero.
     */
    public ImageList imageList;
    public Styling mStylingInfo;
    /**
     * Applied to every cell on every bind, payload binds included.
     */
    public boolean isEdgeToEdgeEnabled = false;
    public final ImageClickListener mListener;
    /**
     * Optional fade run on the cell each time a load completes; null skips it.
     */
    public final AlphaAnimation mAnimation;

    public ContImageAdapter(ImageClickListener clickListener, AlphaAnimation animation) {
        super();
        mListener = clickListener;
        mAnimation = animation;
    }

    public interface ImageClickListener {
        /**
         * imageInfo and view are null, if the click was recorded directly on the slider container
         */
        void onClick(ContImageInfo imageInfo, View view);
    }

    public static class ImageVh extends RecyclerView.ViewHolder {
        protected ContImageView mImageLayout;
        protected ImageView mImageView;
        /**
         * Kept so that a later full bind can cancel this cell's earlier request before starting
         * another.
         */
        protected Target<Drawable> mTarget;
        public ImageVh(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the file name's hash code, so entries with equal names share an id;
        // ContImageSlider matches this value when it restores its scroll position.
        return ((ContImageInfo) imageList.get(position)).mImageFileName.hashCode();
    }

    @Override
    public ImageVh onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.cont_image_view, parent, false);
        ImageVh vh = new ImageVh(view);
        vh.mImageLayout = (ContImageView) view;
        vh.mImageView = vh.mImageLayout.mImageView;
        return vh;
    }

    @Override
    public void onViewRecycled(@NonNull ImageVh holder) {
        // Drops the drawable and caption so that a recycled cell shows nothing stale before its
        // next bind.
        holder.mImageView.setImageDrawable(null);
        holder.mImageLayout.setText(null);
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageVh holder, int position, @Nullable List<Object> payloads) {
        ContImageView contImageView = holder.mImageLayout;
        contImageView.setEdgeToEdge(isEdgeToEdgeEnabled);

        ContImageInfo item = (ContImageInfo) imageList.get(position);
        View itemView = holder.itemView;
        itemView.setBackgroundColor(mStylingInfo.getTargetColor(1));
        // A null entry leaves the cell with only its background colour set.
        if (item == null) {
            return;
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onClick(item, view);
            }
        });
        File image = new File(imageList.mediaBasePath, item.mImageFileName);

        // This is the rebind posted after a load: the drawable is already in place, so only layout
        // is refreshed. Returning here also avoids a reload, which would finish, notify again and
        // repeat endlessly.
        if (payloads != null && payloads.contains(IMAGELOADED)) {
            itemView.invalidate();
            itemView.requestLayout();
            return;
        }
        holder.mImageView.setImageBitmap(null);
        // Cancelling the old target stops a late result for an earlier position from landing in
        // this reused cell.
        if (holder.mTarget != null) {
            Glide.with(itemView.getContext().getApplicationContext()).clear(holder.mTarget);
            holder.mTarget = null;
        }

        String imageText = item.mText;
        if (imageText != null) {
            imageText = imageText.trim();
        }
        contImageView.setText(imageText);
        // The caption is 80% of the base size, e.g. 20 becomes 16.
        contImageView.mImageText.setTextSize((float) (mStylingInfo.mBaseTextSize * 0.8));

        // A missing file leaves the cell with its caption only and no image.
        if (image.exists()) {
            RequestBuilder loaderRequest = Glide.with(itemView.getContext().getApplicationContext()).load(image);
            // Creates the shared ImageLoadStrategy instance on first use if nothing has set it
            // yet.
            if (ImageLoadStrategy.instance == null) {
                ImageLoadStrategy.instance = new ImageLoadStrategy();
            }
            holder.mTarget = loaderRequest.into(new BaseTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    View itemView = holder.itemView;
                    AlphaAnimation animation = ContImageAdapter.this.mAnimation;
                    if (animation != null) {
                        itemView.startAnimation(animation);
                    }

                    holder.mImageView.setImageDrawable(resource);
                    // use adapter to update view, and we will have a chance to measure/layout correctly after success load image
                    itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The position is read when the posted runnable runs, because by then
                            // the cell may have moved or been unbound; NO_POSITION skips the
                            // notify.
                            int adapterPosition = holder.getAdapterPosition();
                            if (adapterPosition != RecyclerView.NO_POSITION) {
                                notifyItemChanged(adapterPosition, IMAGELOADED);
                            }
                        }
                    });
                }

                @Override
                public void getSize(@NonNull SizeReadyCallback cb) {
                    // Asks for the image at its original size instead of waiting for the view's
                    // measured size.
                    cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                }

                // getSize answers at once and stores no callback, so there is nothing to remove.
                @Override
                public void removeCallback(@NonNull SizeReadyCallback cb) {
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ImageVh holder, int position) {
        // With no payload, this always takes the full path that clears the earlier target and
        // reloads the image.
        onBindViewHolder(holder, position, Collections.<Object>emptyList());
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (imageList != null) {
            count = imageList.size();
        }
        return count;
    }
}
