/*
 * Pulls data from objects through a separately loaded tool library using reflection and reports
 * each result as an ad load tracking point. init calls the library's Main.init, records in
 * integrated whether that worked, then sets every static boolean field of the library's c class to
 * true. trackFieldValue does nothing unless integrated is true. Otherwise it asks
 * CoreManager.getFieldValue for a named value on a background executor, flattens each resulting
 * object's declared fields into a string map, and trackAd adds strategy, app and device details
 * before committing the point.
 */
package com.quatatix.vivatb.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.quatatix.vivatb.WindMillAd;
import com.quatatix.vivatb.point.PointEntityWind;
import com.quatatix.vivatb.strategy.AdStrategy;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class WindMillTracker {

    private static final String TAG = "i";

    /**
     * Null or empty maps are skipped, so an object with no non-null declared fields sends nothing.
     * The passed map itself gains ad_price, appid, pkgname and clientversion, which replace any
     * object fields of the same name.
     */
    private static void trackAd(Map<String, String> params, AdStrategy adStrategy) {
        if (params == null || params.isEmpty())
            return;

        PointEntityWind pointEntityWind = new PointEntityWind();
        // Without a strategy, only the map plus the fixed type, category and mediation flag are
        // reported.
        if (isNotNull(adStrategy)) {
            params.put("ad_price", adStrategy.getAdPrice());
            pointEntityWind.setLoad_id(adStrategy.getLoadId());
            pointEntityWind.setPlacement_id(adStrategy.getPlacementId());
            pointEntityWind.setAggr_placement_id(adStrategy.getAggrPlacementId());
            pointEntityWind.setHb(String.valueOf(adStrategy.getHb()));
            pointEntityWind.setAggr_channel_id(String.valueOf(adStrategy.getAggrChannelId()));
            pointEntityWind.setAdtype(String.valueOf(adStrategy.getAdType()));
            pointEntityWind.setCurrency(adStrategy.getCurrency());
            pointEntityWind.setAb_test(adStrategy.isAbTest() ? "1" : "0");
            pointEntityWind.setBidding_type(String.valueOf(adStrategy.getBiddingType()));
            pointEntityWind.setSubType(adStrategy.getSubType());
            pointEntityWind.setExperiment_id(String.valueOf(adStrategy.getExperimentId()));
            pointEntityWind.setAggr_appid(String.valueOf(adStrategy.getAggrAppId()));
        }
        params.put("appid", WindMillAd.mAppId);
        // The package name lookup is guarded because the shared context may be missing; on failure
        // the pkgname key is simply absent.
        try {
            params.put("pkgname", WindMillAd.sharedAds().getContext().getPackageName());
        } catch (Exception ignored) {
        }
        params.put("clientversion", Build.VERSION.RELEASE);
        pointEntityWind.setAc_type("688");
        pointEntityWind.setCategory("load");
        pointEntityWind.setOptions(params);
        pointEntityWind.setIs_mediation("1");
        pointEntityWind.commit();
    }

    /**
     * Reads only fields declared on the object's own class, static ones included and inherited
     * ones excluded. Null values are left out, Date values become yyyy-MM-dd HH:mm:ss text, and
     * everything else uses toString. An unreadable field is skipped without stopping the loop.
     */
    private static Map<String, String> fieldsToMap(Object object) {
        if (object == null)
            return null;

        Class<?> objClass = object.getClass();

        Map<String, String> data = new HashMap<>();
        Field[] fields = objClass.getDeclaredFields();
        for (Field field : fields) {
            try {
                String fieldName = field.getName();
                Class<?> fieldType = field.getType();
                Object fieldVal;

                // Accessibility is switched back off after the read, so the field's flag ends as
                // it started.
                if (field.isAccessible()) {
                    fieldVal = field.get(object);
                } else {
                    field.setAccessible(true);
                    fieldVal = field.get(object);
                    field.setAccessible(false);
                }

                if (fieldVal != null) {
                    if (Date.class.isAssignableFrom(fieldType)) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        fieldVal = sdf.format((Date) fieldVal);
                    }
                    data.put(fieldName, fieldVal.toString());
                }
            } catch (Exception ignored) {
            }
        }
        return data;
    }

    /**
     * Invokes the static list overload getFieldValue(String, List) by name. Any failure, including
     * the library class being absent, returns null without logging.
     */
    private static Object getFieldValueFromList(String fieldName, List<?> list) {
        try {
            Class<?> c = Class.forName("com.windmill.sdk.hmov.tool.CoreManager");
            Method m = c.getMethod("getFieldValue", String.class, List.class);
            Object obj = m.invoke(null, fieldName, list);
            return obj;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * integrated records whether Main.init succeeded, and trackFieldValue checks it, so tracking
     * before init or after a failed init does nothing.
     */
    public static void init(Context context, String appId) {
        try {
            Class.forName("com.windmill.sdk.hmov.tool.Main").getMethod(
                    "init", Context.class, String.class).invoke(null, context, appId);
            integrated = true;
        } catch (Exception e) {
            Log.e(TAG, "init: error = " + e.getMessage());
            integrated = false;
        }

        // switches on every static boolean flag of the tool class; stops at the first failure
        try {
            Field[] fields = Class.forName("com.windmill.sdk.hmov.tool.c").getDeclaredFields();
            for (Field field : fields) {
                if (field.getType().equals(boolean.class)) {
                    field.setAccessible(true);
                    field.set(null, true);
                    Objects.toString(field.get(null));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "init: error = " + e.getMessage());
        }
    }

    /**
     * Returns at once when obj is null or the library is not integrated. Lookup and reporting run
     * on the shared executor, so no result reaches the caller.
     */
    public static void trackFieldValue(String name, Object obj, AdStrategy adStrategy) {
        if (obj == null || !integrated) {
            Log.e(TAG, "getFieldValue2Track: obj is null or not integrated");
            return;
        }
        ExecutorHolder.getExecutor().execute(() -> {
            Object fieldValue;
            // A List argument goes to the list overload and anything else to the Object overload,
            // both resolved by name at run time.
            if (obj instanceof List) {
                fieldValue = getFieldValueFromList(name, (List<?>) obj);
            } else {
                fieldValue = invokeGetFieldValue(name, obj);
            }

            if (fieldValue != null) {
                // A List result is reported one tracking point per element, and a null element
                // yields a null map that trackAd skips.
                if (fieldValue instanceof List) {
                    List<?> list = (List<?>) fieldValue;
                    for (Object o : list) {
                        Map<String, String> data = fieldsToMap(o);
                        trackAd(data, adStrategy);
                    }
                } else {
                    Map<String, String> data = fieldsToMap(fieldValue);
                    trackAd(data, adStrategy);
                }
            }
        });
    }

    /**
     * Same lookup as the list variant but through the Object overload. Failures are logged under
     * TAG and give null, which makes the caller report nothing.
     */
    private static Object invokeGetFieldValue(String name, Object obj) {
        try {
            Class<?> c = Class.forName("com.windmill.sdk.hmov.tool.CoreManager");
            Method m = c.getMethod("getFieldValue", String.class, Object.class);
            Object fieldValue = m.invoke(null, name, obj);
            return fieldValue;
        } catch (Exception e) {
            Log.e(TAG, "invokeGetFieldValue: error = " + e.getMessage());
        }
        return null;
    }

    /**
     * Written only by init, and false until init succeeds.
     */
    private static boolean integrated;

    public static boolean isIntegrated() {
        return integrated;
    }

    public static boolean isNotNull(Object obj) {
        return obj != null;
    }
}
