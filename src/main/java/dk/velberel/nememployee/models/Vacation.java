/*
 * An Illness-shaped absence that lists as VACATION and sorts by FirstAbsentDay, earliest first,
 * with equal days ranking equal.
 */
package dk.velberel.nememployee.models;

public class Vacation extends Illness {
    @Override
    public int compareTo(Object o) {
        // Casting to Vacation means comparing with a plain Illness throws ClassCastException.
        Illness otherVacation = (Vacation)o;
        if (FirstAbsentDay.before(otherVacation.FirstAbsentDay)) {
            return -1;
        } else if (FirstAbsentDay.after(otherVacation.FirstAbsentDay)) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public ListItem.type getType() {
        return ListItem.type.VACATION;
    }
}
