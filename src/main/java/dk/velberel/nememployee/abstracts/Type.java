/*
 * Marks an outcome as either a success or an error.
 */
package dk.velberel.nememployee.abstracts;

public enum Type {
    Success,
    Error
}
