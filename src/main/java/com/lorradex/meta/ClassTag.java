package com.lorradex.meta;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a bridge class with the ids it is known by across the Function boundary. */
@Retention(RetentionPolicy.RUNTIME)
public @interface ClassTag {
    int[] ids();
}
