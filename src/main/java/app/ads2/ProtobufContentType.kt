/*
 * Lazily builds one shared value from the protobuf content-type string and returns it on every
 * call.
 */
package app.ads2

object ProtobufContentType {

  private val protobufMediaType = lazy { vb.x_2.f(
      "application/x-protobuf")
  }

  fun getProtobufMediaType(): vb.x_2 {
    return protobufMediaType.value
  }
}
