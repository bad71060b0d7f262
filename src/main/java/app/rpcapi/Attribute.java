package app.rpcapi;

/** A key of stream attributes (TaskDispatcher kind 26). */
public interface Attribute {
}
