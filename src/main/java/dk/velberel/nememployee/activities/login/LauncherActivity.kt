/*
 * Opens the login screen when created and waits for its result under request code 100. When the
 * result comes back, the returned token and institution id go to the network singleton and
 * preferences, and the view model is asked for the current user. That LiveData is observed through
 * userMeProfileObserver and handled by onUserMeResource. On success, onUserMeResource stores the
 * profile, applies config and opens the main screen. If Google Play services are present, the
 * Firebase messaging token is also posted with the user id. The view model must be set up before
 * it is observed, because the field is lateinit.
 */
package dk.velberel.nememployee.activities.login

import android.Manifest
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.firebase.messaging.FirebaseMessaging

import dk.velberel.commonmodules.logincomponent.LoginType
import dk.velberel.commonmodules.logincomponent.activities.LoginActivity
import dk.velberel.nememployee.R
import dk.velberel.nememployee.activities.MainActivity
import dk.velberel.nememployee.api.ApplicationContext
import dk.velberel.nememployee.api.Config
import dk.velberel.nememployee.api.Hosts
import dk.velberel.nememployee.api.NetworkListener
import dk.velberel.nememployee.api.StatusCodeType
import dk.velberel.nememployee.api.VolleyFeedHandles
import dk.velberel.nememployee.api.VolleySingleton
import dk.velberel.nememployee.api.requests.AppMetaManager
import dk.velberel.nememployee.models.bundlekeys.AppUserKeyVariables
import dk.velberel.nememployee.models.profile.Profile
import dk.velberel.nememployee.repositories.helpers.RepoRequestStatusType
import dk.velberel.nememployee.repositories.helpers.RequestResponseResource
import dk.velberel.nememployee.utils.AppCacheUtils
import dk.velberel.nememployee.utils.ConfigUtils
import dk.velberel.nememployee.utils.PrefUtils
import dk.velberel.nememployee.utils.ViewUtils
import dk.velberel.nememployee.viewmodels.login.LauncherViewModel
import dk.velberel.nememployee.viewmodels.login.LauncherViewModelFactory

class LauncherActivity : AppCompatActivity(), AppCacheUtils.OnLoadListener {

    companion object {

        /**
         * Takes the activity as a parameter, so the observer lambda passes this activity in
         * explicitly (also ResourceObserver selector 0).
         */
        @JvmStatic
        fun onUserMeResource(activity: LauncherActivity, resource: RequestResponseResource<Profile>?) {
            // A null resource or a null status is treated like a failed request and gets the
            // generic error message.
            if (resource == null || resource.status == null) {
                val error = activity.getString(R.string.login_error_generic)
                activity.resetFormWithError(error)
                return
            }
            when (resource.status) {
                RepoRequestStatusType.SUCCESS -> {
                    Profile.setSelf(resource.data)

                    val profile = Profile.getInstance()
                    ConfigUtils.handleConfig(profile, activity)
                    val intent = Intent(activity, MainActivity::class.java)
                    activity.startActivity(intent)
                }
                RepoRequestStatusType.ERROR -> {
                    activity.switchProgressLoading(false)
                    // For UserTypeNotValidForApp only the progress is turned off, and the generic
                    // message is skipped.
                    if (resource.statusCode != StatusCodeType.UserTypeNotValidForApp.statusCode) {
                        val error = activity.getString(R.string.login_error_generic)
                        activity.resetFormWithError(error)
                    }
                }
                RepoRequestStatusType.LOADING -> activity.switchProgressLoading(true)
            }
        }
    }


    private lateinit var viewModel: LauncherViewModel

    /**
     * The observer is built with the activity, and each emission is passed to the companion
     * handler along with this activity.
     */
    private val userMeProfileObserver = Observer<RequestResponseResource<Profile>> { resource ->
        onUserMeResource(this, resource)
    }

    private fun resetFormWithError(error: String) {

    }

    private fun switchProgressLoading(loading: Boolean) {

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        val app = ApplicationContext.getInstance()

        val intent = Intent(this, LoginActivity::class.java)

        // This order is required: observeViewModels reads the lateinit viewModel, which
        // setupViewModel assigns.
        this.setupViewModel()
        this.observeViewModels()
        ViewUtils.askForPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        intent.putExtra("base_api_url", Hosts.resolve("https://api.example"))
        intent.putExtra("has_nem_id", Config.hasNemId)
        intent.putExtra("customer_name", getString(R.string.customer_name))
        intent.putExtra("LOGIN_TYPE", LoginType.LOGIN)
        val appmetaManager = AppMetaManager(app)
        appmetaManager.appMetaModel.toString()
        intent.putExtra("app_meta", appmetaManager.appMetaDataModelAsJsonString)
        intent.putExtra("app_meta", appmetaManager.appMetaDataModelAsJsonString)

        // The request code 100 must match the check in onActivityResult.
        startActivityForResult(intent, 100)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 100) {
            // The result code is not checked. If the login screen returns no data, nothing is
            // stored and no profile request is made.
            data?.let {

                val loginKey = it.getStringExtra("login_token")
                // A missing user_id or institution_id extra becomes 0.
                val userId = it.getIntExtra("user_id", 0)
                val instId = it.getIntExtra("institution_id", 0)

                // The token and institution id are stored before viewModel.getMe() is called.
                VolleySingleton.getInstance().setToken(loginKey)
                VolleySingleton.getInstance().setEmployeeInstitutionId(instId)
                // Saved so that BaseActivity can resume the session after the process has died.
                PrefUtils.saveToPrefs(this, AppUserKeyVariables.LAST_KNOWN_TOKEN, loginKey)
                PrefUtils.saveToPrefs(this, AppUserKeyVariables.LAST_KNOWN_EMPLOYEE_INSTITUTION_ID, instId.toString())

                viewModel.getMe()

                // FirebaseMessaging depends on Google Play services, so the token is fetched only
                // when they are available.
                if(ViewUtils.isGooglePlayServicesAvailable(this)){
                    FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                        if (!task.isSuccessful) {
                            return@addOnCompleteListener
                        } else {
                            val token = task.result
                            if (token != null) {
                                // Both callbacks do nothing, so the outcome of posting the token
                                // is ignored.
                                VolleyFeedHandles(this).postNotificationToken(
                                    token,
                                    userId,
                                    object : NetworkListener<String> {
                                        override fun acceptResponse(data: String?) = Unit

                                        override fun onError(error: String, statusCode: Int) = Unit
                                    })
                            }
                        }
                    }
                }
            }
        }
    }

    private fun setupViewModel() {
        // ViewModelProviders returns the same LauncherViewModel for this activity across
        // configuration changes.
        viewModel = ViewModelProviders.of(this, LauncherViewModelFactory()).get(LauncherViewModel::class.java)
    }

    override fun doneLoading(isFromNemId: Boolean) {
        TODO("Not yet implemented")
    }

    fun observeViewModels() {
        // Because the activity is the LifecycleOwner, updates arrive only while it is at least
        // started, and the observer is removed when it is destroyed.
        viewModel.getMeLiveEvent.observe(this, userMeProfileObserver)
    }
}
