/*
 * Creates a shared instance lazily on first use from the ad server config, a fixed base URL and a
 * ProtoConverterFactory. withBaseUrl applies a URL to that instance through a call chain and
 * returns the result; the URL defaults to the same fixed address.
 */
package app.ads

import vb.z_2
import app.ads2.hu
import app.ads2.v20

/**
 * Generates a Service Object for the Ad Server
 *
 */
class AdServerServiceFactory constructor(private val adServerConfig: z_2) {
  private val retrofit: hu by lazy {
    hu.b_2()
        .d(adServerConfig)
        .a("https://adserver.example")
        .e(v20.e())
        .f(ProtoConverterFactory())
        .g()
  }

  fun withBaseUrl(url: String = "https://adserver.example"): hu {
    return retrofit
        .l()
        .a(url)
        .g()
  }
}
