/*
 * Builds a CampaignEngine by loading, through reflection, the class whose name
 * setCampaignEngineClassName stored in a static field, so that setter must run before
 * createCampaignEngine. Each call returns a new instance, and every failure is reported as
 * CannotCreateCampaignEngineException.
 */
package com.fenveno.engine.campaign.factory;

import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.exception.CannotCreateCampaignEngineException;

public class CampaignEngineFactory {

	/*==========================================
	  FIELDS
	 ==========================================*/
	private static String campaignEngineClassName;
	
	/*==========================================
	  METHODS
	 ==========================================*/
	public static final CampaignEngine createCampaignEngine()
	{
		return CampaignEngineFactory.getNewCampaignEngineInstance(CampaignEngineFactory.campaignEngineClassName);
	}
	
	/**
	 * Get new instance of CampaignEngine interface through reflection.
	 * @param campaignEngineClassName implementation class name
	 * @return instance of CampaignEngine
	 */
	private static final CampaignEngine getNewCampaignEngineInstance(String campaignEngineClassName)
	{
		// A null name, which is the state until the setter has run, is reported with a
		// NullPointerException as the cause.
		if(campaignEngineClassName == null) throw new CannotCreateCampaignEngineException(campaignEngineClassName, new NullPointerException());
		try {
			Class<?> campaignEngineImplClass = Class.forName(campaignEngineClassName);
			// This cast is unchecked; a class that does not implement CampaignEngine fails on the
			// assignment below with ClassCastException, which the catch wraps.
			Class<CampaignEngine> descendantCampaignEngineClass = (Class<CampaignEngine>)campaignEngineImplClass;
			
			// Needs a public no-argument constructor; a missing one, or an exception thrown inside
			// it, is wrapped below.
			CampaignEngine campaignEngineInstance = descendantCampaignEngineClass.getConstructor().newInstance();
	
			return campaignEngineInstance;
		} catch (Exception e) {
			throw new CannotCreateCampaignEngineException(campaignEngineClassName, e);
		}
	}
	
	/*==========================================
	  GETTERS & SETTERS
	 ==========================================*/
	public static void setCampaignEngineClassName(String campaignEngineClassName)
	{
		CampaignEngineFactory.campaignEngineClassName = campaignEngineClassName;
	}
}
