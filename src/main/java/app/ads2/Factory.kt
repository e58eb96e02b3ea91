/*
 * Companion helpers that read the feature service from a ComponentHolder and create a new Holder.
 */
package app.ads2

import app.feature.FeatureService

abstract class Factory {
    companion object {

fun unwrap(holder: ComponentHolder): FeatureService = holder.featureService

fun newHolder(): Holder = Holder()
    }
}
