package providers

/** Gives a value on request. */
interface ValueSource<T> {
    fun get(): T
}
