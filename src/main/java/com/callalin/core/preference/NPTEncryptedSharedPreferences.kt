/*
 * Wraps a SharedPreferences store that is built lazily on first use and forwards every interface
 * call to it. On API levels below M, or once the shared controller reports a keystore failure, it
 * uses SecureSharedPreference. Otherwise it builds an EncryptedSharedPreferences protected by a
 * Keystore master key. A failed build is retried once after wiping the file, and a second failure
 * sets the controller flag before falling back.
 */
package com.callalin.core.preference

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.callalin.core.toylog.ToyLog
import java.io.IOException
import java.security.GeneralSecurityException

class NPTEncryptedSharedPreferences(
    context: Context,
    fileName: String,
) : SharedPreferences {
    // Falls back to SecureSharedPreference when the keystore is unavailable or keeps failing.
    private val sharedPreferences: SharedPreferences by lazy {
        val controller = NXToyCommonPreferenceController.getInstance()
        val installedSdkApiVersion = controller.installedSdkApiVersion
        val occurredKeyStoreException = controller.didOccurredKeyStoreException()

        // The controller flag has no file argument, so after one double failure every later
        // instance, for any file name, skips the encrypted path.
        if (installedSdkApiVersion < Build.VERSION_CODES.M || occurredKeyStoreException) {
            SecureSharedPreference(context, fileName)
        } else {
            val primaryTry = runCatching {
                createEncryptedSharedPreference(context, fileName)
            }
            val secondaryTry = primaryTry.recoverCatching { exception ->
                ToyLog.e("In NPTEncryptedSharedPreferences, exception: $exception")

                // The encrypted store keeps its entries in the plain preference file of the same
                // name, so this wipes them before the retry and all stored values are lost; commit
                // is synchronous, so the clear is done before the second create.
                context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().clear().commit()
                createEncryptedSharedPreference(context, fileName)
            }
            secondaryTry.getOrElse { exception ->
                ToyLog.e("In NPTEncryptedSharedPreferences, secondary exception: $exception")
                // Recording the failure here is what makes the check above take the fallback
                // branch on later builds.
                controller.setOccurredKeyStoreException(true)

                SecureSharedPreference(context, fileName)
            }
        }
    }

    @Throws(IOException::class, GeneralSecurityException::class)
    private fun createEncryptedSharedPreference(context: Context, fileName: String): SharedPreferences {
        // Returns the alias of an AES-256-GCM key in the Android Keystore, creating the key on the
        // first call.
        val masterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
        return EncryptedSharedPreferences.create(
            fileName,
            masterKey,
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    /**
     * The first call to any member runs the lazy block, so that call may clear the file or set the
     * failure flag.
     */
    override fun contains(key: String): Boolean = sharedPreferences.contains(key)

    override fun edit(): SharedPreferences.Editor = sharedPreferences.edit()

    override fun getAll(): MutableMap<String, *> = sharedPreferences.all

    override fun getBoolean(key: String, defValue: Boolean): Boolean = sharedPreferences.getBoolean(key, defValue)

    override fun getFloat(key: String, defValue: Float): Float = sharedPreferences.getFloat(key, defValue)

    override fun getInt(key: String, defValue: Int): Int = sharedPreferences.getInt(key, defValue)

    override fun getLong(key: String, defValue: Long): Long = sharedPreferences.getLong(key, defValue)

    override fun getString(key: String, defValue: String?): String? = sharedPreferences.getString(key, defValue)

    override fun getStringSet(key: String, defValues: MutableSet<String>?): MutableSet<String>? =
        sharedPreferences.getStringSet(key, defValues)

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) =
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener)

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
    }

    override fun toString(): String = sharedPreferences.toString()
}
