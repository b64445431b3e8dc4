/*
 * Carries only a title, fixed at construction, as a BaseViewContainerModel of Object for a header
 * row.
 */
package dk.velberel.nememployee.area.genericform.models;

import dk.velberel.nememployee.area.genericform.views.models.base.BaseViewContainerModel;

/**
 * The heading row of a grouped list.
 */
public class CustomHeaderModel extends BaseViewContainerModel<Object> {

    private final String title;

    public CustomHeaderModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
