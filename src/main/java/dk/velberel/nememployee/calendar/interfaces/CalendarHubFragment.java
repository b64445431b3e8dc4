/*
 * Callbacks a calendar hub uses to activate, refilter or redraw its views.
 */
package dk.velberel.nememployee.calendar.interfaces;

public interface CalendarHubFragment
{
    void activatedFromHub();
    void filterChanged();
    void refreshHubFragment();
}
