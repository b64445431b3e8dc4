/*
 * Turns translation keys from generic form data into display text, trying Lokalise strings first
 * and falling back to the item's own fields. The companion object extends SingletonHolder with the
 * private constructor, yet every lookup method is a companion function that takes its own Context.
 * Both display-name methods call getLokalisedString and treat a null or empty result as missing.
 * They then fall back step by step, ending with the literal text "no translation".
 */
package dk.velberel.nememployee.utils

import android.content.Context
import android.text.TextUtils

import co.lokalise.android.sdk.LokaliseResources

import dk.velberel.nememployee.area.genericform.models.GenericFormField
import dk.velberel.nememployee.area.genericform.models.GenericFormPickerValue
import dk.velberel.nememployee.models.singleton.SingletonHolder

class TranslationManager private constructor(context: Context)
{
    companion object : SingletonHolder<TranslationManager, Context>(::TranslationManager)
    {
        //Return display name for a dropdown item, falling back to its value or translation key
        fun getDisplayNameForDropdownItem(item: GenericFormPickerValue, context: Context) : String?
        {
            // The order of choice is: a non-empty translation, then value, then the key itself;
            // with no key, value is used, and with neither, "no translation". For example, key "k"
            // whose lookup is empty and value "A" gives "A".
            val translationKey = item.translationKey

            if (translationKey != null)
            {
                val translation = getLokalisedString(translationKey, context)

                return if (TextUtils.isEmpty(translation))
                {
                    if (item.value != null)
                    {
                        item.value
                    }
                    else
                    {
                        item.translationKey
                    }
                }
                else
                {
                    translation
                }
            }
            else if (item.value != null)
            {
                return item.value
            }

            return "no translation"
        }

        //Return translated name for the form field, marked with * when required
        fun getDisplayNameForFormField(field: GenericFormField, context: Context) : String?
        {
            val key = field.translationKey

            var prettyName = field.displayName

            if (key != null)
            {
                val translation = getLokalisedString(key, context)

                if (TextUtils.isEmpty(translation))
                {
                    if (field.displayName != null)
                    {
                        prettyName = field.displayName
                    }
                    else
                    {
                        prettyName = field.translationKey
                    }
                }
                else
                {
                    prettyName = translation
                }
            }
            else if (field.displayName !== null)
            {
                prettyName = field.displayName
            }
            else
            {
                prettyName = "no translation"
            }

            // isRequired is compared with true, so null counts as not required. For example, no
            // key, displayName "Name" and isRequired true give "Name*".
            if (field.isRequired == true)
            {
                return "$prettyName*"
            }

            return prettyName
        }

        //Return translatedName by key
        fun getLokalisedString(key: String?, context: Context) : String?
        {
            // A new LokaliseResources is built for the given context on every call.
            return LokaliseResources(context).getString(key)
        }

        //Look up a string resource by its name, or return an empty string if none exists
        fun getStringResourceByName(resourceName: String, context: Context) : String?
        {
            // Only string resources in this app's own package are searched.
            val packageName = context.packageName
            // resourceName is the bare resource name, such as "app_name". getIdentifier returns 0 when
            // no string resource has that name.
            val resId = context.resources.getIdentifier(resourceName, "string", packageName)

            if (resId == 0)
            {
                return ""
            }
            else
            {
                return context.getString(resId)
            }
        }
    }
}
