package com.fenveno.animation.processor;

import com.fenveno.animation.AnimationRunnable;
import com.fenveno.animation.Color;
import com.fenveno.animation.worker.base.AnimationWorker;
import com.fenveno.controller.gui.BattleBoardView;
import com.fenveno.controller.gui.clipbounds.GameObjectsDynamicClipBounds;
import com.fenveno.controller.gui.clipbounds.PaintableDynamicClipBounds;
import com.fenveno.controller.gui.paintable.PaintableGameObjectAttributeIcon;
import com.fenveno.controller.gui.paintable.PaintableGameObjectHit;
import com.fenveno.controller.gui.paintable.PaintableGameObjectRay;
import com.fenveno.controller.gui.paintable.PaintableGameObjectText;
import com.fenveno.controller.gui.paintable.base.Paintable;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.event.animation.DefenceGameObjectAnimationEvent;
import com.fenveno.event.animation.HitGameObjectAnimationEvent;
import com.fenveno.event.animation.base.GameObjectAnimationEvent;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.SoundClip;
import com.fenveno.sound.factory.SoundClipFactoryFactory;
import com.fenveno.utils.ArrayHelper;

import org.apache.commons.math3.util.FastMath;

/**
 * Static helpers that each schedule one animation task on the battle board view's animation
 * worker. Every task does its camera focus, sounds and paintable registration once, on its first
 * progress callback. After that it only pushes progress into its paintables or sprite alphas.
 */
public class AnimationEventProcessor {

    private static final Logger logger = LoggerFactory.getLogger(AnimationEventProcessor.class.getSimpleName());

    private static final void scheduleRayAnimation(final GameObjectAnimationEvent event, final long sourceGameObjectId, final long targetGameObjectId,
            final boolean targetHit, final Color rayColor, final long duration, final SoundClip raySoundClip, final BattleBoardView battleBoardView) {

        // get our animation worker
        final AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();

        // create animation(s) with sound clips
        final Paintable paintableRay = new PaintableGameObjectRay(sourceGameObjectId, targetGameObjectId, rayColor, battleBoardView);
        // The hit marker only exists when the target is hit. Every later use of paintableHit
        // checks for null.
        final Paintable paintableHit = targetHit ? new PaintableGameObjectHit(targetGameObjectId, battleBoardView) : null;

        // schedule our task
        animationWorker.addAnimationTask(new AnimationRunnable() {

            private static final long serialVersionUID = 1L;

            // check flag
            private boolean initFlag = false;

            // The first call does the one-time setup. The setup only repeats if initFlag was never
            // set.
            @Override
            public void updateAnimationProgress(final double progress) {

                // check init flag
                if (!initFlag) {

                    // The camera moves only when smart camera is enabled, the event is not a
                    // background animation, and the view is not holding the camera until the
                    // player's own turn.
                    if (FeatureManager.SMARTCAMERA_ENABLED.getValue()) {

                        // if not background animation
                        if (!event.isBackgroundAnimation()) {
                            
                            // focus on target game object (if stop smart camera until own turn is disabled)
                            if (!battleBoardView.isStopSmartCameraUntilOwnTurn()) {
                                // The camera focuses on the target only, although the task is
                                // registered with both source and target ids.
                                battleBoardView.focusViewOnGameObjects(GameObjectHelper.asGameObjectsSkipNonExisting(new long[] { targetGameObjectId },
                                        battleBoardView.getBattleBoard()), false);
                            }
                        }
                    }

                    // play pain sound if target is hit
                    if (targetHit) {
                        // If the target no longer exists, getGameObject throws and the pain sound
                        // is skipped. The ray sound below still plays.
                        SoundClip painSoundClip = null;
                        try {
                            painSoundClip = loadGameObjectPainSoundClipNoException(battleBoardView.getBattleBoard().getGameObject(targetGameObjectId));
                            // play
                            playSoundClip(painSoundClip);
                        } catch (final UnknownGameObjectException e) {
                            // silently eat there's nothing we can do
                        }
                    }

                    // play sound clip
                    playSoundClip(raySoundClip);

                    // add paintables to battle board view
                    battleBoardView.addPaintableObjects(new Paintable[] { paintableRay });
                    // The ray is added before the hit marker, so the two are registered in that
                    // order.
                    if (paintableHit != null) {
                        battleBoardView.addPaintableObjects(new Paintable[] { paintableHit });
                    }

                    // set flag to true
                    initFlag = true;
                }

                // update ray
                paintableRay.setProgress(progress);
                if (paintableHit != null) {
                    paintableHit.setProgress(progress);
                }
            }

            @Override
            public String toString() {
                return "Task ray game object animation";
            }
        }, duration, event.isBackgroundAnimation(), new long[] { sourceGameObjectId, targetGameObjectId }, new PaintableDynamicClipBounds(paintableRay));
    }

