package app.rpc;

import app.rpcapi.CallStatus;

/** A client transport (TaskDispatcher kind 19). */
public interface ClientTransport {
   void shutdown(CallStatus status);
}
