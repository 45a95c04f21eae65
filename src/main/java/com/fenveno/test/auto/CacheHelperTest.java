/*
 * Checks that maps from CacheHelper.createCache drop entries as time passes. It also checks that
 * CacheHelper.forceRemoveExpiredKeys returns how many keys it removed. A second test runs five
 * threads writing to and reading from one cache together and reports the first failure any of them
 * hits.
 */
package com.fenveno.test.auto;

import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.CacheHelper;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class CacheHelperTest {

    
    
    @BeforeClass
    public final static void setUpBeforeClass() throws Exception {
        if (!FeatureManager.isInitialized()) FeatureManager.initialize("test.properties");
        SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
    }

    
    
    @Test
    public void testCacheHelperGetAndExpire() throws Exception {
        // The sleeps below assume an entry lasts only a few seconds after its last access. KEY2 is
        // read at about 3 s and survives the sweep at about 6 s, while KEY1 goes untouched after
        // the first reads and is removed.
        Map<String, String> cache = CacheHelper.createCache("TEST1", 5);
        cache.put("KEY1", "VALUE0");
        // The second put on KEY1 replaces VALUE0, so one key holds VALUE1.
        cache.put("KEY1", "VALUE1");
        cache.put("KEY2", "VALUE2");
        Assert.assertEquals("VALUE1", cache.get("KEY1"));
        Assert.assertEquals("VALUE2", cache.get("KEY2"));
        Thread.sleep(3000);
        Assert.assertEquals("VALUE2", cache.get("KEY2"));
        Thread.sleep(3000);
        Assert.assertEquals(1, CacheHelper.forceRemoveExpiredKeys());
        Assert.assertEquals(null, cache.get("KEY1"));
        Assert.assertEquals("VALUE2", cache.get("KEY2"));
        Thread.sleep(6000);
        // After six more idle seconds KEY2 expires too, so this sweep removes exactly one key. The
        // final sweep finds nothing and returns 0.
        Assert.assertEquals(1, CacheHelper.forceRemoveExpiredKeys());
        Assert.assertEquals(null, cache.get("KEY1"));
        Assert.assertEquals(null, cache.get("KEY2"));
        Assert.assertEquals(0, CacheHelper.forceRemoveExpiredKeys());
    }
    
    @Test
    public void testCacheHelperMultipleThreads20Sec() throws Exception {
        final Map<String, String> cache = CacheHelper.createCache("TEST2", 5);
        cache.put("KEY0", "VALUE0");
        final Random random = new Random();
        final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
        // Five threads each perform 1000 put-then-get pairs over 20 keys, so they keep overwriting
        // the same entries.
        Thread[] threads = new Thread[5];
        for (int i = 0; i < threads.length; i ++) {
            threads[i] = new Thread() {
                public void run() {
                    for (int j = 0; j < 1000; j ++) {
                        String key = "KEY" + random.nextInt(20);
                        String value = "KEY" + random.nextInt(1000);
                        cache.put(key, value);
                        // An assertion failing here is thrown on the worker thread, which JUnit
                        // does not watch. That is why each thread gets the handler below.
                        Assert.assertNotNull(cache.get(key));
                    }
                }
            };
            threads[i].setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                public void uncaughtException(Thread t, Throwable e) {
                    // compareAndSet against null stores only the first failure. Later ones from
                    // other threads are ignored.
                    failure.compareAndSet(null, e);
                }
            });
            threads[i].start();
        }
        for (int i = 0; i < threads.length; i ++) {
            // The main thread polls every 10 ms until each worker has finished before it inspects
            // the failure.
            while (threads[i].isAlive()) {
                Thread.sleep(10);
            }
        }
        // An Error, including a failed assertion, is rethrown unchanged so JUnit reports it as it
        // is. Any other throwable is wrapped in an Exception.
        if (failure.get() instanceof Error) throw (Error) failure.get();
        if (failure.get() != null) throw new Exception(failure.get());
    }

}
