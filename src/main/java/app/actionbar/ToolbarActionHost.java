package app.actionbar;

import android.view.Menu;
import android.view.Window;

/** A toolbar action bar whose menu is rebuilt (TaskDispatcher kind 5). */
public abstract class ToolbarActionHost {
   public Window.Callback windowCallback;

   public abstract Menu getMenu();
}
