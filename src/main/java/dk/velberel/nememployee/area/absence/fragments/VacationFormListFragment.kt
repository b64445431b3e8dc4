/*
 * Shows the vacation absence list, using the list screen and observer from
 * AbsenceFormListFragment. newInstance sets the employee and institution ids and the absence type
 * before the fragment is attached. onViewCreated then builds a VacationViewModel keyed by those
 * ids, starts the item load and attaches the inherited observer. initViewModels must run before
 * observeViewModels, because viewModel is lateinit and is only assigned there.
 */
package dk.velberel.nememployee.area.absence.fragments

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import dk.velberel.nememployee.area.absence.models.FormAbsenceType
import dk.velberel.nememployee.area.genericform.models.FormListItemModel
import dk.velberel.nememployee.repositories.helpers.RequestResponseResource
import dk.velberel.nememployee.viewmodels.AbsenceViewModelFactory
import dk.velberel.nememployee.viewmodels.absences.VacationViewModel

class VacationFormListFragment : AbsenceFormListFragment() {

    private lateinit var viewModel: VacationViewModel
    /**
     * Built when the fragment is constructed from the parent's getAbsenceObserver, so one observer
     * instance serves every view this fragment creates.
     */
    private val vacationItemObserver: Observer<RequestResponseResource<List<FormListItemModel>>> = getAbsenceObserver()

    override fun initViewModels() {
        // The factory passes both ids, so they must already be set, as newInstance does, or the
        // model is built for the wrong employee.
        viewModel = ViewModelProviders.of(this, AbsenceViewModelFactory(this.employeeId, this.institutionId)).get(VacationViewModel::class.java)
        viewModel.getAbsenceItemList()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        initViewModels()
        observeViewModels()
    }

    override fun observeViewModels() {
        // Tying observation to viewLifecycleOwner removes it when the view is destroyed, so a
        // recreated view does not stack duplicate observers.
        viewModel.getAbsenceItemLiveData.observe(viewLifecycleOwner, vacationItemObserver)
    }

    override fun setAbsenceType() {
        absenceType = FormAbsenceType.AbsenceVacation
    }

    companion object {
        @JvmStatic
        fun newInstance(employeeId: Int, institutionId: Int) : VacationFormListFragment {
            return VacationFormListFragment().apply {
                this.employeeId = employeeId
                this.institutionId = institutionId
                setAbsenceType()
            }
        }
    }
}
