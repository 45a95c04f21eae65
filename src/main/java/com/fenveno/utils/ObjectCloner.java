package com.fenveno.utils;

/**
 * Deep copies of serializable objects.
 */
public class ObjectCloner {

	/**
	 * Makes a deep copy by serializing the object and reading it back, so the copy shares no
	 * mutable state with the original. Null gives null.
	 *
	 * @param object a Serializable object
	 * @return the copy
	 * @throws IllegalStateException when the object cannot be serialized or read back
	 */
	@SuppressWarnings("unchecked")
	public static final <T> T serializerDeepClone(final T object) {
		if (object == null) {
			return null;
		}
		try {
			return (T) ObjectSerializer.deserializeObject(object.getClass(), ObjectSerializer.serializeObject(object));
		} catch (Exception e) {
			throw new IllegalStateException("Could not clone object [" + object.getClass().getName() + "]", e);
		}
	}
}
