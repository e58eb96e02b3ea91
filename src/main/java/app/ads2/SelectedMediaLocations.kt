/*
 * Groups top, bottom and optional additional-format media locations.
 */
package app.ads2

data class SelectedMediaLocations(
    val topMediaLocations: List<MediaLocation>,
    val bottomMediaLocations: List<MediaLocation>,
    val additionalFormatLocations: List<MediaLocation>? = null
)
