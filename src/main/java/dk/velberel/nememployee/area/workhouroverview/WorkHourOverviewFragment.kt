/*
 * Builds the top-level screen of the work hour overview for one site: an explanatory text, a
 * totals section and a list of months, all read from WorkHourOverviewManager.overview. setSite
 * supplies the site and also stores it on the manager, where the navigation title reads it. On
 * each resume with a site set, normalResume shows the progress indicator and asks the manager to
 * fetch the overview for the site's institution id. When the fetch reports finished, it rebuilds
 * the form and hides the indicator. Tapping a month row stores its id in currentMonthId and
 * switches to the week fragment.
 */
package dk.velberel.nememployee.area.workhouroverview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import dk.velberel.nememployee.Interfaces.SiteConsumer
import dk.velberel.nememployee.R
import dk.velberel.nememployee.area.genericform.models.IconDefinition
import dk.velberel.nememployee.area.genericform.models.customviewcontainers.FormViewInputChangeType
import dk.velberel.nememployee.area.genericform.models.customviewcontainers.OnFormViewInputChanged
import dk.velberel.nememployee.area.genericform.views.base.FormFragment
import dk.velberel.nememployee.area.genericform.views.models.CustomGenericTextBodyModel
import dk.velberel.nememployee.area.genericform.views.models.FormViewIconTitleSubtitleModel
import dk.velberel.nememployee.area.genericform.views.models.FormViewModelSubheader
import dk.velberel.nememployee.area.genericform.views.models.FormViewModelTitleValue
import dk.velberel.nememployee.area.genericform.views.models.base.BaseViewContainerModel
import dk.velberel.nememployee.area.workhouroverview.models.WorkOverviewMonth
import dk.velberel.nememployee.models.profile.EmployeeInstitution
import dk.velberel.nememployee.reuseable.intafaces.TaskFinished

import java.util.ArrayList

class WorkHourOverviewFragment : FormFragment(), SiteConsumer {

    override var sitePicked: EmployeeInstitution? = null

    /**
     * Rows in order: text body, sum subheader, one title/value row per stat, month list subheader,
     * one row per month. While overview is null, both loops run over empty lists and only the
     * fixed rows appear.
     */
    override fun defineForm(): List<BaseViewContainerModel<*>> {
        val model = ArrayList<BaseViewContainerModel<*>>()

        // Explanation text
        val textModel = CustomGenericTextBodyModel(getString(R.string.work_hour_blance_month_description))
        model.add(textModel)

        val sumTitleModel = FormViewModelSubheader(
            context,
            getString(R.string.work_hour_overview_sum_title),
            ""
        )
        sumTitleModel.showDivider = false
        model.add(sumTitleModel)

        var sumList = WorkHourOverviewManager.overview?.stats ?: emptyList()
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
        // Closes the totals section with a divider. model already holds the text and subheader, so
        // last() never sees an empty list; with no stats, the subheader takes the divider.
        model.last().showDivider = true

        val balanceTitleModel = FormViewModelSubheader(
            context,
            getString(R.string.work_hour_overview_month_list_header),
            ""
        )
        balanceTitleModel.showDivider = false
        model.add(balanceTitleModel)

        var overviewDataList = WorkHourOverviewManager.overview?.months ?: emptyList()
        for (value in overviewDataList) {
            val titleModel =  FormViewIconTitleSubtitleModel( IconDefinition(View.GONE, null),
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
     * Only month rows get a listener. Tapping one records the month and moves on to the week
     * level.
     */
    override fun defineOnInput(model: BaseViewContainerModel<*>) {
        if (model is FormViewIconTitleSubtitleModel<*>) {
            model.onInputChanged = object : OnFormViewInputChanged {
                override fun onUserInputChanged(containerModel: BaseViewContainerModel<*>?, changedInput: Any?, changeType: FormViewInputChangeType?) {
                    if (model.associatedDataModel is WorkOverviewMonth) {

                        val id = (model.associatedDataModel as WorkOverviewMonth).id
                        // A null id becomes a fixed placeholder string. Writing it before
                        // switchFragment means the value is in place when the week fragment is
                        // created.
                        WorkHourOverviewManager.currentMonthId = id ?: "-invalid"

                        val fragment = WorkHourOverviewWeekFragment.newInstance()
                        activityCallback.switchFragment(fragment)
                    }
                }
            }
        }
    }

    override fun normalResume() {
        super.normalResume()
        // Without a site, no fetch starts and no reload is requested on resume.
        if (sitePicked != null) {
            val onFetched = object : TaskFinished {
                // Runs when the manager reports the fetch done. The form is rebuilt so it reads
                // overview again, then the progress indicator shown below is hidden.
                override fun finished() {
                    reloadForm()
                    activityCallback.setProgressVisibility(false)
                }
            }
            val ctx = getContext()
            // getContext() can be null when the fragment is not attached. In that case neither the
            // progress indicator nor the fetch is started, so the indicator is never left showing
            // without a callback to hide it.
            if (ctx != null) {
                activityCallback.setProgressVisibility(true)
                WorkHourOverviewManager.fetchOverview(
                    sitePicked!!.institutionId.toString(),
                    onFetched,
                    ctx
                )
            }
        }
    }

    override fun setSite(site: EmployeeInstitution?) {
        sitePicked = site
        // The manager's copy is what the title code reads, both here and in the day fragment.
        WorkHourOverviewManager.currentSite = site
    }

    override fun defineNavigationBar() {
        navigationBar.setTitle(WorkHourOverviewManager.currentSite?.institutionName ?: "")
    }

    override fun getRealView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return super.getRealView(inflater, container, savedInstanceState)
    }

    companion object {
        fun newInstance(): WorkHourOverviewFragment? {
            return WorkHourOverviewFragment()
        }
    }
}
