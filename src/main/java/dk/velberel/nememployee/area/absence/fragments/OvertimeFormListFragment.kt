/*
 * Lists one employee's overtime items. newInstance stores the employee and institution ids and the
 * AbsenceOvertime type. onViewCreated creates an OvertimeViewModel from those ids, asks it for the
 * item list and binds that LiveData to the base class's absence observer for the view's lifetime.
 * No click handling is defined in this class.
 */
package dk.velberel.nememployee.area.absence.fragments

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import dk.velberel.nememployee.area.absence.models.FormAbsenceType
import dk.velberel.nememployee.viewmodels.AbsenceViewModelFactory
import dk.velberel.nememployee.viewmodels.absences.OvertimeViewModel

class OvertimeFormListFragment : AbsenceFormListFragment() {

    private lateinit var viewModel: OvertimeViewModel
    /**
     * Built once per fragment and re-observed on each new view.
     */
    private val overtimeAbsenceItemObserver = getAbsenceObserver()

    override fun initViewModels() {
        // The fragment-scoped ViewModel survives view re-creation, and the factory ids apply only
        // when it is first made. The list is still requested again each time.
        viewModel = ViewModelProviders.of(
            this,
            AbsenceViewModelFactory(employeeId, institutionId)
        ).get(
            OvertimeViewModel::
            class.java
        )
        viewModel.getAbsenceItemList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        // initViewModels must come first, because observeViewModels reads the lateinit viewModel.
        initViewModels()
        observeViewModels()
    }

    override fun observeViewModels() {
        viewModel.getAbsenceItemLiveData.observe(viewLifecycleOwner, overtimeAbsenceItemObserver)
    }

    override fun setAbsenceType() {
        absenceType = FormAbsenceType.AbsenceOvertime
    }

    companion object{
        @JvmStatic
        fun newInstance(employeeId : Int, institutionId: Int): OvertimeFormListFragment{
            val fragment = OvertimeFormListFragment()
            fragment.employeeId = employeeId
            fragment.institutionId = institutionId
            // Stores the overtime type before the fragment is attached.
            fragment.setAbsenceType()
            return fragment
        }
    }
}
