package com.fenveno.controller.gui.paintable;

import com.fenveno.animation.Color;
import com.fenveno.awt.Rectangle;
import com.fenveno.controller.gui.BattleBoardView;
import com.fenveno.controller.gui.paintable.base.PaintableGameObject;
import com.fenveno.controller.gui.painter.factory.GuiPainterFactory;
import com.fenveno.domain.GameObject;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.RandomHelper;

import java.util.Random;

import org.apache.commons.math3.util.FastMath;

/**
 * Paintable for game object ray.
 * Draws ray between the source game object and the target, then paints the game object sprite.
 * It does not paint other markers surrounding the sprite.
 *	
 */
public class PaintableGameObjectRay extends PaintableGameObject {
	private static final long serialVersionUID = 1L;
	/** Random number generator used to choose random color, if no color is given */
	private static final Random random = RandomHelper.createRandom();

	/** The color of the ray */
	private final Color _rayColor;

	/** The target game object identifier  */
	private final long _targetGameObjectId;

	/** Ray progress (0.0 - 1.0) */
	private double _progress;
	
	/**
	 * Creates new instance of the paintable game object ray
	 * @param gameObjectId - the source game object identifier
	 * @param targetGameObjectId - the target game object identifier
	 * @param rayColor - the color of the ray (or null if random color should be used)
	 * @param battleBoardView - battle board view
	 */
	public PaintableGameObjectRay(long gameObjectId, long targetGameObjectId, Color rayColor, BattleBoardView battleBoardView) {
		super(gameObjectId, false, battleBoardView);
		
		this._rayColor = rayColor;
		this._targetGameObjectId = targetGameObjectId;
	}

	@Override
	public int getAltitude() {
		// The altitude 2010 sits just above the 2005 non-blocking sprites and the 2000 cap on
		// blocking sprites.
		return 2010;
	}

	/**
	 * The set of random colors to choose from if no color is given 
	 * (and this._rayColor is null).
	 */
	private final Color RANDOM_COLORS[] = new Color[] {
		new Color(100, 255, 255),
		Color.WHITE,
		Color.LIGHTGRAY
	};

	@Override
	public void paintObject(Object graphicsObject) {
		try {
			GameObject gameObject = _battleBoardView.getBattleBoard().getGameObject(_gameObjectId);
			// If either the source or the target no longer exists, neither the ray nor the sprite
			// is painted.
			GameObject targetGameObject = _battleBoardView.getBattleBoard().getGameObject(_targetGameObjectId);
			
			// SUPPRESS CHECKSTYLE NEXT 1 MagicNumber
			float alpha = FastMath.max(FastMath.min((float) FastMath.sin(Math.PI * (_progress + 0.2f)) + 0.15f, 1.0f), 0.0f);
			// The alpha above is sin(pi * (progress + 0.2)) + 0.15, clamped to 0..1. Progress 0
			// gives about 0.74, 0.3 reaches 1.0 and 0.8 gives 0.15.
			Color rayColor;
			// The color is drawn again on every paint when none is given, so the ray can switch
			// among the three colors from frame to frame.
			if (_rayColor == null) {
				// If ray color is not specified, choose random color from the list.
				rayColor = RANDOM_COLORS[random.nextInt(RANDOM_COLORS.length)]; 
			} else {
				// Ray color is given
				rayColor = _rayColor;
			}
			// The width is unitsPerMeter * alpha / 8, truncated. At 24 units per meter and alpha 1
			// this gives 3, and the ray thins as it fades.
			GuiPainterFactory.getInstance().paintRay(
				gameObject.getCoordinates().getPoint(_battleBoardView.getUnitsPerMeter()), 
				targetGameObject.getCoordinates().getPoint(_battleBoardView.getUnitsPerMeter()), 
				rayColor, 
				(int)(_battleBoardView.getUnitsPerMeter() * alpha / 8.0), 
				alpha, 
				true, 
				graphicsObject,
				_battleBoardView.getUnitsPerMeter()
			);
			
			// The source sprite is painted after the ray so that the sprite covers the ray's
			// starting end.
			GuiPainterFactory.getInstance().paintGameObjectSprite(
				gameObject, 
				gameObject.getSpriteAlpha(), 
				gameObject.isSpriteGreyscale(),
				graphicsObject, 
				_battleBoardView.getUnitsPerMeter()
			);
		} catch (UnknownGameObjectException e) {
			// The game object does not exist anymore - just do nothing
		}
	}


	@Override
	public boolean isValid() {
		// If progress is already at maximum - the paintable is not valid anymore
		if (_progress >= 1) {
			return false;
		}
		
		return super.isValid();
	}
	

	@Override
	public void setProgress(double progress) {
		_progress = progress;
	}

	@Override
	public Rectangle[] getClipBounds() {
		try {
			GameObject gameObject = _battleBoardView.getBattleBoard().getGameObject(_gameObjectId);
			GameObject targetGameObject = _battleBoardView.getBattleBoard().getGameObject(_targetGameObjectId);

			// The bounds cover both the source and the target. If either object is gone, null is
			// returned.
			Rectangle clipBounds = _battleBoardView.getGameObjectClipBounds(gameObject, gameObject.getCoordinates());
			clipBounds.add(_battleBoardView.getGameObjectClipBounds(targetGameObject, targetGameObject.getCoordinates()));
			
			return new Rectangle[] { clipBounds };
		} catch (UnknownGameObjectException e) {
			// The game object does not exist anymore - just return null
			return null;
		}
	}
}
