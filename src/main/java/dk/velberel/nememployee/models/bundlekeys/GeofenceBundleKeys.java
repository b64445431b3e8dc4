/*
 * An empty class: it declares no fields or methods.
 */
package dk.velberel.nememployee.models.bundlekeys;

public class GeofenceBundleKeys {
}
