/*
 * Reads and writes small app flags and strings in one private SharedPreferences file named by
 * shared_pref. Keys come from PreferenceType, except the help-center flag, which uses its own
 * preference_has_shown_helpcenter constant. The enum-based getters return null for a key that was
 * never written, so callers can tell an unset key from a stored false or value, while
 * hasShowHelpCenter treats an unset key as false. Every writer uses apply, so a later read sees
 * the change at once and the disk write happens in the background.
 */
package dk.velberel.nememployee.utils

import android.content.Context
import android.content.SharedPreferences

class PreferenceUtil
{
    enum class PreferenceType(val key: String)
    {
        HAS_SHOWN_PROMINENTDISCLAIMER("has_shown_prominent_disclaimer"),
        HAS_SHOWN_PERMISSION_ADVICE("has_shown_permission_advice"),
        HAS_SHOWN_API29_PERMISSIONS("has_shown_api29_permissions"),

        TRANSLANTION_LANGUAGE_CODE("translation_language_code"),
        HAS_AUTO_TRANSLATED_PREVIOUSLY("has_auto_translated_previously")
    }

    companion object
    {
        val shared_pref = "nb_parent"
        val preference_has_shown_helpcenter = "preference_has_shown_helpcenter"

        // Returns null when the key was never saved, otherwise the stored boolean; the false
        // default is not used in that case.
        fun getBool(type: PreferenceType, context: Context): Boolean?
        {
            val sharedPref: SharedPreferences = context.getSharedPreferences(shared_pref, Context.MODE_PRIVATE)

            if (sharedPref.contains(type.key))
            {
                return sharedPref.getBoolean(type.key, false)
            }
            else
            {
                return null
            }
        }

        fun getString(type: PreferenceType, context: Context) : String?
        {
            val sharedPref: SharedPreferences = context.getSharedPreferences(shared_pref, Context.MODE_PRIVATE)

            if (sharedPref.contains(type.key))
            {
                return sharedPref.getString(type.key, null)
            }
            else
            {
                return null
            }
        }

        // Unlike getBool, an unset key yields false here, so a fresh install reads as not yet
        // shown.
        fun hasShowHelpCenter(context: Context): Boolean
        {
            val sharedPref: SharedPreferences = context.getSharedPreferences(shared_pref, Context.MODE_PRIVATE)

            if (sharedPref.contains(preference_has_shown_helpcenter))
            {
                return sharedPref.getBoolean(preference_has_shown_helpcenter, false)
            }
            else
            {
                return false
            }
        }

        fun saveBool(value: Boolean, type: PreferenceType, context: Context)
        {
            val sharedPreferences:SharedPreferences = context.getSharedPreferences(shared_pref, Context.MODE_PRIVATE)
            val editor: SharedPreferences.Editor = sharedPreferences.edit()
            editor.putBoolean(type.key, value)
            editor.apply()
        }

        fun saveHasShownHelpCenter(context: Context)
        {
            val sharedPreferences:SharedPreferences = context.getSharedPreferences(shared_pref, Context.MODE_PRIVATE)
            val editor: SharedPreferences.Editor = sharedPreferences.edit()
            editor.putBoolean(preference_has_shown_helpcenter, true)
            editor.apply()
        }

        // SharedPreferences treats putting null as removing the key, so after saving null,
        // getString returns null through its contains check.
        fun saveString(value: String?, type: PreferenceType, context: Context)
        {
            val sharedPreferences:SharedPreferences = context.getSharedPreferences(shared_pref, Context.MODE_PRIVATE)
            val editor: SharedPreferences.Editor = sharedPreferences.edit()
            editor.putString(type.key, value)
            editor.apply()
        }
    }
}
