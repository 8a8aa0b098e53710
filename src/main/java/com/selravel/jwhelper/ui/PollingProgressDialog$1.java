package com.selravel.jwhelper.ui;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.widget.Spinner;

import com.selravel.jwhelper.highlight.HlStyling;
import com.selravel.jwhelper.highlight.styles.ColorHlSetting;
import com.selravel.jwhelper.highlight.styles.TextHlSetting;
import com.selravel.jwhelper.merged.GlideExperiments;
import com.selravel.jwhelper.search.index.IndexTaskManager;
import com.selravel.jwhelper.ui.settings.styles.ColorChooserView;
import com.selravel.jwhelper.ui.settings.styles.StylePropertyAdapter;

/**
 * Dialog button listener, the behaviour is selected by classId. 0 is the cancel button of the app
 * update dialog: it runs the dialog's cancel action, if one is set, then dismisses the dialog. 1
 * is the "ok" button of the style editor dialog (IndexTaskManager role 4): it applies the edited
 * style to the style list and tells the StylePropertyAdapter that opened the editor.
 */
public final class PollingProgressDialog$1 implements DialogInterface.OnClickListener {
    public final byte classId;
    public final Object owner;

    public PollingProgressDialog$1(Object owner, byte classId) {
        this.classId = classId;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (classId) {
            case 0: {
                AppUpdateDialog dialog = (AppUpdateDialog) owner;
                if (dialog.mActionOnCancel != null) {
                    dialog.mActionOnCancel.run();
                }
                dialog.dismiss();
                return;
            }
            default: {
                IndexTaskManager editor = (IndexTaskManager) owner;
                HlStyling styling = (HlStyling) editor.asyncLoader;
                TextHlSetting style = (TextHlSetting) editor.ntsManager;
                Class styleClass = (Class) ((Spinner) editor.lib).getSelectedItem();
                // Nothing selected leaves the style list unchanged.
                if (styleClass == null) {
                    return;
                }
                // The edited style is kept unless another style class was chosen, which replaces
                // it by a new style of that class at the same position.
                TextHlSetting newStyle = style;
                if (style == null || style.getClass() != styleClass) {
                    try {
                        newStyle = (TextHlSetting) styleClass.newInstance();
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
                if (newStyle instanceof ColorHlSetting) {
                    ColorChooserView chooser = (ColorChooserView) editor.indexRegistry;
                    ((ColorHlSetting) newStyle).color = ((ColorDrawable) chooser.colorExampleView.getBackground()).getColor();
                }
                if (style == null) {
                    styling.add(newStyle);
                } else if (newStyle != style) {
                    styling.set(styling.indexOf(style), newStyle);
                }
                // The adapter shows the changed list, then saves it and refreshes its editor row.
                StylePropertyAdapter adapter = (StylePropertyAdapter) ((GlideExperiments) editor.writerHandles).experiments;
                adapter.notifyDataSetChanged();
                adapter.notifyStyleChg();
                return;
            }
        }
    }
}
