/*
 * Brightens pixels that are already in the destination; the colors of the source being drawn are
 * never read, only its size. `createContext` first checks that both color models store each pixel
 * as one packed int with red, green and blue in the standard byte positions. Only then does it
 * return a context. That context's `compose` reads, changes and writes back one row at a time.
 */
package com.fenveno.component.swing;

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
 * Brightens what is already drawn. Each color channel becomes (int)(c * multiplier) + adder,
 * clamped to 0..255, and alpha is unchanged. With multiplier 1.2 and adder 10, 200 becomes 250
 * and 220 becomes 255.
 */
public final class BrightnessComposite implements Composite {
  /**
   * Kept after construction and read by every context that this composite creates.
   */
  private final float _multiplier;
  private final int _adder;

  /**
   * Inner, not static, so `compose` reads the enclosing composite's `_multiplier` and `_adder`
   * directly.
   */
  final class BrightnessCompositeContext implements CompositeContext {
    public final void compose(final Raster src,
                              final Raster dstIn,
                              final WritableRaster dstOut) {
      // Only the overlap of `src` and `dstIn` is processed; the pixels of `src` are never used.
      final int w = FastMath.min(src.getWidth(), dstIn.getWidth());
      final int h = FastMath.min(src.getHeight(), dstIn.getHeight());
      final int[] dstbuffer = new int[w];

      int p3;
      for (int y = 0; y < h; y++) {
        // An `int[]` buffer works only because `createContext` required `TYPE_INT` transfer, so
        // each element is one whole packed pixel.
        dstIn.getDataElements(0, y, w, 1, dstbuffer);
        for (int x = 0; x < w; x++) {
          p3 = dstbuffer[x];
          // The `& 0xff` masks drop sign-extension from `>>` on pixels with a high alpha bit.
          // Alpha is copied through by its mask. With multiplier 0.5 and adder -20, blue 30 gives
          // 15 - 20 = -5, which clamps to 0.
          dstbuffer[x] = (p3 & 0xff000000) |
                         (FastMath.max(0, FastMath.min(255,
                                       (int) (((p3 >> 16) & 0xff) * _multiplier) + _adder)) << 16) |
                         (FastMath.max(0, FastMath.min(255,
                                       (int) (((p3 >> 8) & 0xff) * _multiplier) + _adder)) << 8) |
                         FastMath.max(0, FastMath.min(255,
                                      (int) ((p3 & 0xff) * _multiplier) + _adder));
        }
        // Writes into `dstOut`, which may be the same raster as `dstIn`.
        dstOut.setDataElements(0, y, w, 1, dstbuffer);
      }
    }

    public final void dispose() {
    }
  }

  public BrightnessComposite(final float multiplier,
                             final int adder) {
    super();
    _multiplier = multiplier;
    _adder = adder;
  }

  /**
   * A 3-component model with no alpha passes as long as its RGB masks match. A 4-component model
   * must also keep alpha in the top byte.
   */
  private static final boolean checkComponentsOrder(final ColorModel cm) {
    if ((cm instanceof DirectColorModel) && (cm.getTransferType() == DataBuffer.TYPE_INT)) {
      final DirectColorModel directCM = (DirectColorModel) cm;

      return ((directCM.getRedMask() == 0x00FF0000) &&
              (directCM.getGreenMask() == 0x0000FF00) &&
              (directCM.getBlueMask() == 0x000000FF)) &&
             (((directCM.getNumComponents() != 4) || (directCM.getAlphaMask() == 0xFF000000)));
    }
    return false;
  }

  public final CompositeContext createContext(final ColorModel srcColorModel,
                                              final ColorModel dstColorModel,
                                              final RenderingHints hints) {
    // For example, indexed or byte-based images are rejected here before any pixel is touched.
    if (!checkComponentsOrder(srcColorModel) || !checkComponentsOrder(dstColorModel)) {
      throw new RasterFormatException("Incompatible color models");
    }
    return new BrightnessCompositeContext();
  }
}
