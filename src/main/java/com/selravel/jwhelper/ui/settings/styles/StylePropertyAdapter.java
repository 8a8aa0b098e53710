/*
 * Shows the style properties of one highlight style as rows in a RecyclerView, followed by an add
 * button row, and pushes edits back to the parent editor. Positions 0 to size-1 map directly onto
 * mStyleData entries, and position size is the add button. Three click listeners are created once
 * and shared by every row they are attached to. notifyStyleChg saves the style list through the
 * hosting fragment's view model and refreshes this style's row in the parent HlTypeEditorAdapter.
 * showStyleConfigDialog reuses a single IndexTaskManager, fills it with the list and the edited
 * setting, and preselects the matching spinner entry before showing its dialog.
 */
package com.selravel.jwhelper.ui.settings.styles;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.selravel.jwhelper.merged.MenuHostHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.highlight.HlStyling;
import com.selravel.jwhelper.highlight.styles.ColorHlSetting;
import com.selravel.jwhelper.highlight.styles.TextHlSetting;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.search.index.IndexTaskManager;
import com.selravel.jwhelper.merged.GlideExperiments;

/**
 * Lists the style properties of a highlight style, followed by an add button.
 */
public final class StylePropertyAdapter extends RecyclerView.Adapter {

    /**
     * The properties listed by this adapter; a row's position is also the index of its setting in
     * this list.
     */
    public final HlStyling mStyleData;
    /**
     * Created on the first showStyleConfigDialog call and reused for every later call.
     */
    public IndexTaskManager mValueEditor;
    /**
     * While this is null, notifyStyleChg does nothing at all.
     */
    public GlideExperiments mChgListener;

    /**
     * The add, edit and remove listeners are built once, so binding a row only attaches an
     * existing instance instead of allocating a new one.
     */
    public final StylePropertyAdapter$PropertyActionClickListener mAddPropertyClick = new StylePropertyAdapter$PropertyActionClickListener(this, (byte) 0);
    public final StylePropertyAdapter$PropertyActionClickListener mEditPropClick = new StylePropertyAdapter$PropertyActionClickListener(this, (byte) 1);

    public final StylePropertyAdapter$PropertyActionClickListener mRemovePropClick = new StylePropertyAdapter$PropertyActionClickListener(this, (byte) 2);

    public StylePropertyAdapter(HlStyling data) {
        mStyleData = data;
    }

    @Override
    public final int getItemCount() {
        // The extra row is the add button, so an empty style still shows one row.
        return mStyleData.size() + 1;
    }


    private static final int VIEWTYPE_STYLE_PROP_ITEM = 0;
    private static final int VIEWTYPE_ACTION_ADD_BUTTON = 1;

