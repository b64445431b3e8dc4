/*
 * Stand-in for the com.ckdroid dynamicpermissions library (served by no registry): the answer of
 * a permission check.
 */
package com.ckdroid.dynamicpermissions;

public enum PermissionStatus {
    /** Every permission asked for is granted. */
    ALLOWED,
    /** Not granted yet; the system has been asked to request it. */
    NOT_GIVEN,
    /** Asked for before and refused for good: only the app's system settings can grant it. */
    DENIED_PERMANENTLY
}
