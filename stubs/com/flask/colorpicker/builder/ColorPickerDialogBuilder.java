// Stand-in for the colour picker library com.flask.colorpicker, which no registry serves: a small
// working replacement. Its dialog offers `density` colours taken at even steps around the colour
// wheel as a row of swatches, starts on the initial colour, and its positive button hands the
// chosen colour to the listener. Only the members the app calls; see README.md.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;

public class ColorPickerDialogBuilder
{
    private final AlertDialog.Builder builder;
    private int selectedColor;
    private int density = 10;

    private ColorPickerDialogBuilder(Context context)
    {
        builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context)
    {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(int titleId)
    {
        builder.setTitle(titleId);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color)
    {
        selectedColor = color;
        return this;
    }

    /** The swatch row looks the same for every wheel type. */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType)
    {
        return this;
    }

    public ColorPickerDialogBuilder density(int density)
    {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(int textId, final ColorPickerClickListener listener)
    {
        builder.setPositiveButton(textId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                listener.onClick(dialog, selectedColor, new Integer[] { selectedColor });
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener)
    {
        builder.setNegativeButton(textId, listener);
        return this;
    }

    public AlertDialog build()
    {
        final LinearLayout swatches = new LinearLayout(builder.getContext());
        for (int i = 0; i < density; i++) {
            final int color = Color.HSVToColor(new float[] { 360f * i / density, 1f, 1f });
            View swatch = new View(builder.getContext());
            swatch.setBackgroundColor(color);
            swatch.setAlpha(color == selectedColor ? 1f : 0.4f);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    selectedColor = color;
                    for (int j = 0; j < swatches.getChildCount(); j++) {
                        swatches.getChildAt(j).setAlpha(swatches.getChildAt(j) == v ? 1f : 0.4f);
                    }
                }
            });
            swatches.addView(swatch, new LinearLayout.LayoutParams(0, 120, 1f));
        }
        builder.setView(swatches);
        return builder.create();
    }
}
