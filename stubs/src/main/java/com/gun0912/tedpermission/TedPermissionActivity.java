// Stand-in for the runtime permission library com.gun0912.tedpermission (not served by any
// registry): only the members this app calls.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

/**
 * Has no layout. Shows the rationale message (when one was set), requests the permissions that
 * are not granted yet and reports the platform's answer to TedPermission's pending listener.
 */
public class TedPermissionActivity extends Activity {

    private static final int REQUEST_CODE = 10;

    private String[] permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = getIntent().getStringArrayExtra(TedPermission.EXTRA_PERMISSIONS);
        if (permissions == null) {
            permissions = new String[0];
        }
        if (savedInstanceState != null) {
            return;
        }
        int rationaleMessage = getIntent().getIntExtra(TedPermission.EXTRA_RATIONALE_MESSAGE, 0);
        if (rationaleMessage != 0) {
            new AlertDialog.Builder(this)
                    .setMessage(rationaleMessage)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestDenied();
                        }
                    })
                    .show();
        } else {
            requestDenied();
        }
    }

    private void requestDenied() {
        ArrayList<String> denied = TedPermission.deniedPermissions(this, permissions);
        if (denied.isEmpty()) {
            report();
        } else {
            ActivityCompat.requestPermissions(this, denied.toArray(new String[denied.size()]), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            report();
        }
    }

    private void report() {
        PermissionListener listener = TedPermission.pendingListener;
        TedPermission.pendingListener = null;
        ArrayList<String> denied = TedPermission.deniedPermissions(this, permissions);
        finish();
        if (listener != null) {
            if (denied.isEmpty()) {
                listener.onPermissionGranted();
            } else {
                listener.onPermissionDenied(denied);
            }
        }
    }
}
