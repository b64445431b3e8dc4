package dk.velberel.nememployee.area.genericform.interfaces;

/**
 * Told after a form was submitted successfully.
 */
public interface OnFormSuccess {
    void onFormSuccess();
}
