package app.ads2

/**
 * label and subFieldLabels may be null; identifier and required are always set.
 */
data class FieldRequest(
  val identifier: FieldIdentifier,
  val required: Boolean,
  val label: String?,
  val subFieldLabels: List<String>?
)
