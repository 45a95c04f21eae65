package com.fenveno.exception;

/**
 * Unchecked, raised for a cache id that names no game object cache.
 */
public class IllegalGameObjectCacheException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public IllegalGameObjectCacheException(String cacheId) {
		super("Illegal game object cache [" + cacheId + "]");
	}

}
