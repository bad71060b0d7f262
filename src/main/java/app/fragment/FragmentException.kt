/*
 * Abstract runtime exception carrying its Fragment and an optional message.
 */
package app.fragment

import androidx.fragment.app.Fragment

abstract class FragmentException(val fragment: Fragment, message: String?) : RuntimeException(message)
