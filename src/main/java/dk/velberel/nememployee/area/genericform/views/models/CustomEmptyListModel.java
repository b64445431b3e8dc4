package dk.velberel.nememployee.area.genericform.views.models;

import dk.velberel.nememployee.area.genericform.views.models.base.BaseViewContainerModel;

/**
 * Whether a list shows its "nothing here" text instead of rows.
 */
public class CustomEmptyListModel<T> extends BaseViewContainerModel<T> {

    private final boolean showEmpty;

    public CustomEmptyListModel(boolean showEmpty) {
        this.showEmpty = showEmpty;
    }

    public boolean isShowEmpty() {
        return showEmpty;
    }
}
