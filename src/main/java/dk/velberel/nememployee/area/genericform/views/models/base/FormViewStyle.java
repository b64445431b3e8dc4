package dk.velberel.nememployee.area.genericform.views.models.base;

/**
 * How a picker element lays out its title and value: on one line, or one under the other.
 */
public enum FormViewStyle {
    singleLine,
    multipleLines
}