    /**
     * A null clip is passed through and skipped by playSoundClips.
     */
    private static final void playSoundClip(final SoundClip soundClip) {
        playSoundClips(new SoundClip[] { soundClip });
    }

    /**
     * Both a null array and null entries are allowed. Clips play in array order, and a missing
     * clip never stops the others.
     */
    private static final void playSoundClips(final SoundClip[] soundClips) {
        if (soundClips != null) {
            for (final SoundClip soundClip : soundClips) {
                if (soundClip != null) {
                    soundClip.play();
                }
            }
        }
    }

    /**
     * Schedules an attribute icon over each game object in the event. forceFocusView overrides
     * both focusCameraOnGameObjects and the hold-until-own-turn setting. It does not override the
     * background flag or the smart camera feature switch. skipDead is handed to each icon.
     */
    private static final void scheduleAttributeAnimation(final GameObjectAnimationEvent event, final String attributeType, final boolean paintOnCenter,
            final long duration, final boolean focusCameraOnGameObjects, final boolean forceFocusView, final boolean skipDead,
            final SoundClip[] soundClips, final BattleBoardView battleBoardView) {

        // get our animation worker
        final AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();

        // get array
        final long[] gameObjectIds = event.getGameObjectIds();
        // With no game objects nothing is scheduled, so the given sound clips are not played
        // either.
        if (gameObjectIds.length == 0) {
            return;
        }

        // create animation(s) with sound clips
        final Paintable[] paintableAttributes = new Paintable[gameObjectIds.length];
        for (int i = 0; i < gameObjectIds.length; i++) {
            paintableAttributes[i] = new PaintableGameObjectAttributeIcon(gameObjectIds[i], skipDead, attributeType, paintOnCenter, battleBoardView);
        }

        // schedule our task
        animationWorker.addAnimationTask(new AnimationRunnable() {

            private static final long serialVersionUID = 1L;

            // check flag
            private boolean initFlag = false;

            @Override
            public void updateAnimationProgress(final double progress) {

                // check init flag
                if (!initFlag) {

                    // check for smart camera
                    if (!event.isBackgroundAnimation() && FeatureManager.SMARTCAMERA_ENABLED.getValue()
                            && (forceFocusView || (focusCameraOnGameObjects && !battleBoardView.isStopSmartCameraUntilOwnTurn()))) {
                        // Ids that no longer resolve to a game object are skipped when building
                        // the focus set.
                        battleBoardView.focusViewOnGameObjects(
                                GameObjectHelper.asGameObjectsSkipNonExisting(gameObjectIds, battleBoardView.getBattleBoard()), false);
                    }

                    // play sound if applicable
                    playSoundClips(soundClips);

                    // add paintables to battle board view
                    battleBoardView.addPaintableObjects(paintableAttributes);

                    initFlag = true;
                }

                // update attributes
                for (final Paintable paintable : paintableAttributes) {
                    paintable.setProgress(progress);
                }
            }

            @Override
            public String toString() {
                return "Task attribute [" + attributeType + "] animation";
            }
        }, duration, event.isBackgroundAnimation(), gameObjectIds, new PaintableDynamicClipBounds(paintableAttributes, 2));
    }

