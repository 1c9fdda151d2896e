/*
 * Inflates the swatch layout into itself, tints the round image with its colour and shows or hides
 * the check mark. A click hands the colour to the listener given at construction; in
 * ColorPickerDialog that listener is the dialog itself, which records the pick and closes. The
 * colour and the listener are fixed for the swatch's lifetime, so a new selection means building
 * new swatches.
 */
package com.allavo.yearbook.customs.ColorDialog.colorpicker;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.allavo.yearbook.R;

/**
 * One round colour of the picker; the selected one carries a check mark.
 */
public class ColorPickerSwatch extends FrameLayout implements View.OnClickListener {

    private final int mColor;
    private final OnColorSelectedListener mOnColorSelectedListener;

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    public ColorPickerSwatch(Context context, int color, boolean checked, OnColorSelectedListener listener) {
        super(context);
        mColor = color;
        mOnColorSelectedListener = listener;

        LayoutInflater.from(context).inflate(R.layout.color_picker_swatch, this);
        ImageView swatch = findViewById(R.id.color_picker_swatch);
        ImageView checkmark = findViewById(R.id.color_picker_checkmark);
        swatch.setImageResource(R.drawable.color_picker_swatch);
        // SRC_ATOP paints the colour only where the drawable is opaque, keeping its round shape.
        swatch.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        // GONE also takes the hidden mark out of the layout.
        checkmark.setVisibility(checked ? View.VISIBLE : View.GONE);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mOnColorSelectedListener != null) {
            mOnColorSelectedListener.onColorSelected(mColor);
        }
    }
}
