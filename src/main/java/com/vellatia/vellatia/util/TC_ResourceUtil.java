/*
 * Looks up Android resources for a context: an ID by name and type, or a string by ID.
 */
package com.vellatia.vellatia.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 资源类文件获取工具类
 */
public class TC_ResourceUtil {
    private TC_ResourceUtil() {
        throw new AssertionError();
    }

    private static final String TAG = TC_ResourceUtil.class.getSimpleName();

    public static int getResourceId(Context context, String name, ResourceType resourceType) {
        // A null context or type gives -1, and a name that isn't found gives 0 from getIdentifier.
        if (context == null || resourceType == null) {
            return -1;
        }
        return context.getResources().getIdentifier(name, resourceType.getValue(), context.getPackageName());
    }

    public enum ResourceType {

        /**
         * Each value carries the resource type name passed to getIdentifier.
         */
        layout("layout"), string("string"), drawable("drawable"), style("style"), color("color"),array("array"),id("id");
        private final String value;

        private ResourceType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Returns null for a null context or a missing ID, logging the latter; TC_DialogUtil relies on
     * this, passing -1 for the parts it leaves out.
     */
    public static String getResourceStr(Context context, int resourceID) {
        if (context != null) {
            try {
                return context.getResources().getString(resourceID);
            } catch (Resources.NotFoundException e) {
                TC_Log.e(TAG, "getResourceStr error!" + e.toString());
            }
        }
        return null;
    }
}
