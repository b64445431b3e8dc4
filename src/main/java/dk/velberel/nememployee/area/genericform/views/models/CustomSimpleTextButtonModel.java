/*
 * Holds a fixed title and a listener that can be set or replaced at any time; the type parameter
 * is only the type of the associated data model.
 */
package dk.velberel.nememployee.area.genericform.views.models;

import dk.velberel.nememployee.area.genericform.models.customviewcontainers.OnGetContainerModelListener;
import dk.velberel.nememployee.area.genericform.views.models.base.BaseViewContainerModel;

/**
 * A tappable line of text; a tap goes to the listener.
 */
public class CustomSimpleTextButtonModel<T> extends BaseViewContainerModel<T> {

    private final String title;
    /**
     * Null until setListener is called.
     */
    private OnGetContainerModelListener listener;

    public CustomSimpleTextButtonModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public OnGetContainerModelListener getListener() {
        return listener;
    }

    public void setListener(OnGetContainerModelListener listener) {
        this.listener = listener;
    }
}
