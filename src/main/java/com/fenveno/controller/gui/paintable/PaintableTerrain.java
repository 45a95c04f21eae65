/*
 * Paints the board's terrain image over a rectangle covering the whole battle board, but only
 * while the terrain feature flag is on. paintObject reads the image file name, board size and
 * pattern setting from the shared BattleBoardView and passes them to the painter factory's
 * singleton. A failed image load is logged and not rethrown. Validity and visibility checks always
 * return true, and progress updates are ignored.
 */
package com.fenveno.controller.gui.paintable;

import com.fenveno.awt.Rectangle;
import com.fenveno.controller.gui.BattleBoardView;
import com.fenveno.controller.gui.paintable.base.Paintable;
import com.fenveno.controller.gui.painter.factory.GuiPainterFactory;
import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

public class PaintableTerrain extends Paintable
{
    private static final long serialVersionUID = 1L;

    private static final Logger logger = LoggerFactory.getLogger(PaintableTerrain.class.getSimpleName());

    /**
     * Constructor
     * 
     * @param battleBoardView
     */
    public PaintableTerrain(BattleBoardView battleBoardView)
    {
        super(battleBoardView);
    }

    @Override
    public int getAltitude()
    {
        // 50 is lower than the altitudes of the other paintables in this package (100, 2800 and
        // 5000).
        return 50;
    }

    @Override
    public void paintObject(Object graphicsObject)
    {
        // The flag is read on every paint, so switching it takes effect at the next paint without
        // rebuilding this object.
        if (!FeatureManager.TERRAIN_ENABLED.getValue().booleanValue())
        {
            return;
        }
        String terrainImageFileName = _battleBoardView.getTerrainImageFileName();

        // Board width and height are truncated toward zero by intValue, so 800.9 becomes 800 and
        // the rectangle can fall just short of the exact board size.
        Rectangle rectangle = new Rectangle(0, 0, new Double(_battleBoardView.getBattleBoardWidth()).intValue(),
            new Double(_battleBoardView.getBattleBoardHeight()).intValue());

        try
        {
            // Paint using PATTERN mode if asked to
            GuiPainterFactory.getInstance().paintTerrainImage(terrainImageFileName,
                _battleBoardView.isTerrainPatternEnabled(), graphicsObject, rectangle);
        }
        catch (CannotLoadImageException e)
        {
            // Because the exception is caught here, paintObject returns normally when the image
            // cannot be loaded, and the terrain is simply left unpainted.
            logger.error("Cannot load terrain image [" + terrainImageFileName + "]", e);
        }
    }

    @Override
    public boolean isValid()
    {
        return true;
    }

    @Override
    public boolean isVisible(Rectangle clipBounds)
    {
        return true;
    }

    @Override
    public void setProgress(double progress)
    {}

    @Override
    public Rectangle[] getClipBounds()
    {
        return null;
    }
}
