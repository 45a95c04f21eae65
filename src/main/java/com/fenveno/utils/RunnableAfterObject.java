/*
 * Generic callback that receives a single object of type T.
 */
package com.fenveno.utils;

public interface RunnableAfterObject<T> {

  void runObject(T object);

}
