/*
 * Shows one employee's illness absences at one institution and opens the generic absence form when
 * an item is clicked. A click on a list row loads that item's form; any other click loads a blank
 * form. For a row, the row's JSON metadata is parsed, and unless the item is Rejected the form
 * gets "prolong" and "end" actions. Each action opens a two-choice dialog, and the chosen date is
 * sent as the new end date through VolleyFeedHandles. The fragment must come from newInstance, so
 * the ids and absence type are set before onViewCreated builds the ViewModel and before onClick
 * reads them.
 */
package dk.velberel.nememployee.area.absence.fragments

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.google.gson.GsonBuilder
import dk.velberel.nememployee.R
import dk.velberel.nememployee.api.NetworkListener
import dk.velberel.nememployee.api.UrlHandler
import dk.velberel.nememployee.api.VolleyFeedHandles
import dk.velberel.nememployee.api.image.MediaSource
import dk.velberel.nememployee.area.absence.models.FormAbsenceType
import dk.velberel.nememployee.area.absence.models.GenericListMetaObjectIllness
import dk.velberel.nememployee.area.genericform.fragments.GenericFormFragment
import dk.velberel.nememployee.area.genericform.models.FormListItemModel
import dk.velberel.nememployee.area.genericform.models.GenericCustomAction
import dk.velberel.nememployee.area.genericform.models.customviewcontainers.OnGetContainerModelListener
import dk.velberel.nememployee.area.genericform.views.models.CustomGenericIconValueModel
import dk.velberel.nememployee.area.genericform.views.models.base.BaseViewContainerModel
import dk.velberel.nememployee.utils.Alert.AlertManager
import dk.velberel.nememployee.utils.NBToolbox.DateUtil
import dk.velberel.nememployee.viewmodels.AbsenceViewModelFactory
import dk.velberel.nememployee.viewmodels.absences.IllnessViewModel
import dk.velberel.nememployee.views.CustomIconValueView
import java.util.Date

class IllnessFormListFragment : AbsenceFormListFragment() {

    private lateinit var viewModel: IllnessViewModel
    /**
     * Made once per fragment instance. Each new view re-attaches this same observer through
     * viewLifecycleOwner.
     */
    private val illnessItemObserver = getAbsenceObserver()

    /**
     * Every request carries the user, institution and form type. Only a click on a
     * CustomIconValueView, which is a list row, switches the request to the with-id path and can
     * add custom actions.
     */
    override fun onClick(v: View?) {
        val pathVariables = HashMap<UrlHandler.FormatTypes, String>()
        pathVariables[UrlHandler.FormatTypes.UserObjectId] = employeeId.toString()
        pathVariables[UrlHandler.FormatTypes.InstitutionObjectId] = institutionId.toString()
        // absenceType is the value set by setAbsenceType, which newInstance calls.
        pathVariables[UrlHandler.FormatTypes.FormType] = absenceType.name

        var urlExtension = UrlHandler.RequestPath.GET_ABSENCE_FORM
        var customActions = listOf<GenericCustomAction>()

        if (v is CustomIconValueView) {
            val model: CustomGenericIconValueModel = v.containerModel
            var listModel : FormListItemModel? = null

            if (model.associatedDataModel is FormListItemModel) {
                // The first component of FormListItemModel is the object id placed in the URL.
                val (absenceObjectId) = model.associatedDataModel as FormListItemModel
                listModel = model.associatedDataModel as FormListItemModel
                pathVariables[UrlHandler.FormatTypes.AbsenceObjectId] = absenceObjectId
            }

            urlExtension = UrlHandler.RequestPath.GET_ABSENCE_FORM_WITH_ID
            val metadata = listModel?.metadata
            if(metadata != null){
                // The metadata dates must be second-resolution timestamps with a literal T and no
                // zone. A date in any other shape makes Gson's fromJson throw.
                val gsonBuilder = GsonBuilder()
                gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                val listMeta = gsonBuilder.create().fromJson(metadata, GenericListMetaObjectIllness::class.java)

                // A row without metadata opens its form with no custom actions.
                customActions = getCustomActions(listModel, listMeta)
            }
        }

        // Model is an inner class, so it needs a GenericFormFragment instance to be built. The
        // fragment actually shown is the one made by newInstance.
        val model = GenericFormFragment().Model(
            urlExtension,
            UrlHandler.RequestPath.SEND_ABSENCE_FORM_ITEM_MULTI_PART,
            null,
            pathVariables,
            MediaSource.GenericFormNemData,
            null,
            true,
            ""
        )
        model.customActions = customActions
        val fragment = GenericFormFragment.newInstance(model)
        // This list stays beneath the form. That is why removeLastFragment in requestModifyAbsence
        // returns to it.
        activityCallback.switchFragment(fragment)
    }

    private fun getCustomActions(
        listModel: FormListItemModel?,
        listMeta: GenericListMetaObjectIllness
    ): List<GenericCustomAction> {
        // Rejected items get no actions. So does any fragment whose type is not AbsenceIllness,
        // which cannot happen when the fragment comes from newInstance.
        return if(listMeta.status == GenericListMetaObjectIllness.GenericListObjectState.Rejected || absenceType != FormAbsenceType.AbsenceIllness){
            listOf()
        }else{
            val prolongTitle = getString(R.string.Forlæng)
            // Both listeners ignore the container model they receive and act on the listModel and
            // listMeta captured here.
            val prolongAction = GenericCustomAction(prolongTitle, object : OnGetContainerModelListener {
                override fun onContainerModelGet(containerModel: BaseViewContainerModel<*>?) {
                    showProlongAbsence(listModel, listMeta)
                }
            })

            val endAbsenceTitle = getString(R.string.Raskmeld)
            val endAbsenceAction = GenericCustomAction(endAbsenceTitle, object : OnGetContainerModelListener {
                override fun onContainerModelGet(containerModel: BaseViewContainerModel<*>?) {
                    showEndAbsence(listModel, listMeta)
                }
            })

            listOf(prolongAction, endAbsenceAction)
        }
    }

