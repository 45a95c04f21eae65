/*
 * Builds battle controllers by reflection from class names held in static fields shared across the
 * JVM. Each of the three create methods passes one name to a shared helper, so the matching setter
 * must run first with a fully qualified class name.
 */
package com.fenveno.controller.factory;

import com.fenveno.controller.BattleController;
import com.fenveno.exception.CannotCreateControllerException;

public class BattleControllerFactory {

	/**
	 * Stays null until its setter runs, and creation then fails.
	 */
	private static String playerBattleControllerClassName;
	private static String editorBattleControllerClassName;
	private static String aiBattleControllerClassName;
	
	public static final BattleController createPlayerBattleController() {
		return getNewControllerInstance(playerBattleControllerClassName);
	}
	public static final BattleController createEditorController() {
		return getNewControllerInstance(editorBattleControllerClassName);
	}
	public static final BattleController createAIBattleController() {
		return getNewControllerInstance(aiBattleControllerClassName);
	}
	
	private static final BattleController getNewControllerInstance(String controllerClassName) {
		// A missing name is reported as the same exception type, with a NullPointerException
		// cause.
		if (controllerClassName==null)
			throw new CannotCreateControllerException(controllerClassName, new NullPointerException());
		try {
			// Needs a public no-argument constructor, and the cast fails for classes that are not
			// a BattleController.
			return (BattleController) Class.forName(controllerClassName)
					.getConstructor()
					.newInstance();
		} catch (Exception e) {
			// Lookup, access, constructor and cast failures are all wrapped with the class name.
			throw new CannotCreateControllerException(controllerClassName, e);
		}
	}
	
	public static void setPlayerBattleControllerClassName(String playerControllerClassName) {
		BattleControllerFactory.playerBattleControllerClassName = playerControllerClassName;
	}
	public static void setEditorBattleControllerClassName(String editorControllerClassName) {
		BattleControllerFactory.editorBattleControllerClassName = editorControllerClassName;
	}
	public static void setAIBattleControllerClassName(String aiControllerClassName) {
		BattleControllerFactory.aiBattleControllerClassName = aiControllerClassName;
	}
	
}
