package app.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keys in flight and their states (TaskDispatcher kind 7). */
public final class KeyRegistry {
   public static ConcurrentHashMap inFlight;
   public static Map states;
}
