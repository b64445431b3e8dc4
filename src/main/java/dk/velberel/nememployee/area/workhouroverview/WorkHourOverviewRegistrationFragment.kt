/*
 * Shows one day of the work-hour overview as a form: a summary section of the day's stats, then a
 * list of its check-in registrations. Both come from the day that WorkHourOverviewManager resolves
 * for currentDayId. A top-bar button opens a generic form to add a registration, but only when the
 * day allows it, and tapping a registration row opens a generic form to edit it. On success, both
 * forms call resetWorkHourOverview, which fetches the overview for currentSite again and rebuilds
 * this form once the fetch completes. Every normal resume also rebuilds the form, from the cached
 * overview.
 */
package dk.velberel.nememployee.area.workhouroverview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import dk.velberel.nememployee.R
import dk.velberel.nememployee.api.UrlHandler
import dk.velberel.nememployee.api.image.MediaSource
import dk.velberel.nememployee.area.genericform.fragments.GenericFormFragment
import dk.velberel.nememployee.area.genericform.interfaces.OnFormSuccess
import dk.velberel.nememployee.area.genericform.models.customviewcontainers.FormViewInputChangeType
import dk.velberel.nememployee.area.genericform.models.customviewcontainers.OnFormViewInputChanged
import dk.velberel.nememployee.area.genericform.models.IconDefinition
import dk.velberel.nememployee.area.genericform.views.base.FormFragment
import dk.velberel.nememployee.area.genericform.views.models.FormViewIconTitleSubtitleModel
import dk.velberel.nememployee.area.genericform.views.models.FormViewModelSubheader
import dk.velberel.nememployee.area.genericform.views.models.FormViewModelTitleValue
import dk.velberel.nememployee.area.genericform.views.models.base.BaseViewContainerModel
import dk.velberel.nememployee.area.workhouroverview.WorkHourOverviewManager.Companion.currentSite
import dk.velberel.nememployee.area.workhouroverview.WorkHourOverviewManager.Companion.fetchOverview
import dk.velberel.nememployee.area.workhouroverview.WorkHourOverviewManager.Companion.getDayFromId
import dk.velberel.nememployee.area.workhouroverview.models.WorkOverviewCheckinRegistration
import dk.velberel.nememployee.models.profile.Profile
import dk.velberel.nememployee.reuseable.intafaces.TaskFinished
import dk.velberel.nememployee.sharedmenu.MenuTopbar

class WorkHourOverviewRegistrationFragment : FormFragment() {


    companion object {
        /**
         * Takes no arguments, because all screen state is read from the manager's companion
         * fields.
         */
        fun newInstance(): WorkHourOverviewRegistrationFragment? {
            return WorkHourOverviewRegistrationFragment()
        }
    }

     fun resetWorkHourOverview() {

        activityCallback.setProgressVisibility(true);
        // Runs after both a successful and a failed fetch, so the form is rebuilt and the progress
        // indicator hidden either way.
        val finishedCallback = object : TaskFinished {
            override fun finished() {
                reloadForm();
                activityCallback.setProgressVisibility(false);

            }

        }
        getContext()?.let {
            if (currentSite != null) {
                activityCallback.setProgressVisibility(true);
                // The institution id of the current site, as text, is used as the site id for the
                // request.
                fetchOverview(currentSite!!.institutionId.toString(), finishedCallback, it)
            }
        }

    }

    /**
     * Calls getDayFromId on each build, so a rebuild after a fetch reflects the newest stored
     * overview.
     */
    override fun defineForm(): MutableList<BaseViewContainerModel<*>> {

        val elements = mutableListOf<BaseViewContainerModel<*>>()

        /**
         * Show stat for the day and separate it from the check-in registrations below
         * through the use of a subheader view and set the list above to have a divider
         */
         elements += FormViewModelSubheader(context, getString(R.string.work_hour_overview_sum_title),"",)
             .also {
                 it.showDivider = false;
             }

        // Each stat becomes a title-value row that keeps the stat as its data model; missing
        // titles or values show as empty text, and with no resolved day no rows are added.
        getDayFromId()?.stats?.forEach {stat ->
            elements += FormViewModelTitleValue(context, stat.title?.getText(context).orEmpty(),
                                                stat.value?.getText(context).orEmpty(),
                                                stat)
                .also {
                    it.showDivider = false;
                }
        }

        // Gives a divider to the last stat row, or to the subheader when there are no stats, to
        // separate the two sections; the list cannot be empty here because the subheader was just
        // added.
        elements.last()?.showDivider = true;


        /**
         * Separate registration (stat) list from following check-in registration list
         * Also don't show a divider above the first element below the header
         */
        elements += FormViewModelSubheader(context, getString(R.string.work_hour_overview_day_list_header),"")
            .also {
                it.showDivider = false;
            }

        // Each registration becomes a row with its icon hidden and the registration kept as its
        // data model, which defineOnInput later reads.
        getDayFromId()?.checkinRegistrations?.forEach { registration ->
            elements += FormViewIconTitleSubtitleModel(
                IconDefinition(View.GONE, null),
                registration.title?.getText(context).orEmpty(),
                registration.subtitle?.getText(context).orEmpty(),
                associatedDataModel = registration,
                context = context)
                .also {
                    // A registration is read-only unless isEditable is true, so a null flag counts
                    // as not editable.
                    it.readOnly = !(registration.isEditable ?: false)

                    it.showDivider = false;
                }

        }


        return elements;
    }

