package com.fenveno.utils;

import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.math3.util.FastMath;

/**
 * Factory for caches. Expiring caches are registered weakly and swept each minute by a daemon
 * thread.
 */
public class CacheHelper {
	private static final  Logger logger = LoggerFactory.getLogger(CacheHelper.class.getSimpleName());

	// Static field prevent us to force delete too many keys at once
	private static final int MAX_CLEANUP_KEYS = 10;



	// Holds all caches that use ObjectEntryMap, for the removeExpiredKeys()
	private static final Set<ObjectEntryMap> weakCachesSet = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<ObjectEntryMap, Boolean>()));
	
	// Cleanup thread - started in the static block below
	private static final Thread cleanUpThread = new Thread() {
		public void run() {
			while (!isInterrupted()) {
				try {
					Thread.sleep(60 * 1000); // Wait a minute
					// Actually do the cleaning
					forceRemoveExpiredKeys();
				} catch (InterruptedException ie) {
					break;
				}
			}
		}
	};

	static {
		// As a daemon, the thread does not keep the JVM alive. An interrupt ends its loop.
		cleanUpThread.setDaemon(true);
		cleanUpThread.setPriority(Thread.MIN_PRIORITY);
		cleanUpThread.start();
	}

	/**
	 * Removes all keys from all expiring caches.
	 */
	public static void forceRemoveAllKeys() {
		// The loop iterates over an array snapshot because the weak set can lose entries during
		// garbage collection while the sweep thread is also reading it.
		for(ObjectEntryMap cache: weakCachesSet.toArray(new ObjectEntryMap[0])) {
			if (cache != null) {
				cache.clear();
			}
		}
	}

	/**
	 * Removes all keys whose age has expired, from all expiring caches.
	 * Usually called automatically by the cache cleanup thread, which runs every
	 * minute.
	 */
	public static int forceRemoveExpiredKeys() {
		final long now = System.currentTimeMillis();
		int keysRemoved = 0;
		for(ObjectEntryMap cache: weakCachesSet.toArray(new ObjectEntryMap[0])) {
			if (cache != null) {
				keysRemoved += cache.removeExpiredKeys(now, true);
			}
		}
		return keysRemoved;
	}

	/**
	 * Gets number of keys in all caches
	 *
	 * @return
	 */
	public static int getCachesTotalSize() {
		int totalSize = 0;
		for(ObjectEntryMap cache: weakCachesSet.toArray(new ObjectEntryMap[0])) {
			if (cache != null) {
				totalSize += cache.size();
			}
		}
		return totalSize;
	}

	
	private static class ObjectEntry<T> {
		private final String key;
		private T value;
		final long createdTimestamp;
		private long lastAccessedTimestamp;
		private long readsCount;

		public ObjectEntry(String key, T value) {
			this.key = key;
			this.value = value;
			this.createdTimestamp = System.currentTimeMillis();
			this.lastAccessedTimestamp = this.createdTimestamp;
			this.readsCount = 0;
		}
	}

	/**
	 * ObjectEntryMap class is used as an empty shell to encapsulate
	 * ObjectEntry objects in a Map, which implements the normal Map interface.
	 *
	 * @param <T>
	 */
	private static class ObjectEntryMap<T> implements Map<String, T> {
		private final Map<String, ObjectEntry<T>> innerMap;
		private final String cacheName;
		private final long expiryAgeMilliseconds;

		public ObjectEntryMap(final String cacheName, final long expiryAgeSeconds) {
			this.innerMap = createNonExpiringCache();

			this.cacheName = cacheName;
			// For example, 300 seconds becomes 300000 ms. Unread keys then go after 150 s, and
			// other keys after 300 s without access.
			this.expiryAgeMilliseconds = expiryAgeSeconds * 1000L;
		}

		public int size() {
			return innerMap.size();
		}

		public boolean isEmpty() {
			return innerMap.isEmpty();
		}

		/**
		 * Unlike get, containsKey does not count as an access and does not extend the entry's
		 * life.
		 */
		public boolean containsKey(Object key) {
			return innerMap.containsKey(key);
		}

		public boolean containsValue(Object value) {
			// This goes through values(), so it marks every entry as read and resets the expiry of
			// all of them.
			return values().contains(value);
		}

		public T get(Object key) {
			ObjectEntry<T> objectEntry = innerMap.get(key);
			if(objectEntry != null) {
				objectEntry.lastAccessedTimestamp = System.currentTimeMillis();
				objectEntry.readsCount++;
				return objectEntry.value;
			} else {
				return null;
			}
		}

		public T put(String key, T value) {
			// Replacing a key makes a fresh entry, so its age and read count start over.
			final ObjectEntry<T> oldObjectEntry = innerMap.put(key, new ObjectEntry<T>(key, value));
			if(oldObjectEntry != null) {
				return oldObjectEntry.value;
			} else {
				return null;
			}
		}

		public T remove(Object key) {
			final ObjectEntry<T> oldObjectEntry = innerMap.remove(key);
			if(oldObjectEntry != null) {
				return oldObjectEntry.value;
			} else {
				return null;
			}
		}

		public void putAll(Map<? extends String, ? extends T> m) {
			final Map<String, ObjectEntry<T>> map = new HashMap<>();
			for(final Entry<? extends  String, ? extends T> entry : m.entrySet()) {
				map.put(entry.getKey(), new ObjectEntry<>(entry.getKey(), entry.getValue()));
			}
			innerMap.putAll(map);
		}

		public void clear() {
			innerMap.clear();
		}

		public Set<String> keySet() {
			// This is the inner map's live key view. Removing a key through it removes the entry.
			return innerMap.keySet();
		}

		/**
		 * Returns a copy, not a live view, and counts as a read of every entry.
		 */
		public Collection<T> values() {
			final Collection<ObjectEntry<T>> valueEntries = innerMap.values();
			final List<T> values = new ArrayList<>(valueEntries.size());
			for(final ObjectEntry<T> objectEntry : valueEntries) {
				objectEntry.lastAccessedTimestamp = System.currentTimeMillis();
				objectEntry.readsCount++;

				values.add(objectEntry.value);
			}
			return values;
		}

		public Set<Entry<String, T>> entrySet() {
			// A snapshot set. setValue writes through to the stored entry and refreshes its access
			// time, but not its read count.
			final Set<Entry<String, T>> entrySet = new HashSet<>();

			for(final Entry<String, ObjectEntry<T>> entry : innerMap.entrySet()) {
				if (entry == null) {
					continue;
				}
				entrySet.add(new Entry<String, T>() {
					@Override
					public String getKey() {
						return entry.getKey();
					}

					@Override
					public T getValue() {
						ObjectEntry<T> objectEntry = entry.getValue();
						if(objectEntry == null) {
							return null;
						}
						objectEntry.lastAccessedTimestamp = System.currentTimeMillis();
						objectEntry.readsCount++;
						return objectEntry.value;
					}

					@Override
					public T setValue(T value) {
						ObjectEntry<T> objectEntry = entry.getValue();
						if(objectEntry == null) {
							innerMap.put(entry.getKey(), new ObjectEntry<T>(entry.getKey(), value));
							return null;
						} else {
							T oldValue = objectEntry.value;
							objectEntry.value = value;
							objectEntry.lastAccessedTimestamp = System.currentTimeMillis();
							return oldValue;
						}
					}
				});
			}

			return entrySet;
		}
		
		private int removeExpiredKeys(final long now, final boolean removeYoungUnusedKeys) {
			if(this.innerMap.size() == 0) {
				return 0;
			}

			List<String> keysToRemove = null;

			// Cap the number of keys deleted to avoid cache fluctuations and
			// spikes
			int expiredKeysCounter = 0;

			// Scale the number of keys deleted relative to the size of the
			// cache
			final Collection<ObjectEntry<T>> values = innerMap.values();
			final int objectsCount = values.size();
			
			for (final ObjectEntry<T> entry : values) {
				if (entry == null)
					continue;
				
				/*
				 * Expire young keys that were never read once half of the expiry age has passed,
				 * and keys not accessed within the expiry age
				 */
				if ((removeYoungUnusedKeys && entry.readsCount == 0 && entry.createdTimestamp + (expiryAgeMilliseconds / 2) < now)
						|| entry.lastAccessedTimestamp + expiryAgeMilliseconds < now) {
					if (keysToRemove == null) {
						keysToRemove = new ArrayList<String>();
					}
					keysToRemove.add(entry.key);
					// The post-increment allows cap + 2 removals per pass. With 100 keys the cap
					// is 25, so at most 27 keys are removed. The rest wait for the next minute's
					// pass.
					if(expiredKeysCounter++ > FastMath.max(MAX_CLEANUP_KEYS, objectsCount / 4)) {
						break;
					}
				}
			}

			// Do the actual removing after ending the collection loop (avoid
			// concurrent loop modification)
			if(keysToRemove != null) {
				logger.debug("Cache [" + this.cacheName + "] is expiring " + keysToRemove.size() + " of " + objectsCount
					+ ": " + keysToRemove);
                for (String key : keysToRemove) {
                    innerMap.remove(key);
                }

				return keysToRemove.size();
			} else {
				return 0;
			}
		}
	};


	/**
	 * Returns an instance of a cache without an expiration date
	 *
	 * @return
	 */
	public static <T> Map<String, T> createNonExpiringCache() {
		// A ConcurrentHashMap rejects null keys and values, so put with a null throws
		// NullPointerException. The same applies to expiring caches, which are built on this map.
		return new ConcurrentHashMap<String, T>(64, 0.9f, 4);
	}

	/**
	 * Returns an instance of an expiring cache, or a non expiring cache when
	 * expiring caches are disabled or the expiry age is not positive
	 *
	 * @param cacheName
	 * @param expiryAgeSeconds
	 * @return
	 */
	public static <T> Map<String, T> createCache(final String cacheName, final long expiryAgeSeconds) {
		// Only caches built here are registered for the sweep. A non-expiring cache never loses
		// keys on its own.
		if (FeatureManager.EXPIRINGCACHE_ENABLED.getValue() && expiryAgeSeconds > 0) {
			final ObjectEntryMap<T> objectEntryMap = new ObjectEntryMap<T>(cacheName, expiryAgeSeconds);
			weakCachesSet.add(objectEntryMap);
			return objectEntryMap;
		} else {
			return createNonExpiringCache();
		}
		
	}
}
