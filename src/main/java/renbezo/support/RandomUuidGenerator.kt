/*
 * IdSource that builds random UUIDs from two 64-bit values drawn from one Random shared by all
 * instances.
 */
package renbezo.support

import app.ads2.IdSource
import java.util.Random
import java.util.UUID

class RandomUuidGenerator() : IdSource {
  companion object {
    private val random: Random = Random()
  }

  override fun generate(): UUID {
    return UUID(random.nextLong(), random.nextLong())
  }
}
