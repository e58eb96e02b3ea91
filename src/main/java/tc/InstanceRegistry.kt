/*
 * Keeps a private map from string keys to instances of any type.
 */
package tc

import java.util.HashMap

internal class InstanceRegistry internal constructor(koin: pc.a_2) {
    private val instances: HashMap<String, Any> = hashMapOf()

}
