/*
 * Declares TopbarStateModel, a class with no properties or members.
 */
package dk.velberel.nememployee.models

class TopbarStateModel
