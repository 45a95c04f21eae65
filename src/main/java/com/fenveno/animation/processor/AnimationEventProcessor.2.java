package com.fenveno.animation.processor;

import com.fenveno.animation.AnimationRunnable;
import com.fenveno.animation.worker.base.AnimationWorker;
import com.fenveno.awt.Rectangle;
import com.fenveno.controller.gui.BattleBoardView;
import com.fenveno.controller.gui.clipbounds.ClipBounds;
import com.fenveno.controller.gui.clipbounds.GameObjectsDynamicClipBounds;
import com.fenveno.controller.gui.clipbounds.PaintableDynamicClipBounds;
import com.fenveno.controller.gui.paintable.PaintableEffectSprite;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Intoxicated;
import com.fenveno.domain.attribute.Stunned;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.geometry.helper.GeometryHelper;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.event.animation.AttackGameObjectAnimationEvent;
import com.fenveno.event.animation.MoveGameObjectAnimationEvent;
import com.fenveno.event.animation.RotationGameObjectAnimationEvent;
import com.fenveno.event.animation.base.GameObjectAnimationEvent;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.SoundClip;
import com.fenveno.sound.factory.SoundClipFactoryFactory;
import com.fenveno.utils.RandomHelper;

import java.util.Arrays;
import java.util.Random;

import org.apache.commons.math3.util.FastMath;

public class AnimationEventProcessor {

  /** Event processor logger. */
  private static final Logger          logger   = LoggerFactory.getLogger(AnimationEventProcessor.class.getSimpleName());
  private static final Random          random   = RandomHelper.createRandom();

  /**
   * Returns null for a null object or when loading fails; the failure is logged, not thrown.
   */
  private static final SoundClip loadGameObjectMoveSoundClipNoException(GameObject gameObject) {
    if (gameObject == null) {
      return null;
    }
    SoundClip soundClip = null;
    try {
      soundClip = SoundClipFactoryFactory.getInstance().getMoveSoundClip(gameObject);
    } catch (Exception e) {
      logger.error("Cannot load move sound clip for game object [" + gameObject.getType() + "]", e);
    }
    return soundClip;
  }

  /**
   * Same null and failure rules as the move sound loader.
   */
  private static final SoundClip loadGameObjectPainSoundClipNoException(GameObject gameObject) {
    if (gameObject == null) {
      return null;
    }
    SoundClip soundClip = null;
    try {
      soundClip = SoundClipFactoryFactory.getInstance().getPainSoundClip(gameObject);
    } catch (Exception e) {
      logger.error("Cannot load damage sound clip for game object [" + gameObject.getType() + "]", e);
    }
    return soundClip;
  }

  /**
   * Load failures are logged, and playback is still attempted with a null clip.
   */
  public static final void playGameObjectConfirmSoundClipNoException(GameObject gameObject) {
    SoundClip soundClip = null;
    try {
      soundClip = SoundClipFactoryFactory.getInstance().getConfirmSoundClip(gameObject);
    } catch (Exception e) {
      logger.error("Cannot load confirm sound clip for game object [" + gameObject.getType() + "]", e);
    }
    playSoundClip(soundClip);
  }

  public static final void playGameObjectAttackSoundClipNoException(GameObject gameObject) {
    SoundClip soundClip = null;
    try {
      soundClip = SoundClipFactoryFactory.getInstance().getAttackSoundClip(gameObject);
    } catch (Exception e) {
      logger.error("Cannot load attack sound clip for game object [" + gameObject.getType() + "]", e);
    }
    playSoundClip(soundClip);
  }

  /**
   * Every slot holds the same clip instance. Returns null when the file name is null or loading
   * fails. A negative number throws NegativeArraySizeException.
   */
  private static final SoundClip[] loadMultipleEffectSoundClipsNoException(String soundClipFileName, int number) {
    SoundClip soundClip = loadEffectSoundClipNoException(soundClipFileName);
    if (soundClip == null) {
      return null;
    }
    SoundClip[] soundClips = new SoundClip[number];
    Arrays.fill(soundClips, soundClip);
    return soundClips;
  }

  /**
   * Returns null for a null file name or a load failure; never throws from loading.
   */
  private static final SoundClip loadEffectSoundClipNoException(String soundClipFileName) {
    if (soundClipFileName == null) {
      return null;
    }
    SoundClip soundClip;
    try {
      soundClip = SoundClipFactoryFactory.getInstance().getEffectSoundClip(soundClipFileName);
    } catch (Exception e) {
      logger.error("Cannot load effect sound clip [" + soundClipFileName + "]", e);
      return null;
    }
    return soundClip;
  }

