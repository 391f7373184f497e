/*
 * Looks up a resource id in the app's own package by name and type. getIdentifier gives 0 when no
 * such resource exists, and a null context also gives 0, so callers must check for 0 before use.
 */
package com.quatatix.vivacn.common.utils;

import android.content.Context;

/** Resource ids looked up by name. */
public class ResourceUtil {
    private static int id(Context context, String name, String type) {
        return context == null ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return id(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return id(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return id(context, name, "drawable");
    }
}
