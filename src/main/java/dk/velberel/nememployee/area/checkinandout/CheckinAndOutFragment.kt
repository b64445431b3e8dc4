/*
 * Lists every institution on the current profile with its check-in state and lets the user check
 * in or out by tapping a row. defineForm builds the rows, each carrying its EmployeeInstitution,
 * and defineOnInput turns a tap into checkout, a room picker or an alert. checkin and checkout
 * send a CheckinRequest through VolleyFeedHandles. On success reloadMe refetches the profile,
 * stores it and rebuilds the form, so rows reflect the server's new state. A 901 check-in error is
 * answered with a suggestion dialog whose choice repeats the check-in with a selection type.
 */
package dk.velberel.nememployee.area.checkinandout

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import dk.velberel.nememployee.R
import dk.velberel.nememployee.api.OnRequestFinished
import dk.velberel.nememployee.api.VolleyFeedHandles
import dk.velberel.nememployee.api.NetworkListener
import dk.velberel.nememployee.api.requests.GsonRequest
import dk.velberel.nememployee.api.requests.RequestError
import dk.velberel.nememployee.area.genericform.models.IconDefinition
import dk.velberel.nememployee.area.genericform.models.customviewcontainers.FormViewInputChangeType
import dk.velberel.nememployee.area.genericform.models.customviewcontainers.OnFormViewInputChanged
import dk.velberel.nememployee.area.genericform.views.base.FormFragment
import dk.velberel.nememployee.area.genericform.views.models.CustomGenericTextBodyModel
import dk.velberel.nememployee.area.genericform.views.models.FormViewIconTitleSubtitleModel
import dk.velberel.nememployee.area.genericform.views.models.base.BaseViewContainerModel
import dk.velberel.nememployee.calendar.models.CheckInStatusType
import dk.velberel.nememployee.models.checkin.CheckinRequest
import dk.velberel.nememployee.models.enums.CheckInActionType
import dk.velberel.nememployee.models.profile.EmployeeInstitution
import dk.velberel.nememployee.models.profile.EmployeeRoom
import dk.velberel.nememployee.models.profile.Profile
import dk.velberel.nememployee.sharedmenu.MenuTopbar
import dk.velberel.nememployee.utils.Alert.AlertManager
import dk.velberel.nememployee.utils.RegionMonitoring.LocationHelper
import dk.velberel.nememployee.utils.TranslationManager

class CheckinAndOutFragment : FormFragment() {

    /**
     * Sends a check-in for one room. Being inside the institution's region gives CheckIn,
     * otherwise CheckInAwayFromSite. Progress stays visible on success until reloadMe finishes,
     * and is hidden here only on error.
     */
    private fun checkin(site: EmployeeInstitution, roomId: Long, selection: String?) {
        this.activityCallback.setProgressVisibility(true)

        val handles = VolleyFeedHandles(activity)
        val id = Profile.getInstance().id
        val institutionId = site.institutionId
        val type = if (LocationHelper.isInInstitution(institutionId)) {
            CheckInActionType.CheckIn
        } else {
            CheckInActionType.CheckInAwayFromSite
        }

        // All ids go as strings, and a null selection is sent as "Unknown", as on the first
        // attempt from the room picker.
        val request = CheckinRequest("" + id, "" + institutionId, "" + roomId, type, selection ?: "Unknown")

        handles.checkin(request, object : OnRequestFinished<String?> {
            override fun onRequestError(err: RequestError) {
                this@CheckinAndOutFragment.activityCallback.setProgressVisibility(false)

                // For code 901 the error body is parsed as a JSON array of selections and offered
                // to the user. Picking one calls checkin again with the same site and room.
                if (err.errorCode == 901) {
                    var selections = GsonRequest.getGson().fromJson(err.body, Array<CheckinRequest.Selection>::class.java)
                    this@CheckinAndOutFragment.showSuggestions(selections, roomId, site)
                } else {
                    Toast.makeText(context, err.errorMessage, Toast.LENGTH_LONG).show()
                }
            }

            override fun onRequestSuccess(value: String?) {
                reloadMe()
            }
        })
    }

