package com.fenveno.graphic.helper;

import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputListener;

/**
 * Mouse listener which hands every mouse event on to the given component listener, except a click
 * that ends a drag: when the mouse moved by the drag and drop threshold or more between press and
 * release, the click is dropped, so dragging a view does not also click on it.
 */
public class DragInsensitiveComponentMouseClickListener implements MouseInputListener {
    private static final Logger logger = LoggerFactory.getLogger(DragInsensitiveComponentMouseClickListener.class
            .getSimpleName());

    private final MouseInputListener componentListener;

    /**
     * Null until the first press; a click without a press is handed on.
     */
    private Point mouseDownPoint;

    public DragInsensitiveComponentMouseClickListener(final MouseInputListener componentListener) {
        this.componentListener = componentListener;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (mouseDownPoint != null) {
            double dx = Math.abs(mouseDownPoint.getX() - e.getX());
            double dy = Math.abs(mouseDownPoint.getY() - e.getY());
            if (dx >= getDragAndDropThreshold() || dy >= getDragAndDropThreshold()) {
                logger.debug("Click after drag ignored (dx=" + dx + ", dy=" + dy + ")");
                return;
            }
        }
        componentListener.mouseClicked(e);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        mouseDownPoint = e.getPoint();
        componentListener.mousePressed(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        componentListener.mouseReleased(e);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        componentListener.mouseEntered(e);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        componentListener.mouseExited(e);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        componentListener.mouseDragged(e);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        componentListener.mouseMoved(e);
    }

    /**
     * Read on every call, so a changed feature setting takes effect on the next click.
     */
    private int getDragAndDropThreshold() {
        return FeatureManager.DRAGANDDROP_THRESHOLD.getValue().intValue();
    }
}