  private static final void scheduleGameObjectMoveAnimation(final MoveGameObjectAnimationEvent event, final BattleBoardView battleBoardView) {
    AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();
    final Coordinates startCoordinates = event.getStartCoordinates();
    final Coordinates endCoordinates = event.getEndCoordinates();
    double distance = startCoordinates.distance2DTo(endCoordinates);
    double totalSpeed = event.getGameObjectSpeed();
    // Longer or slower moves take longer: distance 2 at speed 5 gives 100 + 1250 * 2 / 5 = 600.
    // The 100 is a floor for very short moves.
    int animationTime = 100 + (int) (1250 * distance / totalSpeed);
    // Only the first id is animated; an empty id array throws here.
    final long gameObjectId = event.getGameObjectIds()[0];
    AnimationRunnable animationRunnable = new AnimationRunnable() {

      private static final long serialVersionUID = 1L;
      private boolean           initFlag         = false;
      // Double.MIN_VALUE marks "not captured yet"; the object's own rotation is read on the first
      // frame, after its first position update.
      private double            initRotationRadians = Double.MIN_VALUE;

      @Override
      public void updateAnimationProgress(double progress) {
        try {
          // The object is looked up on every frame, so one removed mid-animation ends the updates
          // quietly through the catch below.
          GameObject updatableGameObject = battleBoardView.getBattleBoard().getGameObject(gameObjectId);
          // Camera focus and the move sound happen only once, on the first frame.
          if (!initFlag) {
            // SmartCamera feature
            if (FeatureManager.SMARTCAMERA_ENABLED.getValue() && !event.isBackgroundAnimation() && !battleBoardView.isStopSmartCameraUntilOwnTurn()) {
              // if this is not background animation and smart camera is enabled, focus view on game object:
              battleBoardView.focusViewOnGameObject(updatableGameObject, endCoordinates, false);
            }
            // start playing move sound clip:
            SoundClip soundClip = loadGameObjectMoveSoundClipNoException(updatableGameObject);
            playSoundClip(soundClip);
            initFlag = true;
          }
          // move game object to next position:
          Coordinates coordinates = new Coordinates(//
              startCoordinates.x + (endCoordinates.x - startCoordinates.x) * progress, //
              startCoordinates.y + (endCoordinates.y - startCoordinates.y) * progress//
          );
          updatableGameObject.setCoordinates(coordinates);
          if (initRotationRadians == Double.MIN_VALUE) {
            initRotationRadians = updatableGameObject.getRotationRadians();
          }
          if (FeatureManager.GAMEOBJECTMOVESWAY_ENABLED.getValue()) {
            // On the last frame the captured rotation is restored, so sway leaves no tilt behind.
            if (progress >= 1.0) {
              updatableGameObject.setRotationRadians(initRotationRadians);
            } else {
              double moveSwayRadians = updatableGameObject.getMoveSwayRadians();
              if (updatableGameObject.hasActiveAttribute(Stunned.TYPE, true) || updatableGameObject.hasActiveAttribute(Intoxicated.TYPE)) {
                // Stunned or intoxicated objects sway 2.5 times as far.
                moveSwayRadians *= 2.5;
              }
              // The sway phase grows with distance * progress, so longer moves swing through more
              // cycles: distance 2 runs the sine argument from 0 to 3 radians.
              double rotationDelta = FastMath.sin(1.5 * distance * progress) * moveSwayRadians * Math.PI;
              updatableGameObject.setRotationRadians(initRotationRadians + rotationDelta);
            }
          }

        } catch (UnknownGameObjectException e) {
          // ignore
        }
      }

      @Override
      public String toString() {
        return "Task game object move animation";
      }

    };
    // The clip area is the union of the object's bounds at start and end, covering the whole
    // straight path. It is null once the object no longer exists.
    ClipBounds clipBounds = new ClipBounds() {

      private static final long serialVersionUID = 1L;

      @Override
      public Rectangle[] getClipBounds() {
        try {
          GameObject gameObject = battleBoardView.getBattleBoard().getGameObject(gameObjectId);
          Rectangle clipRectangle = battleBoardView.getGameObjectClipBounds(gameObject, startCoordinates);
          clipRectangle.add(battleBoardView.getGameObjectClipBounds(gameObject, endCoordinates));
          return new Rectangle[] { clipRectangle };
        } catch (UnknownGameObjectException e) {
          // ignore
        }
        return null;
      }
    };
    animationWorker.addAnimationTask(animationRunnable, animationTime, event.isBackgroundAnimation(), new long[] { gameObjectId }, clipBounds);
  }

