/*
 * Builds a pop-up menu as a title-less dialog with a transparent window background. The menu's
 * content is a vertical list 250 dp wide, with an optional cancel row at the bottom. Each added
 * caption/description row goes above the cancel row. Clicking any row runs the caller's listener,
 * if one was given, and then dismisses the dialog. show() places the window's top-left corner at
 * the anchor view's position on screen.
 */
package com.selravel.jwhelper;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

public class CustomContextMenuDialog {
    /**
     * Children in display order; when a cancel row exists, it is kept as the last child.
     */
    public ViewGroup mBaseLayout;
    public Dialog mDialog;

    public CustomContextMenuDialog(Context context, boolean showCancelBtn) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the layout's own colours and the gaps between
        // rows show.
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // getContext() reads mDialog, so the dialog has to be created before this line.
        LinearLayout baseLayout = new LinearLayout(getContext());
        baseLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent_color));
        baseLayout.setOrientation(LinearLayout.VERTICAL);

        mBaseLayout = baseLayout;

        // The width converts 250 dp to pixels, for example 250 × density 2.0 = 500 px, and the
        // height wraps the rows.
        mDialog.setContentView(mBaseLayout, new ViewGroup.LayoutParams(HelperRoutines.convertDpInPx(250), ViewGroup.LayoutParams.WRAP_CONTENT));
        if (showCancelBtn) {
            // create cancel button
            View cancel = new CancelButton(getContext());
            final View.OnClickListener externalListener = null;
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (externalListener != null) {
                        externalListener.onClick(v);
                    }
                    mDialog.dismiss();
                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // The margin is in raw pixels: a 2 px top gap separates rows.
            params.setMargins(0, 2, 0, 0);

            // The index argument is MATCH_PARENT, which is -1, and addView appends at the end for
            // -1, so the cancel row starts as the last child.
            mBaseLayout.addView(cancel, ViewGroup.LayoutParams.MATCH_PARENT, params);
        }
    }

    /**
     * Resolves the string resource ids to text and delegates to the String overload; an unknown id
     * makes getString throw Resources.NotFoundException.
     */
    public View addCaptionWithDescriptionButton(int caption, int description, final View.OnClickListener listener) {
        Resources res = getContext().getResources();
        return addCaptionWithDescriptionButton(res.getString(caption), res.getString(description), listener);
    }

    public Context getContext() {
        return mDialog.getContext();
    }

    public void show(View under) {
        // set where window is displayed
        int[] pos = new int[2];
        under.getLocationOnScreen(pos);
        Dialog dialog = mDialog;
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // With TOP | START gravity, x and y are offsets from the top-left of the screen, so the
        // menu opens at the anchor's top-left corner.
        wmlp.gravity = Gravity.TOP | Gravity.START;
        wmlp.x = pos[0];   //x position
        wmlp.y = pos[1];   //y position
        // WRAP_CONTENT lets the window shrink to the 250 dp content instead of the dialog's
        // default width.
        wmlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(wmlp);

        mDialog.show();
    }

    public View addCaptionWithDescriptionButton(String caption, String description, final View.OnClickListener listener) {
        ViewGroup btnGroup = mBaseLayout;
        // By default the row is appended. Example: two rows plus cancel give a count of 3, the
        // last child is a CancelButton, and the index becomes 2.
        int insertIndex = btnGroup.getChildCount();
        // insert before cancel button (if exists)
        if (btnGroup.getChildCount() > 0 && (btnGroup.getChildAt(btnGroup.getChildCount()-1)) instanceof CancelButton) {
            insertIndex--;
        }
        // Inflated without a parent, so the root's XML layout params are dropped and the params
        // built below are applied in addView.
        ViewGroup btnLL = (ViewGroup) mDialog.getLayoutInflater().inflate(R.layout.listitem_cap_desc, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 2, 0, 0);

        mBaseLayout.addView(btnLL, insertIndex, params);
        ((TextView) btnLL.findViewById(R.id.listitem_caption)).setText(caption);
        ((TextView) btnLL.findViewById(R.id.listitem_content)).setText(description);
        // Runs the caller's listener first, then dismisses. The returned row lets the caller
        // change it further.
        btnLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                mDialog.dismiss();
            }
        });
        return btnLL;
    }

    /**
     * The instanceof check in addCaptionWithDescriptionButton uses this type to find the cancel
     * row.
     */
    public class CancelButton extends AppCompatTextView {
        public CancelButton(Context context) {
            super(context, null);
            // Padding values are raw pixels, not dp.
            setPadding(0,5,0,0);
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.main_very_dark_color));
            setMinHeight(HelperRoutines.convertDpInPx(50));
            setText(R.string.dialogbutton_cancel);
            setTextColor(Color.WHITE);
            setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }
    }
}
