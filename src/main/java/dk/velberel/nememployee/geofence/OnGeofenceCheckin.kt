/*
 * Declares OnGeofenceCheckin, an interface with no members, so it only serves as a type.
 */
package dk.velberel.nememployee.geofence

interface OnGeofenceCheckin
