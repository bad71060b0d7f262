package streams

/** Sinks and paths of DiskCacheEditor kind 3. */
interface Sink

class FallbackSink : Sink

interface FilePath
