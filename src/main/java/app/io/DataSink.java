package app.io;

import java.io.IOException;

/** Where an async writer flushes its buffer (TaskDispatcher kind 28). */
public interface DataSink {
   void write(long size, Object buffer) throws IOException;

   void close() throws IOException;
}
