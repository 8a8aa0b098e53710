/*
 * Backs a settings list in which each row is one user style group: it shows the group's style
 * properties, a sample text with those styles applied, and buttons to add a property or remove the
 * group. Rows are built by getView, which fills the property rows through addStyleItems. Adding or
 * editing a property opens a dialog from showStyleConfigDialog, whose OK button gets its handler
 * from getStyleTypItemClickListener and whose color sliders are wired by
 * setConfigDialogValueLayout. Every edit changes the shared UserStyles in place, sets
 * SettingsActivity.unsavedData and refreshes the list, and changes reported by UserStyles itself
 * also refresh it through onContentChanged.
 */
package com.selravel.jwhelper.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.selravel.jwhelper.ChapterData.StyleProperties;
import com.selravel.jwhelper.ChapterData.UserStyles;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.HighlightStyles;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.data.ContentChangedNotification;

import java.util.ArrayList;

public class StyleSettingsAdapter extends BaseAdapter implements View.OnTouchListener, ContentChangedNotification {

    UserStyles mUserStyles;
    /**
     * The dialog and its inflated view that were opened last; the dialog's listeners read these
     * fields when clicked, not when created, so a second dialog opened later redirects the first
     * one's handlers to the new view.
     */
    AlertDialog dialog;
    View dialogView;

    /**
     * Registering here means any change UserStyles reports calls onContentChanged and redraws the
     * list.
     */
    public StyleSettingsAdapter(HighlightStyles stylesObject) {
        mUserStyles = stylesObject.getUserStyles();
        mUserStyles.addContentChangedNotification(this);
    }