  private static final void scheduleCustomSpriteGameObjectsAnimation(final GameObjectAnimationEvent event, //
      final String spriteFile, final double sizeFactor, //
      final int fadeType, final int sizeChangeType, //
      final int rotationType, final long duration, //
      final boolean focusCameraOnGameObjects, final SoundClip[] soundClips, //
      final BattleBoardView battleBoardView) {
    AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();
    final long[] gameObjectIds = event.getGameObjectIds();
    // With no ids, no task is scheduled and no sound plays.
    if (gameObjectIds.length == 0) {
      return;
    }
    // These arrays are parallel to gameObjectIds. An object that cannot be found leaves a null
    // sprite, which the frame loop skips.
    final PaintableEffectSprite[] paintableEffectSprites = new PaintableEffectSprite[gameObjectIds.length];
    final double[] initSize = new double[gameObjectIds.length];
    final double[] initRadians = new double[gameObjectIds.length];
    final boolean[] clockDirection = new boolean[gameObjectIds.length];
    AnimationRunnable animationRunnable = new AnimationRunnable() {

      private static final long serialVersionUID = 1L;
      private boolean           initFlag         = false;

      @Override
      public void updateAnimationProgress(double progress) {
        if (!initFlag) {
          // SmartCamera feature
          if (focusCameraOnGameObjects && FeatureManager.SMARTCAMERA_ENABLED.getValue() && !event.isBackgroundAnimation() && !battleBoardView.isStopSmartCameraUntilOwnTurn()) {
            // if this is not background animation and smart camera is enabled, focus
            // view on game object:
            battleBoardView.focusViewOnGameObjects(GameObjectHelper.asGameObjectsSkipNonExisting(gameObjectIds, //
                battleBoardView.getBattleBoard()), false);
          }
          for (int i = 0; i < gameObjectIds.length; i++) {
            try {
              GameObject gameObject = battleBoardView.getBattleBoard().getGameObject(gameObjectIds[i]);
              initSize[i] = gameObject.getSize() * sizeFactor;
              // rotation type 1 keeps the game object's rotation
              if (rotationType == 1) {
                initRadians[i] = gameObject.getRotationRadians();
              } else {
                // Every rotation type except 1 starts each sprite at a random angle, and each
                // sprite gets its own random turning direction.
                initRadians[i] = random.nextDouble() * 2 * Math.PI;
              }
              clockDirection[i] = random.nextBoolean();
              paintableEffectSprites[i] = new PaintableEffectSprite(//
                  spriteFile, gameObject.getSize() * sizeFactor, //
                  gameObject.getId(), initRadians[i], //
                  battleBoardView);
            } catch (UnknownGameObjectException e) {
              logger.error("Could not find referred game object [id=" + gameObjectIds[i] + "] for animation event [" + event + "]");
            }
          }
          if (FeatureManager.SMARTCAMERA_ENABLED.getValue() && !event.isBackgroundAnimation() && !battleBoardView.isStopSmartCameraUntilOwnTurn()) {
            // if this is not background animation and smart camera is enabled, focus
            // view on game object:
            battleBoardView.focusViewOnGameObjects(GameObjectHelper.asGameObjectsSkipNonExisting(gameObjectIds, //
                battleBoardView.getBattleBoard()), false);
          }
          // start playing sprite sound clip:
          playSoundClips(soundClips);
          battleBoardView.addPaintableObjects(paintableEffectSprites);
          initFlag = true;
        }
        // modify size, rotation and alpha of sprite
        for (int i = 0; i < paintableEffectSprites.length; i++) {
          PaintableEffectSprite paintableEffectSprite = paintableEffectSprites[i];
          if (paintableEffectSprite != null) {
            switch (sizeChangeType) {
            case 1:
              // increase size
              paintableEffectSprite.setSpriteSize(initSize[i] * (0.5 + (progress / 2)));
              break;
            case 2:
              // decrease size
              paintableEffectSprite.setSpriteSize(initSize[i] * (1 - (progress / 1.5)));
              break;
            default:
              break;
            }
            switch (rotationType) {
            case 2:
              // rotate slowly
              paintableEffectSprite.setRotationRadians(initRadians[i] + (clockDirection[i] ? 1 : -1) * progress * 0.75 * Math.PI);
              break;
            case 3:
              // rotate at medium speed
              paintableEffectSprite.setRotationRadians(initRadians[i] + (clockDirection[i] ? 1 : -1) * progress * 1.5 * Math.PI);
              break;
            case 4:
              // rotate fast
              paintableEffectSprite.setRotationRadians(initRadians[i] + (clockDirection[i] ? 1 : -1) * progress * Math.PI * 4);
              break;
            case 5:
              // rotation derived from task hash and animation cycle
              paintableEffectSprite.setRotationRadians(Math.abs(((34233173L * (long) this.hashCode() * this.getAnimationCycle() % 10000) / 10000.0)) * 2 * Math.PI);
              break;
            case 6:
              // random rotation
              paintableEffectSprite.setRotationRadians((random.nextDouble() * 2 * Math.PI));
              break;
            default:
              break;
            }
            switch (fadeType) {
            case 1:
              // fade in
              paintableEffectSprite.setAlpha((float) progress);
              break;
            case 2:
              // fade out
              paintableEffectSprite.setAlpha((float) (1.0 - progress));
              break;
            case 5:
              // A sine bell lowered by 0.15 and clamped at 0: invisible at start and end, peaking
              // at 0.85.
              paintableEffectSprite.setAlpha(Math.max((float) FastMath.sin(Math.PI * progress) - 0.15f, 0.0f));
              break;
            case 6:
              // A sine bell raised by 0.15: starts and ends at 0.15 and is capped at 1 at
              // mid-animation.
              paintableEffectSprite.setAlpha(Math.min((float) FastMath.sin(Math.PI * progress) + 0.15f, 1.0f));
              break;
            case 7:
              // Starts and ends at 0.3 and is fully opaque while sin ≥ about 0.47, i.e. for most
              // of the middle.
              paintableEffectSprite.setAlpha(Math.min(1.5f * (float) FastMath.sin(Math.PI * progress) + 0.30f, 1.0f));
              break;
            case 8:
              // The flicker term adds 0 to 0.5 depending on hash and animation cycle, so alpha is
              // at least 0.5 at start and end and is clamped to 1.
              paintableEffectSprite.setAlpha(Math.min((float) FastMath.sin(Math.PI * progress) + 0.50f + 0.5f * Math.abs((52343173L * (long) this.hashCode() * this.getAnimationCycle() % 100) / 100f),
                  1.0f));
              break;
            case 9:
              // blink
              paintableEffectSprite.setAlpha((float) (FastMath.sin(Math.PI * progress * 6) / 2 + 0.5));
              break;
            case 10:
              // progress² * 50 makes the flicker speed up toward the end. The last frame is forced
              // to full opacity.
              if (progress < 1.0f) {
                paintableEffectSprite.setAlpha((float) (FastMath.sin(progress * progress * 50) / 2 + 0.5));
              } else {
                paintableEffectSprite.setAlpha(1.0f);
              }
              break;
            default:
              break;
            }
            // The sprite gets the raw progress on every frame, whatever the size, rotation and
            // fade types are.
            paintableEffectSprite.setProgress(progress);
          }
        }
      }

      @Override
      public String toString() {
        return "Task sprite animation [" + spriteFile + "] animation";
      }

    };
    // Repaint bounds follow the sprites array, including its null slots.
    animationWorker.addAnimationTask(animationRunnable, duration, event.isBackgroundAnimation(), gameObjectIds, new PaintableDynamicClipBounds(paintableEffectSprites, 2));
  }

