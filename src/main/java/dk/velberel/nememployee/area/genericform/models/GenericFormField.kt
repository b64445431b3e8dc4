/*
 * Describes one form field as read from JSON by Gson, with each property bound to the key in its
 * SerializedName annotation. It is Serializable, so a whole field can be written with Java
 * serialization. isRequired, shouldResubmit and defaultValue are vars, so they can be changed
 * after parsing. The other properties are fixed.
 */
package dk.velberel.nememployee.area.genericform.models

import android.content.Context

import com.google.gson.annotations.SerializedName

import dk.velberel.bnet.area.genericform.models.GenericFormFieldType
import dk.velberel.nememployee.area.genericform.models.inputvalidation.InputFieldValidationFormat
import dk.velberel.nememployee.utils.TranslationManager

import java.io.Serializable

/**
 * Only fieldType and isReadOnly are declared non-null. Every other property is nullable, so code
 * reading them must handle null. dropDownValues holds the picker options.
 */
data class GenericFormField(
                                      @SerializedName("FieldType") val fieldType: GenericFormFieldType,
                                      @SerializedName("MultiPartKey") val multiPartKey: String?,
                                      @SerializedName("MimeType") val mimeType: String?,
                                      @SerializedName("DisplayName") val displayName: String?,
                                      @SerializedName("IsReadOnly") val isReadOnly: Boolean,
                                      @SerializedName("IsRequired") var isRequired: Boolean?,
                                      @SerializedName("ShouldResubmit") var shouldResubmit: Boolean?,
                                      @SerializedName("DefaultValue") var defaultValue: String?,
                                      @SerializedName("DropDownValues") val dropDownValues: List<GenericFormPickerValue>?,
                                      @SerializedName("ValidationPattern") val validationPattern: InputFieldValidationFormat?,
                                      @SerializedName("LokaliseKey") val translationKey: String?,
                                      @SerializedName("MetaData") val metadata: String?): Serializable {

                                          /**
                                           * Hands the whole field and the context to
                                           * TranslationManager, so the title is worked out there
                                           * on each call rather than read from displayName.
                                           */
                                          fun getTitle(context: Context) = TranslationManager.getDisplayNameForFormField(this, context)
                                      }
