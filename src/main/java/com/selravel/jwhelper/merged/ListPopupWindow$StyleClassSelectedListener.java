package com.selravel.jwhelper.merged;

import android.view.View;
import android.widget.AdapterView;

import com.selravel.jwhelper.highlight.styles.TextHlSetting;
import com.selravel.jwhelper.search.index.IndexTaskManager;

/**
 * Spinner selection listener, picked by classId. 1 is the style class spinner of the style editor
 * dialog (IndexTaskManager role 4): the editor shows the chosen style class, the edited style
 * itself when its class is chosen, else a new style of that class (as the "ok" button creates).
 */
public final class ListPopupWindow$StyleClassSelectedListener implements AdapterView.OnItemSelectedListener {
    public final byte classId;
    public final Object this$0;

    public ListPopupWindow$StyleClassSelectedListener(Object owner, byte classId) {
        this.classId = classId;
        this.this$0 = owner;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        IndexTaskManager editor = (IndexTaskManager) this$0;
        Class styleClass = (Class) parent.getItemAtPosition(position);
        TextHlSetting style = (TextHlSetting) editor.ntsManager;
        if (style == null || style.getClass() != styleClass) {
            try {
                style = (TextHlSetting) styleClass.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        editor.updateForSelected(style);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
