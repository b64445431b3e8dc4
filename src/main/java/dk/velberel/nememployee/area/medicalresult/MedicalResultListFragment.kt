/*
 * Shows the current user's medical results grouped under state headers, and opens the generic form
 * to create or edit one. On view creation the toolbar is set up, then the list observer is built,
 * then the view model is created and observed; that order matters because initViewModels
 * dereferences the observer. List updates go through onInitObserverResource, which either shows
 * the empty view or groups items by the state parsed from each item's metadata JSON. The toolbar's
 * add button asks the view model for result types, and one type opens a new form directly while
 * several open a chooser dialog. Tapping an existing item opens its form by id.
 */
package dk.velberel.nememployee.area.medicalresult

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import dk.velberel.nememployee.R
import dk.velberel.nememployee.api.UrlHandler
import dk.velberel.nememployee.api.VolleySingleton
import dk.velberel.nememployee.api.image.MediaSource
import dk.velberel.nememployee.area.genericform.fragments.BaseGenericFormListFragment
import dk.velberel.nememployee.area.genericform.fragments.GenericFormFragment
import dk.velberel.nememployee.area.genericform.models.FormListItemModel
import dk.velberel.nememployee.area.genericform.views.models.CustomEmptyListModel
import dk.velberel.nememployee.area.medicalresult.viewmodel.MedicalResultViewModel
import dk.velberel.nememployee.models.FormListItemModelWrapper
import dk.velberel.nememployee.models.UserObjectModel
import dk.velberel.nememployee.models.profile.Profile
import dk.velberel.nememployee.repositories.helpers.RepoRequestStatusType
import dk.velberel.nememployee.repositories.helpers.RequestResponseResource
import dk.velberel.nememployee.sharedmenu.MenuTopbar
import dk.velberel.nememployee.utils.Alert.AlertManager
import dk.velberel.nememployee.utils.TranslationManager
import dk.velberel.nememployee.views.CustomIconValueView
import java.io.Serializable

class MedicalResultListFragment : BaseGenericFormListFragment() {

    /**
     * Shape of an item's metadata JSON, where the "State" key holds the name of a ListObjectState
     * constant.
     */
    data class GenericListItemAdditionalData(@SerializedName("State") val state: ListObjectState): Serializable

    enum class ListObjectState {
        Sent,
        Pending,
        Approved,
        Rejected,
        Unknown;

        /**
         * Sent has no branch of its own, so Sent and Unknown both get the unknown-state text.
         */
        fun getTranslation(context: Context): String {
            return when (this) {
                Pending -> context.resources.getString(R.string.generic_form_medical_result_list_state_pending)
                Approved -> context.resources.getString(R.string.generic_form_medical_result_list_state_approved)
                Rejected -> context.resources.getString(R.string.generic_form_medical_result_list_state_rejected)
                else -> context.resources.getString(R.string.generic_form_medical_result_list_state_unkown)
            }
        }
    }

    /*
     *********************************************************************
     *********************************************************************
     * Fields
     *********************************************************************
     *********************************************************************
     */

    private var mViewModel: MedicalResultViewModel? = null
    private var mEmptyModelObserver: Observer<CustomEmptyListModel<*>>? = null

    /**
     * Created lazily by requestMedicalResultTypes when the add button is pressed.
     */
    private var mMedicalResultTypesObserver: Observer<RequestResponseResource<List<FormListItemModel>>>? = null
    /**
     * Built in initObservers and attached in initViewModels, so it must exist before
     * initViewModels runs.
     */
    private var mMedicalResultListItemObserver: Observer<RequestResponseResource<List<FormListItemModel>>>? = null

    /*
     *********************************************************************
     *********************************************************************
     * Init
     *********************************************************************
     *********************************************************************
     */

