package com.fenveno.feature.helper;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Properties that list their entries sorted by key, so a stored configuration file keeps a
 * stable, readable order. Keys must all be Strings.
 */
public class SortedProperties extends Properties {

	private static final long serialVersionUID = 1L;

	/**
	 * Keys in ascending order; logConfiguration walks them this way.
	 */
	@Override
	public synchronized Enumeration<Object> keys() {
		return Collections.enumeration(new TreeSet<Object>(super.keySet()));
	}

	/**
	 * A sorted snapshot of the entries; Properties.store writes them in this order.
	 */
	@Override
	public Set<Map.Entry<Object, Object>> entrySet() {
		final TreeMap<Object, Object> sorted = new TreeMap<Object, Object>();
		synchronized (this) {
			for (final Map.Entry<Object, Object> entry : super.entrySet()) {
				sorted.put(entry.getKey(), entry.getValue());
			}
		}
		return Collections.unmodifiableSet(sorted.entrySet());
	}
}