    /**
     * The title falls back to empty text when no site is set.
     */
    override fun defineNavigationBar() {
        getNavigationBar().setTitle(currentSite?.institutionName.orEmpty());
        // let yields a Boolean, which is false when no day resolves or the flag is null, and apply
        // runs the block with that Boolean as this, so the add button is only registered when it
        // is true.
        getDayFromId().let { day ->
            day?.canAddNewRegistrations ?: false
        }.apply {
            if(this) {

                val formSuccessHandler = object : OnFormSuccess {
                    override fun onFormSuccess() {
                        resetWorkHourOverview();
                    }
                };
                getNavigationBar().registerRightButton(object : MenuTopbar.OnMenuRightClicked {
                    override fun onMenuRightClick() {
                        /**
                         * Create the form fragment that allows the user to add a new checkin
                         */
                        val placeholderMap = UrlHandler.getPlaceholderMap()
                        // These three placeholders are filled into the form's request path; a null
                        // site or day turns into the text "null" through toString on a nullable
                        // value.
                        placeholderMap[UrlHandler.FormatTypes.UserObjectId] = Profile.getInstance().id.toString();
                        placeholderMap[UrlHandler.FormatTypes.InstitutionObjectId] = currentSite?.institutionId.toString();
                        placeholderMap[UrlHandler.FormatTypes.DayID] = getDayFromId()?.id.toString();
                        // Loads the add-registration form and submits to the same submit path that
                        // the edit form below uses.
                        val model = GenericFormFragment().Model(
                            UrlHandler.RequestPath.WORK_HOUR_REGISTRATION_FORM,
                            UrlHandler.RequestPath.WORK_HOUR_REEGISTRATION_SUBMIT,
                            null,
                            placeholderMap,
                            MediaSource.GenericFormNemData,
                            null,
                            true,
                            ""
                        )
                        // After a successful submit, the overview is fetched again so the new
                        // registration appears.
                        model.onFormSuccess = formSuccessHandler;
                        val form = GenericFormFragment.newInstance(model);
                        activityCallback.switchFragment(form);
                    }
                },MenuTopbar.MenuButtonType.CUSTOM.apply {

                    // apply sets the label on the CUSTOM enum constant itself, which is a single
                    // shared instance, so this key stays set on it after the call.
                    translationKeyId = R.string.work_hour_overview_action_add_new_registration
                })

            }
        }

    }

    /**
     * Only icon-title-subtitle rows, which defineForm uses for registrations, get a handler; stat
     * rows are left without one.
     */
    override fun defineOnInput(model: BaseViewContainerModel<*>) {

        val formSuccessHandler = object : OnFormSuccess {
            override fun onFormSuccess() {
                resetWorkHourOverview();

            }
        };

        if(model is FormViewIconTitleSubtitleModel<*>) {
            model.setOnInputChanged(object : OnFormViewInputChanged {
                override fun onUserInputChanged(containerModel: BaseViewContainerModel<*>?,
                                                changedInput: Any?,
                                                changeType: FormViewInputChangeType?) {
                    // This check is what makes the cast to WorkOverviewCheckinRegistration below
                    // succeed.
                    if(model.associatedDataModel is WorkOverviewCheckinRegistration) {
                        /**
                         * Open the form that allows editing of the checkin registration
                         * associated with the view
                         */
                        val placeholderMap = UrlHandler.getPlaceholderMap()
                        placeholderMap[UrlHandler.FormatTypes.UserObjectId] = Profile.getInstance().id.toString();
                        placeholderMap[UrlHandler.FormatTypes.InstitutionObjectId] = currentSite?.institutionId.toString();
                        placeholderMap[UrlHandler.FormatTypes.DayID] = getDayFromId()?.id.toString();
                        // The registration's id is passed as the FormId placeholder so the edit
                        // form loads that registration; the add form above leaves it unset.
                        placeholderMap[UrlHandler.FormatTypes.FormId] = (model.associatedDataModel as WorkOverviewCheckinRegistration).id.toString()
                        val formModel = GenericFormFragment().Model(
                            UrlHandler.RequestPath.WORK_HOUR_EDIT_REGISTATION_FORM,
                            UrlHandler.RequestPath.WORK_HOUR_REEGISTRATION_SUBMIT,
                            null,
                            placeholderMap,
                            MediaSource.GenericFormNemData,
                            null,
                            true,
                            ""
                        )
                        formModel.onFormSuccess = formSuccessHandler;
                        val form = GenericFormFragment.newInstance(formModel);
                        activityCallback.switchFragment(form);
                    }
                }
            })
        }
    }

    /**
     * Rebuilds from the already stored overview without fetching, so returning to the screen shows
     * the current cached data.
     */
    override fun normalResume() {
        super.normalResume()
        reloadForm();
    }

    override fun getRealView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Delegates unchanged to the base form view.
        return super.getRealView(inflater, container, savedInstanceState)
    }
}
