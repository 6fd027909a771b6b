package br.com.galbenix.escrevendocomoescritor.Models.entities;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.motion.text.editor.utils.FontLoader;

import br.com.galbenix.escrevendocomoescritor.Models.TextContent;
import br.com.galbenix.escrevendocomoescritor.Models.TextStyle;

/**
 * Draws its TextContent's text in its TextStyle: the colour, the font named, and a size that is the
 * style's fraction of the canvas width. updateEntity takes up a change of either.
 */
public class TextEntity extends Entity
{
    private final TextContent textContent;
    private final int canvasWidth;
    private final FontLoader fontLoader;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextEntity(TextContent textContent, int canvasWidth, int canvasHeight, FontLoader fontLoader)
    {
        this.textContent = textContent;
        this.canvasWidth = canvasWidth;
        this.fontLoader = fontLoader;
        // The paint must be set up before anything measures or draws.
        updateEntity();
    }

    public TextContent getTextContent()
    {
        return textContent;
    }

    public void updateEntity()
    {
        TextStyle style = textContent.getStyle();
        paint.setColor(style.getColor());
        // Example: size 0.1 on a canvas 720 wide gives 72 px. The canvas width is fixed at
        // construction.
        paint.setTextSize(style.getSize() * canvasWidth);
        paint.setTypeface(fontLoader.getTypeface(style.getFontName()));
    }

    private String text()
    {
        // A null text is measured and drawn as empty.
        return textContent.getText() == null ? "" : textContent.getText();
    }

    /** An empty text keeps a square of its text size, so that it can still be tapped. */
    @Override
    protected float getWidth()
    {
        // Example: at text size 72, an empty text still gives a width of 72.
        return Math.max(paint.measureText(text()), paint.getTextSize());
    }

    @Override
    protected float getHeight()
    {
        // Full line spacing, so the box covers ascent, descent and leading.
        return paint.getFontSpacing();
    }

    @Override
    protected void drawContent(Canvas canvas)
    {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative. With ascent -80 and descent 20 the baseline sits at 30, which
        // centres the glyphs on the origin.
        canvas.drawText(text(), -paint.measureText(text()) / 2, -(metrics.ascent + metrics.descent) / 2, paint);
    }
}
