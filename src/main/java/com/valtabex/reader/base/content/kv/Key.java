package com.valtabex.reader.base.content.kv;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A stored setting. Implemented by enums: each enum class is one preferences file, each constant
 * one entry whose default comes from its {@link Field}.
 */
public interface Key {

    String name();

    /**
     * Marks an enum of keys.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface Scope {
    }

    /**
     * The value type of a key and its default.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    @interface Field {
        Class<?> type();

        boolean booleanValue() default false;

        int intValue() default -1;

        long longValue() default 0;

        float floatValue() default 0f;

        String stringValue() default "";
    }
}
