/*
 * Builds view models through reflection, giving each one its SavedStateHandle and a newly made
 * configuration object built from the held Resources.
 */
package com.zenratro.lifecycle

import android.content.res.Resources
import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner

class DasSavedStateViewModelFactory(
    owner: SavedStateRegistryOwner,
    defaultArgs: Bundle,
    private val configurationClass: Class<*>,
    val resources: Resources
) :
    AbstractSavedStateViewModelFactory(owner, defaultArgs) {

    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {
        // Needs modelClass to have a public (SavedStateHandle, configurationClass) constructor and
        // configurationClass a public Resources constructor; otherwise getConstructor throws
        // NoSuchMethodException. Each create call makes a new configuration instance.
        return modelClass.getConstructor(SavedStateHandle::class.java, configurationClass)
            .newInstance(handle, configurationClass.getConstructor(Resources::class.java).newInstance(resources))
    }
}
