package com.selravel.jwhelper;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.ToolbarActionBar;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.view.menu.MenuPresenter$Callback;
import androidx.appcompat.widget.ActionMenuPresenter;
import androidx.appcompat.widget.ActionMenuView;
import androidx.core.text.TextDirectionHeuristicsCompat;
import androidx.core.text.TextDirectionHeuristicsCompat$FirstStrong;
import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import androidx.lifecycle.Observer;

import com.selravel.jwhelper.ui.main.ContentLoadTarget;
import com.selravel.jwhelper.ui.main.MainFragmentViewModel;
import com.bumptech.glide.load.engine.Resource;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.BaseTransientBottomBar$1;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A single class that serves several roles, chosen by the constructor. The MainActivity holder
 * works as the open-in-target observer. The Handler holder serves recycle and the FirstStrong
 * holder serves isRtl. The ToolbarActionBar holder gets the menu callbacks. isVeryFirst means
 * something different in each role.
 */
public final class MainActivity$15 implements MenuPresenter$Callback, Observer {
    public boolean isVeryFirst;
    public final Object mHolder;

    /**
     * Kind 4 holds a main-looper handler. Any other kind sets the flag and holds a one-element
     * list containing null.
     */
    public MainActivity$15(byte kind) {
        switch (kind) {
            case 4:
                mHolder = new Handler(Looper.getMainLooper(), new BaseTransientBottomBar$1((byte) 1));
                return;
            default:
                this.isVeryFirst = true;
                mHolder = Collections.singletonList(null);
                return;
        }
    }

    public MainActivity$15(TextDirectionHeuristicsCompat$FirstStrong firstStrong, boolean isVeryFirst) {
        this(firstStrong);
        this.isVeryFirst = isVeryFirst;
    }

    public MainActivity$15(Object obj) {
        mHolder = obj;
    }

    public MainActivity$15(ArrayList arrayList) {
        mHolder = arrayList;
    }

    /**
     * The flag makes the first value delivered on observe update the view model without showing a
     * message.
     */
    public MainActivity$15(MainActivity mainActivity) {
        mHolder = mainActivity;
        isVeryFirst = true;
    }

    public MainActivity$15(BottomSheetBehavior behavior, boolean isVeryFirst) {
        mHolder = behavior;
        this.isVeryFirst = isVeryFirst;
    }

    //TextDirectionHeuristic
    public final boolean defaultIsRtl() {
        return isVeryFirst;
    }
    /**
     * Returns false for a null text or an out-of-range start. Characters before index start are
     * scanned until one decides the direction. L, LRE and LRO mean ltr, R, AL, RLE and RLO mean
     * rtl, and all other types leave it open. Example: "12" followed by a Hebrew letter is rtl,
     * because the digits stay open. If nothing decides, defaultIsRtl applies.
     */
    public final boolean isRtl(int start, CharSequence cs) {
        if (cs == null || start < 0 || cs.length() - start < 0) {
            DifferentialMotionFlingController$$ExternalSyntheticLambda0.m();
            return false;
        }
        TextDirectionHeuristicsCompat$FirstStrong firstStrong = (TextDirectionHeuristicsCompat$FirstStrong) mHolder;
        if (firstStrong == null) {
            return defaultIsRtl();
        }
        byte directionality;
        // 0 = rtl, 1 = ltr, 2 = unknown
        int state = 2;
        for (int pos = 0; pos < start && state == 2; pos++) {
            directionality = Character.getDirectionality(cs.charAt(pos));
            MainActivity$15 ltrHeuristic = TextDirectionHeuristicsCompat.LTR;
            if (directionality != 0) {
                if (directionality == 1 || directionality == 2) {
                    state = 0;
                    continue;
                }
                switch (directionality) {
                    case 14:
                    case 15:
                        break;
                    case 16:
                    case 17:
                        state = 0;
                        continue;
                    default:
                        state = 2;
                        continue;
                }
            }
            state = 1;
        }
        if (state != 0) {
            return state != 1 ? defaultIsRtl() : false;
        }
        return true;
    }

    /**
     * The flag marks a recycle in progress. A nested call, or any emergency call, is deferred as
     * message 1 on the handler instead of recursing.
     */
    public final synchronized void recycle(Resource resource, boolean isInEmergency) {
        if (isVeryFirst || isInEmergency) {
            ((Handler) mHolder).obtainMessage(1, resource).sendToTarget();
        } else {
            isVeryFirst = true;
            resource.recycle();
            isVeryFirst = false;
        }
    }

    @Override
    public final void onChanged(Object o) {
        ContentLoadTarget target = (ContentLoadTarget) o;
        MainActivity mainActivity = (MainActivity) mHolder;
        if (mainActivity.getContentViewController() != null) {
            MainFragmentViewModel mainFragmentViewModel = (MainFragmentViewModel) mainActivity.contentVmProvider.get(MainFragmentViewModel.class);
            mainFragmentViewModel.mSelectedContentTarget = target;
        }
        // The first delivered value only sets the target; later changes also show a message.
        if (isVeryFirst) {
            isVeryFirst = false;
            return;
        }
        if (target == ContentLoadTarget.CONT_SEC) {
            MainActivity.showUiMessage(mainActivity.getString(R.string.message_show_content_in_sec_area));
        } else {
            MainActivity.showUiMessage(mainActivity.getString(R.string.message_show_content_in_main_area));
        }
    }

    @Override
    public final void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        ToolbarActionBar toolbarActionBar = (ToolbarActionBar) mHolder;
        // Guards against re-entry, since closing the overflow can call back into this method.
        if (isVeryFirst) {
            return;
        }
        isVeryFirst = true;
        ActionMenuView actionMenuView = toolbarActionBar.mDecorToolbar.mToolbar.mMenuView;
        if (actionMenuView != null) {
            ActionMenuPresenter actionMenuPresenter = actionMenuView.mPresenter;
            if (actionMenuPresenter != null) {
                actionMenuPresenter.hideOverflowMenu();
                MenuPopupHelper overflowPopup = actionMenuPresenter.mActionButtonPopup;
                if (overflowPopup != null && overflowPopup.isShowing()) {
                    overflowPopup.mPopup.dismiss();
                }
            }
        }
        // 108 is AppCompat's FEATURE_SUPPORT_ACTION_BAR.
        toolbarActionBar.mWindowCallback.onPanelClosed(108, menu);
        isVeryFirst = false;
    }

    @Override
    public final boolean onOpenSubMenu(MenuBuilder menuBuilder) {
        ((ToolbarActionBar) mHolder).mWindowCallback.onMenuOpened(108, menuBuilder);
        return true;
    }
}
