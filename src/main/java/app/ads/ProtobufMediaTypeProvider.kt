/*
 * Supplies the protobuf media type lazily to ProtoRequestBodyConverter.
 */
package app.ads

import vb.x_2

object ProtobufMediaTypeProvider : () -> x_2 {
  override fun invoke(): x_2 {
    return x_2.d.b("application/x-protobuf")
  }
}
