/*
 * Writes a new item's files with WorkshopItemProcessor.createNewWorkshopItemFiles, then reads them
 * back with loadWorkshopItem into a second item that points at the same temporary folder. It also
 * checks that loading a folder with no item files throws. Both items come from createWorkshopItem
 * with handler 123, so the Steam URL check can rely on that handler.
 */
package com.fenveno.domain.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenveno.domain.WorkshopItem;
import com.fenveno.exception.CannotLoadWorkshopItemException;
import com.fenveno.utils.FileProcessor;

import org.junit.Test;

public class WorkshopItemProcessorTest {

	/**
	 * Builds an item with handler 123 and the given content folder; two items built this way can
	 * differ only in what the files carry.
	 */
	private static WorkshopItem createWorkshopItem(String contentFolder) {
		WorkshopItem workshopItem = new WorkshopItem();
		workshopItem.setHandler(123);
		workshopItem.setContentFolder(contentFolder);
		return workshopItem;
	}

	@Test
	public void testNewItemFilesReadBack() throws Exception {
		// A fresh temporary folder per test keeps files from other runs out of the load.
		String contentFolder = FileProcessor.createTempFolder().getAbsolutePath();
		WorkshopItem newWorkshopItem = createWorkshopItem(contentFolder);
		newWorkshopItem.getTags().add("Campaign");
		WorkshopItemProcessor.createNewWorkshopItemFiles(newWorkshopItem, "DUMMY_USER_ID");

		// A second item rather than the first, so every value asserted below must come from the
		// files, not from fields already set in memory.
		WorkshopItem workshopItem = createWorkshopItem(contentFolder);
		WorkshopItemProcessor.loadWorkshopItem(workshopItem, false);

		assertEquals(newWorkshopItem.getTitle(), workshopItem.getTitle());
		assertEquals(newWorkshopItem.getDescription(), workshopItem.getDescription());
		assertEquals("DUMMY_USER_ID", workshopItem.getOwnerUserId());
		assertEquals(newWorkshopItem.getTags(), workshopItem.getTags());
		assertTrue(FileProcessor.exists(workshopItem.getPreviewImagePath()));
		// Handler 123, set in createWorkshopItem, is expected at the end of the URL as "=123".
		assertTrue(WorkshopItemProcessor.getSteamItemURL(workshopItem).endsWith("=123"));
	}

	@Test(expected = CannotLoadWorkshopItemException.class)
	public void testFolderWithoutItemFilesFails() throws Exception {
		// A new temporary folder is empty, so the load has no item files to read and must throw.
		WorkshopItemProcessor.loadWorkshopItem(createWorkshopItem(FileProcessor.createTempFolder().getAbsolutePath()), false);
	}

}
