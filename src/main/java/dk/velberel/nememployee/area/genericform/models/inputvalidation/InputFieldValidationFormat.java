package dk.velberel.nememployee.area.genericform.models.inputvalidation;

import java.io.Serializable;

/**
 * The ValidationPattern JSON of a form field; the app reads no part of it.
 */
public class InputFieldValidationFormat implements Serializable {
}
