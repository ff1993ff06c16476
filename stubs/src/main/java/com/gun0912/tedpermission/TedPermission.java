// Stand-in for the runtime permission library com.gun0912.tedpermission (not served by any
// registry): only the members this app calls.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * check() reports at once when every permission is already granted. Otherwise it starts
 * TedPermissionActivity, which shows the rationale (if set), asks the platform and reports the
 * answer to the listener.
 */
public class TedPermission {

    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_RATIONALE_MESSAGE = "rationale_message";

    /** The listener of the check that TedPermissionActivity is handling. */
    static PermissionListener pendingListener;

    private final Context context;
    private PermissionListener permissionListener;
    private int rationaleMessage;
    private String[] permissions = new String[0];

    private TedPermission(Context context) {
        this.context = context;
    }

    public static TedPermission with(Context context) {
        return new TedPermission(context);
    }

    public TedPermission setPermissionListener(PermissionListener permissionListener) {
        this.permissionListener = permissionListener;
        return this;
    }

    public TedPermission setRationaleMessage(int rationaleMessage) {
        this.rationaleMessage = rationaleMessage;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void check() {
        if (deniedPermissions(context, permissions).isEmpty()) {
            if (permissionListener != null) {
                permissionListener.onPermissionGranted();
            }
            return;
        }
        pendingListener = permissionListener;
        Intent intent = new Intent(context, TedPermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_RATIONALE_MESSAGE, rationaleMessage);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static ArrayList<String> deniedPermissions(Context context, String[] permissions) {
        ArrayList<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
