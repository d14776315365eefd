/*
 * Builds the Getui service permission name by joining a fixed prefix, a dot and
 * BuildConfig.APPLICATION_ID.
 */
package com.weltazo.app;

public final class PushConfig {


    public static final class GetuiPermission {
        public static final String GETUI_PERMISSION = "getui.permission.GetuiService" + "." + BuildConfig.APPLICATION_ID;
    }

}
