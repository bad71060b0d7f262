package app.menu;

/** A menu entry whose callback is told when a download is done (TaskDispatcher kind 11). */
public interface MenuEntry {
   Callback getCallback();

   interface Callback {
      void onDone();
   }
}
