package com.fenveno.animation.processor;

import com.fenveno.animation.AnimationRunnable;
import com.fenveno.animation.AnimationTask;
import com.fenveno.animation.worker.base.AnimationWorker;
import com.fenveno.awt.Rectangle;
import com.fenveno.controller.gui.BattleBoardView;
import com.fenveno.controller.gui.clipbounds.ClipBounds;
import com.fenveno.controller.gui.clipbounds.EmptyClipBounds;
import com.fenveno.controller.gui.clipbounds.PaintableDynamicClipBounds;
import com.fenveno.controller.gui.paintable.PaintableEffectSprite;
import com.fenveno.controller.gui.paintable.base.Paintable;
import com.fenveno.domain.ValuesMap;
import com.fenveno.domain.campaign.ConversationObject;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.animation.base.MissleAnimationEvent;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.sound.SoundClip;
import com.fenveno.utils.RandomHelper;
import com.fenveno.utils.StringHelper;
import com.bric.geom.AreaX;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.math3.util.FastMath;

public class AnimationEventProcessor {

	private static final Random random = RandomHelper.createRandom();

	private static final void scheduleCustomSpriteAtCoordinatesAnimation(
			AnimationEvent event, String spriteFile,
			boolean belowGameObjects, double maxSize, Coordinates coordinates,
			double rotationRadians, int fadeType, int sizeChangeType,
			int positionChangeType, int rotationType,
			boolean rotationDirectionClockwise, long duration,
			SoundClip soundClip, final BattleBoardView battleBoardView) {
		
		AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();
		final PaintableEffectSprite paintableEffectSprite = new PaintableEffectSprite(
				spriteFile, maxSize, belowGameObjects, coordinates,
				rotationRadians, battleBoardView);
		animationWorker.addAnimationTask(new AnimationRunnable() {
			private static final long serialVersionUID = 1L;
			private boolean initFlag = false;

			@Override
			public void updateAnimationProgress(double progress) {
				if (!this.initFlag) {
					// Runs once, on the first frame rather than at scheduling time, so the camera,
					// sound and sprite all appear when the task actually starts. The camera moves
					// only for foreground animations while smart camera is on and not paused.
					if (FeatureManager.SMARTCAMERA_ENABLED.getValue() && !event.isBackgroundAnimation() && !battleBoardView.isStopSmartCameraUntilOwnTurn()) {
						battleBoardView.focusViewOnCoordinates(coordinates, maxSize / 2, false);
					}
					playSoundClip(soundClip);
					battleBoardView
							.addPaintableObjects(new Paintable[] { paintableEffectSprite });
					this.initFlag = true;
				}

				// Case 1 grows the sprite from 0.5 to 1.0 of maxSize. Case 2 shrinks it from
				// maxSize to a third of maxSize (1 - 1/1.5). Any other value keeps the size given
				// to the constructor.
				switch (sizeChangeType) {
				case 1:
					paintableEffectSprite.setSpriteSize((0.5 + progress / 2)
							* maxSize);
					break;
				case 2:
					paintableEffectSprite.setSpriteSize((1 - progress / 1.5)
							* maxSize);
					break;
				}

				switch (rotationType) {
				// Cases 2, 3 and 4 turn the sprite by 0.75π, 1.5π and 4π (two full turns) over the
				// whole animation, starting from rotationRadians.
				case 2:
					paintableEffectSprite
							.setRotationRadians(rotationRadians
									+ (rotationDirectionClockwise ? 1 : -1)
									* progress * 0.75 * Math.PI);
					break;
				case 3:
					paintableEffectSprite
							.setRotationRadians(rotationRadians
									+ (rotationDirectionClockwise ? 1 : -1)
									* progress * 1.5 * Math.PI);
					break;
				case 4:
					paintableEffectSprite
							.setRotationRadians(rotationRadians
									+ (rotationDirectionClockwise ? 1 : -1)
									* progress * 4.0 * Math.PI);
					break;
				case 5:
					// The long product may wrap and may be negative, since % keeps the sign; abs
					// gives a fraction in [0, 1). The angle stays the same within one animation
					// cycle and changes between cycles.
					paintableEffectSprite.setRotationRadians(FastMath
							.abs(81233173l * hashCode() * getAnimationCycle()
									% 10000L / 10000.0) * 2 * Math.PI);
					break;
				case 6:
					paintableEffectSprite.setRotationRadians(random
							.nextDouble() * 2 * Math.PI);
					break;
				}

				switch (fadeType) {
				case 1:
					paintableEffectSprite.setAlpha((float) progress);
					break;
				case 2:
					paintableEffectSprite.setAlpha((float) (1 - progress));
					break;
				// sin(π·progress) peaks at 1 at the midpoint. Here alpha stays 0 wherever sin is
				// below 0.15, so the sprite shows up a little after the start and disappears a
				// little before the end.
				case 5:
					paintableEffectSprite.setAlpha(FastMath.max((float) FastMath
							.sin(Math.PI * progress) - 0.15f, 0f));
					break;
				case 6:
					// This floor keeps alpha at 0.15 or above, so the sprite never fully vanishes.
					paintableEffectSprite.setAlpha(FastMath.min((float) FastMath
							.sin(Math.PI * progress) + 0.15f, 1f));
					break;
				case 7:
					// Alpha starts at 0.3 and reaches 1 once sin reaches about 0.47 (0.7 / 1.5).
					paintableEffectSprite.setAlpha(FastMath.min(1.5f
							* (float) FastMath.sin(Math.PI * progress) + 0.3f,
							1f));
					break;
				case 8:
					// Alpha never drops below 0.7, and a flicker of up to 0.3 is added on top.
					paintableEffectSprite.setAlpha(FastMath.min((float) FastMath
							.sin(Math.PI * progress)
							+ 0.7f
							+ 0.3f
							* FastMath.abs(34523173l * hashCode()
									* getAnimationCycle() % 100 / 100.0f), 1f));
					break;
				case 9:
					// Sin of 6π·progress gives three full blinks between 0 and 1 over the
					// animation.
					paintableEffectSprite.setAlpha((float) (FastMath
							.sin(Math.PI * progress * 6.0) / 2 + 0.5));
					break;
				case 10:
					// Blinking speeds up as progress², and the last frame is forced fully opaque
					// so the sprite does not end in the middle of a blink.
					if (progress < 1.0) {
						paintableEffectSprite.setAlpha((float) (FastMath
								.sin(progress * progress * 50.0) / 2 + 0.5));
					} else {
						paintableEffectSprite.setAlpha(1f);
					}
					break;
				}

				switch (positionChangeType) {
				case 1:
					// The sprite jitters each frame by up to ±0.5 on each axis around the fixed
					// base coordinates, so the jitter never accumulates.
					Coordinates newCoordinates = new Coordinates(
							coordinates.x + 1.0 * (random.nextDouble() - 0.5),
							coordinates.y + 1.0 * (random.nextDouble() - 0.5));
					paintableEffectSprite.setCoordinates(newCoordinates);
					break;
				// Unlike case 1, the offset comes from hashCode and the animation cycle, and the
				// remainder keeps its sign. Each axis therefore moves by a value in (-1, 1), and
				// case 3 by a value in (-4, 4).
				case 2:
					newCoordinates = new Coordinates(
							coordinates.x + 1.0
									* (35343173l * hashCode()
											* getAnimationCycle() % 10000L)
									/ 10000.0, coordinates.y + 1.0
									* (12354271l * hashCode()
											* getAnimationCycle() % 10000L)
									/ 10000.0);
					paintableEffectSprite.setCoordinates(newCoordinates);
					break;
				case 3:
					newCoordinates = new Coordinates(
							coordinates.x + 4.0
									* (1233173l * hashCode()
											* getAnimationCycle() % 10000L)
									/ 10000.0, coordinates.y + 4.0
									* (5331717l * hashCode()
											* getAnimationCycle() % 10000L)
									/ 10000.0);
					paintableEffectSprite.setCoordinates(newCoordinates);
					break;
				}

				// Set after every other property so the sprite sees a consistent state for this
				// frame.
				paintableEffectSprite.setProgress(progress);
			}

			@Override
			public String toString() {
				return "Task custom sprite cloud blast animation ["
						+ spriteFile + "]";
			}

		}, duration, event.isBackgroundAnimation(), null, new PaintableDynamicClipBounds(paintableEffectSprite));
	}

