/*
 * Immutable value holding a font category code, a size and a bold flag, all fixed at construction
 * and read back through getters.
 */
package com.fenveno.awt;

public class Font {
	/**
	 * Category codes for the type field; the constructor does not check that a given type is one
	 * of these.
	 */
	public final static int FONT_DEFAULT = 0;
	public final static int FONT_INTRO = 1;
	public final static int FONT_EFFECT = 2;
	public final static int FONT_BUTTON = 3;

	private final int type;
	private final float size;
	private final boolean bold;

	public Font(int type, float size, boolean bold) {
		this.size = size;
		this.bold = bold;
		this.type = type;
	}

	public float getSize() {
		return size;
	}

	public boolean isBold() {
		return bold;
	}

	public int getType() {
		return type;
	}

}