    /**
     * Checkout sends room id 0 and type CheckOut and does not consult location; the rest mirrors
     * checkin.
     */
    private fun checkout(site: EmployeeInstitution, selection: String?) {
        this.activityCallback.setProgressVisibility(true)
        val handles = VolleyFeedHandles(activity)
        val id = Profile.getInstance().id
        val institutionId = site.institutionId
        val request = CheckinRequest("" + id, "" + institutionId, "" + 0, CheckInActionType.CheckOut, selection ?: "Unknown")
        handles.checkin(request, object : OnRequestFinished<String?> {
            override fun onRequestError(err: RequestError) {
                Toast.makeText(context, err.errorMessage, Toast.LENGTH_LONG).show()
                this@CheckinAndOutFragment.activityCallback.setProgressVisibility(false)
            }

            override fun onRequestSuccess(value: String?) {
                reloadMe()
            }
        })
    }

    /**
     * Offers the site's relevant rooms by name. A tap's index is passed to onCheckinRoomPicked,
     * which looks it up in relevantRooms, so the names must keep that list's order.
     */
    private fun presentCheckinTypePicker(site: EmployeeInstitution) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(resources.getString(R.string.region_monitoring_checkin_select_room_title))

        val roomNames = ArrayList<String>()
        val rooms = ArrayList<EmployeeRoom>()
        for (room in site.relevantRooms) {
            roomNames.add(room.name)
            rooms.add(room)
        }
        val items = roomNames.toTypedArray()
        builder.setItems(items, { dialog, which ->
            onCheckinRoomPicked(site, this, dialog, which)
        })
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Refetches the profile after a successful check-in or checkout. The success path switches to
     * the UI thread before storing the profile and rebuilding the form, so defineForm reads the
     * new states. Both paths hide the progress indicator.
     */
    private fun reloadMe() {
        val handles = VolleyFeedHandles()
        handles.getMe(object : NetworkListener<Profile> {
            override fun onError(error: String?, statusCode: Int) {
                print(error)
                this@CheckinAndOutFragment.activityCallback.setProgressVisibility(false)
            }

            override fun acceptResponse(data: Profile?) {
                this@CheckinAndOutFragment.context.runOnUiThread {
                    Profile.setSelf(data)
                    this@CheckinAndOutFragment.reloadForm()
                    this@CheckinAndOutFragment.activityCallback.setProgressVisibility(false)
                }

            }
        })
    }

    /**
     * Suggestions whose title is null are dropped. shownSuggestions is kept parallel to titles so
     * that the tapped index picks the right entry. Example: three suggestions where the second has
     * no title give titles [first, third], and tapping index 1 resends with the third's selection
     * type.
     */
    private fun showSuggestions(suggestions: Array<CheckinRequest.Selection>, roomId: Long, site: EmployeeInstitution) {
        val builder = AlertDialog.Builder(context)

        val titles = ArrayList<String>()
        val shownSuggestions = ArrayList<CheckinRequest.Selection>()
        for (suggestion in suggestions) {
            suggestion.selectionTitle(context)?.let {
                titles.add(it)
                shownSuggestions.add(suggestion)
            }
        }
        val items = titles.toTypedArray()

        builder.setItems(items, { dialog, which ->
            checkin(site, roomId, shownSuggestions.get(which).checkInSelectionType)
        })
        val dialog = builder.create()

        dialog.show()
    }

