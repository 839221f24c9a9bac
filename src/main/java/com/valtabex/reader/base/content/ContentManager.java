/*
 * Subclasses supply the database through createDatabase. Everything else is key-value access. open
 * must run before any getter or setter, because prefs reads the stored context. Each typed getter
 * reads its key by enum constant name from the file for the key's enum class, and falls back to
 * the default in the constant's Key.Field annotation.
 */
package com.valtabex.reader.base.content;

import android.content.Context;
import android.content.SharedPreferences;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.valtabex.reader.base.content.kv.Key;

/**
 * A store: one database opened through {@link #createDatabase(Context, long)} plus key-value
 * settings. Each {@link Key} enum class has its own SharedPreferences file, and a key never set
 * reads as the default of its {@link Key.Field}.
 */
public abstract class ContentManager {

    private Context context;

    /**
     * Built once in open and kept for the store's lifetime.
     */
    private OrmLiteSqliteOpenHelper database;

    public ContentManager() {
    }

    protected abstract OrmLiteSqliteOpenHelper createDatabase(Context context, long id);

    /**
     * Called once, when the store is created.
     */
    public void open(Context context) {
        this.context = context;
        // The store always opens its database with id 0.
        database = createDatabase(context, 0);
    }

    public int getInt(Key key) {
        // For a constant that was never set, this returns the int default declared in its
        // Key.Field annotation.
        return prefs(key).getInt(key.name(), field(key).intValue());
    }

    public void setInt(Key key, int value) {
        prefs(key).edit().putInt(key.name(), value).apply();
    }

    public long getLong(Key key) {
        return prefs(key).getLong(key.name(), field(key).longValue());
    }

    public void setLong(Key key, long value) {
        prefs(key).edit().putLong(key.name(), value).apply();
    }

    public boolean getBoolean(Key key) {
        return prefs(key).getBoolean(key.name(), field(key).booleanValue());
    }

    public void setBoolean(Key key, boolean value) {
        prefs(key).edit().putBoolean(key.name(), value).apply();
    }

    public String getString(Key key) {
        return prefs(key).getString(key.name(), field(key).stringValue());
    }

    public void setString(Key key, String value) {
        prefs(key).edit().putString(key.name(), value).apply();
    }

    public float getFloat(Key key) {
        return prefs(key).getFloat(key.name(), field(key).floatValue());
    }

    public void setFloat(Key key, float value) {
        prefs(key).edit().putFloat(key.name(), value).apply();
    }

    private SharedPreferences prefs(Key key) {
        // The file is named after the enum's fully qualified class name, so two key enums never
        // share a file.
        return context.getSharedPreferences(keyClass(key).getName(), Context.MODE_PRIVATE);
    }

    private static Class<?> keyClass(Key key) {
        // getDeclaringClass maps a constant that has its own body to its enum class, not to the
        // constant's anonymous subclass. The cast requires every Key to be an enum constant.
        return ((Enum<?>) key).getDeclaringClass();
    }

    private static Key.Field field(Key key) {
        try {
            // Reads the annotation from the enum constant's public static field. Key.Field must be
            // kept at run time, and a constant without it yields null, which fails in the typed
            // getter.
            return keyClass(key).getField(key.name()).getAnnotation(Key.Field.class);
        } catch (NoSuchFieldException e) {
            // The constant's name is always a field of its enum, so reaching this means the Key is
            // not an ordinary enum constant.
            throw new IllegalArgumentException(e);
        }
    }
}
