/*
 * Builds a generic form fragment that loads the contact-info form of the current profile and
 * submits it back, showing the given success message. The profile id is placed in the object-id
 * map under ProxyObjectId, so the form request targets that profile. The returned fragment is the
 * one produced by GenericFormFragment.newInstance.
 */
package dk.velberel.nememployee.fragments.settings

import dk.velberel.nememployee.api.UrlHandler
import dk.velberel.nememployee.api.image.MediaSource
import dk.velberel.nememployee.area.genericform.fragments.GenericFormFragment
import dk.velberel.nememployee.models.profile.Profile
import kotlin.jvm.JvmStatic

class ContactInfoFragment : GenericFormFragment() {

    companion object {

        @JvmStatic
        fun newInstance(successMessage: String): GenericFormFragment {
            val objectIdMap: MutableMap<UrlHandler.FormatTypes, String> = HashMap()

            objectIdMap[UrlHandler.FormatTypes.ProxyObjectId] =
                Profile.getInstance().id.toString()

            val formFragment: GenericFormFragment = GenericFormFragment.newInstance(
                GenericFormFragment().Model(  // path to get the contact info
                    UrlHandler.RequestPath.GET_CONTACT_INFO_FORM,  // path to send the contact info
                    UrlHandler.RequestPath.SEND_CONTACT_INFO_FORM,
                    null,
                    objectIdMap, MediaSource.None,
                    null,
                    false, successMessage,
                )
            )

            return formFragment
        }
    }
}