    /**
     * The first element is the introductory text, empty when there is no activity. Site rows
     * follow it.
     */
    override fun defineForm(): List<BaseViewContainerModel<*>> {
        val elements = ArrayList<BaseViewContainerModel<*>>()
        val introductoryText = activity?.getString(R.string.checkin_everywhere_form_explanation) ?: ""
        elements.add(CustomGenericTextBodyModel(introductoryText))

        val profile = Profile.getInstance()
        // Sorting by name first keeps each of the three groups below in name order.
        val all = profile.institutions.sortedBy { site -> site.institutionName }

        val knownStateSites = ArrayList<EmployeeInstitution>()

        // The three passes split the sites without overlap. Sites with a known state come first,
        // then sites in Unknown state that allow check-in, then the rest. Example: A (Unknown, not
        // allowed), B (CheckedIn), C (Unknown, allowed) gives B, C, A.
        all.forEach { site ->
            if (site.checkinState != CheckInStatusType.Unknown) {
                knownStateSites.add(site)
            }
        }

        val checkinAllowedSites = ArrayList<EmployeeInstitution>()

        all.forEach { site ->
            if (site.isCheckinAndOutAllowed && !knownStateSites.contains(site)) {
                checkinAllowedSites.add(site)
            }
        }

        val allRemaining = ArrayList<EmployeeInstitution>()

        all.forEach { site ->
            if (site.checkinState == CheckInStatusType.Unknown && !site.isCheckinAndOutAllowed) {
                allRemaining.add(site)
            }
        }

        val sites = ArrayList<EmployeeInstitution>()
        sites.addAll(knownStateSites)
        sites.addAll(checkinAllowedSites)
        sites.addAll(allRemaining)

        // Icon and subtitle both come from the site's state. The site is stored as the row's
        // associated data so defineOnInput can read it back.
        for (site in sites) {
            val icon = site.checkinState.iconForStateAction
            val name = site.institutionName
            val subtext = site.checkinState.getCheckinText(site, context)
            val iconDefinition = IconDefinition(View.VISIBLE, icon)
            val row = FormViewIconTitleSubtitleModel(iconDefinition, name, subtext, site, context)
            elements.add(row)
        }

        return elements.toList()
    }

    /**
     * Only icon-title-subtitle rows get a listener. Taps on sites that do not allow check-in and
     * out do nothing.
     */
    override fun defineOnInput(model: BaseViewContainerModel<*>) {
        if (model is FormViewIconTitleSubtitleModel) {
            model.setOnInputChanged(object : OnFormViewInputChanged {
                override fun onUserInputChanged(containerModel: BaseViewContainerModel<*>?, changedInput: Any?, changeType: FormViewInputChangeType?) {
                    val site = containerModel?.associatedDataModel
                    if (site is EmployeeInstitution) {
                        if (site.isCheckinAndOutAllowed) {
                            // A checked-in site is checked out directly. Any other allowed site
                            // starts a check-in.
                            if (site.checkinState == CheckInStatusType.CheckedIn) {
                                this@CheckinAndOutFragment.checkout(site, null)
                            } else {
                                val profile = Profile.getInstance()
                                val checkedInSites = profile.getSitesWithState(CheckInStatusType.CheckedIn)
                                // If any site is already checked in, a new check-in is refused
                                // with an alert telling the user to check out first, so only one
                                // site is checked in at a time.
                                if (checkedInSites.size > 0) {
                                    AlertManager.showShowCheckinOutCheckoutFirst(this@CheckinAndOutFragment.context)
                                } else {
                                    this@CheckinAndOutFragment.presentCheckinTypePicker(site)
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    override fun getRealView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        TranslationManager.getLokalisedString("lokalise_test_debug_key", this.context)
        TranslationManager.getLokalisedString("lokalise_test_debug_key_2", this.context)

        return super.getRealView(inflater, container, savedInstanceState)
    }

    override fun onContainerModelGet(containerModel: BaseViewContainerModel<*>?) {
        if (containerModel is FormViewIconTitleSubtitleModel) {
            print("check")
        }
    }

    override fun defineNavigationBar() {
        val listener = object : MenuTopbar.OnMenuRightClicked {
            override fun onMenuRightClick() {

            }
        }
    }

    companion object {
        /** A room picked for the check-in (also DialogClickListener's default selector). */
        @JvmStatic
        fun onCheckinRoomPicked(site: EmployeeInstitution, fragment: CheckinAndOutFragment, dialog: DialogInterface?, which: Int) {
            // The which index refers to relevantRooms in the order presentCheckinTypePicker listed
            // them, and the null selection is sent as "Unknown".
            fragment.checkin(site, site.relevantRooms[which].id, null)
        }

        /**
         * Takes no arguments, because defineForm reads everything from the Profile singleton when
         * the form is built.
         */
        fun newInstance(): CheckinAndOutFragment? {
            val fragment = CheckinAndOutFragment()
            return fragment
        }
    }
}
