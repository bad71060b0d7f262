package logging

/** Where the update library's logger writes (ValueDispatcher kind 17). */
interface LogSink {
    fun log(level: Int, tag: String?, message: String?, e: Throwable?)
}
