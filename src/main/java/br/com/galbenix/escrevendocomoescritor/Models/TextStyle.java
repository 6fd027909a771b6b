package br.com.galbenix.escrevendocomoescritor.Models;

/**
 * Colour, size and font of a text. The size is a fraction of the width of the view it is drawn in.
 */
public class TextStyle
{
    private int color;
    /**
     * Example: 0.1 in a view 1080 wide gives a text size of 108 px.
     */
    private float size;
    private String fontName;

    public int getColor()
    {
        return color;
    }

    public void setColor(int color)
    {
        this.color = color;
    }

    public float getSize()
    {
        return size;
    }

    public void setSize(float size)
    {
        this.size = size;
    }

    public void increaseSize(float step)
    {
        // No upper bound.
        size += step;
    }

    /**
     * The size never drops to zero or below: a step that would take it there is ignored.
     */
    public void decreaseSize(float step)
    {
        // Example: size 0.05 with step 0.05 stays 0.05.
        if (size - step > 0) {
            size -= step;
        }
    }

    public String getFontName()
    {
        return fontName;
    }

    public void setFontName(String fontName)
    {
        this.fontName = fontName;
    }
}
