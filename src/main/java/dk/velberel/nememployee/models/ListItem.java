package dk.velberel.nememployee.models;

import java.util.Date;

/**
 * A row of the history list: its kind, the period it covers (null without one) and its id. Rows
 * sort with compareTo.
 */
public interface ListItem extends Comparable {

    enum type {
        ILLNESS,
        VACATION,
        QUESTIONNAIRE,
        RELAYLOG,
        TEXT,
        PAGER
    }

    type getType();

    Date getFrom();

    Date getUntil();

    int getId();
}
