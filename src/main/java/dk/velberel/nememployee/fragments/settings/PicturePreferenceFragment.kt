/*
 * Lets the user pick a new profile picture for the profile holder or one of their children.
 * onCreate lists one preference per person. Tapping a preference checks media permissions and then
 * opens a chooser that offers the gallery plus, when a temporary file could be created, the
 * camera. onActivityResult takes the chosen or captured image and opens PreviewActivity with its
 * file path and the person's id. The photo path and the id are kept in companion fields between
 * starting the chooser and receiving its result.
 */
package dk.velberel.nememployee.fragments.settings

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceCategory
import android.preference.PreferenceFragment
import android.provider.MediaStore
import android.view.MenuItem
import androidx.core.content.FileProvider
import com.ckdroid.dynamicpermissions.PermissionResult
import com.ckdroid.dynamicpermissions.PermissionStatus
import com.ckdroid.dynamicpermissions.PermissionUtils
import dk.velberel.nememployee.R
import dk.velberel.nememployee.activities.PreviewActivity
import dk.velberel.nememployee.activities.SettingsActivity
import dk.velberel.nememployee.imagemanipulation.PathUtils
import dk.velberel.nememployee.models.profile.Child
import dk.velberel.nememployee.models.profile.Profile
import dk.velberel.nememployee.utils.Alert.AlertManager
import java.io.File
import java.io.IOException

@TargetApi(11)
class PicturePreferenceFragment : PreferenceFragment() {

