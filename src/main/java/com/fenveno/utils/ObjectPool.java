/*
 * Hands out a fixed set of objects through a bounded blocking queue: callers take one with borrow,
 * use it, then return it with giveBack. Borrow waits while every object is out.
 */
package com.fenveno.utils;

import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

import java.util.Collection;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public final class ObjectPool<T> {

  private static final Logger logger = LoggerFactory.getLogger(ObjectPool.class.getSimpleName());

  private final BlockingQueue<T> _queue;

  private final String _name;

  public ObjectPool(String name, Collection<T> objects) {
    _name = name;
    // Capacity equals the starting count, so giving back more objects than were borrowed makes put
    // wait for free space.
    _queue = new ArrayBlockingQueue<T>(objects.size(), false, objects);
    logger.debug("Created [" + name + "] object pool with " + objects.size() + " objects");
  }

  public T borrow() {
    try {
      return _queue.take();
    } catch (InterruptedException e) {
      // Callers get null instead of an object when the waiting thread is interrupted.
      return null;
    }
  }

  public void giveBack(T object) {
    try {
      _queue.put(object);
    } catch (InterruptedException e) {
      logger.error("Cannot give back obejct to pool [" + _name + "]", e);
    }
  }

}
