package com.fenveno.animation;

/**
 * The game's own RGBA color, independent of the GUI toolkit (SwingConversionHelper converts it).
 * Each named color is a public static field; ColorProcessor finds colors by the lower-case field
 * name, so a color a game object, board or attribute names by text needs a lower-case field here.
 */
public class Color {

	public static final Color WHITE = new Color(255, 255, 255);
	public static final Color LIGHTGRAY = new Color(192, 192, 192);
	public static final Color GRAY = new Color(128, 128, 128);
	public static final Color BLACK = new Color(0, 0, 0);
	public static final Color RED = new Color(255, 0, 0);
	public static final Color ORANGE = new Color(255, 200, 0);
	public static final Color YELLOW = new Color(255, 255, 0);
	public static final Color GOLD = new Color(255, 215, 0);
	public static final Color GREEN = new Color(0, 255, 0);
	public static final Color DARKGREEN = new Color(0, 100, 0);
	public static final Color MAGENTA = new Color(255, 0, 255);
	public static final Color BLUE = new Color(0, 0, 255);
	public static final Color DARKBLUE = new Color(0, 0, 139);
	public static final Color LIGHTBLUE = new Color(173, 216, 230);
	/**
	 * Fully transparent; also what ColorProcessor gives for a name it cannot find.
	 */
	public static final Color TRANSPARENT = new Color(0, 0, 0, 0);

	// Lower-case names, as looked up by ColorProcessor
	public static final Color white = WHITE;
	public static final Color lightgray = LIGHTGRAY;
	public static final Color gray = GRAY;
	public static final Color black = BLACK;
	public static final Color red = RED;
	public static final Color orange = ORANGE;
	public static final Color yellow = YELLOW;
	public static final Color gold = GOLD;
	public static final Color green = GREEN;
	public static final Color darkgreen = DARKGREEN;
	public static final Color magenta = MAGENTA;
	public static final Color blue = BLUE;
	public static final Color darkblue = DARKBLUE;
	public static final Color lightblue = LIGHTBLUE;
	public static final Color transparent = TRANSPARENT;

	private final int red_;
	private final int green_;
	private final int blue_;
	private final int alpha_;

	/**
	 * Opaque color; components are 0..255.
	 */
	public Color(final int red, final int green, final int blue) {
		this(red, green, blue, 255);
	}

	public Color(final int red, final int green, final int blue, final int alpha) {
		this.red_ = red;
		this.green_ = green;
		this.blue_ = blue;
		this.alpha_ = alpha;
	}

	public int getRed() {
		return red_;
	}

	public int getGreen() {
		return green_;
	}

	public int getBlue() {
		return blue_;
	}

	public int getAlpha() {
		return alpha_;
	}

	/**
	 * Colors are equal when all four components are.
	 */
	@Override
	public boolean equals(final Object object) {
		if (!(object instanceof Color)) {
			return false;
		}
		final Color color = (Color) object;
		return red_ == color.red_ && green_ == color.green_ && blue_ == color.blue_ && alpha_ == color.alpha_;
	}

	@Override
	public int hashCode() {
		return (alpha_ << 24) | (red_ << 16) | (green_ << 8) | blue_;
	}

	@Override
	public String toString() {
		return "Color [red=" + red_ + ", green=" + green_ + ", blue=" + blue_ + ", alpha=" + alpha_ + "]";
	}
}
