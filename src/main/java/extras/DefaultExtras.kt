package extras

/**
 * The extras used when none are given: no entries.
 */
object DefaultExtras : BaseExtras()
