/*
 * Enumerates four kinds of download directory, one per constant.
 */
package dk.velberel.nememployee.models.enums

enum class DownloadDirectoryType {
    Images,
    Attachments,
    Audio,
    Download
}
