package app.rpc;

import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

/** A named limit that can be raised (TaskDispatcher default). */
public class AdjustableLimit {
   public static Logger logger;
   public AtomicLong value;
   public String name;
}
