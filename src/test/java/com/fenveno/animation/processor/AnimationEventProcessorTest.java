/*
 * Drives AnimationEventProcessor.processEventSequenced with one event from each family, against a
 * BattleBoardView built as a dynamic proxy, then inspects what the recording worker received: how
 * many tasks, and whether each was background. The worker records the arguments and then delegates
 * to the real addAnimationTask, so queue queries reflect real scheduling. FeatureManager is
 * initialized once for the class, before any event is processed.
 */
package com.fenveno.animation.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenveno.animation.AnimationRunnable;
import com.fenveno.animation.AnimationTask;
import com.fenveno.animation.worker.base.AnimationWorker;
import com.fenveno.controller.gui.BattleBoardView;
import com.fenveno.controller.gui.clipbounds.ClipBounds;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.event.animation.CurseGameObjectAnimationEvent;
import com.fenveno.event.animation.FireballBlastAnimationEvent;
import com.fenveno.event.animation.FireballMissleAnimationEvent;
import com.fenveno.event.animation.FogTerrainEffectAnimationEvent;
import com.fenveno.event.animation.HealGameObjectAnimationEvent;
import com.fenveno.event.animation.LightningRayGameObjectAnimationEvent;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.exception.UnsupportedEventException;
import com.fenveno.feature.manager.FeatureManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * processEventSequenced turns each family of animation event into one task on the view's animation
 * worker. Only scheduling is checked: the tasks are never run, so no window, image or sound is
 * needed.
 */
public class AnimationEventProcessorTest {

	/** Worker that records the tasks handed to it. */
	private static class RecordingAnimationWorker extends AnimationWorker {
		private static final long serialVersionUID = 1L;

		final List<Boolean> background = new ArrayList<Boolean>();
		/**
		 * Kept in call order and filled alongside background, so index i in both lists describes
		 * the same task.
		 */
		final List<AnimationRunnable> runnables = new ArrayList<AnimationRunnable>();

		@Override
		public AnimationTask addAnimationTask(AnimationRunnable animationRunnable, long animationDuration, boolean backgroundAnimation, long[] animatedGameObjectIds,
				ClipBounds animationClipBounds) {
			background.add(backgroundAnimation);
			runnables.add(animationRunnable);
			// Delegates so the worker's own queue is updated; hasSequencedAnimationTasks in the
			// tests reads that state.
			return super.addAnimationTask(animationRunnable, animationDuration, backgroundAnimation, animatedGameObjectIds, animationClipBounds);
		}

		@Override
		public boolean isBackgroundAnimated() {
			return false;
		}

		@Override
		public boolean isAnimationPaused() {
			return false;
		}

		/**
		 * Painting and shutdown do nothing, so the worker needs no window.
		 */
		@Override
		public void paintAll() {
		}

		@Override
		public void paint(float x, float y, float width, float height) {
		}

		@Override
		public void shutdown() {
		}
	}

	/**
	 * Static and never reset, so event ids stay distinct across every test in the run.
	 */
	private static int nextId = 0;

	private RecordingAnimationWorker worker;
	private BattleBoardView view;

	@BeforeClass
	public static void setUpClass() {
		FeatureManager.initialize("test.properties");
	}

	@Before
	public void setUp() {
		// A new worker per test starts with empty lists, which assertScheduledOnce relies on.
		worker = new RecordingAnimationWorker();
		// Scheduling only asks the view for its worker; every other answer is a default.
		view = (BattleBoardView) Proxy.newProxyInstance(BattleBoardView.class.getClassLoader(), new Class<?>[] { BattleBoardView.class }, (proxy, method, args) -> {
			// Matched by name only, so any method with this name returns the worker.
			if (method.getName().equals("getBattleBoardViewAnimationWorker")) {
				return worker;
			}
			// A proxy that returns null for a primitive return type throws NullPointerException,
			// so each primitive gets a zero or false; object types get null.
			Class<?> type = method.getReturnType();
			if (type == boolean.class) {
				return false;
			}
			if (type == double.class) {
				return 0d;
			}
			if (type == int.class) {
				return 0;
			}
			if (type == long.class) {
				return 0L;
			}
			if (type == float.class) {
				return 0f;
			}
			return null;
		});
	}

