/*
 * Holds an ad source URL together with the behavior it is tagged with.
 */
package app.ads2

import com.snap.renbezo.internal.e1_2

data class AdSource(val behavior: e1_2, val url: String)
