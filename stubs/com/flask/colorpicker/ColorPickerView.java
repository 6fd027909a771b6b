// Stand-in for the colour picker library com.flask.colorpicker, which no registry serves.
// Only the members the app calls; see README.md.
package com.flask.colorpicker;

public class ColorPickerView
{
    public enum WHEEL_TYPE
    {
        FLOWER, CIRCLE
    }
}