    @Override
    public final int getItemViewType(int position) {
        // Example: with 3 properties, positions 0 to 2 are property rows and position 3 is the add
        // button.
        if (position == mStyleData.size()) {
            return VIEWTYPE_ACTION_ADD_BUTTON;
        } else {
            return VIEWTYPE_STYLE_PROP_ITEM;
        }
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (viewType == VIEWTYPE_ACTION_ADD_BUTTON) {
            // The add button holder is skipped during binding, so its label and click listener
            // must be set here, once, when it is created.
            HlTypeEditorAdapter$ActionButtonAdd buttonAdd = new HlTypeEditorAdapter$ActionButtonAdd(context);
            buttonAdd.mLabel.setText(R.string.settings_hl_label_add_styleprop);
            buttonAdd.setOnClickListener(mAddPropertyClick);

            return new HlTypeEditorAdapter$ActionButtonHolder(buttonAdd);
        } else {
            LayoutInflater inflater = LayoutInflater.from(context);
            ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.stylesettings_style_item, parent, false);
            StylePropertyAdapter$HlStylePropertyViewHolder viewHolder = new StylePropertyAdapter$HlStylePropertyViewHolder(layout);
            // The delete listener is set once at creation, while the row click listener is
            // attached during binding.
            viewHolder.mDeleteBtn.setOnClickListener(mRemovePropClick);

            return viewHolder;
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holderIn, int position) {
        if (holderIn instanceof HlTypeEditorAdapter$ActionButtonHolder) {
            // add button needs no binding
        } else {
            StylePropertyAdapter$HlStylePropertyViewHolder viewHolder = (StylePropertyAdapter$HlStylePropertyViewHolder) holderIn;
            View view = viewHolder.itemView;
            Context context = view.getContext();
            // position is always below size here, because the add position gets the other holder
            // type.
            TextHlSetting setting = mStyleData.get(position);

            View preview = viewHolder.mPreview;
            Class<?> styleClass = setting.getClass();
            viewHolder.mDescription.setText(TextHlSetting.getStyleDescription(styleClass, context));
            // Both branches set a background, so a recycled row never keeps the previous row's
            // color; settings without a color get the neutral theme color.
            if (setting instanceof ColorHlSetting) {
                int color = ((ColorHlSetting) setting).color;
                preview.setBackgroundColor(color);
            } else {
                preview.setBackgroundColor(context.getResources().getColor(R.color.main_medium_color));
            }
            view.setOnClickListener(mEditPropClick);
        }
    }

    /**
     * Must be called after a property changes; the cast requires mChgListener.experiments to hold
     * the parent HlTypeEditorAdapter.
     */
    public final void notifyStyleChg() {
        if (mChgListener != null) {
            HlTypeEditorAdapter typeEditor = (HlTypeEditorAdapter)mChgListener.experiments;
            // style changed, save it
            if (typeEditor.listener != null) {
                MenuHostHelper helper = (MenuHostHelper) typeEditor.listener.experiments;
                HlStylesFragment hlStylesFragment = (HlStylesFragment) helper.mProviderToLifecycleContainers;
                UserNoteListType list = (UserNoteListType) helper.mMenuProviders;
                hlStylesFragment.viewModel.save(list);
            }

            // Notify parent adapter that one item changed. Define position via key retrieve.
            Integer key = (Integer) typeEditor.styleSettings.mInnerList.getKey(mStyleData);
            // The parent row is the index of this style's key in insertOrder; for example, a key
            // stored third in insertOrder refreshes parent row 2.
            typeEditor.notifyItemChanged(typeEditor.styleSettings.mInnerList.insertOrder.indexOf(key));
        }
    }

    public final void showStyleConfigDialog(Context context, HlStyling hlStyling, @Nullable TextHlSetting style) {
        // The editor is created once and reused, so its spinner keeps the selection from the
        // previous use.
        if (mValueEditor == null) {
            mValueEditor = new IndexTaskManager(context);
        }
        mValueEditor.asyncLoader = hlStyling;
        mValueEditor.ntsManager = style;
        // When style is null, the spinner selection is not reset and stays at whatever was last
        // chosen.
        if (style != null) {
            // select the spinner entry matching the style class, -1 if none
            Spinner spinner = (Spinner) mValueEditor.lib;
            StylingOptionsAdapter options = (StylingOptionsAdapter) mValueEditor.contentHelper;
            int selection = -1;
            // Classes are compared with ==, so only an exact class match is selected, not a
            // subclass of an option's class.
            for (int i = 0; i < options.mStyleIds.length; i++) {
                if (options.mStyleIds[i] == style.getClass()) {
                    selection = i;
                    break;
                }
            }
            spinner.setSelection(selection);
        }
        // Runs after both the list and the setting have been assigned, so the editor updates
        // against the current values before the dialog is shown.
        mValueEditor.updateForSelected();
        // A new callback bound to this adapter is installed each time the dialog is opened.
        mValueEditor.writerHandles = new GlideExperiments(this, (byte) 10);
        ((AlertDialog) mValueEditor.storageFactory).show();
    }
}
