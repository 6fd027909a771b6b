package br.com.galbenix.escrevendocomoescritor.Models.entities;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import br.com.galbenix.escrevendocomoescritor.Models.StickerSource;

/**
 * A sticker bitmap, first scaled so that its longer side is a third of the canvas's shorter side.
 */
public class StickerEntity extends Entity
{
    private final Bitmap bitmap;

    public StickerEntity(StickerSource source, Bitmap bitmap, int canvasWidth, int canvasHeight)
    {
        this.bitmap = bitmap;
        // Example: on a 1080 by 1920 canvas, a 600 by 400 bitmap gets scale 1080 / 3 / 600 = 0.6.
        setScale(Math.min(canvasWidth, canvasHeight) / 3f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
    }

    @Override
    protected float getWidth()
    {
        return bitmap.getWidth();
    }

    @Override
    protected float getHeight()
    {
        return bitmap.getHeight();
    }

    @Override
    protected void drawContent(Canvas canvas)
    {
        // The offsets put the bitmap's centre on the origin, as Entity expects.
        canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, null);
    }
}