  private static final void scheduleGameObjectAttackAnimation(final AttackGameObjectAnimationEvent event, //
      final BattleBoardView battleBoardView) {
    AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();

    AnimationRunnable animationRunnable = new AnimationRunnable() {

      private static final long serialVersionUID = 1L;
      private boolean           initFlag         = false;

      @Override
      public void updateAnimationProgress(double progress) {
        if (!initFlag) {
          GameObject[] gameObjects = GameObjectHelper.asGameObjectsSkipNonExisting(event.getGameObjectIds(), battleBoardView.getBattleBoard());
          // SmartCamera feature
          if (FeatureManager.SMARTCAMERA_ENABLED.getValue() && !event.isBackgroundAnimation() && !battleBoardView.isStopSmartCameraUntilOwnTurn()) {
            // if this is not background animation and smart camera is enabled, focus
            // view on game object:
            battleBoardView.focusViewOnGameObjects(gameObjects, false);
          }
          // start playing attack sound clip:
          SoundClip[] soundClips = new SoundClip[gameObjects.length];
          for (int i = 0; i < gameObjects.length; i++) {
            if (gameObjects[i] != null) {
              // load sound clip:
              try {
                // A missing clip leaves a null slot, so soundClips stays index-aligned with
                // gameObjects.
                soundClips[i] = SoundClipFactoryFactory.getInstance().getAttackWeaponSoundClip(gameObjects[i]);
              } catch (Exception e) {
                logger.error("Cannot load attack sound clip for game object [" + gameObjects[i].getType() + "]", e);
              }
            }
          }
          // play attack sound clips for game objects:
          playSoundClips(soundClips);
          initFlag = true;
        }
      }

      @Override
      public String toString() {
        return "Task attack animation";
      }
    };
    // Fixed duration of 300 with no clip bounds. Progress is ignored; all the work happens on the
    // first frame.
    animationWorker.addAnimationTask(animationRunnable, 300, event.isBackgroundAnimation(), null);
  }

