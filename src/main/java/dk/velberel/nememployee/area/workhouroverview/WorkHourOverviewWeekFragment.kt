/*
 * Turns one month of work-hour data into a list screen and opens the day view for whichever week
 * the user taps. defineForm reads the month from WorkHourOverviewManager.getMonthFromId and builds
 * the rows in order: a sum subheader, one title/value row per statistic, a week-list subheader,
 * then one row per week. defineOnInput gives each week row a handler that stores its id in
 * WorkHourOverviewManager.currentWeekId before switching to WorkHourOverviewDayFragment.
 * normalResume calls reloadForm on every resume, so the rows are rebuilt each time.
 */
package dk.velberel.nememployee.area.workhouroverview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import dk.velberel.nememployee.R
import dk.velberel.nememployee.area.genericform.models.IconDefinition
import dk.velberel.nememployee.area.genericform.models.customviewcontainers.FormViewInputChangeType
import dk.velberel.nememployee.area.genericform.models.customviewcontainers.OnFormViewInputChanged
import dk.velberel.nememployee.area.genericform.views.base.FormFragment
import dk.velberel.nememployee.area.genericform.views.models.FormViewIconTitleSubtitleModel
import dk.velberel.nememployee.area.genericform.views.models.FormViewModelSubheader
import dk.velberel.nememployee.area.genericform.views.models.FormViewModelTitleValue
import dk.velberel.nememployee.area.genericform.views.models.base.BaseViewContainerModel
import dk.velberel.nememployee.area.workhouroverview.models.WorkOverviewWeek

class WorkHourOverviewWeekFragment : FormFragment() {

    companion object {

        fun newInstance(): WorkHourOverviewWeekFragment? = WorkHourOverviewWeekFragment()
    }

    override fun defineForm(): MutableList<BaseViewContainerModel<*>> {
        val formList = ArrayList<BaseViewContainerModel<*>>()

        val sumHeader = FormViewModelSubheader(context, getString(R.string.work_hour_overview_sum_title), "")
        sumHeader.showDivider = false

        formList.add(sumHeader)

        // Each statistic's title and value are resolved against the current context. A missing
        // text becomes an empty string instead of dropping the row. If getMonthFromId returns
        // null, or the month has no stats, no rows are added here.
        WorkHourOverviewManager.getMonthFromId()?.stats?.forEach { stat ->
            val header = stat.title?.getText(context).orEmpty()
            val title = stat.value?.getText(context).orEmpty()

            val statModel = FormViewModelTitleValue(context, header, title, stat)
            statModel.showDivider = false
            formList.add(statModel)
        }

        // Only the last row before the week list gets a divider, which separates the sums from the
        // weeks. With no statistics that row is sumHeader itself, so the divider lands on the
        // header. The list is never empty at this point, because sumHeader was added first.
        formList.last().showDivider = true

        val weekListHeader = FormViewModelSubheader(context, getString(R.string.work_hour_overview_week_list_header), "")
        weekListHeader.showDivider = false

        formList.add(weekListHeader)

        // getMonthFromId is called again rather than reusing the first result, so this loop reads
        // whatever it returns at this call.
        WorkHourOverviewManager.getMonthFromId()?.weeks?.forEach { week ->
            val title = week.title?.getText(context).orEmpty()
            val subtitle = week.subtitle?.getText(context).orEmpty()

            val weekModel = FormViewIconTitleSubtitleModel(IconDefinition(View.GONE, null), title, subtitle, week, context)
            weekModel.isReadOnly = false
            weekModel.showDivider = false

            formList += weekModel
        }

        return formList
    }

    override fun defineOnInput(model: BaseViewContainerModel<*>) {
        if (model is FormViewIconTitleSubtitleModel<*>) {
            model.onInputChanged = object : OnFormViewInputChanged {
                override fun onUserInputChanged(containerModel: BaseViewContainerModel<*>?, changedInput: Any?, changeType: FormViewInputChangeType?) {
                    val item = model.associatedDataModel
                    if (item is WorkOverviewWeek) {
                        // A week without an id still navigates, with "-invalid" stored as the
                        // current week id.
                        WorkHourOverviewManager.currentWeekId = item.id ?: "-invalid"
                        activityCallback.switchFragment(WorkHourOverviewDayFragment.newInstance())
                    }
                }

            }
        }
    }

    override fun normalResume() {
        super.normalResume()

        reloadForm()
    }

    override fun defineNavigationBar() {
        navigationBar.setTitle(WorkHourOverviewManager.currentSite?.institutionName.orEmpty())
    }

    override fun getRealView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return super.getRealView(inflater, container, savedInstanceState)
    }
}
