/*
 * Draws a text label at a game object's board position, in a given color with a contrast color,
 * and fades it by its progress. Each paint looks the object up again, and skips drawing if it is
 * unknown. Once progress reaches 1, the paintable reports itself invalid.
 */
package com.fenveno.controller.gui.paintable;

import com.fenveno.animation.Color;
import com.fenveno.animation.ColorProcessor;
import com.fenveno.awt.Font;
import com.fenveno.awt.geom.Point2D;
import com.fenveno.controller.gui.BattleBoardView;
import com.fenveno.controller.gui.paintable.base.PaintableGameObject;
import com.fenveno.controller.gui.painter.factory.GuiPainterFactory;
import com.fenveno.domain.GameObject;
import com.fenveno.exception.UnknownGameObjectException;

import org.apache.commons.math3.util.FastMath;

/**
 * 
 * Paintable displaying mission specific game object texts
 * 
 */
public class PaintableGameObjectText extends PaintableGameObject
{
	/** Serialization Version ID */
	private static final long serialVersionUID = 1L;
	
	/** Text and its color */
	private final String _text;
	private final Color	_textColor;
	
	/** Progress */
	private double _progress = 0d;

	/** Initialize object with parameters */
	public PaintableGameObjectText(long gameObjectId, String text, Color textColor, BattleBoardView battleBoardView)
	{
		super(gameObjectId, false, battleBoardView);
		_text = text;
		_textColor = textColor;
	}

	// ****************************************************
	// Instance Method
	// ****************************************************

	/** @see Paintable */
	@Override
	public int getAltitude()
	{
		return 3000;
	}

	/** @see Paintable */
	@Override
	public void paintObject(Object graphicsObject)
	{
		// An unknown object id is swallowed here, so a removed object silently stops showing its
		// text.
		try
		{
			GameObject gameObject = _battleBoardView.getBattleBoard().getGameObject(_gameObjectId);
			Point2D textPoint = gameObject.getCoordinates().getPoint(_battleBoardView.getUnitsPerMeter());

			// Contrast color
			Color cColor = ColorProcessor.getContrastColor(_textColor);

			// Font size is 0.9 of the units per meter; opacity is min(sin(pi*progress)+0.5, 1),
			// e.g. 0.5 at progress 0, clamped to 1 at 0.5, about 0.81 at 0.9.
			GuiPainterFactory.getInstance().paintText(
					_text,
					textPoint,
					_textColor,
					new Font(Font.FONT_EFFECT, 0.9f * (float) _battleBoardView.getUnitsPerMeter(), true),
					FastMath.min((float) FastMath.sin(FastMath.PI * _progress) + 0.5f, 1f),
					true,
					cColor,
					true,
					graphicsObject);
		}
		catch (UnknownGameObjectException e)
		{
			// Do nothing
		}
	}

	/** @see Paintable */
	@Override
	public boolean isValid()
	{
		// Progress at or past 1 ends validity whatever the superclass says; below that the
		// superclass decides.
		if (_progress >= 1d)
		{
			return false;
		}
		else
		{
			return super.isValid();
		}
	}

	/** @see Paintable */
	@Override
	public void setProgress(double progress)
	{
		_progress = progress;
	}
}
