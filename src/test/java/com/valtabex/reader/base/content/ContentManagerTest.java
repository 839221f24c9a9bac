/*
 * Exercises ContentManager key-value storage through Key enums whose annotations give each field's
 * type and default. Store overrides createDatabase to only record how often and with which id it
 * was called. The first test checks defaults per type, that two Key enums with the same constant
 * name keep separate values, and that a second store class reads values written by the first. The
 * second test checks that BaseManager.createStore returns one opened instance per class.
 */
package com.valtabex.reader.base.content;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.valtabex.reader.base.content.kv.Key;
import com.valtabex.reader.common.core.base.BaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContentManagerTest {

    @Key.Scope
    enum FirstKeys implements Key {
        @Key.Field(type = int.class) COUNT,
        @Key.Field(type = boolean.class, booleanValue = true) FLAG,
        @Key.Field(type = long.class) STAMP,
        @Key.Field(type = float.class, floatValue = 1.5f) RATIO,
        @Key.Field(type = String.class, stringValue = "none") NAME
    }

    @Key.Scope
    enum SecondKeys implements Key {
        @Key.Field(type = int.class, intValue = 7) COUNT
    }

    /**
     * Returns null instead of a database, so only key-value storage is exercised; opens and
     * openedId let a test see how createStore opened the store.
     */
    static class Store extends ContentManager {
        int opens;
        long openedId = -1;

        @Override
        protected OrmLiteSqliteOpenHelper createDatabase(Context context, long id) {
            opens++;
            openedId = id;
            return null;
        }
    }

    static class OtherStore extends Store {
    }

    @Test
    public void keysReadTheirFieldDefaultsAndEachKeyEnumHasItsOwnFile() {
        Store store = new Store();
        store.open(RuntimeEnvironment.getApplication());
        // An int field without intValue reads -1 while a long without longValue reads 0, so the
        // two number types have different implicit defaults.
        assertEquals(-1, store.getInt(FirstKeys.COUNT));
        assertTrue(store.getBoolean(FirstKeys.FLAG));
        assertEquals(0L, store.getLong(FirstKeys.STAMP));
        assertEquals(1.5f, store.getFloat(FirstKeys.RATIO), 0f);
        assertEquals("none", store.getString(FirstKeys.NAME));
        assertEquals(7, store.getInt(SecondKeys.COUNT));

        store.setInt(FirstKeys.COUNT, 3);
        store.setBoolean(FirstKeys.FLAG, false);
        // Writing FirstKeys.COUNT leaves SecondKeys.COUNT at 7: keys are kept apart by their enum,
        // not by constant name.
        assertEquals(7, store.getInt(SecondKeys.COUNT));
        OtherStore other = new OtherStore();
        other.open(RuntimeEnvironment.getApplication());
        // A different ContentManager subclass reads the values just written, so storage follows
        // the key enum rather than the store class.
        assertEquals(3, other.getInt(FirstKeys.COUNT));
        assertFalse(other.getBoolean(FirstKeys.FLAG));
    }

    @Test
    public void createStoreOpensOneInstancePerClass() {
        Store store = new BaseManager() {
        }.createStore(Store.class);
        // Two distinct BaseManager instances get the same store, which was opened once and with id
        // 0, so the instance is shared per store class across managers.
        assertSame(store, new BaseManager() {
        }.createStore(Store.class));
        assertEquals(1, store.opens);
        assertEquals(0L, store.openedId);
    }
}
