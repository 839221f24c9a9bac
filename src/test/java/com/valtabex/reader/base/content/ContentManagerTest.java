package com.valtabex.reader.base.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;
import com.valtabex.reader.base.content.db.AbsDao;
import com.valtabex.reader.base.content.kv.Key;
import com.valtabex.reader.common.core.base.BaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.sql.SQLException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContentManagerTest {

    @Key.Scope
    enum FirstKeys implements Key {
        @Key.Field(type = int.class)
        COUNT,
        @Key.Field(type = boolean.class, booleanValue = true)
        FLAG,
        @Key.Field(type = long.class)
        STAMP,
        @Key.Field(type = float.class, floatValue = 1.5f)
        RATIO,
        @Key.Field(type = String.class, stringValue = "none")
        NAME
    }

    @Key.Scope
    enum SecondKeys implements Key {
        @Key.Field(type = int.class, intValue = 7)
        COUNT
    }

    @DatabaseTable(tableName = "note")
    static class Note {
        @DatabaseField(id = true)
        String id;
        @DatabaseField
        String text;

        Note() {
        }

        Note(String id, String text) {
            this.id = id;
            this.text = text;
        }
    }

    static class NoteStore extends ContentManager {
        int opens;
        long openedId = -1;
        AbsDao<Note, String> notes;

        @Override
        protected OrmLiteSqliteOpenHelper createDatabase(Context context, long id) {
            opens++;
            openedId = id;
            OrmLiteSqliteOpenHelper helper = new OrmLiteSqliteOpenHelper(context, "test_notes", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase database, ConnectionSource source) {
                    try {
                        TableUtils.createTable(source, Note.class);
                    } catch (SQLException e) {
                        throw new RuntimeException(e);
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase database, ConnectionSource source, int from, int to) {
                }
            };
            try {
                notes = new AbsDao<>(helper, helper.<com.j256.ormlite.dao.Dao<Note, String>, Note>getDao(Note.class));
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
            return helper;
        }
    }

    static class OtherStore extends NoteStore {
    }

    @Test
    public void keysReadTheirFieldDefaultsAndEachKeyEnumHasItsOwnFile() {
        NoteStore store = new NoteStore();
        store.open(RuntimeEnvironment.getApplication());

        assertEquals(-1, store.getInt(FirstKeys.COUNT));
        assertTrue(store.getBoolean(FirstKeys.FLAG));
        assertEquals(0L, store.getLong(FirstKeys.STAMP));
        assertEquals(1.5f, store.getFloat(FirstKeys.RATIO), 0f);
        assertEquals("none", store.getString(FirstKeys.NAME));
        assertEquals(7, store.getInt(SecondKeys.COUNT));

        store.setInt(FirstKeys.COUNT, 3);
        store.setBoolean(FirstKeys.FLAG, false);
        assertEquals(7, store.getInt(SecondKeys.COUNT));
        OtherStore other = new OtherStore();
        other.open(RuntimeEnvironment.getApplication());
        assertEquals(3, other.getInt(FirstKeys.COUNT));
        assertFalse(other.getBoolean(FirstKeys.FLAG));
    }

    @Test
    public void createStoreOpensOneInstancePerClass() {
        BaseManager manager = new BaseManager() {
        };
        NoteStore store = manager.createStore(NoteStore.class);
        assertSame(store, new BaseManager() {
        }.createStore(NoteStore.class));
        assertEquals(1, store.opens);
        assertEquals(0L, store.openedId);
    }

    @Test
    public void daoReportsWhetherRowsWereWritten() {
        NoteStore store = new NoteStore();
        store.open(RuntimeEnvironment.getApplication());
        AbsDao<Note, String> notes = store.notes;

        assertTrue(notes.save(new Note("1", "a")));
        assertFalse("duplicate id saved", notes.save(new Note("1", "b")));
        assertTrue(notes.createOrUpdate(new Note("1", "c")));
        assertEquals("c", notes.query("1").text);
        assertTrue(notes.delete(notes.query("1")));
        assertFalse(notes.delete(new Note("1", "c")));
        assertEquals(0, notes.queryAll().size());
    }
}
