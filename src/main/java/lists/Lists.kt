/*
 * Plain holders of parcelled list states: every field starts at zero, false or null, and nothing
 * here reads or writes a parcel.
 */
package lists

/** Parcelled list states read by MultiCreator kinds 23 to 25. */
class IntPairState {
    var first = 0
    var second = 0
    var flag = false
}

class IntArrayItem {
    var first = 0
    var second = 0
    var flag = false
    var values: IntArray? = null
}

class ListState {
    var first = 0
    var second = 0
    var firstCount = 0
    var firstValues: IntArray? = null
    var secondCount = 0
    var secondValues: IntArray? = null
    var firstFlag = false
    var secondFlag = false
    var thirdFlag = false
    var items: ArrayList<*>? = null
}
