package com.fenveno.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Turns objects into bytes and back with plain Java serialization. Saves, boards, recorded and
 * network events go through here; compression and file markers are added by the callers.
 */
public class ObjectSerializer {

	/**
	 * Serializes the object, with everything it references, into a byte array.
	 *
	 * @param object a Serializable object or array
	 * @return the serialized bytes
	 * @throws IOException when part of the object graph is not serializable
	 */
	public static final byte[] serializeObject(final Object object) throws IOException {
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		final ObjectOutputStream oos = new ObjectOutputStream(bos);
		try {
			oos.writeObject(object);
		} finally {
			oos.close();
		}
		return bos.toByteArray();
	}

	/**
	 * Reads an object written by serializeObject.
	 *
	 * @param objectClass the expected class; an object of another class throws ClassCastException
	 * @param data the serialized bytes
	 * @return the object
	 * @throws IOException when the bytes are not a serialized object (StreamCorruptedException) or are cut short
	 * @throws ClassNotFoundException when a class of the stream is not on the class path
	 */
	public static final <T> T deserializeObject(final Class<T> objectClass, final byte[] data) throws IOException, ClassNotFoundException {
		final ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
		try {
			return objectClass.cast(ois.readObject());
		} finally {
			ois.close();
		}
	}
}
