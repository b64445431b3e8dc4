/*
 * Lets a consumer hold and receive a picked employee institution.
 */
package dk.velberel.nememployee.Interfaces

import dk.velberel.nememployee.models.profile.EmployeeInstitution

interface SiteConsumer {

    var sitePicked: EmployeeInstitution?

    fun setSite(site: EmployeeInstitution?)
}
