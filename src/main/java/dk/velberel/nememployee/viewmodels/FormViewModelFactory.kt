/*
 * Supplies ContractSigningViewModel instances bound to the user object given to this factory, and
 * any other requested class throws.
 */
package dk.velberel.nememployee.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import dk.velberel.nememployee.models.UserObjectModel
import dk.velberel.nememployee.repositories.contractsigning.ContractSigningRepository
import dk.velberel.nememployee.viewmodels.contractsigning.ContractSigningViewModel

class FormViewModelFactory(val userObjectModel: UserObjectModel<*>) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ContractSigningViewModel::class.java)) {
            // Every call constructs a new repository, so view models made here never share one
            // repository object.
            return ContractSigningViewModel(ContractSigningRepository(), userObjectModel) as T
        }

        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
