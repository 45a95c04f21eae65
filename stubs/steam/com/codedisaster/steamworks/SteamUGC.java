/*
 * Keeps workshop items as files under the game home instead of on Steam, so items exist only on
 * this machine, and answers create, submit and subscribe through callbacks queued for
 * SteamAPI.runCallbacks.
 */
package com.codedisaster.steamworks;

import com.fenveno.utils.OperatingSystemHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

/**
 * Stand-in for the Steam client binding (steamworks4j), used where no Steam client runs.
 * Workshop interface. Items are kept in the folder "steam-workshop" under the game home, so a later
 * run sees them: for item N, N.properties records its fields (title, content folder, visibility,
 * subscribed, ...) and the folder N holds the content uploaded by the last submitItemUpdate, which
 * is also the install folder of a subscribed item. Results come through the callback, from
 * SteamAPI.runCallbacks, as from a client.
 */
public class SteamUGC {

	public enum ItemState {
		Installed
	}

	public static class ItemInstallInfo {

		private String folder;

		public String getFolder() {
			return folder;
		}
	}

	private static final AtomicLong nextUpdateHandle = new AtomicLong(1);

	private static final Map<Long, Properties> pendingUpdates = new ConcurrentHashMap<>();

	private final SteamUGCCallback callback;

	public SteamUGC(SteamUGCCallback callback) {
		this.callback = callback;
	}

	static File storeFolder() {
		return new File(OperatingSystemHelper.getGameHomeFolder() + "steam-workshop");
	}

	/**
	 * appId is ignored in this stub, and the new id is one more than the highest id stored locally
	 * (the first is 1), unlike Steam, which assigns item ids on its servers.
	 */
	public synchronized SteamAPICall createItem(int appId, SteamRemoteStorage.WorkshopFileType fileType) {
		long id = 1;
		for (long existingId : itemIds()) {
			id = Math.max(id, existingId + 1);
		}
		Properties item = new Properties();
		item.setProperty("fileType", fileType.name());
		SteamResult result = saveItem(id, item) ? SteamResult.OK : SteamResult.Fail;
		SteamPublishedFileID publishedFileID = new SteamPublishedFileID(id);
		// needsToAcceptWLA is always false in this stub, whereas Steam reports whether the user
		// must still accept the workshop legal agreement.
		SteamAPI.postCallback(() -> callback.onCreateItem(publishedFileID, false, result));
		return new SteamAPICall(id);
	}

	public SteamUGCUpdateHandle startItemUpdate(int appId, SteamPublishedFileID publishedFileID) {
		long handle = nextUpdateHandle.getAndIncrement();
		Properties update = new Properties();
		update.setProperty("id", Long.toString(publishedFileID.handle));
		pendingUpdates.put(handle, update);
		return new SteamUGCUpdateHandle(handle);
	}

	public void setItemTitle(SteamUGCUpdateHandle update, String title) {
		setUpdateField(update, "title", title);
	}

	public void setItemDescription(SteamUGCUpdateHandle update, String description) {
		setUpdateField(update, "description", description);
	}

	public void setItemTags(SteamUGCUpdateHandle update, String[] tags) {
		setUpdateField(update, "tags", String.join(",", tags));
	}

	public void setItemPreview(SteamUGCUpdateHandle update, String previewFile) {
		setUpdateField(update, "preview", previewFile);
	}

	public void setItemContent(SteamUGCUpdateHandle update, String contentFolder) {
		setUpdateField(update, "contentFolder", contentFolder);
	}

	public void setItemVisibility(SteamUGCUpdateHandle update, SteamRemoteStorage.PublishedFileVisibility visibility) {
		setUpdateField(update, "visibility", visibility.name());
	}

	/**
	 * Records the fields set since startItemUpdate and copies the content folder into the item's
	 * folder. An unknown handle, an unknown item or a failed copy is answered with Fail.
	 */
	public synchronized void submitItemUpdate(SteamUGCUpdateHandle update, String changeNote) {
		Properties fields = pendingUpdates.remove(update.handle);
		SteamResult result = SteamResult.Fail;
		if (fields != null) {
			long id = Long.parseLong((String) fields.remove("id"));
			Properties item = loadItem(id);
			if (item != null) {
				item.putAll(fields);
				item.setProperty("changeNote", changeNote);
				if (copyContent(item.getProperty("contentFolder"), new File(storeFolder(), Long.toString(id))) && saveItem(id, item)) {
					result = SteamResult.OK;
				}
			}
		}
		SteamResult submitResult = result;
		SteamAPI.postCallback(() -> callback.onSubmitItemUpdate(false, submitResult));
	}

