package dk.velberel.nememployee.models;

import java.io.Serializable;
import java.util.Date;

/**
 * An absence of a child (UserId) from its first to its last absent day, with the parent's comment.
 */
public class Illness implements ListItem, Serializable {
    public int Id;
    public int UserId;
    public String Comment;
    public Date FirstAbsentDay;
    public Date LastAbsentDay;

    @Override
    public ListItem.type getType() {
        return ListItem.type.ILLNESS;
    }

    @Override
    public Date getFrom() {
        return FirstAbsentDay;
    }

    @Override
    public Date getUntil() {
        return LastAbsentDay;
    }

    @Override
    public int getId() {
        return Id;
    }

    /** Earliest first absent day first. */
    @Override
    public int compareTo(Object o) {
        return FirstAbsentDay.compareTo(((Illness) o).FirstAbsentDay);
    }
}
