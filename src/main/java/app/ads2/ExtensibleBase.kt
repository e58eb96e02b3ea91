/*
 * Declares an empty sealed base type that has no members.
 */
package app.ads2

internal sealed class ExtensibleBase
