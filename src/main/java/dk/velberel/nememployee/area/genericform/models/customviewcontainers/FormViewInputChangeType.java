package dk.velberel.nememployee.area.genericform.models.customviewcontainers;

/**
 * USER for a change the user made, AUTO for one the code made (such as an initial selection).
 */
public enum FormViewInputChangeType {
    USER,
    AUTO
}
