package app.menu;

/** A menu whose updates can be held back (TaskDispatcher kind 5). */
public interface PanelMenu {
   void stopUpdates();

   void startUpdates();
}
