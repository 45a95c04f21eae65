/*
 * Base class for the frame loop that drives animations. Sequenced tasks run one after another from
 * a queue, while background tasks loop without end from a random phase. Each renderFrame call
 * builds the list of tasks to show and passes progress and cycle to their runnables. It records
 * which game object ids are animated and then repaints either the whole area or the merged clip
 * rectangles through the abstract paint methods. The constructor registers the worker so that
 * AnimationWorkerRegistry can ask it about animated objects.
 */
package com.fenveno.animation.worker.base;

import com.fenveno.animation.AnimationRunnable;
import com.fenveno.animation.AnimationTask;
import com.fenveno.animation.registry.AnimationWorkerRegistry;
import com.fenveno.awt.Rectangle;
import com.fenveno.controller.gui.clipbounds.ClipBounds;
import com.fenveno.controller.gui.clipbounds.ClipBoundsTransformer;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.RandomHelper;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AnimationWorker implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final Logger logger = LoggerFactory.getLogger(AnimationWorker.class.getSimpleName());

	private static final Random random = RandomHelper.createRandom();

	/**
	 * Worked out once per instance from the setting at construction time by integer division. For
	 * example, 50 fps gives 20 ms, and a setting of 0 throws ArithmeticException.
	 */
	protected final int ANIMATION_INTERVAL = 1000 / FeatureManager.ANIMATION_FPS_MAXIMUM.getValue().intValue();

	/**
	 * The FPS figure is recalculated only after more than this many milliseconds have passed.
	 */
	private final static long FPSSTATS_DELAY = 3000;
	
	private static final long[] EMPTY_LONGARRAY = new long[0];
	private static final AnimationTask[] ANIMATION_TASKS_EMPTYARRAY= new AnimationTask[0];
	
	private long _totalFramesRendered = 0;
	
	protected double _currentFPS = 0;
	protected long _currentFPSFramesRenderedCount = 0;
	protected long _currentFPSLastStatsTime = -1;

	private final List<AnimationTask> _sequencedAnimationTasksList = new CopyOnWriteArrayList<AnimationTask>();
	private final List<AnimationTask> _backgroundAnimationTasksList = new CopyOnWriteArrayList<AnimationTask>();

	/**
	 * Each frame replaces this array as a whole and never changes it in place; it is empty when
	 * nothing is animated.
	 */
	private long[] animatedGameObjectIds = EMPTY_LONGARRAY;

	public abstract boolean isBackgroundAnimated();

	public abstract boolean isAnimationPaused();

	public abstract void paintAll();

	public abstract void paint(float x, float y, float width, float height);

	public abstract void shutdown();

	/**
	 * Each new worker is added to the static registry, and nothing in this class removes it again.
	 */
	public AnimationWorker() {
		AnimationWorkerRegistry.registerAnimationWorker(this);
	}

	public AnimationTask addAnimationTask(AnimationRunnable animationRunnable, long animationDuration, boolean backgroundAnimation) {
		return addAnimationTask(animationRunnable, animationDuration, backgroundAnimation, null, (ClipBounds) null);
	}


	public AnimationTask addAnimationTask(AnimationRunnable animationRunnable, long animationDuration, boolean backgroundAnimation, long[] animatedGameObjectIds) {
		return addAnimationTask(animationRunnable, animationDuration, backgroundAnimation, animatedGameObjectIds, (ClipBounds) null);
	}

	public AnimationTask addAnimationTask(AnimationRunnable animationRunnable, long animationDuration, boolean backgroundAnimation, long[] animatedGameObjectIds,
			ClipBounds animationClipBounds) {
		final AnimationTask animationTask;
		// A missing provider still yields a task whose clip bounds are null, so painting falls
		// back to paintAll.
		if(animationClipBounds == null) {
			animationTask = new AnimationTask(animationRunnable, animationDuration, (Rectangle[])null, 0, animatedGameObjectIds);
		} else {
			animationTask = new AnimationTask(animationRunnable, animationDuration, animationClipBounds, animatedGameObjectIds);
		}
		if (!backgroundAnimation) {
			// Start time -1 leaves the task waiting until renderFrame reaches it at the head of
			// the queue; it plays exactly one cycle.
			animationTask.setAnimationStartTime(-1);
			animationTask.setAnimationRepeats(1);

			this._sequencedAnimationTasksList.add(animationTask);
			if (FeatureManager.DEBUGANIMATIONQUEUE_ENABLED.getValue().booleanValue()) {
				if (logger.isDebugEnabled()) {
					logger.debug("Added sequenced animation task [" + animationTask + "]");
				}
			}
		} else {
			if (animationDuration <= 0) {
				throw new RuntimeException("Background animation cannot have 0 animation duration");
			}
			// Get a random animation phase shift between 0 (at the beginning of animation) and 10 animation cycle (so that the animation loop cannot be recognized)
			long phaseSwift = (long) ((10 * animationTask.getAnimationDuration()) * random.nextDouble());
			// Set start time
			animationTask.setAnimationStartTime(System.currentTimeMillis() - phaseSwift);
			animationTask.setAnimationRepeats(Long.MAX_VALUE);

			this._backgroundAnimationTasksList.add(animationTask);
			if (FeatureManager.DEBUGANIMATIONQUEUE_ENABLED.getValue().booleanValue()) {
				logger.debug("Added background animation task [" + animationTask + "]");
			}
		}

		return (animationTask);
	}

	
	protected void renderFrame() {
		if (FeatureManager.DEBUGANIMATIONQUEUE_ENABLED.getValue().booleanValue()) {
			if (!this._sequencedAnimationTasksList.isEmpty()) {
				if (logger.isDebugEnabled()) {
					logger.debug("RenderFrame sequenced animation tasks count = " + this._sequencedAnimationTasksList.size());
				}
			}
		}

		long timeNow = System.currentTimeMillis();

		AnimationTask animationTask;
		AnimationTask[] animationTasksToRender = ANIMATION_TASKS_EMPTYARRAY;
		
		// Each newly started task begins at the previous task's finish time, not at timeNow.
		// Example: A starts at 0 with a 100 ms duration and the frame is at 130. A is finished and
		// removed, B starts at 100, and B shows progress 0.3.
		long lastSequencedAnimationTaskFinishTime = timeNow;
		// Iterate all started sequenced tasks
		while (!this._sequencedAnimationTasksList.isEmpty()) {
			// Only the head of the queue is examined; tasks behind an unfinished head wait.
			animationTask = this._sequencedAnimationTasksList.get(0);

			// Start new tasks
			if (!animationTask.isStarted(timeNow)) {
				animationTask.setAnimationStartTime(lastSequencedAnimationTaskFinishTime);
				if (logger.isDebugEnabled()) {
					logger.debug("Started animation task [" + animationTask + "]");
				}
			}
			
			int length = animationTasksToRender.length;
			// A finished task is still rendered this frame, so its runnable receives a final
			// progress of 1 before it is removed.
			animationTasksToRender = Arrays.copyOf(animationTasksToRender, length + 1);
			animationTasksToRender[length] = animationTask;
			
			// If we have one unfinished animation, we finish the loop, because the other won't render
			if (!animationTask.isFinished(timeNow)) {
				// The unfinished head stays in the list and is picked up again on the next frame.
				break;
			}
			
			lastSequencedAnimationTaskFinishTime = animationTask.getAnimationFinishTime();

			animationTask = this._sequencedAnimationTasksList.remove(0);
			if (FeatureManager.DEBUGANIMATIONQUEUE_ENABLED.getValue().booleanValue()) {
				logger.debug("Finished animation task [" + animationTask + "]");
			}
		}

		if (FeatureManager.DEBUGANIMATIONQUEUE_ENABLED.getValue().booleanValue()) {
			if (animationTasksToRender.length > 0) {
				logger.debug("Tasks to render = "  + Arrays.toString(animationTasksToRender));
			}
		}

		// Background tasks are rendered only on every N-th frame. For example, rate 3 renders them
		// on frames 0, 3, 6 and so on, and a rate of 0 would throw on the modulo.
		if ((_totalFramesRendered % FeatureManager.BACKGROUNDANIMATIONSKIPRENDER_RATE.getValue().intValue() == 0) && isBackgroundAnimated()) {
			// Iterate all started background tasks
			for (AnimationTask bgAnimationTask : this._backgroundAnimationTasksList) {
				if (bgAnimationTask.isFinished(timeNow)) {
					// CopyOnWriteArrayList allows removal during this loop; the removed task is
					// still rendered once below.
					this._backgroundAnimationTasksList.remove(bgAnimationTask);
				}

				int length = animationTasksToRender.length;
				animationTasksToRender = Arrays.copyOf(animationTasksToRender, length + 1);
				animationTasksToRender[length] = bgAnimationTask;
			}
		}

		_totalFramesRendered++;

		calculateFPS(timeNow);

		// With nothing to render, the animated ids are cleared and no paint call is made.
		if (animationTasksToRender.length == 0) {
			this.animatedGameObjectIds = EMPTY_LONGARRAY;
			return;
		}
		
		Rectangle[] allClipBounds = null;
		boolean paintAll = false;
		
		long[] updatedAnimatedGameObjectIds = EMPTY_LONGARRAY;
		// Update all
		for (int i=0; i<animationTasksToRender.length; i++) {
			animationTask = animationTasksToRender[i];
			AnimationRunnable animationRunnable = animationTask.getAnimationRunnable();
			animationRunnable.updateAnimationProgress(animationTask.getAnimationProgress(timeNow));
			animationRunnable.updateAnimationCycle(animationTask.getAnimationCycle(timeNow));
			
			long[] animatedGameObjectIdsTmp = animationTask.getAnimatedGameObjectIds();
			if(animatedGameObjectIdsTmp != null && animatedGameObjectIdsTmp.length > 0) {
				if (updatedAnimatedGameObjectIds.length == 0) {
					// When only one task has ids, its own array becomes the field; ids from
					// several tasks are concatenated into a new array, and duplicates are kept.
					updatedAnimatedGameObjectIds = animatedGameObjectIdsTmp;
				} else {
					final int length = updatedAnimatedGameObjectIds.length;
					updatedAnimatedGameObjectIds = Arrays.copyOf(updatedAnimatedGameObjectIds, length + animatedGameObjectIdsTmp.length);
					System.arraycopy(animatedGameObjectIdsTmp, 0, updatedAnimatedGameObjectIds, length, animatedGameObjectIdsTmp.length);
				}
			}

			Rectangle[] clipBounds = animationTask.getAnimationClipBounds();
			// Once any task lacks clip bounds a full repaint is certain, so merging stops.
			if(!paintAll) {
				if(clipBounds == null) {
					paintAll = true;
				}
				if(allClipBounds  == null) {
					allClipBounds = clipBounds;
				} else {
					if(clipBounds != null) {
						allClipBounds = ArrayHelper.mergeArrays(new Rectangle[][]{allClipBounds, clipBounds});
					}
				}
			}
		}
		
		this.animatedGameObjectIds = updatedAnimatedGameObjectIds;

		// Repaint everything unless every task supplied usable clip bounds
		if (paintAll || allClipBounds == null || ArrayHelper.containsNull(allClipBounds)) {
			paintAll();
		} else {
			// The merged rectangles go through ClipBoundsTransformer, and each resulting rectangle
			// gets its own paint call.
			allClipBounds = ClipBoundsTransformer.transformClipBounds(allClipBounds, 2);
			for(int j=0; j<allClipBounds.length; j++) {
				Rectangle clipBounds = allClipBounds[j];
				paint(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
			}
		}
	}

	protected void calculateFPS(long timeNow) {
		_currentFPSFramesRenderedCount++;
		// The first call only sets the baseline for the measuring window.
		if (_currentFPSLastStatsTime < 0) {
			_currentFPSLastStatsTime = timeNow;
		}
		if (_currentFPSLastStatsTime + FPSSTATS_DELAY < timeNow) {
			// Example: 150 frames over 3010 ms gives 150 / 3.01 ≈ 49.8 fps. The counter then
			// restarts for the next window.
			_currentFPS = (double) _currentFPSFramesRenderedCount / ((timeNow - _currentFPSLastStatsTime) / 1000d);
			_currentFPSLastStatsTime = timeNow;
			_currentFPSFramesRenderedCount = 0;
		}
	}

	public boolean isGameObjectAnimated(long gameObjectId) {
		// Reads the field once, so a new array set by renderFrame during this loop does not mix
		// with the old one.
		long[] animatedGameObjectIdsTmp = this.animatedGameObjectIds;
		for (int i=0; i<animatedGameObjectIdsTmp.length; i++) {
			if (animatedGameObjectIdsTmp[i] == gameObjectId) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isGameObjectAnimated() {
		return this.animatedGameObjectIds.length > 0;
	}

	/**
	 * A zero duration makes the finish time equal the start time. The next renderFrame then drains
	 * the whole queue, giving each task progress 1, and starts any waiting task at its
	 * predecessor's finish.
	 */
	public void finishAllSequencedAnimationTasks() {
		for (AnimationTask animationTask : this._sequencedAnimationTasksList) {
			animationTask.setAnimationDuration(0);
		}
	}

	public boolean hasSequencedAnimationTasks() {
		return !this._sequencedAnimationTasksList.isEmpty();
	}

	/**
	 * These tasks leave the list and will not be rendered again, so each runnable is given its
	 * final progress here directly.
	 */
	public void clearAllBackgroundAnimationTasks() {
		for (AnimationTask animationTask : this._backgroundAnimationTasksList) {
			animationTask.setAnimationDuration(0);
			
			// Set the animation progress to 1 so all renderings show the end of animation
			animationTask.getAnimationRunnable().updateAnimationProgress(1);
		}
		this._backgroundAnimationTasksList.clear();
	}

	/**
	 * Stays 0 until calculateFPS closes its first window of more than three seconds.
	 */
	public double getFPS() {
		return this._currentFPS;
	}

}
