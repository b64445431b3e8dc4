/*
 * Holds a title, parallel lists of shown titles and sent keys, and a selected index that
 * setSelectedIndex changes. getSelectedKey maps the index to the key at the same position.
 */
package dk.velberel.nememployee.area.genericform.views.models;

import dk.velberel.nememployee.area.genericform.views.models.base.BaseViewContainerModel;

import java.util.List;

/**
 * A titled drop-down: the titles shown, the keys sent, and the selected index (-1 for none).
 */
public class CustomGenericFormSpinnerModel extends BaseViewContainerModel<Object> {

    private final String title;
    private final List<String> titles;
    private final List<String> keys;
    /**
     * Index into both titles and keys; -1 means nothing is chosen.
     */
    private int selectedIndex;

    public CustomGenericFormSpinnerModel(String title, List<String> titles, List<String> keys, int selectedIndex) {
        this.title = title;
        this.titles = titles;
        this.keys = keys;
        this.selectedIndex = selectedIndex;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getTitles() {
        return titles;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public String getSelectedKey() {
        // An out-of-range index gives null instead of throwing: with three keys, -1 and 3 both
        // give null, while 0 to 2 each give a key.
        return selectedIndex >= 0 && selectedIndex < keys.size() ? keys.get(selectedIndex) : null;
    }
}
