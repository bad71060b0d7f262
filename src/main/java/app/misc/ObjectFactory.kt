package app.misc

/** Makes a new object (ValueDispatcher's map kinds). */
interface ObjectFactory {
    fun construct(): Any
}
