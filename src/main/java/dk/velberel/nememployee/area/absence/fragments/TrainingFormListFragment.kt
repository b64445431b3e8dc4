/*
 * Lists one employee's training items. newInstance stores the employee and institution ids and the
 * AbsenceTraining type. When the view is created, a TrainingViewModel is built from those ids,
 * asked for the item list, and its LiveData is observed through the base class's absence observer
 * until the view is destroyed. No click handling is defined here.
 */
package dk.velberel.nememployee.area.absence.fragments

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import dk.velberel.nememployee.area.absence.models.FormAbsenceType
import dk.velberel.nememployee.viewmodels.AbsenceViewModelFactory
import dk.velberel.nememployee.viewmodels.absences.TrainingViewModel

class TrainingFormListFragment : AbsenceFormListFragment() {

    private lateinit var viewModel: TrainingViewModel
    /**
     * A single observer per fragment, attached again whenever the view is re-created.
     */
    private val trainingAbsenceItemObserver = getAbsenceObserver()

    override fun initViewModels() {
        // Cached per fragment, so the factory's ids take effect only on first creation. Every new
        // view still repeats the list request.
        viewModel = ViewModelProviders.of(
            this,
            AbsenceViewModelFactory(employeeId, institutionId)
        ).get(
            TrainingViewModel::
            class.java
        )
        viewModel.getAbsenceItemList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        // The viewModel assignment has to happen before it is observed.
        initViewModels()
        observeViewModels()
    }

    override fun observeViewModels() {
        viewModel.getAbsenceItemLiveData.observe(viewLifecycleOwner, trainingAbsenceItemObserver)
    }

    override fun setAbsenceType() {
        absenceType = FormAbsenceType.AbsenceTraining
    }

    companion object{
        @JvmStatic
        fun newInstance(employeeId : Int, institutionId: Int): TrainingFormListFragment{
            val fragment = TrainingFormListFragment()
            fragment.employeeId = employeeId
            fragment.institutionId = institutionId
            // Sets the training type before the fragment is attached.
            fragment.setAbsenceType()
            return fragment
        }
    }
}