    @Throws(IOException::class)
    private fun createImageFile(profileId: Int): File {
        // Files go to the shared public Pictures directory, so external storage access matters
        // here.
        val storageDir: File? = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES
        )
        // "IMG_" and the profile id are the file name prefix, followed by random digits and ".jpg".
        // File.createTempFile requires a prefix of at least three characters.
        val image: File = File.createTempFile(
            "IMG_$profileId",  /* prefix */
            ".jpg",  /* suffix */
            storageDir /* directory */
        )
        return image
    }

    private fun getPreferenceItem(name: String, profileId: Int): Preference {
        val preference: Preference = Preference(
            activity
        )
        // The captured profileId, not the preference itself, tells the click handler whose picture
        // is being changed.
        preference.setTitle(name)
        preference.setOnPreferenceClickListener(Preference.OnPreferenceClickListener { clickedPreference: Preference? ->
            val permissionResult: PermissionResult // Need to do an SDK check for Android versions
            // From API 33 on, media access uses READ_MEDIA_IMAGES and READ_MEDIA_VIDEO, so older
            // devices ask for WRITE_EXTERNAL_STORAGE instead. Both branches use the same request
            // code.
            if (Build.VERSION.SDK_INT < 33) {
                permissionResult =
                    PermissionUtils.checkAndRequestPermissions(
                        activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        123,
                        false
                    )
            } else {
                val permissionsToBeGiven: MutableList<String> =
                    ArrayList<String>()
                permissionsToBeGiven.add(Manifest.permission.READ_MEDIA_IMAGES)
                permissionsToBeGiven.add(Manifest.permission.READ_MEDIA_VIDEO)
                permissionResult =
                    PermissionUtils.checkAndRequestPermissions(
                        activity,  // Pass required permission's List to ask for them at once
                        permissionsToBeGiven,
                        123,
                        false
                    )
            }
            // ALLOWED and NOT_GIVEN both open the chooser. A permanent denial shows advice on
            // enabling the permission instead, and any other status does nothing.
            when (permissionResult.getFinalStatus()) {
                PermissionStatus.ALLOWED -> openPhotoRequest(
                    profileId
                )

                PermissionStatus.NOT_GIVEN -> openPhotoRequest(
                    profileId
                )

                PermissionStatus.DENIED_PERMANENTLY -> AlertManager.showPermissionAdviceMediaAndFiles(
                    context
                )

                else -> {
                    //nothing to do here
                }
            }
            // Returning true marks the click as handled.
            true
        })
        return preference
    }

    private fun openPhotoRequest(profileId: Int) {
        // The id is stored statically so onActivityResult knows whose picture was chosen.
        mId = profileId

        var takePictureIntent: Intent? =
            Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The camera option is only prepared when some activity can handle image capture.
        if (takePictureIntent!!.resolveActivity(activity.getPackageManager()) != null) {
            // Create the File where the photo should go
            var photoFile: File? = null
            try {
                photoFile = createImageFile(profileId)
                takePictureIntent.putExtra(
                    "PhotoPath",
                    mCameraPhotoPath
                )
            } catch (ex: IOException) {
                // Error occurred while creating the File
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The file: form of the path is kept so the result handler can rebuild a Uri when
                // the camera returns no data.
                mCameraPhotoPath = "file:" + photoFile.getAbsolutePath()
                // The camera gets a content Uri from FileProvider. The authority string must match
                // the provider declared in the manifest.
                takePictureIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(activity, "dk.velberel.nememployee.pme.provider", photoFile)
                )
            } else takePictureIntent = null
        }

        val contentSelectionIntent: Intent =
            Intent(Intent.ACTION_GET_CONTENT)

        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
        contentSelectionIntent.setType("image/*")

        // EXTRA_INITIAL_INTENTS expects a Parcelable array, so an empty array is passed rather
        // than null.
        val intentArray: Array<Parcelable>
        if (takePictureIntent != null) {
            intentArray = arrayOf(takePictureIntent)
        } else {
            intentArray = arrayOf()
        }

        val chooserIntent: Intent = Intent(Intent.ACTION_CHOOSER)
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser")
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray)

        startActivityForResult(
            chooserIntent,
            INPUT_FILE_REQUEST_CODE
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            INPUT_FILE_REQUEST_CODE -> {
                // Stays null on cancel or when neither a data string nor a camera path exists, and
                // then nothing is opened.
                var results: Array<Uri>? = null
                if (resultCode == Activity.RESULT_OK) {  // Check that the response is a good one
                    // A camera capture writes to EXTRA_OUTPUT and usually returns no data string,
                    // so a missing string means the stored camera path is used.
                    if (data?.getDataString() == null) {
                        // If there is not data, then we may have taken a photo
                        val cameraPhotoPath = mCameraPhotoPath
                        if (cameraPhotoPath != null) {
                            results = arrayOf<Uri>(Uri.parse(cameraPhotoPath))
                        }
                    } else {
                        val dataString: String? = data?.getDataString()
                        if (dataString != null) {
                            results = arrayOf<Uri>(Uri.parse(dataString))
                        }
                    }
                }
                if (results != null) {
                    val intent: Intent = Intent(activity, PreviewActivity::class.java)

                    // PathUtils turns the Uri into a file path for the preview. Only the first
                    // result is used.
                    intent.putExtra("url", PathUtils.getPath(activity, results[0]))
                    intent.putExtra("id", mId)
                    startActivity(intent)
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An id of 0 is treated as no loaded profile, so no preferences and no options menu are
        // set up.
        if (Profile.getInstance().id != 0) {
            addPreferencesFromResource(R.xml.pref_picture)
            val preferenceScreen = getPreferenceScreen()
            val preferenceCategory: PreferenceCategory = PreferenceCategory(
                activity
            )
            preferenceCategory.setTitle(R.string.select_user_to_change_profile_picture_of)
            preferenceScreen.addPreference(preferenceCategory)

            // The profile holder always comes first, followed by one entry per child in list
            // order.
            var displayName: String = Profile.getInstance().getDisplayName()
            preferenceCategory.addPreference(
                getPreferenceItem(
                    displayName,
                    Profile.getInstance().id
                )
            )
            for (child: Child in Profile.getInstance().getChildList()) {
                displayName = child.getDisplayName()
                preferenceCategory.addPreference(getPreferenceItem(displayName, child.id))
            }

            setHasOptionsMenu(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id: Int = item.getItemId()
        // The toolbar home button explicitly starts SettingsActivity rather than relying on the
        // default handling.
        if (id == android.R.id.home) {
            startActivity(
                Intent(
                    activity,
                    SettingsActivity::class.java
                )
            )
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setListPreferenceData(list: ListPreference) {
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {
        /**
         * These companion fields are shared by all instances. openPhotoRequest sets them before
         * the chooser starts, and onActivityResult reads them when it returns.
         */
        private var mCameraPhotoPath: String? = null
        private const val INPUT_FILE_REQUEST_CODE = 1
        private var mId: Int = 0
    }
}