    /**
     * Sends the new end date of the absence and reloads this fragment on success.
     */
    private fun requestModifyAbsence(
        endDate: Date,
        executorUserId: Int,
        absenceId: String
    ) {
        val feedHandle = VolleyFeedHandles(context)
        // Only the day part of endDate reaches the server, as formatted by DateUtil.dayString.
        feedHandle.absenceEndearly(employeeId, absenceId, DateUtil.dayString(endDate),
            object : NetworkListener<String> {
                override fun onError(error: String?, statusCode: Int) {
                    // Every failure shows the same alert code, whatever the status code.
                    AlertManager.showErrorCode(context, "100")
                }

                override fun acceptResponse(data: String?) {
                    // Closing the form shows this list again, and its view setup fetches the items
                    // anew.
                    activityCallback.removeLastFragment()
                }

            })

    }

    /**
     * The ViewModel is scoped to this fragment and cached by class, so the factory's ids matter
     * only on first creation. The item list is still requested again on every view creation.
     */
    override fun initViewModels() {

        viewModel = ViewModelProviders.of(
            this,
            AbsenceViewModelFactory(employeeId, institutionId)
        ).get(
            IllnessViewModel::
            class.java
        )

        viewModel.getAbsenceItemList()
    }

    /**
     * initViewModels must run before observeViewModels, because viewModel is lateinit and is
     * assigned there.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        initViewModels()
        observeViewModels()
    }

    override fun observeViewModels() {
        viewModel.getAbsenceItemLiveData.observe(viewLifecycleOwner, illnessItemObserver)
    }

    private fun showProlongAbsence(
        listModel: FormListItemModel?,
        listMeta: GenericListMetaObjectIllness
    ) {
        // A null row model shows no dialog.
        if (listModel != null) {
            val optionTitles = arrayOf(
                getString(R.string.absences_illness_prolong_sheet_prolong_one_day),
                getString(R.string.absences_illness_prolong_sheet_prolong_one_week)
            )
            val builder = AlertDialog.Builder(context)
            builder.setTitle(getString(R.string.absences_illness_prolong_sheet_title))
                .setItems(optionTitles) { dialog, position -> onProlongOptionClicked(listMeta, this, listModel, dialog, position) }
            val dialog = builder.create()
            dialog.show()
        }
    }

    private fun showEndAbsence(
        listModel: FormListItemModel?,
        listMeta: GenericListMetaObjectIllness
    ) {
        if(listModel != null){
            val optionTitles = arrayOf(
                getString(R.string.absences_illness_end_sheet_back_tomorrow),
                getString(R.string.absences_illness_end_sheet_back_day_after_tomorrow)
            )

            val builder = AlertDialog.Builder(context)
            builder.setTitle(getString(R.string.absences_illness_end_sheet_title))
                .setItems(optionTitles) { dialog, position -> onEndOptionClicked(this, listModel, dialog, position) }

            val dialog = builder.create()
            dialog.show()
        }
    }

    override fun setAbsenceType() {
        absenceType = FormAbsenceType.AbsenceIllness
    }

    override fun onDestroy() {
        super.onDestroy()
        print("")
    }

    companion object {

        /** A prolong choice (also MultiDialogClickListener selector 0). */
        @JvmStatic
        fun onProlongOptionClicked(listMeta: GenericListMetaObjectIllness, fragment: IllnessFormListFragment, listModel: FormListItemModel,
                                   dialog: DialogInterface?, position: Int) = with(fragment) {
            // The extension counts from the item's current end date, not from today: one day later
            // at position 0, seven days later at any other position.
            if (position == 0) {
                val inDays = DateUtil.addDays(1, listMeta.endDate)
                requestModifyAbsence(inDays, employeeId, listModel.id)
            } else {
                val inWeek = DateUtil.addWeeks(1, listMeta.endDate)
                requestModifyAbsence(inWeek, employeeId, listModel.id)
            }
        }

        /** An end-illness choice (also DialogClickListener selector 0). */
        @JvmStatic
        fun onEndOptionClicked(fragment: IllnessFormListFragment, listModel: FormListItemModel, dialog: DialogInterface?, position: Int) = with(fragment) {
            // Position 0 makes today the last day of absence, so the employee is back tomorrow.
            // Any other position makes tomorrow the last day.
            if (position == 0) {
                requestModifyAbsence(Date(), employeeId, listModel.id)
            } else {
                val inDays = DateUtil.addDays(1, Date())
                requestModifyAbsence(inDays, employeeId, listModel.id)
            }
        }

        /**
         * Sets the ids and absence type directly on the new instance, before it is attached.
         */
        @JvmStatic
        fun newInstance(employeeId: Int, institutionId: Int): IllnessFormListFragment {
            val fragment = IllnessFormListFragment()
            fragment.employeeId = employeeId
            fragment.institutionId = institutionId
            fragment.setAbsenceType()
            return fragment
        }
    }
}
