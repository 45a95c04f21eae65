package com.fenveno.domain.helper;

import com.fenveno.domain.WorkshopItem;
import com.fenveno.exception.CannotLoadWorkshopItemException;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.test.factory.TestManagerFactory;
import com.fenveno.utils.FileProcessor;
import com.fenveno.utils.ObjectMarshallerSimpleXML;
import com.fenveno.utils.RunnableAfterTestResult;
import com.codedisaster.steamworks.SteamNativeHandle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.simpleframework.xml.core.Persister;

/**
 * Reads and writes the files that describe a workshop item in its content folder: the descriptor
 * XML and the preview image.
 */
public class WorkshopItemProcessor {

	private static final Logger logger = LoggerFactory.getLogger(WorkshopItemProcessor.class.getSimpleName());

	private static final String DESCRIPTOR_FILE = "workshopitem.xml";
	private static final String PREVIEWIMAGE_FILE = "preview.png";
	private static final String STEAMITEM_URL = "http://steamcommunity.com/sharedfiles/filedetails/?id=";

	/**
	 * The numeric file id of a Steam handle or of a plain number.
	 */
	public static final Long toSteamFileId(Object handler) {
		if (handler instanceof SteamNativeHandle) {
			return Long.valueOf(SteamNativeHandle.getNativeHandle((SteamNativeHandle) handler));
		}
		return Long.valueOf(((Number) handler).longValue());
	}

	public static final String getSteamItemURL(WorkshopItem workshopItem) {
		return STEAMITEM_URL + toSteamFileId(workshopItem.getHandler());
	}

	private static final String getContentFile(WorkshopItem workshopItem, String fileName) {
		return new File(workshopItem.getContentFolder(), fileName).getAbsolutePath();
	}

	/**
	 * Writes a new descriptor owned by the given user and a plain preview image into the item's
	 * content folder, and sets them on the item.
	 */
	public static final void createNewWorkshopItemFiles(WorkshopItem workshopItem, String ownerUserId) throws IOException {
		workshopItem.setTitle("New Workshop Item");
		workshopItem.setDescription("New workshop item created by the Workshop Manager.");
		workshopItem.setOwnerUserId(ownerUserId);
		try {
			new Persister().write(workshopItem, new File(getContentFile(workshopItem, DESCRIPTOR_FILE)));
		}
		catch (Exception e) {
			throw new IOException("Cannot write workshop item descriptor", e);
		}

		BufferedImage previewImage = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = previewImage.createGraphics();
		graphics.setColor(Color.DARK_GRAY);
		graphics.fillRect(0, 0, previewImage.getWidth(), previewImage.getHeight());
		graphics.dispose();
		ImageIO.write(previewImage, "png", new File(getContentFile(workshopItem, PREVIEWIMAGE_FILE)));
		workshopItem.setPreviewImagePath(getContentFile(workshopItem, PREVIEWIMAGE_FILE));
	}

	/**
	 * Reads the descriptor from the item's content folder into the item. With validate set, the
	 * game's validation tests are run as well, and any failure fails the load.
	 */
	public static final void loadWorkshopItem(WorkshopItem workshopItem, boolean validate) throws CannotLoadWorkshopItemException {
		final String descriptorFile = getContentFile(workshopItem, DESCRIPTOR_FILE);
		WorkshopItem descriptor;
		try {
			descriptor = (WorkshopItem) ObjectMarshallerSimpleXML.unmarshallObject(WorkshopItem.class, FileProcessor.readFile(descriptorFile));
		}
		catch (Exception e) {
			throw new CannotLoadWorkshopItemException("Cannot read workshop item id [" + toSteamFileId(workshopItem.getHandler()) + "] descriptor [" + descriptorFile + "]", e);
		}
		workshopItem.setTitle(descriptor.getTitle());
		workshopItem.setDescription(descriptor.getDescription());
		workshopItem.getTags().clear();
		workshopItem.getTags().addAll(descriptor.getTags());
		workshopItem.setOwnerUserId(descriptor.getOwnerUserId());
		workshopItem.setPreviewImagePath(getContentFile(workshopItem, PREVIEWIMAGE_FILE));

		if (validate) {
			final List<String> failuresList = new ArrayList<String>();
			TestManagerFactory.getInstance().invokeValidationTests(new RunnableAfterTestResult() {
				@Override
				public void runResult(String instanceTestName, double duration, String[] params) {
					logger.info("Validating workshop item: " + instanceTestName);
					failuresList.addAll(Arrays.asList(params));
				}
			});
			if (!failuresList.isEmpty()) {
				throw new CannotLoadWorkshopItemException("Workshop item id [" + toSteamFileId(workshopItem.getHandler()) + "] failed validation:" + System.lineSeparator() + String.join("", failuresList));
			}
		}
	}

}
