/*
 * Holds a read-only description text with an Int colour resource value.
 */
package dk.velberel.nememployee.models

class UserDescriptionModel(val descriptionText : String, val colorResource : Int) {


}
