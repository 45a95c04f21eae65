package aof.swing.component.ninepatch.swing;

import java.awt.image.BufferedImage;

/**
 * Swing nine-patch: a ".9.png" image whose one-pixel border marks which parts stretch when it is
 * drawn at another size.
 */
public class SwingNinePatch
{
	private final BufferedImage image;

	/**
	 * @param image the whole nine-patch image, border included
	 */
	public SwingNinePatch(final BufferedImage image)
	{
		this.image = image;
	}
}
