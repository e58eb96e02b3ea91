package app.ads2

/**
 * optimalRendition is nullable, and nothing here requires it to be one of the entries in
 * renditions.
 */
data class RichMediaZipPackageInfo(
    val optimalRendition: Rendition?,
    val renditions: List<Rendition>
)
