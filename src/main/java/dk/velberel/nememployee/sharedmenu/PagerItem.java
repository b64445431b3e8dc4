/*
 * A list item that marks where a pager sits in a list. It stores the page the pager last reported,
 * has no dates and id 0, and compares equal to every other object.
 */
package dk.velberel.nememployee.sharedmenu;

import dk.velberel.nememployee.models.ListItem;

import java.util.Date;

// list item that represents a pager
public class PagerItem implements ListItem {
    private int currentPage = 0; // active page on pager

    public void pageChanged(int page){
        currentPage = page;
    }
    public int getCurrentPage(){
        return currentPage;
    }

    @Override
    public type getType() {
        return type.PAGER;
    }
    @Override
    public Date getFrom() {
        return null;
    }

    @Override
    public Date getUntil() {
        return null;
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public int compareTo(Object object) {
        return 0;
    }
}
