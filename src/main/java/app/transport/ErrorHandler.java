package app.transport;

import java.io.IOException;

/** Told of a writer's I/O errors (TaskDispatcher kind 28). */
public interface ErrorHandler {
   void onException(IOException error);
}
