/*
 * Plays a campaign conversation when triggered on a game object. The call looks up the object's
 * active attribute of this type and removes it, then loads the named conversation and substitutes
 * campaign variables. Optional conversations also require every focused speaker to be on the
 * player's team. On success the conversation is recorded as played, and a show-conversation
 * animation event is queued for all controllers.
 */
package com.fenveno.domain.attribute.base;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.ConversationObject;
import com.fenveno.domain.campaign.factory.ConversationsObjectFactory;
import com.fenveno.domain.helper.ConversationsHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.exception.CannotLoadConversationsException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ObjectRegistry;

public abstract class ConversationAttribute extends Attribute {

	private static final long serialVersionUID = 147850065416690075L;

	private static final Logger logger = LoggerFactory.getLogger(ConversationAttribute.class
			.getSimpleName());

	private final String _conversationName;

	public ConversationAttribute(String conversationName) {
		super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, true);
		_conversationName = conversationName;
	}

	@Override
	public String getAttributeString() {
		return getType() + "," + getConversationName();
	}

	public String getConversationName() {
		return _conversationName;
	}
	
	/**
	 * Optional conversations are skipped unless every focused speaker can be found on the player
	 * team.
	 */
	public abstract boolean isOptional();
	
	/**
	 * Synchronized so that removing the attribute and checking or recording the played state are
	 * not interleaved by concurrent calls on the same instance.
	 */
	public synchronized boolean playConversation(GameObject selectedGameObject, ObjectRegistry objectRegistry) {
		
		if (objectRegistry == null) {
			return false;
		}

		final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry
				.lookupGameEventFactory();

		CampaignTransferableData campaignData = engine
				.getOriginalCampaignData();
		// With campaign conversations disabled by the feature flag, nothing is consumed and false
		// is returned.
		if (!FeatureManager.CAMPAIGNCONVERSATIONS_ENABLED.getValue()) {
			return false;
		}
		if (campaignData == null) {
			return false;
		}

		final ConversationAttribute conversationAttribute = (ConversationAttribute) selectedGameObject.getActiveAttribute(getType());
		if (conversationAttribute == null) {
			return false;
		}

		// The attribute is removed before the played check, the load and the speaker check. Any
		// later early return therefore still consumes the trigger.
		selectedGameObject.removeActiveAttribute(getType());

		final String conversationName = conversationAttribute.getConversationName();
		// A conversation already recorded as played is never shown again.
		if (campaignData.isPlayedConversation(conversationName)) {
			return false;
		}
		ConversationObject[] conversations;
		try {
			conversations = ConversationsHelper.substituteVariables(ConversationsObjectFactory.loadConversationObjects(conversationName), campaignData, objectRegistry);
		} catch (CannotLoadConversationsException e) {
			logger.error("Could not load conversation [" + conversationName
					+ "] from [" + selectedGameObject.getName() + "/" + getType() + "]", e);
			return false;
		}
		
		if (conversationAttribute.isOptional()) {
			// We wish to make sure all speakers exist in own player team on battle board (and not only on opponent's team)
			// Otherwise, skip the conversation.
			String playerTeamId = null;
			// The player team is the first connected team whose controller is a GUI. If there is
			// none, a null team id goes to the speaker check.
			for (String teamId : engine.getConnectedTeamIds()) {
				BattleController controller = engine.getController(teamId);
				if (controller != null && controller.isGui()) {
					playerTeamId = teamId;
					break;
				}
			}
			boolean result = checkAllSpeakers(conversationName, conversations, playerTeamId, battleBoard);
			if (!result) {
				logger.debug("Conversation [" + conversationName + "] will be skipped");
				return false;
			}
		}
		
		// Recorded only after loading and the optional speaker check have passed, so a skipped
		// conversation is not marked as played.
		campaignData.addPlayedConversation(conversationName);
		
		final AnimationEvent conversationAnimationEvent = gameEventFactory
				.createShowConversationAnimationEvent(
						selectedGameObject.getId(), true, conversations);

		// The event is dispatched later on the system services' invokeLater queue, so true is
		// returned before any controller has shown the conversation.
		SystemServicesFactory.getInstance().invokeLater(new Runnable() {

			@Override
			public void run() {
				engine.processEventOnAllControllers(conversationAnimationEvent);
			}
		});

		return true;
	}
	
	/**
	 * Returns true for an empty array or when every entry is ignore-focus. It stops at the first
	 * speaker that cannot be found on the given team, logs a warning and returns false. The
	 * dead-object handling follows each entry's ignoreDead flag.
	 */
	public final static boolean checkAllSpeakers(String conversationName, ConversationObject[] conversations, String playerTeamId, BattleBoard battleBoard) {
		for (ConversationObject conversation : conversations) {
			if (conversation.isIgnoreFocus()) {
				// Cannot check a speaker if ignoreFocus is true
				continue;
			}
			String speakerName = conversation.getName();
			GameObject speaker = battleBoard.getGameObjectByNameOrOriginalName(speakerName, playerTeamId,
					-1L, conversation.isIgnoreDead(), true);
			if (speaker == null) {
				logger.warn("Conversation [" + conversationName + "] will be skipped as speaker [" + speakerName + "] is not available");
				return false;
			}
		}
		return true;
	}
}
