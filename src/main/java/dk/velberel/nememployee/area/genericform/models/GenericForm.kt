package dk.velberel.nememployee.area.genericform.models

import com.google.gson.annotations.SerializedName

/**
 * A server form: its fields in order, whether it can be sent, and the parts every post of it adds.
 */
data class GenericForm(
    @SerializedName("Fields") val fields: List<GenericFormField>,
    @SerializedName("IsSubmittable") val isSubmittable: Boolean,
    @SerializedName("AdditionalMultiPartSectionValues") val additionalMultiPartSectionValues: List<MultipartSection>?
)
