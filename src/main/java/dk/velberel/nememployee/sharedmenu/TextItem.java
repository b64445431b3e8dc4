/*
 * A list item holding a line of text with type TEXT. It has no dates and id 0, and compares equal
 * to every other object.
 */
package dk.velberel.nememployee.sharedmenu;

import dk.velberel.nememployee.models.ListItem;

import java.util.Date;

public class TextItem implements ListItem {

    private String text;

    public TextItem(String text){
        setText(text);
    }

    public void setText(String text){
        this.text = text;
    }
    public String getText(){
        return this.text;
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
    public type getType() {
        return type.TEXT;
    }

    @Override
    public int getId(){return 0;}

    @Override
    public int compareTo(Object another) {
        return 0;
    }
}
