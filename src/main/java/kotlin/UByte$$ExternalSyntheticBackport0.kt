/*
 * Builds unmodifiable sets from three or six arguments by packing them into an array for Set.of.
 */
package kotlin

import java.util.Set

/** Backport of java.util.Set#of */
object `UByte$$ExternalSyntheticBackport0` {
    /**
     * Set.of throws on any null or duplicate element, so all three arguments must be distinct and
     * non-null.
     */
    @JvmStatic
    fun m(
        e1: Any?,
        e2: Any?,
        e3: Any?
    ): Set<Any?> = Set.of(*arrayOf<Any?>(e1, e2, e3))

    /**
     * The same null and duplicate rules apply to all six arguments.
     */
    @JvmStatic
    fun m(
        e1: Any?,
        e2: Any?,
        e3: Any?,
        e4: Any?,
        e5: Any?,
        e6: Any?
    ): Set<Any?> = Set.of(*arrayOf<Any?>(e1, e2, e3, e4, e5, e6))
}