	private static final void scheduleMissleAnimation(
			MissleAnimationEvent event, String spriteType, double spriteSize,
			int rotationType, int fadeType, double missleSpeed,
			SoundClip soundClip, final BattleBoardView battleBoardView) {
		AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();
		final Coordinates startCoordinates = event.getStartCoordinates();
		final Coordinates endCoordinates = event.getEndCoordinates();
		final double startSpriteSizeFactor = event.getStartSizeFactor();
		final double endSpriteSizeFactor = event.getEndSizeFactor();
		final double initRadians = startCoordinates
				.getRotationRadiansTo(endCoordinates);
		// Picked once per missile, so one missile keeps spinning the same way.
		final boolean clockDirection = random.nextBoolean();
		final PaintableEffectSprite paintableEffectSprite = new PaintableEffectSprite(
				spriteType, spriteSize * startSpriteSizeFactor, false,
				startCoordinates, initRadians, battleBoardView);
		// missleSpeed is time per unit of distance. For example, 50 × a distance of 4 gives 200
		// ms; the value is truncated to int when scheduled.
		double animationTime = missleSpeed
				* startCoordinates.distance2DTo(endCoordinates);
		animationWorker.addAnimationTask(new AnimationRunnable() {
			private static final long serialVersionUID = 1L;
			private boolean initFlag = false;

			@Override
			public void updateAnimationProgress(double progress) {
				if (!this.initFlag) {
					if (FeatureManager.SMARTCAMERA_ENABLED.getValue() && !event.isBackgroundAnimation() && !battleBoardView.isStopSmartCameraUntilOwnTurn()) {
						// The camera focuses on the target, not the launch point.
						battleBoardView.focusViewOnCoordinates(endCoordinates, spriteSize, false);
					}
					playSoundClip(soundClip);
					battleBoardView
							.addPaintableObjects(new Paintable[] { paintableEffectSprite });
					this.initFlag = true;
				}

				Coordinates coordinates = new Coordinates(startCoordinates.x
						+ (endCoordinates.x - startCoordinates.x) * progress,
						startCoordinates.y
								+ (endCoordinates.y - startCoordinates.y)
								* progress);
				paintableEffectSprite.setCoordinates(coordinates);
				// Linear blend of the two size factors. For example, start 1.0 and end 0.5 at
				// progress 0.5 give 0.75.
				double spriteSizeFactor = (1 - progress)
						* startSpriteSizeFactor + progress * endSpriteSizeFactor;
				paintableEffectSprite.setSpriteSize(spriteSize * spriteSizeFactor);

				switch (rotationType) {
				case 2:
					paintableEffectSprite
							.setRotationRadians(initRadians
									+ (clockDirection ? 1 : -1) * progress
									* 0.75 * Math.PI);
					break;
				case 3:
					paintableEffectSprite
							.setRotationRadians(initRadians
									+ (clockDirection ? 1 : -1) * progress
									* 1.5 * Math.PI);
					break;
				case 4:
					paintableEffectSprite
							.setRotationRadians(initRadians
									+ (clockDirection ? 1 : -1) * progress
									* 4.0 * Math.PI);
					break;
				case 5:
					paintableEffectSprite.setRotationRadians(FastMath
							.abs(45323173l * hashCode() * getAnimationCycle()
									% 10000L / 10000.0) * 2 * Math.PI);
					break;
				case 6:
					paintableEffectSprite.setRotationRadians(random
							.nextDouble() * 2 * Math.PI);
					break;
				}

				switch (fadeType) {
				case 1:
					paintableEffectSprite.setAlpha((float) progress);
					break;
				case 2:
					paintableEffectSprite.setAlpha((float) (1 - progress));
					break;
				case 5:
					paintableEffectSprite.setAlpha(FastMath.max((float) FastMath
							.sin(Math.PI * progress) - 0.15f, 0f));
					break;
				case 6:
					paintableEffectSprite.setAlpha(FastMath.min((float) FastMath
							.sin(Math.PI * progress) + 0.15f, 1f));
					break;
				case 7:
					paintableEffectSprite.setAlpha(FastMath.min(1.5f
							* (float) FastMath.sin(Math.PI * progress) + 0.3f,
							1f));
					break;
				case 8:
					paintableEffectSprite.setAlpha(FastMath.min((float) FastMath
							.sin(Math.PI * progress)
							+ 0.7f
							+ 0.3f
							* FastMath.abs(34523173l * hashCode()
									* getAnimationCycle() % 100 / 100.0f), 1f));
					break;
				case 9:
					paintableEffectSprite.setAlpha((float) (FastMath
							.sin(Math.PI * progress * 6.0) / 2 + 0.5));
					break;
				case 10:
					if (progress < 1.0) {
						paintableEffectSprite.setAlpha((float) (FastMath
								.sin(progress * progress * 50.0) / 2 + 0.5));
					} else {
						paintableEffectSprite.setAlpha(1f);
					}
					break;
				}

				paintableEffectSprite.setProgress(progress);
			}

			@Override
			public String toString() {
				return "Task missle animation for [" + spriteType + "]";
			}

		}, (int) animationTime, event.isBackgroundAnimation(), null, new ClipBounds() {
			private static final long serialVersionUID = 1L;

			@Override
			public Rectangle[] getClipBounds() {
				// Joining the sprite's bounds at both ends covers the whole straight flight path,
				// so a fixed clip region is enough.
				Rectangle clipRectangle = paintableEffectSprite.getClipBounds(startCoordinates);
				clipRectangle.add(paintableEffectSprite.getClipBounds(endCoordinates));
				return new Rectangle[] { clipRectangle };
			}
		});
	}

