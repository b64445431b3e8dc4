package dk.velberel.nememployee.feed.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A day of the meta row's week with its events.
 */
public class CalendarItem implements Serializable {
    public Date date;
    public List<String> events;
}
