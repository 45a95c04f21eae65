/*
 * Exercises WorkshopItemProcessor by creating the files for a new item in a fresh temporary
 * folder, then loading them back through a second item with the same handler and folder. The test
 * has no assertions, so it passes unless either call throws.
 */
package com.fenveno.test.auto;

import com.fenveno.domain.WorkshopItem;
import com.fenveno.domain.helper.WorkshopItemProcessor;
import com.fenveno.utils.FileProcessor;

import java.io.File;

import org.junit.Test;

public class WorkshopItemProcessorTest {

	@Test
	public void testNewWorkshopItemFiles() throws Exception {
		File tempFolder = FileProcessor.createTempFolder();
		String contentFolder = tempFolder.getAbsolutePath();
		//create an empty workshop item object
		
		WorkshopItem newWorkshopItem = new WorkshopItem();
		newWorkshopItem.setHandler(123);
		newWorkshopItem.setContentFolder(contentFolder);

		WorkshopItemProcessor.createNewWorkshopItemFiles(newWorkshopItem, "DUMMY_USER_ID");
		
		// A separate object with only the handler and folder set, so the load has to read what the
		// create step wrote rather than reuse state from the first object.
		WorkshopItem existingWorkshopItem = new WorkshopItem();
		existingWorkshopItem.setHandler(123);
		existingWorkshopItem.setContentFolder(contentFolder);
		
		WorkshopItemProcessor.loadWorkshopItem(existingWorkshopItem,false);
	
	}

}
