package app.transport;

import java.net.Socket;

import app.io.DataSink;

/** Flushes and closes a connection's writer (TaskDispatcher kind 28). */
public class AsyncWriter {
   public ErrorHandler errorHandler;
   public DataSink sink;
   public Buffer buffer;
   public Socket socket;

   public static class Buffer {
      public long size;
   }
}
