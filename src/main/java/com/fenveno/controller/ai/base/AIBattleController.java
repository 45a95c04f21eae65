/*
 * Base class for computer-run battle controllers. It reports itself as not GUI, not remote and not
 * an editor, and turns the GUI-facing hooks into empty methods, so animation, save-game,
 * interaction and game-flow events reaching it are dropped. Error display, status monitor and
 * refresh do nothing either. It cannot be connected by team selection. It builds its team through
 * TeamExpert from a gold limit and a faction type.
 */
package com.fenveno.controller.ai.base;

import com.fenveno.controller.ai.helper.TeamExpert;
import com.fenveno.controller.base.BattleControllerImpl;
import com.fenveno.domain.multiplayer.TeamObject;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.controller.SaveGameActionEvent;
import com.fenveno.event.flow.base.GameFlowEvent;
import com.fenveno.event.interaction.base.InteractionEvent;
import com.fenveno.exception.CannotBuildAITeamObjectException;
import com.fenveno.exception.ControllerConnectionException;
import com.fenveno.exception.UnsupportedEventException;
import com.fenveno.utils.RunnableAfterResult;

/**
 * Abstract class for AI Battle Controller
 * 
 */
public abstract class AIBattleController extends BattleControllerImpl {

	public AIBattleController() throws Exception {
		super();
	}

	/**
	 * AI controllers cannot select a team
	 */
	@Override
	public void connect(String controllerRegChar, BattleEngine battleEngine, RunnableAfterResult runAfterIsConnect)
			throws ControllerConnectionException {
		// This is unchecked, so a caller that only catches the declared
		// ControllerConnectionException will not catch it.
		throw new UnsupportedOperationException("AI cannot select team");
	}

	@Override
	public boolean isGui() {
		return false;
	}

	@Override
	public boolean isRemote() {
		return false;
	}

	/**
	 * Immediate Animation events
	 */
	@Override
	protected void processEventImmediately(AnimationEvent event)
			throws UnsupportedEventException {
	}

	@Override
	protected void processEventImmediately(SaveGameActionEvent event)
			throws UnsupportedEventException {
	}

	@Override
	protected void processEventImmediately(InteractionEvent event)
			throws UnsupportedEventException, InterruptedException {
	}

	@Override
	protected void forceGuiRefresh() {
	}

	@Override
	protected void processEventImmediately(GameFlowEvent event)
			throws UnsupportedEventException {
	}

	@Override
	public boolean isEditor() {
		return false;
	}

	@Override
	public long getLastRequestTime() {
		// No request time is tracked; the value is always zero.
		return 0;
	}

	@Override
	public void showError(Exception ex) {
	}

	@Override
	public void showStatusMonitor() {
	}
	
    /**
     * Delegates to TeamExpert, passing on its CannotBuildAITeamObjectException when a team cannot
     * be built.
     */
    public TeamObject buildAITeamObject(int teamGoldLimit, String factionType) throws CannotBuildAITeamObjectException {
    	return TeamExpert.buildAITeamObject(teamGoldLimit, factionType);
    }

}