    protected UserStyles getUserStyles() {
        return mUserStyles;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps the property rows and listeners of whatever group it showed before,
        // so everything below is rebuilt on each call.
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.stylesettings_styling_item, parent, false);
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(param);
        }

        final Context context = parent.getContext();

        Debug.print("baseLayout " + convertView);
        LinearLayout stylePropertiesLayout = (LinearLayout) convertView.findViewById(R.id.stylesettings_styleproperties_layout);
        Debug.print("stylePropertiesLayout " + stylePropertiesLayout);
        // Without clearing, property rows from the earlier group or the earlier call would stack
        // up under the new ones.
        stylePropertiesLayout.removeAllViews();
        // The group id, not the position, is captured by the listeners, so a click still targets
        // the group this row showed when it was built.
        final Integer styleGroupId = mUserStyles.getUserStylesId(position);

        final Button btnAdd = (Button) convertView.findViewById(R.id.stylesettings_styleproperties_btn_add);
        btnAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Debug.print("add");
                // STYLE_TYP_NONE with value 0 asks the dialog for a new property;
                // showStyleConfigDialog turns NONE into the background-color type.
                showStyleConfigDialog(context, styleGroupId, StyleProperties.STYLE_TYP_NONE, 0);
                // The dialog does not block, so this refresh runs as soon as it opens; the OK
                // handler refreshes again after the property is stored.
                notifyDataSetChanged();
            }
        });

        final Button btnRemove = (Button) convertView.findViewById(R.id.stylesettings_styleproperties_btn_remove);
        btnRemove.setOnClickListener(new View.OnClickListener() {
            // Captured once when the row is built; getItemId returns the same group id as
            // getUserStylesId, so this removes the whole group shown in the row.
            private int userStyleId = (int)getItemId(position);

            @Override
            public void onClick(View v) {
                SettingsActivity.unsavedData = true;
                mUserStyles.removeItem(userStyleId);
                notifyDataSetChanged();
            }
        });

        addStyleItems(stylePropertiesLayout, styleGroupId);

        TextView exampleText = (TextView) convertView.findViewById(R.id.stylesettings_exampletext);
        Debug.print("exampleText " + exampleText);
        StyleProperties styleProperties = getUserStyles().getParagraphAt(position).getStyleProperties();
        if (styleProperties != null) {
            // The sample text is styled using the current group's properties; 3 and the text
            // length are passed as the range arguments.
            exampleText.setText(styleProperties.applyStyleProperties(exampleText.getText().toString(), 3, exampleText.getText().length()));
        }
        return convertView;
    }

    /**
     * Adds one row per stored property of the given group to the parent; clicking a row's text
     * reopens the dialog preset to that property, and its cancel icon removes the property.
     */
    protected void addStyleItems(final ViewGroup parent, final Integer styleGroupId) {
        RelativeLayout.LayoutParams layoutParamFill = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        UserStyles.UserStyleData userStyle = getUserStyles().getParagraph(styleGroupId, true);
        StyleProperties styleProperties = userStyle.getStyleProperties();
        // A group without properties gets a new empty set attached, so the loop runs zero times
        // instead of failing on null.
        if (styleProperties == null) {
            styleProperties = new StyleProperties();
            userStyle.setStyleProperties(styleProperties);
        }
        Debug.print("styleProperties " + styleProperties);
        // Properties are read by index with keyAt and valueAt, each key being a style type and
        // each value its stored color or other value.
        for (int i = 0; i < styleProperties.size(); i++) {
            final int stylePropertyId = styleProperties.keyAt(i);
            final int stylePropertyValue = styleProperties.valueAt(i);

            ViewGroup item = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.stylesettings_style_item, parent, false);

            TextView desc = (TextView) item.findViewById(R.id.stylesettings_item_description);
            desc.setText(getStyleDescription(stylePropertyId, stylePropertyValue, parent.getContext()));
            desc.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Debug.print("add");
                    showStyleConfigDialog(parent.getContext(), styleGroupId, stylePropertyId, stylePropertyValue);
                    notifyDataSetChanged();
                }
            });

            TextView btnRemove = (TextView) item.findViewById(R.id.stylesettings_item_btn_remove);
            btnRemove.setVisibility(View.VISIBLE);
            btnRemove.setBackgroundResource(R.drawable.icon_cancel);
            btnRemove.setTag(styleProperties.keyAt(i));
            btnRemove.setOnClickListener(new View.OnClickListener() {
                // The style type is removed by key, so removing one row leaves the other types of
                // the group untouched.
                private int pos = stylePropertyId;

                @Override
                public void onClick(View v) {
                    Debug.print("remove");
                    getUserStyles().getStyleProperties(styleGroupId).remove(pos);
                    notifyDataSetChanged();
                    SettingsActivity.unsavedData = true;
                }
            });
            parent.addView(item, layoutParamFill);
        }
    }

    public UserStyles getEditedUserStyles() {
        return mUserStyles;
    }

    /**
     * Color types get their stored value in hex after the name; for example a value built as
     * Color.argb(255, 255, 125, 0) yields the name followed by ": ffff7d00", and other types give
     * the name alone.
     */
    protected static String getStyleDescription(int StyleTyp, Integer Value, Context context) {
        String result = "";
        if (StyleProperties.hasColorValue(StyleTyp)) {
            result = getStyleDescription(StyleTyp, context) + ": " + Integer.toHexString(Value);
        } else
            result = getStyleDescription(StyleTyp, context);
        return result;
    }

    /**
     * Maps the five known style types to their localized names; any other type yields an empty
     * string.
     */
    public static String getStyleDescription(int StyleTyp, Context context) {
        String result = "";
        if (StyleTyp == StyleProperties.STYLE_TYP_UNDERLINE) {
            result = context.getResources().getString(R.string.settings_styleprop_underline);
        } else if (StyleTyp == StyleProperties.STYLE_TYP_BACKGROUNDCOLOR) {
            result = context.getResources().getString(R.string.settings_styleprop_backgroundcolor);
        } else if (StyleTyp == StyleProperties.STYLE_TYP_FOREGROUNDCOLOR) {
            result = context.getResources().getString(R.string.settings_styleprop_foregroundcolor);
        } else if (StyleTyp == StyleProperties.STYLE_TYP_BOLD) {
            result = context.getResources().getString(R.string.settings_styleprop_bold);
        } else if (StyleTyp == StyleProperties.STYLE_TYP_ITALIC) {
            result = context.getResources().getString(R.string.settings_styleprop_italic);
        }
        return result;
    }

    public void addEmptyUserStyle(int styleCategory) {
        mUserStyles.addUserStyle(styleCategory);
        notifyDataSetChanged();
    }


    /**
     * Opens the property editor for one group: a spinner of all available style types plus color
     * sliders shown only for color types. styleId picks the initial spinner entry and value seeds
     * the sliders.
     */
    public void showStyleConfigDialog(Context context, final Integer styleGroupId, Integer styleId, final Integer value) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        // The new view replaces the dialogView field, which the slider and OK handlers read later.
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_userstyle_selector, null);
        dialogView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        if (styleId == StyleProperties.STYLE_TYP_NONE) {
            styleId = StyleProperties.STYLE_TYP_BACKGROUNDCOLOR;
        }
        if (StyleProperties.hasColorValue(styleId)) {
            setConfigDialogValueLayout(dialogView, value);
            dialogView.findViewById(R.id.dialog_userstyle_colorchoose_layout).setVisibility(View.VISIBLE);
        } else
            dialogView.findViewById(R.id.dialog_userstyle_colorchoose_layout).setVisibility(View.GONE);

        dialogBuilder.setView(dialogView);
        dialogBuilder.setTitle(R.string.Settings_Caption_Edit_UserStyles);
        // The null listener is replaced after show, because getButton only returns the button once
        // the dialog is shown; the replacement listener does not auto-dismiss, so each handler
        // calls dismiss itself.
        dialogBuilder.setPositiveButton("ok", null);
        dialog = dialogBuilder.create();
        dialog.show();

        final ArrayList<Integer> styleIds = StyleProperties.getAvailableStylePropertiesTypes();
        ArrayList<String> list = new ArrayList<>();
        // The spinner's entries follow the order of styleIds, so a spinner position indexes
        // straight back into that list.
        for(int i = 0; i < styleIds.size(); i++) {
            list.add(getStyleDescription(styleIds.get(i), context));
        }

        Spinner spinner = (Spinner) dialogView.findViewById(R.id.dialog_userstyle_spinner_stylelist);
        spinner.setAdapter( new ArrayAdapter<String>(dialogView.getContext(), R.layout.stylesettings_style_item,R.id.stylesettings_item_description, list));

        // Listener implementieren
        spinner.setSelection(styleIds.indexOf(styleId));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection rebuilds the OK handler for the chosen type, and
                // getStyleTypItemClickListener also shows or hides the color controls and resets
                // them to that type's stored value.
                int styleId = styleIds.get(position);
                Button dialogBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                dialogBtn.setOnClickListener(getStyleTypItemClickListener(styleGroupId, styleId));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        Button dialogBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Covers the case where no selection event arrives, so OK still stores the initial type.
        dialogBtn.setOnClickListener(getStyleTypItemClickListener(styleGroupId, styleId));
    }

    /**
     * Returns the OK handler for one group and style type and, as a side effect, prepares
     * dialogView for that type.
     */
    protected View.OnClickListener getStyleTypItemClickListener(final Integer styleGroupId, final Integer styleId) {
        View.OnClickListener listener;
        if (styleId == StyleProperties.STYLE_TYP_BACKGROUNDCOLOR || styleId == StyleProperties.STYLE_TYP_FOREGROUNDCOLOR) {
            // The sliders are reset to the color stored for this type; when that is null,
            // setConfigDialogValueLayout falls back to its default orange.
            setConfigDialogValueLayout(dialogView, mUserStyles.getStyleProperties(styleGroupId).getStyleValue(styleId));
            dialogView.findViewById(R.id.dialog_userstyle_colorchoose_layout).setVisibility(View.VISIBLE);
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingsActivity.unsavedData = true;
                    View view = dialogView.findViewById(R.id.dialog_userstyle_select_color);
                    // The swatch color is the edited value, because setBackgroundColor keeps the
                    // swatch background a ColorDrawable that the sliders update.
                    int color = ((ColorDrawable)view.getBackground()).getColor();
                    mUserStyles.getStyleProperties(styleGroupId).put(styleId, color);
                    notifyDataSetChanged();
                    dialog.dismiss();
                }
            };
        }else {
            dialogView.findViewById(R.id.dialog_userstyle_colorchoose_layout).setVisibility(View.GONE);
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingsActivity.unsavedData = true;
                    // Non-color types such as bold or underline store 0 only as a presence marker,
                    // since the key alone marks the style as set.
                    mUserStyles.getStyleProperties(styleGroupId).put(styleId, 0);
                    notifyDataSetChanged();
                    dialog.dismiss();
                }
            };
        }
        return listener;
    }

    /**
     * Paints the color swatch with value and sets the four 0 to 255 sliders to its channels;
     * moving a slider rewrites only its own channel of the swatch color.
     */
    protected void setConfigDialogValueLayout(final View dialogView, Integer value) {
        Debug.print("setConfigDialogValueLayout" + dialogView + " " + value);
        View view = dialogView.findViewById(R.id.dialog_userstyle_select_color);
        // A null value means no stored color, so the swatch starts at opaque orange,
        // Color.argb(255, 255, 125, 0).
        if (value == null)
            value = Color.argb(255, 255, 125, 0);
        // The swatch is painted before the sliders move, so a listener from an earlier call on the
        // same view that fires during setProgress reads the new color and rewrites only a channel
        // that already matches.
        view.setBackgroundColor(value);
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                View view = dialogView.findViewById(R.id.dialog_userstyle_select_color);
                // The current swatch color is the base, so the other three channels keep their
                // values; for example alpha moved to 128 on 0xFFFF7D00 gives 0x80FF7D00.
                int color = ((ColorDrawable) view.getBackground()).getColor();
                int alpha = Color.alpha(color);
                int red = Color.red(color);
                int green = Color.green(color);
                int blue = Color.blue(color);
                if (seekBar.getId() == R.id.dialog_userstyle_select_seekbar_alpha)
                    alpha = seekBar.getProgress();
                else if (seekBar.getId() == R.id.dialog_userstyle_select_seekbar_red)
                    red = seekBar.getProgress();
                else if (seekBar.getId() == R.id.dialog_userstyle_select_seekbar_green)
                    green = seekBar.getProgress();
                else if (seekBar.getId() == R.id.dialog_userstyle_select_seekbar_blue)
                    blue = seekBar.getProgress();
                view.setBackgroundColor(Color.argb(alpha, red, green, blue));
            }
        };
        // Each slider's maximum is set to 255 before its progress, so a channel value above the
        // default maximum is not clipped.
        SeekBar seekbar = (SeekBar) dialogView.findViewById(R.id.dialog_userstyle_select_seekbar_alpha);
        seekbar.setMax(255);
        seekbar.setProgress(Color.alpha(value));
        // The listener is attached after setProgress, so this call's own listener does not fire
        // for the initial values.
        seekbar.setOnSeekBarChangeListener(listener);
        seekbar = (SeekBar) dialogView.findViewById(R.id.dialog_userstyle_select_seekbar_red);
        seekbar.setMax(255);
        seekbar.setProgress(Color.red(value));
        seekbar.setOnSeekBarChangeListener(listener);
        seekbar = (SeekBar) dialogView.findViewById(R.id.dialog_userstyle_select_seekbar_green);
        seekbar.setMax(255);
        seekbar.setProgress(Color.green(value));
        seekbar.setOnSeekBarChangeListener(listener);
        seekbar = (SeekBar) dialogView.findViewById(R.id.dialog_userstyle_select_seekbar_blue);
        seekbar.setMax(255);
        seekbar.setProgress(Color.blue(value));
        seekbar.setOnSeekBarChangeListener(listener);
    }

    @Override
    public int getCount() {
        // One list row per user style group.
        return getUserStyles().size();
    }

    @Override
    public Object getItem(int position) {
        return getUserStyles().getUserStylesValue(position);
    }

    @Override
    public long getItemId(int position) {
        // The group id doubles as the row id, which the row's remove button uses to delete the
        // group.
        return getUserStyles().getUserStylesId(position);
    }


    /**
     * Returning false leaves the touch event unconsumed, so normal view handling continues.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Called by UserStyles for changes made outside this adapter; the changed element is not
     * inspected, and the whole list is redrawn.
     */
    @Override
    public void onContentChanged(Object changeElement) {
        notifyDataSetChanged();
    }
}
