/*
 * Produces the user-agent label "MANUFACTURER/MODEL" from the platform Build fields.
 */
package app.renbezo.ads

import android.os.Build

object DeviceModelLabel : () -> String {

    override fun invoke(): String {
        return java.lang.String.format("%s/%s", Build.MANUFACTURER, Build.MODEL)
    }

}
