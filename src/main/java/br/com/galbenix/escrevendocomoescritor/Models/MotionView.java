/*
 * Keeps an ordered list of entities, the last drawn on top, and one selected entity that every
 * gesture acts on. Touches go first to a scale detector and then to a gesture detector. A single
 * tap selects the topmost entity under the finger or clears the selection, a drag moves the
 * selected entity, a pinch rescales it, and a double tap on it asks the callback for an edit. Each
 * selection change is reported to the callback and redraws the view, so setMotionViewCallback must
 * be called before any entity is added or tapped.
 */
package br.com.galbenix.escrevendocomoescritor.Models;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import br.com.galbenix.escrevendocomoescritor.Models.entities.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds entities and draws them over its background, the last added on top. A tap selects the
 * entity under it, or none; a drag moves the selected entity and a pinch scales it; a double tap on
 * the selected entity asks for it to be edited.
 */
public class MotionView extends View
{
    public interface MotionViewCallback
    {
        void onEntitySelected(Entity entity);

        void onEntityEditRequested(Entity entity);
    }

    private final List<Entity> entities = new ArrayList<>();
    private Entity selectedEntity;
    private MotionViewCallback motionViewCallback;

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;

    public MotionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e)
            {
                // Returning true on down makes the detector keep the gesture, so taps, scrolls and
                // double taps are still reported.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e)
            {
                // A tap on empty space finds no entity, so the selection is cleared.
                selectEntity(findEntityAt(e.getX(), e.getY()));
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e)
            {
                if (selectedEntity != null && selectedEntity.contains(e.getX(), e.getY())) {
                    motionViewCallback.onEntityEditRequested(selectedEntity);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
            {
                if (selectedEntity != null && !scaleGestureDetector.isInProgress()) {
                    // Scroll distances are the previous point minus the current one, so they are
                    // negated to move the entity with the finger. Moves are skipped while a pinch
                    // is running.
                    selectedEntity.moveBy(-distanceX, -distanceY);
                    invalidate();
                }
                return true;
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector)
            {
                if (selectedEntity != null) {
                    // Each factor is relative to the previous scale event, so factors are
                    // multiplied in: a scale of 1.0 followed by factors 1.1 and 1.1 ends at 1.21.
                    selectedEntity.setScale(selectedEntity.getScale() * detector.getScaleFactor());
                    invalidate();
                }
                return true;
            }
        });
    }

    public void setMotionViewCallback(MotionViewCallback motionViewCallback)
    {
        this.motionViewCallback = motionViewCallback;
    }

    /**
     * Puts the entity at the view's centre, on top of the others, and selects it.
     */
    public void addEntity(Entity entity)
    {
        // The view's size is read here, so an entity added before layout is placed at 0,0.
        entity.setPosition(new PointF(getWidth() / 2f, getHeight() / 2f));
        entities.add(entity);
        selectEntity(entity);
    }

    public Entity getSelectedEntity()
    {
        return selectedEntity;
    }

    public void deleteSelectedEntity()
    {
        if (selectedEntity != null) {
            entities.remove(selectedEntity);
            selectEntity(null);
        }
    }

    public void clearSelection()
    {
        selectEntity(null);
    }

    private void selectEntity(Entity entity)
    {
        selectedEntity = entity;
        motionViewCallback.onEntitySelected(entity);
        invalidate();
    }

    private Entity findEntityAt(float x, float y)
    {
        // Searching from the end returns the entity drawn on top when several overlap.
        for (int i = entities.size() - 1; i >= 0; i--) {
            if (entities.get(i).contains(x, y)) {
                return entities.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The scale detector runs first so that isInProgress is already up to date when the scroll
        // handler checks it.
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        for (Entity entity : entities) {
            entity.draw(canvas, entity == selectedEntity);
        }
    }
}
