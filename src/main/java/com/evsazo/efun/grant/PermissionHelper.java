/*
 * Holds the runtime permissions that MyActivity requests at startup.
 */
package com.evsazo.efun.grant;

public class PermissionHelper
{
    public static String[] main = new String[]{
            "android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
}
