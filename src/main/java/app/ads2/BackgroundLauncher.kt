/*
 * Holds an optional qualified name and name. Loading its companion starts one BackgroundThread per
 * class load.
 */
package app.ads2

class BackgroundLauncher(private val qualifiedName: QualifiedName?, private val name: String?) {
    companion object Factory {
        // Started once when the class is loaded.
        init {
            BackgroundThread().start()
        }
        fun create(qualifiedName: QualifiedName?, name: String?): BackgroundLauncher = BackgroundLauncher(qualifiedName, name)
    }
}