  private static final void scheduleGameObjectNoMissleHitAnimation(final GameObjectAnimationEvent event, //
      final SoundClip[] soundClips, //
      final BattleBoardView battleBoardView) {
    AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();
    AnimationRunnable animationRunnable = new AnimationRunnable() {

      private static final long serialVersionUID = 1L;
      private boolean           initFlag         = false;

      @Override
      public void updateAnimationProgress(double progress) {
        if (!initFlag) {
          GameObject[] gameObjects = GameObjectHelper.asGameObjectsSkipNonExisting(event.getGameObjectIds(), battleBoardView.getBattleBoard());
          // SmartCamera feature
          if (FeatureManager.SMARTCAMERA_ENABLED.getValue() && !event.isBackgroundAnimation() && !battleBoardView.isStopSmartCameraUntilOwnTurn()) {
            // if this is not background animation and smart camera is enabled, focus
            // view on game object:
            battleBoardView.focusViewOnGameObjects(gameObjects, false);
          }
          // start playing hit sound clip:
          playSoundClips(soundClips);
          initFlag = true;
        }
      }

      @Override
      public String toString() {
        return "Task no missle hit animation";
      }
    };
    // Same fixed 300 and no clip bounds as the attack task. It only focuses the camera and plays
    // the given clips once.
    animationWorker.addAnimationTask(animationRunnable, 300, event.isBackgroundAnimation(), null);
  }

  private static final void scheduleGameObjectRotationAnimation(final RotationGameObjectAnimationEvent event, //
      final SoundClip soundClip, //
      final BattleBoardView battleBoardView) {
    AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();
    final long gameObjectId = event.getGameObjectIds()[0];
    // Both angles are normalised before comparing, so equivalent angles count as equal and
    // schedule nothing.
    final double startRadians = GeometryHelper.normalizeRotationRadians(event.getStartRadians());
    final double endRadians = GeometryHelper.normalizeRotationRadians(event.getEndRadians());
    // When no turn is needed, nothing is scheduled and the sound clip is not played.
    if (startRadians == endRadians) {
      // no turning required:
      return;
    }
    // The sign of distance gives the turning direction, which is why the duration below uses its
    // absolute value.
    double distance = GeometryHelper.getRadiansDifference(startRadians, endRadians);
    AnimationRunnable animationRunnable = new AnimationRunnable() {

      private static final long serialVersionUID = 1L;
      private boolean           initFlag         = false;

      @Override
      public void updateAnimationProgress(double progress) {
        if (!initFlag) {
          // no focus for rotation animation
          // start playing sound clip:
          playSoundClip(soundClip);
          initFlag = true;
        }
        try {
          GameObject updatableGameObject = battleBoardView.getBattleBoard().getGameObject(gameObjectId);
          // The angle is not normalised again here, so intermediate values may fall outside the
          // normalised range.
          updatableGameObject.setRotationRadians(startRadians + distance * progress);
        } catch (UnknownGameObjectException e) {
          // ignore
        }
      }

      @Override
      public String toString() {
        return "Task rotate game object animation";
      }
    };
    // A turn of π/2 (about 1.571) lasts 157 + 90 = 247; 90 is the floor for tiny turns.
    animationWorker.addAnimationTask(animationRunnable, (int) (FastMath.abs(distance) * 100) + 90, event.isBackgroundAnimation(), new long[] { gameObjectId }, new GameObjectsDynamicClipBounds(battleBoardView.getBattleBoard(), battleBoardView, gameObjectId));
  }

}
