package com.fenveno.graphic.helper;

import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse adapter which executes mouseClicked method if the mouse was not dragged and dropped within specified threshold.
 */
public class DragInsensitiveMouseButtonClickAdapter extends MouseAdapter {
    private static final Logger logger = LoggerFactory.getLogger(DragInsensitiveMouseButtonClickAdapter.class
            .getSimpleName());

    /**
     * Null until the first press; a release without a prior press throws NullPointerException.
     */
    private Point mouseDownPoint;

    /**
     * Stores the point on which mouse was pressed down.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        mouseDownPoint = e.getPoint();
    }

    /**
     * Fires the mouseClicked if the distance between the point on which mouse button was pressed and released, is less
     * than the predefined threshold.
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        double dx = Math.abs(mouseDownPoint.getX() - e.getX());
        double dy = Math.abs(mouseDownPoint.getY() - e.getY());
        // Zero movement on both axes is excluded, presumably because the normal click event
        // already covers that case; only releases that moved but stayed strictly under the
        // threshold on both axes count as clicks.
        if ((dx > 0 || dy > 0) && dx < getDragAndDropThreshold() && dy < getDragAndDropThreshold()) {
            logger.debug("Click within treshold (dx=" + dx + ", dy=" + dy + ")");
            mouseClicked(e);
        }
    }

    /**
     * Returns the threshold.
     */
    private int getDragAndDropThreshold() {
        // Read on every call, so a changed feature setting takes effect on the next release.
        return FeatureManager.DRAGANDDROP_THRESHOLD.getValue().intValue();
    }
}
