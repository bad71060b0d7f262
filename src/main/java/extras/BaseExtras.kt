package extras

/**
 * Extras kept as entries of a map, keyed by any object.
 */
abstract class BaseExtras {
    internal val map: MutableMap<Any, Any?> = mutableMapOf()
}
