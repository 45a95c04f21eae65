/*
 * Sequenced controller action event holding an int save type fixed at construction and a save file
 * attached later through setSaveGameFile.
 */
package com.fenveno.event.controller;

import com.fenveno.domain.file.TransferableFile;
import com.fenveno.event.base.Sequenced;
import com.fenveno.event.controller.base.ControllerActionEvent;

public class SaveGameActionEvent extends ControllerActionEvent implements Sequenced {
	private static final long serialVersionUID = 1L;

	/**
	 * Type codes 0, 1 and 2; the constructor accepts any int without comparing it to these.
	 */
	public static final int TYPE_USERSAVE = 0;
	public static final int TYPE_AUTOSAVE = 1;
	public static final int TYPE_BATTLEVICTORYSAVE = 2;
	
	/**
	 * Not final and null until setSaveGameFile is called, so getSaveGameFile and toString show
	 * null before then.
	 */
	private TransferableFile _saveGameFile;

	private final int _saveGameType;
	
	public SaveGameActionEvent(final String id, final int saveGameType) {
		super(id);
		_saveGameType = saveGameType;
	}
	
	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + _id + ", saveGameType=" + _saveGameType+ ", saveGameFile=" + _saveGameFile + "]";
	}

	public TransferableFile getSaveGameFile() {
		return _saveGameFile;
	}

	public void setSaveGameFile(TransferableFile saveGameFile) {
		_saveGameFile = saveGameFile;
	}
	
	public int getSaveGameType() {
		return _saveGameType;
	}

}
