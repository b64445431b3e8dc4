/*
 * Holds a user's id, name, optional description, image URL and presented object of type T.
 * institutionObjectId stays 0 unless the three-argument constructor sets it.
 */
package dk.velberel.nememployee.models

class UserObjectModel<T>(var userObjectId: Int, name: String) {

    /**
     * Nullable, although each constructor fills it through init from a non-null argument.
     */
    var name: String?        = null
    var description : UserDescriptionModel? = null
    var profileImageUrl: String? = null
    var presentedObject : T? = null
    var institutionObjectId: Int = 0

    constructor(userObjectId: Int, name: String, institutionId : Int) : this(userObjectId, name) {
        this.institutionObjectId = institutionId
    }

    init {
        this.name           = name
    }

}
