package app.rpc;

/** A stream's state (TaskDispatcher kind 26). */
public interface StreamState {
}