    /**
     * Schedules hit markers and pain sounds for a hit event, with a fixed duration of 700 ms. The
     * hit animation and hit sound flags are read per index, alongside the event's game object ids.
     */
    private static final void scheduleGameObjectHitAnimation(final HitGameObjectAnimationEvent event, final BattleBoardView battleBoardView) {

        // get our animation worker
        final AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();

        // get array
        final long[] gameObjectIds = event.getGameObjectIds();
        if (gameObjectIds.length == 0) {
            return;
        }

        // create animation(s) with sound clips
        final boolean[] playHitAnimations = event.getPlayHitAnimations();
        // A slot stays null where no hit animation is wanted. The nulls are stripped below, so the
        // marker array can be shorter than the id array. It can even be empty, and the task is
        // still scheduled so the sounds play.
        final Paintable[] paintableHitsTmp = new Paintable[gameObjectIds.length];
        for (int i = 0; i < gameObjectIds.length; i++) {
            if (playHitAnimations[i]) {
                paintableHitsTmp[i] = new PaintableGameObjectHit(gameObjectIds[i], battleBoardView);
            }
        }
        // remove remaining nulls in the array
        final Paintable[] paintableHits = ArrayHelper.removeNulls(paintableHitsTmp);

        // schedule our task
        animationWorker.addAnimationTask(new AnimationRunnable() {

            private static final long serialVersionUID = 1L;

            // check flag
            private boolean initFlag = false;

            @Override
            public void updateAnimationProgress(final double progress) {

                // check init flag
                if (!initFlag) {

                    // get game objects
                    final GameObject[] gameObjects = GameObjectHelper.asGameObjectsSkipNonExisting(event.getGameObjectIds(),
                            battleBoardView.getBattleBoard());

                    if (FeatureManager.SMARTCAMERA_ENABLED.getValue()) {

                        // if not background animation
                        if (!event.isBackgroundAnimation()) {

                            // focus on game objects (if stop smart camera until own turn is disabled)
                            if (!battleBoardView.isStopSmartCameraUntilOwnTurn()) {
                                battleBoardView.focusViewOnGameObjects(gameObjects, false);
                            }
                        }
                    }

                    // prepare sound clips
                    final boolean[] playHitSounds = event.getPlayHitSounds();
                    final SoundClip[] soundClips = new SoundClip[gameObjects.length];

                    // for each game object
                    for (int i = 0; i < gameObjects.length; i++) {
                        // Null entries are skipped. playHitSounds is read at the same index as
                        // gameObjects.
                        if ((gameObjects[i] != null) && playHitSounds[i]) {
                            soundClips[i] = loadGameObjectPainSoundClipNoException(gameObjects[i]);
                        }
                    }
                    // play all sound clips
                    playSoundClips(soundClips);

                    // add paintables to battle board view
                    battleBoardView.addPaintableObjects(paintableHits);

                    initFlag = true;
                }

                // update hits
                for (final Paintable paintable : paintableHits) {
                    paintable.setProgress(progress);
                }
            }

            @Override
            public String toString() {
                return "Task hit game object animation";
            }
        }, 700L, event.isBackgroundAnimation(), gameObjectIds, new PaintableDynamicClipBounds(paintableHits, 2));
    }

    /**
     * Schedules the same text over every game object in the event, drawn in white.
     */
    private static final void scheduleGameObjectTextAnimation(final GameObjectAnimationEvent event, final String text, final long duration, final SoundClip[] soundClips,
            final BattleBoardView battleBoardView) {

        // get our animation worker
        final AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();

        // get array
        final long[] gameObjectIds = event.getGameObjectIds();
        if (gameObjectIds.length == 0) {
            return;
        }

        // create animation(s) with sound clips
        final Paintable[] paintableTexts = new Paintable[gameObjectIds.length];
        for (int i = 0; i < gameObjectIds.length; i++) {
            paintableTexts[i] = new PaintableGameObjectText(gameObjectIds[i], text, Color.WHITE, battleBoardView);
        }

        // schedule our task
        animationWorker.addAnimationTask(new AnimationRunnable() {

            private static final long serialVersionUID = 1L;

            // check flag
            private boolean initFlag = false;

            @Override
            public void updateAnimationProgress(double progress) {

                // check init flag
                if (!initFlag) {

                    // check if smart camera active
                    if (FeatureManager.SMARTCAMERA_ENABLED.getValue()) {

                        // if not background animation
                        if (!event.isBackgroundAnimation()) {
                            
                            // focus on game objects (if stop smart camera until own turn is disabled)
                            if (!battleBoardView.isStopSmartCameraUntilOwnTurn()) {
                                battleBoardView
                                        .focusViewOnGameObjects(
                                                GameObjectHelper.asGameObjectsSkipNonExisting(event.getGameObjectIds(), battleBoardView.getBattleBoard()),
                                                false);
                            }
                        }
                    }

                    // play sound clips
                    playSoundClips(soundClips);

                    // add paintables to battle board view
                    battleBoardView.addPaintableObjects(paintableTexts);

                    // set flag to true
                    initFlag = true;
                }

                // update texts
                for (final Paintable paintable : paintableTexts) {
                    paintable.setProgress(progress);
                }
            }

            @Override
            public String toString() {
                return "Task text [" + text + "] game object animation";
            }
        }, duration, event.isBackgroundAnimation(), gameObjectIds, new PaintableDynamicClipBounds(paintableTexts, 2));

    }

