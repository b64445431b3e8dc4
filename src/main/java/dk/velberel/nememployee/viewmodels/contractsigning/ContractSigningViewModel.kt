/*
 * Exposes the contract-signing event held by the injected repository and, when asked, has that
 * repository fetch contract-signing items without passing any arguments.
 */
package dk.velberel.nememployee.viewmodels.contractsigning

import androidx.lifecycle.ViewModel

import dk.velberel.nememployee.models.UserObjectModel
import dk.velberel.nememployee.repositories.contractsigning.ContractSigningRepository

class ContractSigningViewModel(
    private val contractSigningRepository: ContractSigningRepository,
    private val selectedUserObject: UserObjectModel<*>
) : ViewModel() {
    val getContractSigningLiveEvent = contractSigningRepository.contractSigningItemsEvent
    fun getContractSigningItemList() {
        contractSigningRepository.getContractSigningItems()
    }
}
