package br.com.galbenix.escrevendocomoescritor.Models;

/**
 * What a text entity is made from: its text and the style it is drawn in.
 */
public class TextContent
{
    private String text;
    private TextStyle style;

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    /**
     * TextEntity reads the style on construction and in updateEntity, so it must be set before
     * then.
     */
    public TextStyle getStyle()
    {
        return style;
    }

    public void setStyle(TextStyle style)
    {
        this.style = style;
    }
}
