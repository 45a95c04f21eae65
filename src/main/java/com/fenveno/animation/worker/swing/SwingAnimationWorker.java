/*
 * Drives a Swing component's animation from a Swing timer that fires on the event thread every
 * ANIMATION_INTERVAL and calls the base class's renderFrame. Repaint requests arrive through paint
 * and paintAll, which repaint synchronously. The optional full-screen frame decides whether the
 * background animates and whether the animation is paused. The timer starts in the constructor and
 * stops in shutdown, which also unregisters the worker.
 */
package com.fenveno.animation.worker.swing;

import com.fenveno.animation.registry.AnimationWorkerRegistry;
import com.fenveno.animation.worker.base.AnimationWorker;
import com.fenveno.component.swing.animation.frame.SwingFullScreenFrame;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.Timer;

public class SwingAnimationWorker extends AnimationWorker {

	private static final long			serialVersionUID				= 1L;

	private static final Logger			logger							= LoggerFactory.getLogger(
																				SwingAnimationWorker.class.getSimpleName());

	private final Timer					_animationTimer;
	private final JComponent			_animatedComponent;
	private final SwingFullScreenFrame	_fullScreenFrame;

	private class AnimationAction extends AbstractAction {

		private static final long	serialVersionUID	= 1L;

		@Override
		public void actionPerformed(ActionEvent event) {

			// Skips the tick while the component is not displayable; the timer keeps running.
			if (_animatedComponent.isDisplayable() == false) {
				return;
			}
			renderFrame();
		}
	}

	@Override
	public boolean isBackgroundAnimated() {

		// With no frame the background always animates. With a frame it stops while the overlay
		// pane shows, and also while scrolling if the stop-on-scroll feature is on.
		return _fullScreenFrame == null || //
			(_fullScreenFrame.isShowingOverlayPane() == false //
			&& (_fullScreenFrame.isScrolling() == false //
			|| FeatureManager.STOPBACKGROUNDANIMATIONONSCROLL_ENABLED.getValue() == false));
	}

	@Override
	public boolean isAnimationPaused() {

		return _fullScreenFrame != null && _fullScreenFrame.isShowingOverlayPane();
	}

	@Override
	public void paintAll() {

		if (logger.isDebugEnabled())
			logger.debug("!!!!! Full component repaint !!!!!");

		_animatedComponent.paintImmediately(0, 0, _animatedComponent.getWidth(), _animatedComponent.getHeight());
	}

	@Override
	public void paint(float x, float y, float width, float height) {

		// Fractions are truncated, so a width of 0.7 becomes 0 and the call returns without
		// painting.
		int widthInt = (int) width;
		int heightInt = (int) height;

		if (widthInt == 0 || heightInt == 0)
			return;

		_animatedComponent.paintImmediately((int) x, (int) y, widthInt, heightInt);
	}

	public SwingAnimationWorker(JComponent animatedComponent, SwingFullScreenFrame fullScreenFrame) {

		_animatedComponent = animatedComponent;
		_fullScreenFrame = fullScreenFrame;

		_animationTimer = new Timer(ANIMATION_INTERVAL, new AnimationAction());

		// Coalescing merges queued ticks into one when rendering lags, so frames are skipped
		// instead of piling up.
		_animationTimer.setCoalesce(FeatureManager.DISPLAYANIMATIONSKIPFRAMES_ENABLED.getValue());
		_animationTimer.start();
	}

	@Override
	public void shutdown() {

		if (_animationTimer.isRunning())
			_animationTimer.stop();

		AnimationWorkerRegistry.unregisterAnimationWorker(this);
	}
}
