/*
 * Builds the day-level screen of the work hour overview: a totals section, then a list of days,
 * both read from the week that WorkHourOverviewManager.getWeekFromId returns. defineForm turns
 * that data into form rows. defineOnInput makes each day row store its id in currentDayId and open
 * the registration fragment. The title comes from the manager's currentSite.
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
import dk.velberel.nememployee.area.workhouroverview.models.WorkOverviewDay

import java.util.ArrayList

class WorkHourOverviewDayFragment : FormFragment() {

    /**
     * Rows are added in display order: subheader, one title/value row per stat, a second
     * subheader, then one row per day. A null week gives empty lists, so only the two subheaders
     * appear.
     */
    override fun defineForm(): List<BaseViewContainerModel<*>> {
        val model = ArrayList<BaseViewContainerModel<*>>()

        val sumTitleModel = FormViewModelSubheader(
            context,
            getString(R.string.work_hour_overview_sum_title),
            ""
        )
        sumTitleModel.showDivider = false
        model.add(sumTitleModel)

        // A missing title or value becomes an empty string, and the stat object itself is attached
        // to its row.
        var sumList = WorkHourOverviewManager.getWeekFromId()?.stats ?: emptyList()
        for (value in sumList) {
            val titleModel =  FormViewModelTitleValue(
                context,
                value.title?.getText(context) ?: "",
                value.value?.getText(context) ?: "",
                value
            )
            titleModel.showDivider = false
            model.add(titleModel)
        }
        // Closes the totals section with a divider. The list always holds at least the subheader,
        // so last() has an element; with no stats, the subheader gets the divider.
        model.last().showDivider = true

        val balanceTitleModel = FormViewModelSubheader(
            context,
            getString(R.string.work_hour_overview_day_list_header),
            ""
        )
        balanceTitleModel.showDivider = false
        model.add(balanceTitleModel)

        var overviewDataList = WorkHourOverviewManager.getWeekFromId()?.days ?: emptyList()
        for (value in overviewDataList) {
            val titleModel =  FormViewIconTitleSubtitleModel( IconDefinition(
                View.GONE, null
            ),
                value.title?.getText(context) ?: "",
                value.subtitle?.getText(context) ?: "",
                value,
                context)
            titleModel.readOnly = false
            titleModel.showDivider = false
            model.add(titleModel)
        }

        return model
    }

    /**
     * Only day rows (FormViewIconTitleSubtitleModel) get a listener; subheaders and stat rows get
     * none.
     */
    override fun defineOnInput(model: BaseViewContainerModel<*>) {
        if (model is FormViewIconTitleSubtitleModel<*>) {
            model.onInputChanged = object : OnFormViewInputChanged {
                override fun onUserInputChanged(containerModel: BaseViewContainerModel<*>?, changedInput: Any?, changeType: FormViewInputChangeType?) {
                    // The type check guards the cast below, so a row whose attached data is not a
                    // WorkOverviewDay ignores the input.
                    if (model.associatedDataModel is WorkOverviewDay) {

                        val id = (model.associatedDataModel as WorkOverviewDay).id
                        // A null id is replaced by a fixed placeholder string. It is written
                        // before switchFragment, so it is already set when the registration
                        // fragment is created.
                        WorkHourOverviewManager.currentDayId = id ?: "-invalid"

                        val fragment = WorkHourOverviewRegistrationFragment.newInstance()
                        activityCallback.switchFragment(fragment)
                    }
                }
            }
        }
    }

    override fun normalResume() {
        super.normalResume()
        // Unlike the month screen, this one starts no fetch before reloading on resume.
        reloadForm()
    }

    override fun defineNavigationBar() {
        navigationBar.setTitle(WorkHourOverviewManager.currentSite?.institutionName ?: "")
    }

    override fun getRealView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return super.getRealView(inflater, container, savedInstanceState)
    }

    companion object {
        fun newInstance(): WorkHourOverviewDayFragment? {
            return WorkHourOverviewDayFragment()
        }
    }
}