    companion object {
        @JvmStatic
        fun newInstance(): MedicalResultListFragment {
            return MedicalResultListFragment()
        }

        /** The list observer's work (MedicalResultObserver selector 0). */
        @JvmStatic
        fun onInitObserverResource(fragment: MedicalResultListFragment, resource: RequestResponseResource<List<FormListItemModel>>?) = with(fragment) {
            // Progress is hidden first so every outcome but LOADING leaves it off; the LOADING
            // branch turns it back on.
            activityCallback.setProgressVisibility(false)
            // Catches both a null resource and a resource without status, treating either as an
            // error.
            if (resource?.status == null) {
                resetFormWithError()
                return@with
            }

            when(resource?.status) {
                RepoRequestStatusType.SUCCESS -> {
                    // A successful response with no items shows the empty view instead of clearing
                    // the adapter.
                    if (resource.data.isNullOrEmpty()) {
                        emptyListView.setModel(CustomEmptyListModel(true))
                    } else {
                        handleListItemsReceived(resource.data!!)
                        emptyListView.setModel(CustomEmptyListModel(false))
                    }

                }
                RepoRequestStatusType.ERROR -> {
                    resetFormWithError()
                }
                RepoRequestStatusType.LOADING -> {
                    activityCallback.setProgressVisibility(true)
                }
                null -> {}
            }
        }

        /** The result types observer's work (MedicalResultObserver selector 1). */
        @JvmStatic
        fun onMedicalResultTypesChanged(fragment: MedicalResultListFragment, resource: RequestResponseResource<List<FormListItemModel>>?) = with(fragment) {
            // Same progress handling as the list observer, but a null resource is ignored rather
            // than reported as an error.
            activityCallback.setProgressVisibility(false)
            if (resource == null) {
                return@with
            }

            when (resource.status) {
                RepoRequestStatusType.SUCCESS -> {
                    // One type skips the dialog and opens a new form of that type; more than one
                    // asks the user; an empty list does nothing.
                    if (resource.data!!.count() == 1) {
                        navigationToForm(resource.data!![0].id, null)
                    } else if (resource.data!!.count() > 1) {
                        showChooseTypeDialog(resource.data!!)
                    }

                }
                RepoRequestStatusType.ERROR -> {
                    AlertManager.showErrorCode(context, AlertManager.ErrorCode.MEDICAL_RESULT_TYPES_FAILED)
                }
                RepoRequestStatusType.LOADING -> {
                    activityCallback.setProgressVisibility(true)
                }
            }
        }

        /** A type chosen in the dialog opens its form (MultiDialogClickListener selector 2). */
        @JvmStatic
        fun onChooseTypeClicked(types: Array<String>, mapper: HashMap<String, FormListItemModel>, fragment: MedicalResultListFragment, dialog: DialogInterface?, index: Int) {
            // The index points into types, which was built from the keys of mapper, so the lookup
            // finds the chosen model.
            val type = mapper[types[index]]!!
            fragment.navigationToForm(type.id, null)
        }
    }

    /*
     *********************************************************************
     *********************************************************************
     * Normal
     *********************************************************************
     *********************************************************************
     */

    override fun initViewModels() {
        // Scoped to this fragment, so the same view model instance survives configuration changes
        // while the fragment lives.
        mViewModel = ViewModelProviders.of(this)[MedicalResultViewModel::class.java]
        val userModel = UserObjectModel<Any>(Profile.getInstance().id,
            Profile.getInstance().displayName, VolleySingleton.getInstance().employeeInstitutionId)
        mViewModel!!.init(userModel)
        // Observing with viewLifecycleOwner stops delivery when the view is destroyed.
        mViewModel!!.medicalResultList.observe(viewLifecycleOwner, mMedicalResultListItemObserver!!)
    }

    /**
     * Turns a flat item list into a header-plus-items list for the adapter.
     */
    private fun handleListItemsReceived(items: List<FormListItemModel>) {
        // Sort into categories
        val categorizedItems = LinkedHashMap<ListObjectState, ArrayList<FormListItemModelWrapper>>()
        for (item in items) {
            // Items without metadata cannot be assigned a state and are left out of the list
            // entirely.
            if (item.metadata == null) {
                continue // Safety net
            }

            // Parse the state from the metadata
            val result = Gson().fromJson(item.metadata, GenericListItemAdditionalData::class.java)
            // Items with the same state collect in one list; each item wrapper carries the state's
            // translated text and false, marking it as a normal row.
            if (categorizedItems.containsKey(result.state)) {
                val array = categorizedItems[result.state]
                if (array != null) {
                    array.add(FormListItemModelWrapper(result.state.getTranslation(context), item, false))
                    categorizedItems[result.state] = array
                }
            } else {
                val array = ArrayList<FormListItemModelWrapper>()
                array.add(FormListItemModelWrapper(result.state.getTranslation(context), item, false))
                categorizedItems[result.state] = array
            }
        }


        // Generate list with header
        val list = ArrayList<FormListItemModelWrapper>()
        // LinkedHashMap keeps insertion order, so groups appear in the order their state first
        // occurs; for states Pending, Approved, Pending the result is Pending header, item 1, item
        // 3, Approved header, item 2.
        for (state in categorizedItems.keys) {
            // Header rows carry the state text, no item and true as the header flag.
            list.add(FormListItemModelWrapper(state.getTranslation(context), null, true))

            val objects = categorizedItems[state]
            objects?.let {
                for (genericListItem in it) {
                    list.add(genericListItem)
                }
            }
        }

        initAdapterWithHeaders(list)
    }

    /**
     * No work on resume; list observation is set up once in initViewModels.
     */
    override fun normalResume() {
    }

    /**
     * Empty because observers are attached in initViewModels and requestMedicalResultTypes
     * instead.
     */
    override fun observeViewModels() {
    }

