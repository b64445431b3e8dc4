/*
 * Keeps one process-wide work-hour overview and the ids of the selected month, week and day in
 * mutable companion fields that every caller shares. fetchOverview requests the overview for a
 * site, stores the response in overview, and then signals the TaskFinished callback. The three
 * lookup methods resolve the selected ids against that stored tree. A lookup therefore returns a
 * value only after a fetch has completed and the matching current id has been set.
 */
package dk.velberel.nememployee.area.workhouroverview

import android.content.Context
import dk.velberel.nememployee.api.NetworkListener
import dk.velberel.nememployee.api.VolleyFeedHandles
import dk.velberel.nememployee.area.workhouroverview.models.WorkHourOverview
import dk.velberel.nememployee.area.workhouroverview.models.WorkOverviewDay
import dk.velberel.nememployee.area.workhouroverview.models.WorkOverviewMonth
import dk.velberel.nememployee.area.workhouroverview.models.WorkOverviewWeek
import dk.velberel.nememployee.models.profile.EmployeeInstitution
import dk.velberel.nememployee.reuseable.intafaces.TaskFinished

class WorkHourOverviewManager {
    companion object {

        /**
         * Each successful response replaces this value, even when the response carries null data;
         * an error leaves the previous value in place.
         */
        var overview: WorkHourOverview? = null
        /**
         * Read by the registration fragment for the institution id used in fetches and form
         * placeholders, and for the screen title.
         */
        var currentSite : EmployeeInstitution? = null
        /**
         * A null value here makes getMonthFromId return null without scanning.
         */
        var currentMonthId : String? = null
        var currentWeekId: String? = null
        var currentDayId : String? = null

        fun fetchOverview(siteId: String,
                          finished: TaskFinished,
                          context: Context) {
            requestOverview(siteId, finished, context);


        }

        private fun requestOverview(siteId: String,
                                    finished: TaskFinished,
                                    context: Context) {
            // Builds a new VolleyFeedHandles for each request, from the caller's context.
            val volleyHandles = VolleyFeedHandles(context)
            volleyHandles.getWorkHourOverview(siteId,object : NetworkListener<WorkHourOverview> {

                    // Calls finished() exactly as the success path does and ignores the message
                    // and status code, so the callback alone cannot tell success from failure.
                    override fun onError(error: String?, statusCode: Int) {
                        finished.finished()
                    }

                    override fun acceptResponse(data: WorkHourOverview?) {
                        // Stored before finished() runs, so lookups made inside the callback
                        // already see the new data.
                        overview = data;
                        finished.finished();
                    }

            })


        }

        fun getMonthFromId(): WorkOverviewMonth? {
            if(currentMonthId != null)
                // Scans the months in order and returns the first whose id equals currentMonthId;
                // with months "a" and "b" and a selected id of "b", the second month is returned.
                overview?.months.orEmpty().forEach {

                    if(it.id == currentMonthId) {

                        return it;
                    }
                }

            return null;
        }

        /**
         * Searches the weeks of every month in turn, so if a week id appears in two months, the
         * earlier month's week wins.
         */
        fun getWeekFromId(): WorkOverviewWeek? {
            if(currentWeekId != null)
                overview?.months.orEmpty().forEach { month ->

                    month.weeks.orEmpty().forEach { week ->

                        if(week.id == currentWeekId) {

                            return week
                        }
                    }
                }

            return null;

        }

        /**
         * Scans months, then weeks, then days; the return inside the inline forEach lambdas exits
         * getDayFromId itself at the first match.
         */
        fun getDayFromId(): WorkOverviewDay? {
            if(currentDayId != null)
                overview?.months.orEmpty().forEach { month ->

                    month.weeks.orEmpty().forEach { week ->
                        week.days.forEach { day ->
                            if(day.id == currentDayId) {

                                return day
                            }

                        }
                    }
                }

            return null;

        }

    }


}
