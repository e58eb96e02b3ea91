package app.ads

import vb.c0
import vb.x_2
import app.ads2.a70
import app.ads2.sz

/**
 * Converts request data into a request body containing a protobuf
 *
 */
class ProtoRequestBodyConverter<T : a70> :
    sz<T, c0> {

  /**
   * Built once, on the first conversion, by ProtobufMediaTypeProvider.
   */
  private val protobufMediaType: x_2 by lazy(ProtobufMediaTypeProvider)

  override fun convert(elem: T): c0 {
    val bytes: ByteArray = a70.i(elem)
    return c0.n(protobufMediaType, bytes)
  }
}
