package app.future;

import java.util.concurrent.Future;

/** A future whose result MultiTask kind 6 hands on. */
public interface ResultFuture<V> extends Future<V> {
}
