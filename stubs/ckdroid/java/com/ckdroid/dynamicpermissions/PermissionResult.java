/*
 * Stand-in for the com.ckdroid dynamicpermissions library (served by no registry): the outcome of
 * PermissionUtils.checkAndRequestPermissions.
 */
package com.ckdroid.dynamicpermissions;

public class PermissionResult {

    private final PermissionStatus finalStatus;

    public PermissionResult(PermissionStatus finalStatus) {
        this.finalStatus = finalStatus;
    }

    public PermissionStatus getFinalStatus() {
        return finalStatus;
    }
}
