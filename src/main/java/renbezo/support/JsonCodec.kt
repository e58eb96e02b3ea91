/*
 * Wraps one Converter for JSON work, created on the first fromJson, toJson or codec() call and
 * reused afterwards by that JsonCodec.
 */
package renbezo.support

import app.ads2.Converter

class JsonCodec {
  fun <T: Any> fromJson(json: String, type: Class<T>): T {
    return codec().fromJson(json, type)
  }

  fun toJson(obj: Any?): String {
    return codec().toJson(obj)
  }

  /**
   * The default lazy mode is synchronized, so concurrent first calls build only one Converter.
   */
  private val codec: Lazy<Converter> = lazy(CodecInitializer.instance)

  fun codec(): Converter {
    return codec.value
  }

  private class CodecInitializer: Function0<Converter> {
    companion object {
      val instance: CodecInitializer = CodecInitializer()
    }

    override fun invoke(): Converter {
      return Converter()
    }
  }
}
