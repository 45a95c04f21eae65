/*
 * Tests one element and answers whether it meets a condition.
 */
package com.fenveno.utils;

public interface Condition<T> {
	boolean is(T element);
}