	private static final void scheduleScreenShakeAnimation(long duration,
			SoundClip soundClip, final BattleBoardView battleBoardView) {
		
		AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();
		animationWorker.addAnimationTask(new AnimationRunnable() {
			private static final long serialVersionUID = 1L;
			private boolean initFlag = false;
			private Coordinates initCoordinates = null;

			@Override
			public void updateAnimationProgress(double progress) {
				if (!this.initFlag) {
					playSoundClip(soundClip);
					// Captured on the first frame so the shake centres on wherever the view is
					// when the shake begins.
					this.initCoordinates = battleBoardView
							.getViewCoordinates();
					this.initFlag = true;
				}

				// Peaks at 0.75 × 0.85 ≈ 0.64 at the midpoint and is 0 near both ends. The final
				// frame therefore puts the view back exactly on initCoordinates.
				double multipler = 0.75 * FastMath.max(FastMath
						.sin(Math.PI * progress) - 0.15, 0);
				Coordinates coordinates = this.initCoordinates.add(multipler
						* (random.nextDouble() - 0.5), multipler
						* (random.nextDouble() - 0.5));
				battleBoardView.focusViewOnCoordinates(coordinates, 0.1, true);
			}

			@Override
			public String toString() {
				return "Screen shake";
			}

		}, duration, false, null);
	}

