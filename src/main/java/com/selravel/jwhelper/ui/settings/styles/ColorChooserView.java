/*
 * Inflates a color-picker layout into this LinearLayout and exposes its alpha, red, green and blue
 * seek bars and a preview view as public fields. The reported color comes from the preview's
 * background, not from the seek bar positions, so whoever drives the bars must keep that
 * background current.
 */
package com.selravel.jwhelper.ui.settings.styles;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.selravel.jwhelper.R;

public class ColorChooserView extends LinearLayout {
	public final SeekBar seekAlpha;
	public final SeekBar seekRed;
	public final SeekBar seekGreen;
	public final SeekBar seekBlue;
	public final View colorExampleView;

	public ColorChooserView(Context context, AttributeSet attrs) {
		super(context, attrs, 0, 0);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view makes inflate return this same view, so the lookups below search
		// the freshly inflated children.
		final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.color_chooser, this, true);
		colorExampleView = root.findViewById(R.id.dialog_userstyle_select_color);
		seekAlpha = root.findViewById(R.id.dialog_userstyle_select_seekbar_alpha);
		seekRed = root.findViewById(R.id.dialog_userstyle_select_seekbar_red);
		seekGreen = root.findViewById(R.id.dialog_userstyle_select_seekbar_green);
		seekBlue = root.findViewById(R.id.dialog_userstyle_select_seekbar_blue);
	}

	public int getColor() {
		// Requires the preview background to be a ColorDrawable; any other drawable type throws
		// ClassCastException here.
		return ((ColorDrawable)colorExampleView.getBackground()).getColor();
	}
}
