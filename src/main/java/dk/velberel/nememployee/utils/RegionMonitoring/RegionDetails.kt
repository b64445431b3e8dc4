/*
 * Holds one monitored region: its id, its center latitude and longitude, and its radius in meters,
 * all still mutable after construction.
 */
package dk.velberel.nememployee.utils.RegionMonitoring

class RegionDetails(regionId: String, latitude: Double, longitude: Double, radiusInMeters: Float) {
    var regionId : String = ""
    var latitude : Double = 0.0
    var longitude : Double = 0.0
    var radiusInMeters : Float = 0.0f

    init {
        this.regionId = regionId
        this.latitude = latitude
        this.longitude = longitude
        this.radiusInMeters = radiusInMeters
    }

}