	private static String id() {
		// Post-increment: the first call gives "test-0", the next "test-1".
		return "test-" + (nextId++);
	}

	private void assertScheduledOnce(boolean backgroundAnimation) {
		// Exactly one task was added, so index 0 holds that task's background flag.
		assertEquals(1, worker.background.size());
		assertEquals(backgroundAnimation, worker.background.get(0));
	}

	@Test
	public void gameObjectEventSchedulesForegroundTask() throws UnsupportedEventException {
		AnimationEventProcessor.processEventSequenced(new HealGameObjectAnimationEvent(id(), new long[] { 1L, 2L }), view);
		assertScheduledOnce(false);
		// A foreground task counts as sequenced.
		assertTrue(worker.hasSequencedAnimationTasks());
	}

	@Test
	public void blastEventSchedulesForegroundTask() throws UnsupportedEventException {
		AnimationEventProcessor.processEventSequenced(new FireballBlastAnimationEvent(id(), new Coordinates(3, 4), 2d), view);
		assertScheduledOnce(false);
	}

	@Test
	public void missileEventSchedulesForegroundTask() throws UnsupportedEventException {
		AnimationEventProcessor.processEventSequenced(new FireballMissleAnimationEvent(id(), new Coordinates(0, 0), new Coordinates(3, 4)), view);
		assertScheduledOnce(false);
	}

	@Test
	public void rayEventSchedulesForegroundTask() throws UnsupportedEventException {
		AnimationEventProcessor.processEventSequenced(new LightningRayGameObjectAnimationEvent(id(), new long[] { 1L }, 2L, true), view);
		assertScheduledOnce(false);
	}

	@Test
	public void terrainEffectEventSchedulesBackgroundTask() throws UnsupportedEventException {
		AnimationEventProcessor.processEventSequenced(new FogTerrainEffectAnimationEvent(id(), new Coordinates(1, 1), 2d, 0d, true, 1d), view);
		assertScheduledOnce(true);
		// A background task is not counted as sequenced.
		assertFalse(worker.hasSequencedAnimationTasks());
	}

	/** A curse is scheduled with the focus flag off, so smart camera must not move the view. */
	@Test
	public void curseDoesNotFocusCameraWithSmartCameraOn() throws UnsupportedEventException {
		final List<String> viewCalls = new ArrayList<String>();
		// A real empty board, so board lookups made by the curse task get an object instead of
		// null.
		final BattleBoard board = BattleBoard.createEmptyBattleBoard();
		BattleBoardView cameraView = (BattleBoardView) Proxy.newProxyInstance(BattleBoardView.class.getClassLoader(), new Class<?>[] { BattleBoardView.class },
				(proxy, method, args) -> {
					// Every call is recorded by method name for the check at the end.
					viewCalls.add(method.getName());
					if (method.getName().equals("getBattleBoardViewAnimationWorker")) {
						return worker;
					}
					if (method.getName().equals("getBattleBoard")) {
						return board;
					}
					// Only boolean gets a default here; any other return type gets null.
					return method.getReturnType() == boolean.class ? false : null;
				});
		// FeatureManager state is static and shared between tests, so the old value is saved here
		// and restored in finally even if processing throws.
		final boolean smartCamera = FeatureManager.SMARTCAMERA_ENABLED.getValue();
		FeatureManager.SMARTCAMERA_ENABLED.setValue(true);
		try {
			AnimationEventProcessor.processEventSequenced(new CurseGameObjectAnimationEvent(id(), new long[] { 1L }), cameraView);
			// Runs the first frame, at progress 0, of the recorded curse task, so any camera call
			// it makes reaches the proxy and is recorded.
			worker.runnables.get(0).updateAnimationProgress(0);
		} finally {
			FeatureManager.SMARTCAMERA_ENABLED.setValue(smartCamera);
		}
		assertFalse(viewCalls.contains("focusViewOnGameObjects"));
	}

	@Test(expected = UnsupportedEventException.class)
	public void eventWithoutBranchIsRejected() throws UnsupportedEventException {
		// An anonymous subclass matches none of the processor's event branches, so the processor
		// must throw.
		AnimationEventProcessor.processEventSequenced(new AnimationEvent(id()) {
			private static final long serialVersionUID = 1L;
		}, view);
	}
}