	public synchronized void subscribeItem(SteamPublishedFileID publishedFileID) {
		Properties item = loadItem(publishedFileID.handle);
		SteamResult result = SteamResult.Fail;
		if (item != null) {
			item.setProperty("subscribed", "true");
			if (saveItem(publishedFileID.handle, item)) {
				result = SteamResult.OK;
			}
		}
		SteamResult subscribeResult = result;
		SteamAPI.postCallback(() -> callback.onSubscribeItem(publishedFileID, subscribeResult));
	}

	public synchronized int getNumSubscribedItems() {
		return subscribedItemIds().size();
	}

	public synchronized int getSubscribedItems(SteamPublishedFileID[] publishedFileIDs) {
		List<Long> ids = subscribedItemIds();
		int count = Math.min(ids.size(), publishedFileIDs.length);
		for (int i = 0; i < count; i++) {
			publishedFileIDs[i] = new SteamPublishedFileID(ids.get(i));
		}
		return count;
	}

	public Collection<ItemState> getItemState(SteamPublishedFileID publishedFileID) {
		// Only Installed is ever reported in this stub, and only for a subscribed item whose
		// folder exists; Steam also reports states such as Subscribed.
		return installFolder(publishedFileID) != null ? EnumSet.of(ItemState.Installed) : EnumSet.noneOf(ItemState.class);
	}

	public boolean getItemInstallInfo(SteamPublishedFileID publishedFileID, ItemInstallInfo installInfo) {
		File folder = installFolder(publishedFileID);
		if (folder == null) {
			return false;
		}
		installInfo.folder = folder.getAbsolutePath();
		return true;
	}

	public void dispose() {
	}

	private static void setUpdateField(SteamUGCUpdateHandle update, String key, String value) {
		Properties fields = pendingUpdates.get(update.handle);
		if (fields != null && value != null) {
			fields.setProperty(key, value);
		}
	}

	/**
	 * The item's folder when it is subscribed and its content has been uploaded, else null.
	 */
	private static File installFolder(SteamPublishedFileID publishedFileID) {
		Properties item = loadItem(publishedFileID.handle);
		File folder = new File(storeFolder(), Long.toString(publishedFileID.handle));
		return item != null && "true".equals(item.getProperty("subscribed")) && folder.isDirectory() ? folder : null;
	}

	private static List<Long> itemIds() {
		List<Long> ids = new ArrayList<>();
		String[] names = storeFolder().list();
		if (names != null) {
			for (String name : names) {
				if (name.matches("[0-9]+\\.properties")) {
					ids.add(Long.parseLong(name.substring(0, name.indexOf('.'))));
				}
			}
		}
		ids.sort(null);
		return ids;
	}

	private static List<Long> subscribedItemIds() {
		List<Long> ids = itemIds();
		ids.removeIf(id -> !"true".equals(loadItem(id).getProperty("subscribed")));
		return ids;
	}

	private static Properties loadItem(long id) {
		File file = new File(storeFolder(), id + ".properties");
		if (!file.isFile()) {
			return null;
		}
		Properties item = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			item.load(in);
		} catch (IOException e) {
			return null;
		}
		return item;
	}

	private static boolean saveItem(long id, Properties item) {
		File folder = storeFolder();
		folder.mkdirs();
		try (OutputStream out = new FileOutputStream(new File(folder, id + ".properties"))) {
			item.store(out, "Workshop item " + id + " (Steam client stand-in)");
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Replaces the target folder with a copy of the content folder. Nothing is copied when both
	 * are the same folder, as when an installed item is uploaded again.
	 */
	private static boolean copyContent(String contentFolder, File target) {
		if (contentFolder == null) {
			return false;
		}
		Path source = new File(contentFolder).toPath().toAbsolutePath().normalize();
		Path destination = target.toPath().toAbsolutePath().normalize();
		if (!Files.isDirectory(source)) {
			return false;
		}
		if (source.equals(destination)) {
			return true;
		}
		try {
			if (Files.exists(destination)) {
				try (Stream<Path> paths = Files.walk(destination)) {
					for (Path path : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
						Files.delete(path);
					}
				}
			}
			try (Stream<Path> paths = Files.walk(source)) {
				for (Path path : (Iterable<Path>) paths::iterator) {
					Files.copy(path, destination.resolve(source.relativize(path).toString()), StandardCopyOption.REPLACE_EXISTING);
				}
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
