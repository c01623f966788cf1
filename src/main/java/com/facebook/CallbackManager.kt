package com.facebook

import android.content.Intent
import com.facebook.internal.CallbackManagerImpl

/**
 * CallbackManager for use with the Facebook SDK.
 *
 * The calling activity should forward the intent activity results
 * (i.e. [Activity#onActivityResult]) to the CallbackManager via a call to
 * [CallbackManager#onActivityResult]
 */
interface CallbackManager {

    /**
     * Handle activity result to the Facebook SDK for a call to start an activity for result.
     *
     * @param requestCode the request code originally supplied to startActivityForResult(),
     * allowing you to identify who this result came from.
     * @param resultCode the integer result code returned by the child activity through its
     * setResult().
     * @param data an Intent, which can return result data to the caller (various data can be
     * attached to Intent as "extras").
     * @return true if the activity result was handled.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    /**
     * Class representing an activity result for a CallbackManager.
     *
     * @property requestCode a request code for the activity result.
     * @property resultCode an integer result code from the activity result.
     * @property data an Intent with data from the activity result.
     */
    data class ActivityResultParameters(
        val requestCode: Int,
        val resultCode: Int,
        val data: Intent?,
    )

    /**
     * Creates CallbackManager instances.
     */
    object Factory {

        /**
         * Creates a new instance of a CallbackManager.
         *
         * @return the CallbackManager created
         */
        @JvmStatic
        fun create(): CallbackManager = CallbackManagerImpl()
    }
}
