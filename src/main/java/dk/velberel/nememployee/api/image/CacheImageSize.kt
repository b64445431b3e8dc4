/*
 * Named image cache sizes, each holding its pixel size as a digit string.
 */
package dk.velberel.nememployee.api.image

enum class CacheImageSize( val value: String) {
        SMALL("300"),
        MEDIUM("500"),
        BIG("1024"),
        FULL("4096")
    }
