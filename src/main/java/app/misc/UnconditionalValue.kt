package app.misc

import androidx.emoji2.text.v_2

/** A DiskCacheEditor kind 0 field printed even when its value is null. */
class UnconditionalValue(a: Int) : v_2(a)
