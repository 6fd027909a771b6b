package br.com.galbenix.escrevendocomoescritor.Models.entities;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

/**
 * Something drawn over the MotionView's background: it keeps its centre and its scale, and draws
 * its content centred there.
 */
public abstract class Entity
{
    private final PointF position = new PointF();
    private float scale = 1f;

    /**
     * Shared by every entity and set up once, when the class loads.
     */
    private static final Paint selectionPaint = new Paint();

    static {
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setStrokeWidth(4f);
        selectionPaint.setColor(Color.WHITE);
    }

    /** Unscaled width of the content. */
    protected abstract float getWidth();

    /** Unscaled height of the content. */
    protected abstract float getHeight();

    /** Draws the content centred on the canvas origin, unscaled. */
    protected abstract void drawContent(Canvas canvas);

    public PointF getPosition()
    {
        // A copy, so changing it does not move the entity.
        return new PointF(position.x, position.y);
    }

    public void setPosition(PointF position)
    {
        // Copies the coordinates; the caller's point stays separate from this entity.
        this.position.set(position);
    }

    public void moveBy(float dx, float dy)
    {
        position.offset(dx, dy);
    }

    public float getScale()
    {
        return scale;
    }

    public void setScale(float scale)
    {
        this.scale = scale;
    }

    public boolean contains(float x, float y)
    {
        // The hit box is the scaled content box around the centre. Example: width 200 at scale 0.5
        // accepts x within 50 of the centre.
        return Math.abs(x - position.x) <= getWidth() * scale / 2
                && Math.abs(y - position.y) <= getHeight() * scale / 2;
    }

    public void draw(Canvas canvas, boolean selected)
    {
        // save and restore keep this entity's translate and scale from reaching the next one.
        canvas.save();
        canvas.translate(position.x, position.y);
        // Translate comes before scale, so the position stays in view pixels and only the content
        // is scaled.
        canvas.scale(scale, scale);
        drawContent(canvas);
        if (selected) {
            // Drawn under the same scale as the content, so the box fits it; the 4 px stroke
            // scales as well, to 2 px at scale 0.5.
            canvas.drawRect(-getWidth() / 2, -getHeight() / 2, getWidth() / 2, getHeight() / 2, selectionPaint);
        }
        canvas.restore();
    }
}
