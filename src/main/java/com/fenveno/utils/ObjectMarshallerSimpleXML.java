package com.fenveno.utils;

import java.io.ByteArrayInputStream;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Reads game objects, campaigns, levels and conversations from their XML resources with the
 * simple-xml library. Reading is strict: an unknown element or attribute, or a missing required
 * one, throws.
 */
public class ObjectMarshallerSimpleXML {

	/**
	 * Builds an object of the given annotated class from XML bytes.
	 *
	 * @param objectClass the simple-xml annotated class
	 * @param bytes the XML document
	 * @return the object
	 * @throws Exception when the document does not match the class
	 */
	public static final Object unmarshallObject(final Class<?> objectClass, final byte[] bytes) throws Exception {
		final Serializer serializer = new Persister();
		return serializer.read(objectClass, new ByteArrayInputStream(bytes));
	}
}
