package app.reference;

/** A reference the cleaner of TaskDispatcher kind 6 tracks. */
public interface TrackedReference {
}
