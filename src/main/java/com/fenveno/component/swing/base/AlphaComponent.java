package com.fenveno.component.swing.base;

/**
 * Alpha (transparency) for {@link java.awt.Component} objects
 */
public interface AlphaComponent {

	/**
	 * No transparency
	 */
	public static final float TRANSPARENCY_NONE = 1.0f;

	/**
	 * Set alpha
	 * 
	 * @param alpha Alpha value
	 */
	public void setAlpha(float alpha);

	/**
	 * Get alpha
	 * 
	 * @return Alpha value
	 */
	public float getAlpha();
}
