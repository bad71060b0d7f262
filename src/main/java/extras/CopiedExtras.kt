package extras

/**
 * Extras that start out with a copy of the entries of the given extras.
 */
class CopiedExtras : BaseExtras {
    constructor(initialExtras: BaseExtras = DefaultExtras) : super() {
        // The entries are copied once when this object is built.
        map.putAll(initialExtras.map)
    }
}