	private static final void scheduleTurnLogTextAnimation(final String turnLog,
			final BattleBoardView battleBoardView) {
		AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();
		// Zero-duration task that only keeps the turn log in order with the other animations. It
		// has no once-only guard, unlike the longer tasks.
		animationWorker.addAnimationTask(new AnimationRunnable() {
			private static final long serialVersionUID = 1L;

			@Override
			public void updateAnimationProgress(double progress) {
				battleBoardView.addTurnLog(turnLog);
			}

			@Override
			public String toString() {
				return "Task turn-log [" + turnLog + "] animation";
			}
		}, 0l, false, null);
	}

	private static final void scheduleConversationAnimation(final long suggestedGameObjectId,
			final ConversationObject[] conversations, 
			final boolean stopAnimations,
			final BattleBoardView battleBoardView) {
		AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();
		final AtomicReference<AnimationTask> animationTaskRef = new AtomicReference<AnimationTask>();
		
		AnimationTask animationTask = animationWorker.addAnimationTask(new AnimationRunnable() {
			private static final long serialVersionUID = 1L;
			private boolean initFlag = false;
			
			@Override
			public void updateAnimationProgress(double progress) {
				if (!this.initFlag) {
					this.initFlag = true;
					battleBoardView.playConversation(suggestedGameObjectId, conversations, new Runnable() {
						
						@Override
						public void run() {
							if (stopAnimations) {
								// The conversation can finish before addAnimationTask has returned
								// and animationTaskRef has been set below, so the callback polls
								// every 100 ms until the reference is there.
								while (animationTaskRef.get() == null) {
									try {
										Thread.sleep(100);
									} catch (InterruptedException e) {
									}
								}
								// Restarting the task now with zero duration ends the task that
								// was held open while the conversation played.
								animationTaskRef.get().setAnimationStartTime(System.currentTimeMillis());
								animationTaskRef.get().setAnimationDuration(0);
							}
						}
					});
				}
			}

			@Override
			public String toString() {
				return "Task Conversation [" + conversations.length + " (conversations)] animation";
			}
		}, stopAnimations ? Long.MAX_VALUE / 2 : 0l, false, null, new EmptyClipBounds());
		
		animationTaskRef.set(animationTask);
	}

