/*
 * Builds a Java2D Composite that changes the brightness of what is already drawn. createContext
 * first checks that both color models are packed-int RGB in the usual byte order. Only then does
 * it return a context whose compose method walks the overlap of the two rasters row by row. Each
 * destination row goes into one reused int buffer, is recomputed from the two fields set at
 * construction, and is written back.
 */
package com.fenveno.graphic;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.RasterFormatException;
import java.awt.image.WritableRaster;

import org.apache.commons.math3.util.FastMath;

/**
 * Rewrites each destination pixel as component * multiplier + adder, clamped to 0..255, keeping its
 * alpha; source pixels are never read, only the source size.
 */
public final class BrightnessComposite implements Composite
{
    /**
     * Holds no state of its own and reads the multiplier and adder from the enclosing instance.
     */
    final class BrightnessCompositeContext implements CompositeContext
    {
        public final void compose(final Raster srcIn, final Raster dstIn, final WritableRaster dstOut)
        {
            // Only the overlap of the two rasters is processed, starting at their (0,0) corner.
            final int width = FastMath.min(srcIn.getWidth(), dstIn.getWidth());
            final int height = FastMath.min(srcIn.getHeight(), dstIn.getHeight());
            final int dstPixels[] = new int[width];
            for (int y = 0; y < height; y++)
            {
                // Reading straight into an int[] works only because createContext accepted
                // TYPE_INT models alone.
                dstIn.getDataElements(0, y, width, 1, dstPixels);
                for (int x = 0; x < width; x++)
                {

                    final int dstPixel = dstPixels[x];
                    // The cast truncates before the adder is applied; with multiplier 1.5 and
                    // adder 10, 200 becomes 300, then 310, clamped to 255, and 101*0.5 gives 50,
                    // not 51.
                    final int red = (int) ( (dstPixel >> 0x10 & 0xff) * _multiplier);
                    final int green = (int) ( (dstPixel >> 8 & 0xff) * _multiplier);
                    final int blue = (int) ( (dstPixel & 0xff) * _multiplier);

                    // Keep alpha, scale and shift each color component, clamped to 0..255
                    dstPixels[x] = dstPixel & 0xff000000 |
                            FastMath.max(0, FastMath.min(0xff,
                                    red + _adder)) << 16 |
                            FastMath.max(0, FastMath.min(0xff,
                                    green + _adder)) << 8 |
                            FastMath.max(0, FastMath.min(0xff,
                                    blue + _adder));
                }
                dstOut.setDataElements(0, y, width, 1, dstPixels);
            }
        }

        /**
         * Nothing to release, since the row buffer is local to compose.
         */
        public final void dispose()
        {
        }
    }

    private final float _multiplier;
    private final int   _adder;

    public BrightnessComposite(float multiplier, int adder)
    {
        this._multiplier = multiplier;
        this._adder = adder;
    }

    private static final boolean checkComponentsOrder(final ColorModel colorModel)
    {
        if (colorModel instanceof DirectColorModel && colorModel.getTransferType() == DataBuffer.TYPE_INT)
        {
            final DirectColorModel directColorModel = (DirectColorModel) colorModel;
            // A three-component model passes without an alpha check, and a four-component one
            // needs alpha in the top byte.
            return directColorModel.getRedMask() == 0xff0000 && directColorModel.getGreenMask() == 0xff00 && directColorModel.getBlueMask() == 255 && (directColorModel.getNumComponents() != 4 || directColorModel.getAlphaMask() == 0xff000000);
        }
        return false;
    }

    public final CompositeContext createContext(final ColorModel srcColorModel, final ColorModel dstColorModel, final RenderingHints hints)
    {
        if (checkComponentsOrder(srcColorModel) && checkComponentsOrder(dstColorModel))
            return new BrightnessCompositeContext();
        // Any other layout aborts the drawing call that asked for the context.
        throw new RasterFormatException("Incompatible color models");
    }
}