    /**
     * Schedules a white "Miss" text over each game object, with a fixed duration of 700 ms. The
     * event must actually be a DefenceGameObjectAnimationEvent. Its hit sound flags are read
     * through a cast on the first frame, and that cast fails for any other event type.
     */
    private static final void scheduleGameObjectDefenceAnimation(final GameObjectAnimationEvent event, final BattleBoardView battleBoardView) {

        // get our animation worker
        final AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();

        // get array
        final long[] gameObjectIds = event.getGameObjectIds();
        if (gameObjectIds.length == 0) {
            return;
        }

        // create animation(s) with sound clips
        final Paintable[] paintableTexts = new Paintable[gameObjectIds.length];
        for (int i = 0; i < gameObjectIds.length; i++) {
            paintableTexts[i] = new PaintableGameObjectText(gameObjectIds[i], "Miss", Color.WHITE, battleBoardView);
        }

        // schedule our task
        animationWorker.addAnimationTask(new AnimationRunnable() {

            private static final long serialVersionUID = 1L;

            // check flag
            private boolean initFlag = false;

            @Override
            public void updateAnimationProgress(double progress) {

                // check init flag
                if (!initFlag) {

                    // get array
                    final GameObject[] gameObjects = GameObjectHelper.asGameObjectsSkipNonExisting(event.getGameObjectIds(),
                            battleBoardView.getBattleBoard());

                    if (FeatureManager.SMARTCAMERA_ENABLED.getValue()) {

                        // if not background animation
                        if (!event.isBackgroundAnimation()) {
                            // if smart camera is not stopped until own turn
                            if (!battleBoardView.isStopSmartCameraUntilOwnTurn()) {
                                // focus on game objects
                                battleBoardView.focusViewOnGameObjects(gameObjects, false);
                            }
                        }
                    }

                    // prepare sound clips
                    final boolean[] playHitSounds = ((DefenceGameObjectAnimationEvent) event).getPlayHitSounds();
                    final SoundClip[] soundClips = new SoundClip[gameObjects.length];

                    // for each game object
                    for (int i = 0; i < gameObjects.length; i++) {
                        if ((gameObjects[i] != null) && playHitSounds[i]) {
                            try {
                                // A failure loading one clip is logged and leaves that slot null,
                                // so the other clips still play.
                                soundClips[i] = SoundClipFactoryFactory.getInstance().getDefenceWeaponSoundClip(gameObjects[i]);
                            } catch (final Exception e) {
                                logger.error("Cannot load defence sound clip for game object [" + gameObjects[i].getType() + "]", e);
                            }
                        }
                    }
                    // play all sound clips
                    playSoundClips(soundClips);

                    // add paintables to battle board view
                    battleBoardView.addPaintableObjects(paintableTexts);

                    // set flag to true
                    initFlag = true;
                }

                // update texts
                for (final Paintable paintable : paintableTexts) {
                    paintable.setProgress(progress);
                }
            }

            @Override
            public String toString() {
                return "Task game object Defence animation";
            }
        }, 700L, event.isBackgroundAnimation(), gameObjectIds, new PaintableDynamicClipBounds(paintableTexts, 2));
    }

