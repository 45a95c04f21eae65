/*
 * Declares three boolean-returning operations on GameObject instances, one of them taking two
 * objects.
 */
package com.fenveno.utils;

import com.fenveno.domain.GameObject;

public interface TeamGameObjectActions {

	public boolean isEvolveable(final GameObject gameObject);

	public boolean exchange(final GameObject gameObjectA, final GameObject gameObjectB);

	public boolean select(final GameObject gameObjectA, final boolean select);

}
