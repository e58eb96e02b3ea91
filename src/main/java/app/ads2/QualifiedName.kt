/*
 * Names a config by an AdSlot root plus a list of name parts. toString joins the root's name and
 * the parts with dots, so root "a" with parts ["b", "c"] gives "a.b.c". Equality compares the root
 * and the parts, and the hash is taken from that dotted string.
 */
package app.ads2

open class QualifiedName {

  constructor(
    root: AdSlot,
    name: String
  ): this(
    root = root,
    names = listOf(name),
    attributes = emptySet()
  )

  constructor(
    root: AdSlot,
    names: List<String>,
    attributes: Set<Any?>
  ) {
    this.root = root
    this.names = names
  }

  val name: String
    get() = root.name

  fun getNames(): List<String> = names

  fun getRoot(): AdSlot = root

  /**
   * Falls back to the root's name when the list of parts is empty.
   */
  fun getPrimaryName(): String =
    if (names.isNotEmpty()) {
      names[0]
    } else {
      root.name
    }

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }

    if (other !is QualifiedName) {
      return false
    }

    if (root != other.root) {
      return false
    }
    if (names != other.names) {
      return false
    }
    return true
  }

  override fun hashCode(): Int = toString().hashCode()

  override fun toString(): String {
    return root.name + "." + names.joinToString(".")
  }

  private val root: AdSlot
  private val names: List<String>
}
