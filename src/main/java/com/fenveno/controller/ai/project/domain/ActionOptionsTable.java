/*
 * Builds and queries a table of ranked action options for every ordered pair of live, non-static,
 * visible game objects on a battle board. computeThreatTable picks the objects and clears the
 * grid. It then fills each source/target pair by asking the CombatExpert and sorts each result
 * best-first. updateThreatTable refreshes only the rows and columns of the given ids, against the
 * object array kept from the last compute, so a compute must come first. Every query reads the
 * first, highest-threat option of a pair and sums these over objects without an active Passive
 * attribute. _ready is false while a rebuild runs.
 */
package com.fenveno.controller.ai.project.domain;

import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.base.RangedAttackAttribute;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.TasksProcessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class ActionOptionsTable {

	/**
	 * Grid key for an ordered (source, target) pair of ids, so (a, b) and (b, a) are separate
	 * entries.
	 */
	private class GameObjectsPair {
		private final long _threatSourceGameObjectId, _threatTargetGameObjectId;

		public GameObjectsPair(long threatSourceGameObjectId, long threatTargetGameObjectId) {
			this._threatSourceGameObjectId = threatSourceGameObjectId;
			this._threatTargetGameObjectId = threatTargetGameObjectId;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Because the enclosing table's hash is mixed in here and compared in equals, a key
			// only matches keys built by the same table instance.
			result = prime * result + getOuterType().hashCode();
			// Folds each 64-bit id into an int by XOR-ing its high and low 32-bit halves, as
			// Long.hashCode does.
			result = prime * result + (int) (this._threatSourceGameObjectId ^ (this._threatSourceGameObjectId >>> 32));
			result = prime * result + (int) (this._threatTargetGameObjectId ^ (this._threatTargetGameObjectId >>> 32));
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			GameObjectsPair other = (GameObjectsPair) obj;
			if (!getOuterType().equals(other.getOuterType())) {
				return false;
			}
			if (this._threatSourceGameObjectId != other._threatSourceGameObjectId) {
				return false;
			}
			if (this._threatTargetGameObjectId != other._threatTargetGameObjectId) {
				return false;
			}
			return true;
		}

		private ActionOptionsTable getOuterType() {
			return ActionOptionsTable.this;
		}
	}

	/**
	 * A pair with no entry means no options: same object, same team, a dead side, a null expert
	 * result, or a pair never computed.
	 */
	private final Map<GameObjectsPair, ActionOption[]> _actionOptionsGrid;
	/**
	 * Objects chosen by the last computeThreatTable and null until then; every query and
	 * updateThreatTable iterate this array.
	 */
	private GameObject[] _gameObjects;
	private final AtomicBoolean _ready;

	public ActionOptionsTable() {
		_actionOptionsGrid = new HashMap<GameObjectsPair, ActionOption[]>();
		_ready = new AtomicBoolean();
	}

	@SuppressWarnings("unused")
	public void updateThreatTable(BattleBoard virtualbattleBoard, final CombatExpert expert,
			List<Long> gameObjectIdsList) {
		// Cleared first so isReady reports false for the whole refresh.
		this._ready.set(false);

		// A fresh registry is loaded from the given board and shared by every expert call in this
		// refresh.
		final ObjectRegistry objectRegistry = new ObjectRegistry();

		objectRegistry.registerBattleBoard(virtualbattleBoard);

		// The set drops duplicate ids, so each object is refreshed once.
		final Set<Long> gameObjectsSet = new HashSet<Long>(gameObjectIdsList);
		for (final Long gameObjectId : gameObjectsSet) {
			final GameObject gameObject;
			try {
				// Ids not found on the board are skipped.
				gameObject = virtualbattleBoard.getGameObject(gameObjectId);
			} catch (UnknownGameObjectException e) {
				continue;
			}
			final List<Runnable> runnableTasksList = TasksProcessor.createRunnableTasksList();
			// Row pass pairs this object as source with each object from the last compute. Objects
			// added to the board since then are not paired, and the object's pair with itself only
			// removes its entry.
			for (final GameObject threatTarget : this._gameObjects) {
				runnableTasksList.add(new Runnable() {

					@Override
					public void run() {
						updateActionOptions(gameObject, threatTarget, objectRegistry, expert);
					}
				});
			}

			// Column pass makes this object the target of each known object, so n known objects
			// give 2n tasks per id.
			for (final GameObject threatSource : this._gameObjects) {
				runnableTasksList.add(new Runnable() {

					@Override
					public void run() {
						updateActionOptions(threatSource, gameObject, objectRegistry, expert);
					}
				});
			}

			Collections.shuffle(runnableTasksList);

			try {
				// An interruption here is swallowed, and the loop moves on to the next id.
				TasksProcessor.processRunnableTasks(runnableTasksList, 1);
			} catch (InterruptedException e) {
			}

		}

		// Reached after every id is processed, even if some batches were interrupted.
		this._ready.set(true);
	}

	public void computeThreatTable(BattleBoard virtualbattleBoard, final CombatExpert expert) {
		this._ready.set(false);

		final ObjectRegistry objectRegistry = new ObjectRegistry();

		objectRegistry.registerBattleBoard(virtualbattleBoard);

		List<GameObject> gameObjectsList = new ArrayList<GameObject>();
		for (GameObject currentGameObject : virtualbattleBoard.getGameObjects()) {
			// Dead, static and active-DontPaint objects are left out, so they never appear as
			// source or target in the grid.
			if (!currentGameObject.isDead() && (!currentGameObject.isStatic())
					&& (!currentGameObject.hasActiveAttribute(DontPaint.TYPE, true))) {
				gameObjectsList.add(currentGameObject);
			}
		}
		this._gameObjects = gameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);

		// Drops entries from the previous board so only fresh pairs remain.
		this._actionOptionsGrid.clear();

		final List<Runnable> runnableTasksList = TasksProcessor.createRunnableTasksList();
		// One task per source, each looping over every target: n objects give n tasks and n×n
		// updateActionOptions calls, n of them self pairs.
		for (int x = 0; x < this._gameObjects.length; x++) {
			final GameObject threatSource = this._gameObjects[x];
			runnableTasksList.add(new Runnable() {

				@Override
				public void run() {
					for (int y = 0; y < _gameObjects.length; y++) {
						GameObject threatTarget = _gameObjects[y];
						updateActionOptions(threatSource, threatTarget, objectRegistry, expert);
						Thread.yield();
					}
				}
			});
		}

		Collections.shuffle(runnableTasksList);

		try {
			TasksProcessor.processRunnableTasks(runnableTasksList, 1);
		} catch (InterruptedException e) {
			// Restores the interrupt flag and returns with _ready still false and the grid only
			// partly filled.
			Thread.currentThread().interrupt();
			return;
		}

		this._ready.set(true);
	}

	private void updateActionOptions(final GameObject threatSource, final GameObject threatTarget,
			final ObjectRegistry objectRegistry, final CombatExpert expert) {
		// The key is built first so every early exit can remove a stale entry for this pair.
		GameObjectsPair keyPair = new GameObjectsPair(threatSource.getId(), threatTarget.getId());
		// The self, dead and same-team exits each remove the entry, so the grid keeps only pairs
		// of live objects on different teams.
		if (threatSource.equals(threatTarget)) {
			this._actionOptionsGrid.remove(keyPair);
			return;
		}

		if (threatSource.isDead() || threatTarget.isDead()) {
			this._actionOptionsGrid.remove(keyPair);
			return;
		}

		if (threatSource.getBattleTeamId().equals(threatTarget.getBattleTeamId())) {
			this._actionOptionsGrid.remove(keyPair);
			return;
		}

		// A null result means the expert found no options, and the entry is removed.
		ActionOption[] actionOptions = expert.computeActionOptions(threatSource, threatTarget, objectRegistry);
		if (actionOptions != null) {
			// Sorted before storing so index 0 holds the best option, which every query reads.
			sortByThreatValue(actionOptions, threatSource);
			this._actionOptionsGrid.put(keyPair, actionOptions);

		} else {
			this._actionOptionsGrid.remove(keyPair);
		}
	}

	// Sorts by threat value descending, then by range of the actionable attribute descending.
	private final static void sortByThreatValue(ActionOption[] actionOptions, final GameObject threatSource) {
		Comparator<ActionOption> priorityComparator = new Comparator<ActionOption>() {
			@SuppressWarnings("hiding")
			final static int EQUAL = 0;
			final static int AFTER = 1;
			final static int BEFORE = -1;

			@Override
			public int compare(ActionOption objectA, ActionOption objectB) {
				if (objectA.getThreatValue() > objectB.getThreatValue()) {
					return BEFORE;
				} else if (objectA.getThreatValue() < objectB.getThreatValue()) {
					return AFTER;
				}

				// An option without an actionable attribute counts as range 0. For example, two
				// options with threat 5 and ranges 3 and 0 sort as range 3 first. Ties on both
				// keep their input order, since Arrays.sort on objects is stable.
				double rangeA = 0, rangeB = 0;
				if (objectA.getActionableAttribute() != null) {
					rangeA = objectA.getActionableAttribute().getRange(threatSource);
				}
				if (objectB.getActionableAttribute() != null) {
					rangeB = objectB.getActionableAttribute().getRange(threatSource);
				}

				if (rangeA > rangeB) {
					return BEFORE;
				} else if (rangeA < rangeB) {
					return AFTER;
				} else {
					return EQUAL;
				}
			}

		};
		Arrays.sort(actionOptions, priorityComparator);
	}

	/**
	 * Adds the best-option threat of this source against each non-passive known object. For
	 * example, threat 4 against A, 2 against B and no entry for C give 6.
	 */
	public double getTotalThreatSourceValueNonPassive(long threatSourceGameObjectId) {
		double totalThreat = 0;

		for (GameObject gameObject : this._gameObjects) {
			if (!gameObject.hasActiveAttribute(Passive.TYPE, true)) {
				ActionOption[] actionOptions = getActionOptions(threatSourceGameObjectId, gameObject.getId());
				if (actionOptions != null) {
					totalThreat += actionOptions[0].getThreatValue();
				}
			}
		}
		return totalThreat;
	}

	/**
	 * Returns 0 when the pair has no entry, such as a same-team or self pair.
	 */
	public double getThreatValue(long threatSourceGameObjectId, long threatTargetGameObjectId) {
		ActionOption[] actionOptions = getActionOptions(threatSourceGameObjectId, threatTargetGameObjectId);
		if (actionOptions != null) {
			return actionOptions[0].getThreatValue();
		} else {
			return 0;
		}
	}

	/**
	 * For each non-passive member of the team, adds the threat it receives from non-passive
	 * objects, so the Passive filter applies on both sides.
	 */
	public double getTotalThreatTargetTeamIdNonPassive(String teamId) {
		double totalThreat = 0;

		for (GameObject gameObject : this._gameObjects) {
			if (!gameObject.hasActiveAttribute(Passive.TYPE, true)) {
				if (gameObject.getBattleTeamId().equals(teamId)) {
					totalThreat += getTotalThreatTargetValueNonPassive(gameObject.getId());
				}
			}
		}
		return totalThreat;
	}

	/**
	 * For each non-passive member of the team, adds the threat it deals to non-passive objects.
	 */
	public double getTotalThreatSourceTeamIdNonPassive(String teamId) {
		double totalThreat = 0;

		for (GameObject gameObject : this._gameObjects) {
			if (!gameObject.hasActiveAttribute(Passive.TYPE, true)) {
				if (gameObject.getBattleTeamId().equals(teamId)) {
					totalThreat += getTotalThreatSourceValueNonPassive(gameObject.getId());
				}
			}
		}
		return totalThreat;
	}

	/**
	 * Sums over non-passive sources the best-option threat each holds against this target.
	 */
	public double getTotalThreatTargetValueNonPassive(long threatTargetGameObjectId) {
		double totalThreat = 0;

		for (GameObject gameObject : this._gameObjects) {
			if (!gameObject.hasActiveAttribute(Passive.TYPE, true)) {
				ActionOption[] actionOptions = getActionOptions(gameObject.getId(), threatTargetGameObjectId);
				if (actionOptions != null) {
					totalThreat += actionOptions[0].getThreatValue();
				}
			}
		}
		return totalThreat;
	}

	public double getTotalMeleeAttackThreatTargetValueNonPassive(long threatTargetGameObjectId) {
		return getTotalMeleeAttackThreatTargetValueNonPassive(threatTargetGameObjectId, this._gameObjects);
	}

	/**
	 * Counts a source only when its best option's action id is "Move-Melee" or "Melee"; a melee
	 * option ranked lower is ignored. The array argument lets callers limit which sources are
	 * counted.
	 */
	public double getTotalMeleeAttackThreatTargetValueNonPassive(long threatTargetGameObjectId,
			GameObject[] gameObjects) {
		double totalThreat = 0;

		for (GameObject gameObject : gameObjects) {
			if (!gameObject.hasActiveAttribute(Passive.TYPE, true)) {
				ActionOption[] actionOptions = getActionOptions(gameObject.getId(), threatTargetGameObjectId);
				if (actionOptions != null) {
					if ((actionOptions[0].getActionId().equals("Move-Melee"))
							|| (actionOptions[0].getActionId().equals("Melee"))) {
						totalThreat += actionOptions[0].getThreatValue();
					}
				}
			}
		}
		return totalThreat;
	}

	public double getTotalRangedAttackThreatTargetValueNonPassive(long threatTargetGameObjectId) {
		return getTotalRangedAttackThreatTargetValueNonPassive(threatTargetGameObjectId, this._gameObjects);
	}

	/**
	 * Counts a source only when its best option's attribute is a RangedAttackAttribute; a null
	 * attribute fails instanceof and is skipped.
	 */
	public double getTotalRangedAttackThreatTargetValueNonPassive(long threatTargetGameObjectId,
			GameObject[] gameObjects) {
		double totalThreat = 0;

		for (GameObject gameObject : gameObjects) {
			if (!gameObject.hasActiveAttribute(Passive.TYPE, true)) {
				ActionOption[] actionOptions = getActionOptions(gameObject.getId(), threatTargetGameObjectId);
				if (actionOptions != null) {
					if (actionOptions[0].getActionableAttribute() instanceof RangedAttackAttribute) {
						totalThreat += actionOptions[0].getThreatValue();
					}
				}
			}
		}
		return totalThreat;
	}

	public double getTotalMeleeAttackThreatSourceValueNonPassive(long threatSourceGameObjectId) {
		return getTotalMeleeAttackThreatSourceValueNonPassive(threatSourceGameObjectId, this._gameObjects);
	}

	/**
	 * Mirror of the target melee sum: this object is the source, and each non-passive object in
	 * the array is a target.
	 */
	public double getTotalMeleeAttackThreatSourceValueNonPassive(long threatSourceGameObjectId,
			GameObject[] gameObjects) {
		double totalThreat = 0;

		for (GameObject gameObject : gameObjects) {
			if (!gameObject.hasActiveAttribute(Passive.TYPE, true)) {
				ActionOption[] actionOptions = getActionOptions(threatSourceGameObjectId, gameObject.getId());
				if (actionOptions != null) {
					if ((actionOptions[0].getActionId().equals("Move-Melee"))
							|| (actionOptions[0].getActionId().equals("Melee"))) {
						totalThreat += actionOptions[0].getThreatValue();
					}
				}
			}
		}
		return totalThreat;
	}

	public double getTotalRangedAttackThreatSourceValueNonPassive(long threatSourceGameObjectId) {
		return getTotalRangedAttackThreatSourceValueNonPassive(threatSourceGameObjectId, this._gameObjects);
	}

	/**
	 * Mirror of the target ranged sum, with this object as source against each non-passive object
	 * in the array.
	 */
	public double getTotalRangedAttackThreatSourceValueNonPassive(long threatSourceGameObjectId,
			GameObject[] gameObjects) {
		double totalThreat = 0;

		for (GameObject gameObject : gameObjects) {
			if (!gameObject.hasActiveAttribute(Passive.TYPE, true)) {
				ActionOption[] actionOptions = getActionOptions(threatSourceGameObjectId, gameObject.getId());
				if (actionOptions != null) {
					if (actionOptions[0].getActionableAttribute() instanceof RangedAttackAttribute) {
						totalThreat += actionOptions[0].getThreatValue();
					}
				}
			}
		}
		return totalThreat;
	}

	/**
	 * Returns the stored sorted array, or null when the pair has no entry.
	 */
	public ActionOption[] getActionOptions(long threatSourceGameObjectId, long threatTargetGameObjectId) {
		GameObjectsPair key = new GameObjectsPair(threatSourceGameObjectId, threatTargetGameObjectId);
		return this._actionOptionsGrid.get(key);
	}

	/**
	 * Returns the field itself, so callers see the array that queries iterate.
	 */
	public GameObject[] getThreatTableGameObjects() {
		return this._gameObjects;
	}

	public boolean isReady() {
		return this._ready.get();
	}

	/**
	 * x and y index into _gameObjects as source and target. The result is null before any compute
	 * or when either index is not below the array length.
	 */
	public ActionOption[] getActionOptionsByGrid(int x, int y) {
		if (this._gameObjects == null) {
			return null;
		}
		if ((this._gameObjects.length > x) && (this._gameObjects.length > y)) {
			GameObjectsPair key = new GameObjectsPair(this._gameObjects[x].getId(), this._gameObjects[y].getId());
			return this._actionOptionsGrid.get(key);
		} else {
			return null;
		}
	}
}