    /**
     * Fades sprites by setting their alpha every frame rather than adding paintables. For that
     * reason the clip bounds come from the game objects themselves. forceFocusCameraOnGameObjects
     * only overrides the hold-until-own-turn setting. The background flag and the smart camera
     * switch still apply.
     */
    private static final void scheduleGameObjectFadeAnimation(final GameObjectAnimationEvent event, final int fadeType, final long duration,
            final boolean forceFocusCameraOnGameObjects, final SoundClip[] soundClips, final BattleBoardView battleBoardView) {

        // get our animation worker
        final AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();

        // get array
        final long[] gameObjectIds = event.getGameObjectIds();
        // With no game objects nothing is scheduled and no sound plays.
        if (gameObjectIds.length == 0) {
            return;
        }

        // schedule our task
        animationWorker.addAnimationTask(new AnimationRunnable() {

            private static final long serialVersionUID = 1L;

            // check flag
            private boolean initFlag = false;

            @Override
            public void updateAnimationProgress(double progress) {

                // check init flag
                if (!initFlag) {

                    // Unlike the other tasks, the feature switch is checked separately from the
                    // background and hold conditions.
                    if (FeatureManager.SMARTCAMERA_ENABLED.getValue()) {

                        // check for smart camera
                        if (!event.isBackgroundAnimation() && (forceFocusCameraOnGameObjects || !battleBoardView.isStopSmartCameraUntilOwnTurn())) {
                            battleBoardView
                                    .focusViewOnGameObjects(
                                            GameObjectHelper.asGameObjectsSkipNonExisting(event.getGameObjectIds(), battleBoardView.getBattleBoard()),
                                            false);
                        }
                    }

                    // play sound if applicable
                    playSoundClips(soundClips);

                    // initialized!
                    initFlag = true;
                }

                // get game objects
                for (final long gameObjectId : gameObjectIds) {

                    // get game object
                    try {

                        // get game object
                        final GameObject gameObject = battleBoardView.getBattleBoard().getGameObject(gameObjectId);

                        // check fade type
                        switch (fadeType) {
                            // An unknown fade type changes no alpha. The task still runs for its
                            // full duration, and the camera focus and sounds still happen on the
                            // first frame.
                            default:
                                break;

                            // fade in linear
                            case 1:
                                // Alpha follows progress directly, 0 to 1. The double is narrowed
                                // to float for the sprite.
                                gameObject.setSpriteAlpha((float) progress);
                                break;

                            // fade out linear
                            case 2:
                                // Alpha is the mirror of progress: 1 at the start, 0 at the end.
                                gameObject.setSpriteAlpha((float) (1.0d - progress));
                                break;

                            // fade in part linear
                            case 3:
                                // Fade in part way: alpha is (0.4 + progress) / 1.4, clamped to
                                // [0.4, 1]. At progress 0 the raw value is about 0.29, so the
                                // floor of 0.4 holds until progress reaches about 0.16. Progress
                                // 0.5 gives about 0.64, and progress 1 gives exactly 1.
                                gameObject.setSpriteAlpha(FastMath.min(1f, FastMath.max(0.4f, (float) (0.4000000059604645d + progress) / 1.4f)));
                                // warn if the game object has an active Invisibility while fading
                                if (logger.isDebugEnabled() && gameObject.hasActiveAttribute(Invisibility.TYPE, true)) {
                                    // This only runs when debug logging is enabled, even though
                                    // the message is logged at warn level.
                                    logger.warn("When fading out game object should not have Invisibility");
                                }
                                break;

                            // fade out part linear
                            case 4:
                                // Fade out part way: alpha is 1 - 0.6 * progress, clamped to [0.4,
                                // 1]. Progress 0 gives 1, 0.5 gives 0.7 and 1 gives the floor of
                                // 0.4, so the sprite never becomes fully transparent.
                                gameObject.setSpriteAlpha(FastMath.min(1f, FastMath.max(0.4f, (float) (1.0d - progress * 0.6000000238418579d))));
                                // warn if the game object has an active Invisibility while fading
                                if (logger.isDebugEnabled() && gameObject.hasActiveAttribute(Invisibility.TYPE, true)) {
                                    logger.warn("When fading out game object should not have Invisibility");
                                }
                                break;

                            // fade in/out sine wave linear
                            case 9:
                                // The sine at 6 * PI * progress runs three full cycles over the
                                // animation, starting at alpha 0.5 and peaking at 1 first at
                                // progress 1/12. At progress 1 the sine is 0, which would leave
                                // alpha at 0.5. The else branch restores full opacity at the end.
                                if (progress < 1.0d) {
        
                                    // oscillate alpha
                                    gameObject.setSpriteAlpha((float) (FastMath.sin(FastMath.PI * progress * 6d) / 2d + 0.5d));
                                } else {
                                    // set alpha to 1
                                    gameObject.setSpriteAlpha(1f);
                                }
        
                                break;
        
                            // fade in/out accelerating sine wave
                            case 10:
                                // The phase is 50 * progress squared, so the blinking speeds up
                                // over time. The phase reaches 50 radians at progress 1, which is
                                // about eight cycles in total. The else branch leaves the sprite
                                // fully opaque once progress reaches 1.0.
                                if (progress < 1.0d) {
        
                                    // oscillate alpha
                                    gameObject.setSpriteAlpha((float) (FastMath.sin(progress * progress * 50d) / 2d + 0.5d));
                                } else {
                                    // set alpha to 1
                                    gameObject.setSpriteAlpha(1f);
                                }
        
                                break;
                        }
                    } catch (final UnknownGameObjectException e) {
                        // silently eat, there's nothing we can do about it
                    }
                }
            }

            @Override
            public String toString() {
                return "Task fade animation";
            }
        }, duration, event.isBackgroundAnimation(), gameObjectIds, new GameObjectsDynamicClipBounds(battleBoardView.getBattleBoard(), battleBoardView, gameObjectIds));
    }