    private fun requestMedicalResultTypes() {
        // Each call replaces the stored observer and attaches a new one to medicalResultTypes.
        mMedicalResultTypesObserver = Observer<RequestResponseResource<List<FormListItemModel>>> { resource -> onMedicalResultTypesChanged(this, resource) }
        mViewModel!!.medicalResultTypes.observe(viewLifecycleOwner, mMedicalResultTypesObserver!!)
    }


    /*
     *********************************************************************
     *********************************************************************
     * Setup UI
     *********************************************************************
     *********************************************************************
     */

    override fun setupToolbar() {
        // Passing null routes the add button to the branch of onClick that requests result types.
        mToolbar.registerRightButton({
            onClick(null)
        }, MenuTopbar.MenuButtonType.ADD)
    }

    /*
     *********************************************************************
     *********************************************************************
     * Helpers
     *********************************************************************
     *********************************************************************
     */

    fun navigationToForm(resultType: String, formId: String?) {
        // Navigate to the generic form with the correct data
        val urlParameters = HashMap<UrlHandler.FormatTypes, String>()
        // The form request is tied to the current profile's id.
        urlParameters[UrlHandler.FormatTypes.ChildObjectId] = "${Profile.getInstance().id}"
        urlParameters[UrlHandler.FormatTypes.Type] = resultType

        // Forms are fetched from GET_MEDICAL_RESULT_FORM and submitted as multipart to
        // SEND_MEDICAL_RESULT_FORM_ITEM_MULTI_PART.
        val formPath = UrlHandler.RequestPath.GET_MEDICAL_RESULT_FORM
        // A null formId means a new form, sent as FormId "0"; an existing result passes its own
        // id.
        if (formId == null) {
            urlParameters[UrlHandler.FormatTypes.FormId] = "0"
        } else {
            urlParameters[UrlHandler.FormatTypes.FormId] = formId

        }
        val form = GenericFormFragment.newInstance(
            GenericFormFragment()
                .Model(
                    formPath,
                    UrlHandler.RequestPath.SEND_MEDICAL_RESULT_FORM_ITEM_MULTI_PART,
                    null,
                    urlParameters,
                    MediaSource.MedicalResults,
                    null,
                    true,
                    null
                )
        )
        // Hands the built form fragment to the hosting activity for display.
        activityCallback.switchFragment(form)
    }

    /*
     *********************************************************************
     *********************************************************************
     * Observers
     *********************************************************************
     *********************************************************************
     */

    private fun initObservers() {
        mMedicalResultListItemObserver = Observer<RequestResponseResource<List<FormListItemModel>>> { resource -> onInitObserverResource(this, resource) }
    }

    /*
     *********************************************************************
     *********************************************************************
     * Custom click events
     * Override & Esc-UI events
     *********************************************************************
     *********************************************************************
     */

    fun showChooseTypeDialog(list: List<FormListItemModel>) {
        // Builds the list of choices shown to the user, keyed by display text.
        val title = getString(R.string.generic_form_medical_result_choose_type_title)
        val mapper = HashMap<String, FormListItemModel>()
        list.forEach {
            // The displayName is tried as a string resource name; when no text comes back the raw
            // displayName is used as the label.
            val name = TranslationManager.getStringResourceByName(it.displayName, context)
            // Two types with the same label share one key, so the later type replaces the earlier
            // and only one is offered.
            mapper[if (name.isNullOrEmpty()) it.displayName else name] = it
        }

        // Keys come from a HashMap, so the dialog order need not match the order of the types
        // list.
        val types = mapper.keys.toTypedArray()
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        val listener = DialogInterface.OnClickListener { dialog, index -> onChooseTypeClicked(types, mapper, this, dialog, index) }
        builder.setItems(types, listener)
        val dialog = builder.create()
        dialog.show()
    }


    /*
     *********************************************************************
     *********************************************************************
     * Override
     *********************************************************************
     *********************************************************************
     */

    override fun onClick(v: View?) {
        // Only two sources are handled: a list row view and the null passed by the toolbar; any
        // other view does nothing.
        when (v) {
            is CustomIconValueView -> {
                val model = v.containerModel
                val formItem = model.associatedDataModel as? FormListItemModel
                formItem?.let {
                    // Editing an existing result sends type "0" and the item's id as the form id,
                    // the reverse of the new-form case.
                    navigationToForm("0", it.id)
                }
            }
            null -> {
                requestMedicalResultTypes()
            }
        }
    }

    /*
     *********************************************************************
     *********************************************************************
     * Lifecycle
     *********************************************************************
     *********************************************************************
     */

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // setupToolbar and initObservers must both precede initViewModels, which starts
        // observation with the list observer.
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        initObservers()
        initViewModels()
    }
}
