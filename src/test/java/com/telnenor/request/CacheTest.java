/*
 * Checks Cache, which keeps strings under a key in the shared memory tier SoftCaches and in the
 * default SharedPreferences, with an index of keys under "all_caches". Each test starts with
 * memory cleared. cache(key) builds a fresh Cache for every step, so a value can pass between
 * steps only through SoftCaches or the preferences. Clearing SoftCaches in the middle of a test
 * forces the next read to come from disk.
 */
package com.telnenor.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {
    /**
     * Reads the same preferences that Cache writes to, so the tests can check the disk tier
     * directly.
     */
    private final SharedPreferences disk = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void clearMemory() {
        SoftCaches.removeAll();
    }

    private static Cache cache(String key) {
        Cache cache = new Cache(RuntimeEnvironment.getApplication());
        cache.setKey(key);
        return cache;
    }

    @Test
    public void putGetRemoveUnderAKey() {
        cache("a").put("first");
        cache("b").put("second");
        assertEquals("first", cache("a").get());
        // With memory emptied, "second" can come back only from the preferences.
        SoftCaches.removeAll();
        assertEquals("second", cache("b").get());

        cache("a").remove();
        assertNull(cache("a").get());
        assertEquals("second", cache("b").get());

        // removeAll called through any key clears every entry, and the index is left as an empty
        // JSON array.
        cache("c").removeAll();
        assertNull(cache("b").get());
        assertEquals("[]", disk.getString("all_caches", null));
    }

    @Test
    public void expiredEntryIsServedOnlyWithoutOtoClear() {
        Cache old = cache("a");
        // Zero minutes makes the entry expire as soon as it is written.
        old.setMinute(0L);
        old.put("stale");
        SoftCaches.removeAll();

        Cache keep = cache("a");
        keep.setOtoClear(false);
        assertEquals("stale", keep.get());

        // Any read of the index with otoClear on purges the expired entry.
        cache("b").put("fresh");
        assertFalse(disk.contains("a"));
        assertFalse(disk.getString("all_caches", "").contains("\"a\""));
        assertNull(cache("a").get());
        assertEquals("fresh", cache("b").get());
    }

    @Test
    public void softCacheLeavesTheDiskIndexUntouched() {
        Cache cache = cache("a");
        // With softCache on, put writes to memory only, so neither the key nor the index reaches
        // the preferences.
        cache.setSoftCache(true);
        cache.put("memory only");
        assertEquals("memory only", cache("a").get());
        assertFalse(disk.contains("a"));
        assertFalse(disk.contains("all_caches"));
    }
}
