/*
 * Immutable holder of a section title and its subtitle.
 */
package dk.velberel.nememployee.area.genericform.views.models;

import android.content.Context;

import dk.velberel.nememployee.area.genericform.views.models.base.BaseViewContainerModel;

/**
 * A section heading with an optional line under it.
 */
public class FormViewModelSubheader extends BaseViewContainerModel<Object> {

    private final String title;
    /**
     * May be null or empty; the text view hides the second line in either case.
     */
    private final String subtitle;

    public FormViewModelSubheader(Context context, String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
