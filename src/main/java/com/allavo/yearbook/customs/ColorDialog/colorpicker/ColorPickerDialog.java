/*
 * Keeps the dialog's inputs in its arguments Bundle so the framework can rebuild it, copies them
 * into fields, and restores the chosen colour from saved state. onCreateDialog inflates the
 * palette container, and drawPalette fills it with ColorPickerSwatch views, each of which reports
 * a tap back through onColorSelected. The selected colour is the only value that changes after
 * creation; setSelectedColor and onColorSelected both redraw so the check mark follows it.
 */
package com.allavo.yearbook.customs.ColorDialog.colorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.allavo.yearbook.R;

/**
 * A dialog of colour swatches in rows of the given number of columns. Picking one reports it to
 * the listener, keeps it as the selected colour and closes the dialog.
 */
public class ColorPickerDialog extends DialogFragment implements ColorPickerSwatch.OnColorSelectedListener {

    private static final String KEY_TITLE_ID = "title_id";
    private static final String KEY_COLORS = "colors";
    private static final String KEY_SELECTED_COLOR = "selected_color";
    private static final String KEY_COLUMNS = "columns";
    private static final String KEY_SIZE = "size";

    private int mTitleResId;
    private int[] mColors;
    private int mSelectedColor;
    private int mColumns;
    private int mSize;
    private LinearLayout mPalette;
    private ColorPickerSwatch.OnColorSelectedListener mListener;

    /**
     * size 1 draws large swatches, any other value small ones.
     */
    public static ColorPickerDialog newInstance(int titleResId, int[] colors, int selectedColor, int columns, int size) {
        ColorPickerDialog dialog = new ColorPickerDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_TITLE_ID, titleResId);
        args.putIntArray(KEY_COLORS, colors);
        args.putInt(KEY_SELECTED_COLOR, selectedColor);
        args.putInt(KEY_COLUMNS, columns);
        args.putInt(KEY_SIZE, size);
        dialog.setArguments(args);
        // The fields are filled at once, so getSelectedColor and setSelectedColor work before
        // onCreate runs.
        dialog.readArguments(args);
        return dialog;
    }

    private void readArguments(Bundle args) {
        mTitleResId = args.getInt(KEY_TITLE_ID);
        mColors = args.getIntArray(KEY_COLORS);
        mSelectedColor = args.getInt(KEY_SELECTED_COLOR);
        mColumns = args.getInt(KEY_COLUMNS);
        mSize = args.getInt(KEY_SIZE);
    }

    public void setOnColorSelectedListener(ColorPickerSwatch.OnColorSelectedListener listener) {
        mListener = listener;
    }

    public void setSelectedColor(int color) {
        mSelectedColor = color;
        if (getArguments() != null) {
            // Written into the arguments too, so a dialog rebuilt from them starts on the latest
            // colour.
            getArguments().putInt(KEY_SELECTED_COLOR, color);
        }
        // mPalette stays null until onCreateDialog runs; drawing before then would fail.
        if (mPalette != null) {
            drawPalette();
        }
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Arguments are read again because a dialog recreated by the system gets its Bundle
            // back but not its fields.
            readArguments(getArguments());
        }
        if (savedInstanceState != null) {
            // A saved colour overrides the one from the arguments, which remains the fallback.
            mSelectedColor = savedInstanceState.getInt(KEY_SELECTED_COLOR, mSelectedColor);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.color_picker_dialog, null);
        mPalette = view.findViewById(R.id.color_picker);
        drawPalette();
        return new AlertDialog.Builder(getActivity())
                .setTitle(mTitleResId != 0 ? mTitleResId : R.string.color_picker_default_title)
                .setView(view)
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_SELECTED_COLOR, mSelectedColor);
    }

    @Override
    public void onColorSelected(int color) {
        if (mListener != null) {
            // The listener hears every pick, including the colour that was already selected.
            mListener.onColorSelected(color);
        }
        if (color != mSelectedColor) {
            mSelectedColor = color;
            drawPalette();
        }
        // Every pick closes the dialog, whether or not the colour changed.
        dismiss();
    }

    private void drawPalette() {
        mPalette.removeAllViews();
        // Without colours the palette is left empty.
        if (mColors == null) {
            return;
        }
        boolean large = mSize == 1;
        int side = getResources().getDimensionPixelSize(large ? R.dimen.color_swatch_large : R.dimen.color_swatch_small);
        int margin = getResources().getDimensionPixelSize(large ? R.dimen.color_swatch_margins_large : R.dimen.color_swatch_margins_small);
        // Columns of 0 or less act as 1, so i % columns never divides by zero. Example: 10 colours
        // in 4 columns give rows of 4, 4 and 2.
        int columns = Math.max(1, mColumns);

        LinearLayout row = null;
        for (int i = 0; i < mColors.length; i++) {
            // A row starts at index 0 and then at every multiple of columns, so row is never null
            // when a swatch is added.
            if (i % columns == 0) {
                row = new LinearLayout(getActivity());
                row.setOrientation(LinearLayout.HORIZONTAL);
                mPalette.addView(row);
            }
            int color = mColors[i];
            boolean selected = color == mSelectedColor;
            ColorPickerSwatch swatch = new ColorPickerSwatch(getActivity(), color, selected, this);
            // The description is given the swatch's 1-based position.
            swatch.setContentDescription(getString(selected ? R.string.color_swatch_description_selected : R.string.color_swatch_description, i + 1));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(side, side);
            params.setMargins(margin, margin, margin, margin);
            row.addView(swatch, params);
        }
    }
}
