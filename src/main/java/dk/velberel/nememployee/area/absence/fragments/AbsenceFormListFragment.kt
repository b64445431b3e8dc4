/*
 * Base for absence list screens: a subclass fixes absenceType through setAbsenceType, the list
 * observer renders the loaded items, and tapping a row or the toolbar add button opens a
 * GenericFormFragment for that absence type. The observer hides progress and then reacts by
 * status, while onClick collects the URL path variables from the profile, the institution, the
 * absence type and, for a row, the absence id.
 */
package dk.velberel.nememployee.area.absence.fragments

import android.view.View

import androidx.lifecycle.Observer

import dk.velberel.nememployee.api.UrlHandler
import dk.velberel.nememployee.api.VolleySingleton
import dk.velberel.nememployee.api.image.MediaSource
import dk.velberel.nememployee.area.absence.models.FormAbsenceType
import dk.velberel.nememployee.area.genericform.fragments.BaseGenericFormListFragment
import dk.velberel.nememployee.area.genericform.fragments.GenericFormFragment
import dk.velberel.nememployee.area.genericform.models.FormListItemModel
import dk.velberel.nememployee.area.genericform.views.models.CustomEmptyListModel
import dk.velberel.nememployee.area.genericform.views.models.CustomGenericIconValueModel
import dk.velberel.nememployee.models.profile.Profile
import dk.velberel.nememployee.repositories.helpers.RepoRequestStatusType
import dk.velberel.nememployee.repositories.helpers.RequestResponseResource
import dk.velberel.nememployee.sharedmenu.MenuTopbar
import dk.velberel.nememployee.views.CustomIconValueView

abstract class AbsenceFormListFragment : BaseGenericFormListFragment() {

    abstract fun setAbsenceType()
    val TAG = "absence_fragment"
    /**
     * It must be set, normally by setAbsenceType, before onClick runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var absenceType: FormAbsenceType

    /**
     * The observer only delegates, so the rendering logic lives in one static function that other
     * callers can reuse.
     */
    fun getAbsenceObserver(): Observer<RequestResponseResource<List<FormListItemModel>>> {
        return Observer { response -> handleAbsenceResource(this, response) }
    }

    companion object {
        /** The list observer's work (also ResourceObserver selector 1). */
        @JvmStatic
        fun handleAbsenceResource(fragment: AbsenceFormListFragment, response: RequestResponseResource<List<FormListItemModel>>?) = with(fragment) {
            // Progress is hidden first so that every state except LOADING, including null, ends
            // with it hidden.
            activityCallback.setProgressVisibility(false)
            when (response?.status) {
                RepoRequestStatusType.LOADING -> {
                    activityCallback.setProgressVisibility(true)
                }
                RepoRequestStatusType.ERROR -> {
                    resetFormWithError()
                }
                RepoRequestStatusType.SUCCESS -> {
                    // The !! cannot fail here, because a non-null status implies a non-null
                    // response.
                    val data: List<FormListItemModel>? = response!!.data
                    // Null data and an empty list both show the empty-list view, and only a list
                    // with rows reaches initAdapter.
                    if (data != null && data.isNotEmpty()) {
                        initAdapter(data)
                        emptyListView.model = CustomEmptyListModel(false)
                    } else {
                        emptyListView.model = CustomEmptyListModel(true)
                    }
                }
                // A null response, or one whose status is null, is treated like an error.
                null -> resetFormWithError()
            }
        }
    }

    /**
     * view is null when the call comes from the toolbar add button, so the plain GET_ABSENCE_FORM
     * path is used and no absence id is sent.
     */
    override fun onClick(view: View?) {
        val pathVariables = HashMap<UrlHandler.FormatTypes, String>()
        pathVariables.put(UrlHandler.FormatTypes.UserObjectId, Profile.getInstance().id.toString())
        pathVariables.put(
            UrlHandler.FormatTypes.InstitutionObjectId,
            "" + VolleySingleton.getInstance().employeeInstitutionId
        )
        pathVariables.put(UrlHandler.FormatTypes.FormType, absenceType.name)
        var path = UrlHandler.RequestPath.GET_ABSENCE_FORM
        // The path switches to the id variant for any CustomIconValueView, even when its
        // associated model is not a FormListItemModel.
        if (view is CustomIconValueView) {
            val model: CustomGenericIconValueModel = view.getContainerModel()
            // the associated data carries the absence object id
            if (model.getAssociatedDataModel() is FormListItemModel) {
                // Destructuring takes the first component of FormListItemModel, which is used as
                // the absence object id.
                val (id) = model.getAssociatedDataModel() as FormListItemModel
                pathVariables.put(UrlHandler.FormatTypes.AbsenceObjectId, id)
            }

            path = UrlHandler.RequestPath.GET_ABSENCE_FORM_WITH_ID
        }
        // The form loads through the chosen GET path and submits through the multipart send path,
        // using the collected path variables.
        val fragment: GenericFormFragment =
            GenericFormFragment.newInstance(GenericFormFragment().Model(path,
                UrlHandler.RequestPath.SEND_ABSENCE_FORM_ITEM_MULTI_PART,
                null,
                pathVariables,
                MediaSource.GenericFormNemData,
                null,
                true, ""))
        activityCallback.switchFragment(fragment)
    }

    override fun setupToolbar() {
        // The add button reuses onClick with no view, which opens a blank form of this absence
        // type.
        mToolbar.registerRightButton((object : MenuTopbar.OnMenuRightClicked {
            override fun onMenuRightClick() {
                onClick(null)
            }
        }),
            MenuTopbar.MenuButtonType.ADD)

    }
}
