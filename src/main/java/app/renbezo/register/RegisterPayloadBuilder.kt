/*
 * Builds the register payload body with fixed user info and a timeout threshold. Each call also
 * writes that threshold into RenbeZoConfig as a side effect.
 */
package app.renbezo.register

import renbezo.config.RenbeZoConfig
import renbezo.config.TweakSettings
import core.RegisterPayload
import core.TimeoutConfig
import core.UserInfo

internal class RegisterPayloadBuilder(
    private val settings: RenbeZoConfig,
    private val sdkConfig: TweakSettings
) {
    fun createPayload(): RegisterPayload =
        RegisterPayload().apply {
            // The TweakSettings override is used only when enabled; otherwise the threshold is 20.
            // The same value goes into both the payload and the config.
            val timeoutThreshold: Int =
                if (sdkConfig.isTimeoutOverrideEnabled())
                    sdkConfig.getTimeoutOverride()
                else
                    20

            userInfo =
                UserInfo().apply {
                    setPhoneNumber("1111111111")
                    setEmail("blah@mail.example")
                    timeoutConfig =
                        TimeoutConfig().apply {
                            setThreshold(timeoutThreshold)
                        }
                    setType(3)
                    flags = IntArray(1)
                }
            settings.setTimeoutThreshold(timeoutThreshold)
        }
}
