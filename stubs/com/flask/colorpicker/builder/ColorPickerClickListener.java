// Stand-in for the colour picker library com.flask.colorpicker, which no registry serves.
// Only the members the app calls; see README.md.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener
{
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
