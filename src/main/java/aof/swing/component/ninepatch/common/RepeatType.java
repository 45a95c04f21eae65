package aof.swing.component.ninepatch.common;

/**
 * Defines the way of image drawing in space
 * 
 * 
 */
public enum RepeatType
{
	/**
	 * Horizontal repeat.
	 */
	HORIZONTAL,
	/**
	 * Vertical repeat.
	 */
	VERTICAL
}