	private static final void scheduleHintAnimation(final String text,
			final BattleBoardView battleBoardView) {
		AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();
		animationWorker.addAnimationTask(new AnimationRunnable() {
			private static final long serialVersionUID = 1L;

			@Override
			public void updateAnimationProgress(double progress) {
				battleBoardView.showHint(text);
			}

			@Override
			public String toString() {
				return "Task Hint [" + StringHelper.stripLongString(text, 40, true) + "] animation";
			}
		}, 0l, false, null);
	}

	private static final void scheduleTutorialAnimation(final BattleBoardView battleBoardView) {
		AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();
		animationWorker.addAnimationTask(new AnimationRunnable() {
			private static final long serialVersionUID = 1L;

			@Override
			public void updateAnimationProgress(double progress) {
				battleBoardView.showTutorial();
			}

			@Override
			public String toString() {
				return "Task Tutorial animation";
			}
		}, 0l, false, null);
	}

	private static final void scheduleBestiaryAnimation(final String[] gameObjectTypes,
			final BattleBoardView battleBoardView) {
		AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();
		animationWorker.addAnimationTask(new AnimationRunnable() {
			private static final long serialVersionUID = 1L;

			@Override
			public void updateAnimationProgress(double progress) {
				battleBoardView.showBestiary(gameObjectTypes);
			}

			@Override
			public String toString() {
				return "Task Bestiary animation";
			}
		}, 0l, false, null);
	}

	private static final void scheduleShowDebugValuesMapAnimation(
			final ValuesMap valuesMap, 
			final BattleBoardView battleBoardView) {
		AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();
		animationWorker.addAnimationTask(new AnimationRunnable() {
			private static final long serialVersionUID = 1L;

			@Override
			public void updateAnimationProgress(double progress) {
				battleBoardView.setDebugValuesMap(valuesMap);
				// Repainted at once so the debug overlay appears without waiting for the next
				// animation frame.
				battleBoardView.repaintImmediately();
			}

			@Override
			public String toString() {
				return "Task debug values map [" + valuesMap + "] animation";
			}
		}, 0l, false, null);
	}

	private static final void scheduleShowDebugAreaAnimation(
			final AreaX debugArea, 
			final BattleBoardView battleBoardView) {
		AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();
		animationWorker.addAnimationTask(new AnimationRunnable() {
			private static final long serialVersionUID = 1L;

			@Override
			public void updateAnimationProgress(double progress) {
				battleBoardView.setDebugArea(debugArea);
				battleBoardView.repaintImmediately();
			}

			@Override
			public String toString() {
				return "Task debug area [" + debugArea + "] animation";
			}
		}, 0l, false, null);
	}
}
