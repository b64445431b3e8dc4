/*
 * Builds LauncherViewModel instances for ViewModelProvider, and rejects any other requested class
 * with IllegalArgumentException.
 */
package dk.velberel.nememployee.viewmodels.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import dk.velberel.nememployee.repositories.user.implementation.UserRepository

class LauncherViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        if (modelClass.isAssignableFrom(LauncherViewModel::class.java)) {
            // Each created view model gets a new UserRepository of its own.
            return LauncherViewModel(UserRepository()) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
