/*
 * Stand-in for the permissions library's callback (see Permissions.java): onGranted when every
 * permission is granted, onDenied with those that are not.
 */
package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

public abstract class PermissionHandler {
    public abstract void onGranted();

    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
    }
}
