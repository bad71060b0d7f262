package app.rpcapi;

/** The status a call or transport ends with (TaskDispatcher kinds 19 and 22). */
public abstract class CallStatus {
   public static CallStatus CLOSED;

   public abstract CallStatus withDescription(String description);
}