    /**
     * Fades every game object in the event from fully opaque to invisible over a fixed 1000 ms. A
     * death sound is played for each object that still exists when the animation starts.
     */
    private static final void scheduleGameObjectDeathAnimation(final GameObjectAnimationEvent event, final BattleBoardView battleBoardView) {

        // get our animation worker
        final AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();

        // get array
        final long[] gameObjectIds = event.getGameObjectIds();
        if (gameObjectIds.length == 0) {
            return;
        }

        // schedule our task
        animationWorker.addAnimationTask(new AnimationRunnable() {

            private static final long serialVersionUID = 1L;

            // check flag
            private boolean initFlag = false;

            @Override
            public void updateAnimationProgress(final double progress) {

                // check init flag
                if (!initFlag) {

                    // get array
                    final GameObject[] gameObjects = GameObjectHelper.asGameObjectsSkipNonExisting(event.getGameObjectIds(),
                            battleBoardView.getBattleBoard());

                    if (FeatureManager.SMARTCAMERA_ENABLED.getValue()) {

                        // if not background animation
                        if (!event.isBackgroundAnimation()) {
                            // if smart camera is not stopped until own turn
                            if (!battleBoardView.isStopSmartCameraUntilOwnTurn()) {
                                // focus on game objects
                                battleBoardView.focusViewOnGameObjects(gameObjects, false);
                            }
                        }
                    }

                    // prepare sound clips
                    final SoundClip[] soundClips = new SoundClip[gameObjects.length];

                    // for each game object
                    for (int i = 0; i < gameObjects.length; i++) {
                        // Objects that did not resolve get no sound. A failure loading a clip is
                        // logged and leaves its slot null.
                        if (gameObjects[i] != null) {
                            try {
                                soundClips[i] = SoundClipFactoryFactory.getInstance().getDeathSoundClip(gameObjects[i]);
                            } catch (final Exception e) {
                                logger.error("Cannot load death sound clip for game object [" + gameObjects[i].getType() + "]", e);
                            }
                        }
                    }
                    // play all sound clips
                    playSoundClips(soundClips);

                    // set to true
                    initFlag = true;
                }

                // update deaths by setting each sprite's alpha
                for (final long gameObjectId : gameObjectIds) {
                    // Each game object is looked up again every frame. An object removed
                    // mid-animation is skipped silently while the rest keep fading.
                    try {
                        // get game object
                        final GameObject gameObject = battleBoardView.getBattleBoard().getGameObject(gameObjectId);
                        // set alpha
                        gameObject.setSpriteAlpha((float) (1.0 - progress));
                    } catch (final UnknownGameObjectException e) {
                        // silently eat-there's nothing we can do
                    }
                }
            }

            @Override
            public String toString() {
                return "Task death animation";
            }
        }, 1000L, event.isBackgroundAnimation(), gameObjectIds,
                new GameObjectsDynamicClipBounds(battleBoardView.getBattleBoard(), battleBoardView, gameObjectIds));
    }
}
