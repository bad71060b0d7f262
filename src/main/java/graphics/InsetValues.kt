package graphics

/** Four inset sizes: androidx's Insets. */
typealias InsetValues = androidx.core.graphics.Insets
