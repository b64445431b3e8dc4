/*
 * Loads the contracts for one employee and institution through a ContractSigningViewModel and
 * shows each as a row; a tapped row opens GenericFormFragment for that contract. onViewCreated
 * fixes the order: the view model is built and asked for the list before its live event is
 * observed, and each emitted resource goes through handleContractSigningResource, which drives the
 * progress indicator, the adapter and the empty view.
 */
package dk.velberel.nememployee.area.genericform.fragments.contractsigning

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import dk.velberel.nememployee.api.UrlHandler
import dk.velberel.nememployee.api.image.MediaSource
import dk.velberel.nememployee.area.genericform.fragments.BaseGenericFormListFragment
import dk.velberel.nememployee.area.genericform.fragments.GenericFormFragment
import dk.velberel.nememployee.area.genericform.models.FormListItemModel
import dk.velberel.nememployee.area.genericform.views.models.CustomEmptyListModel
import dk.velberel.nememployee.models.UserObjectModel
import dk.velberel.nememployee.models.profile.Profile
import dk.velberel.nememployee.repositories.helpers.RepoRequestStatusType
import dk.velberel.nememployee.repositories.helpers.RequestResponseResource
import dk.velberel.nememployee.viewmodels.FormViewModelFactory
import dk.velberel.nememployee.viewmodels.contractsigning.ContractSigningViewModel
import dk.velberel.nememployee.views.CustomIconValueView

/**
 * The user's contracts with their state. A row opens the contract's form, whose contract field
 * shows the document to sign (DigitalSignaturePreview).
 */
class ContractSigningFormListFragment : BaseGenericFormListFragment() {

    private lateinit var viewModel: ContractSigningViewModel

    companion object {
        @JvmStatic
        fun newInstance(employeeId: Int, institutionId: Int) = ContractSigningFormListFragment().apply {
            this.employeeId = employeeId
            this.institutionId = institutionId
        }

        /** The list observer's work (also ResourceObserver selector 2). */
        @JvmStatic
        fun handleContractSigningResource(fragment: ContractSigningFormListFragment, resource: RequestResponseResource<List<FormListItemModel>>?) = with(fragment) {
            // The progress indicator shows only while loading and is hidden for success, failure
            // and a null resource alike.
            activityCallback.setProgressVisibility(resource?.status == RepoRequestStatusType.LOADING)
            when (resource?.status) {
                RepoRequestStatusType.LOADING -> {}
                RepoRequestStatusType.SUCCESS -> {
                    // Null data is treated as an empty list, which also gives the empty-list model
                    // true.
                    initAdapter(resource.data.orEmpty())
                    emptyListView.model = CustomEmptyListModel(resource.data.isNullOrEmpty())
                }
                else -> resetFormWithError()
            }
        }
    }

    override fun initViewModels() {
        // The view model's user is the employee and institution ids with the current profile's
        // display name.
        val user = UserObjectModel<Any>(employeeId, Profile.getInstance().displayName, institutionId)
        viewModel = ViewModelProviders.of(this, FormViewModelFactory(user)).get(ContractSigningViewModel::class.java)
        viewModel.getContractSigningItemList()
    }

    override fun observeViewModels() {
        viewModel.getContractSigningLiveEvent.observe(viewLifecycleOwner) { handleContractSigningResource(this, it) }
    }

    override fun setupToolbar() {
    }

    override fun onClick(v: View?) {
        // A tap on anything that is not a CustomIconValueView carrying a FormListItemModel is
        // ignored.
        val item = (v as? CustomIconValueView)?.containerModel?.associatedDataModel as? FormListItemModel ?: return
        // The form's URL placeholders: the employee id as ChildObjectId, the institution id, and
        // the row's id as FormId.
        val params = hashMapOf(
            UrlHandler.FormatTypes.ChildObjectId to employeeId.toString(),
            UrlHandler.FormatTypes.InstitutionObjectId to institutionId.toString(),
            UrlHandler.FormatTypes.FormId to item.id
        )
        activityCallback.switchFragment(GenericFormFragment.newInstance(GenericFormFragment().Model(
            UrlHandler.RequestPath.GET_CONTRACT_SIGNING_FORM_WITH_ID,
            UrlHandler.RequestPath.SEND_CONTRACT_SIGNING_FORM_ITEM_MULTI_PART,
            null, params, MediaSource.Contract, null, true, null)))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        // viewModel is lateinit, so it must be created here before observeViewModels reads it.
        initViewModels()
        observeViewModels()
    }
}
