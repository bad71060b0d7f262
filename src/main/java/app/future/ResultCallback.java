package app.future;

/** Told of a future's result (MultiTask kind 6). */
public interface ResultCallback {
   void onSuccess(Object result);

   void onFailure(Throwable error);
}
