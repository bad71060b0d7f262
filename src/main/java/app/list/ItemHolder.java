package app.list;

import android.view.View;

/** A list item's view holder (TaskDispatcher kind 14). */
public class ItemHolder {
   public View itemView;
}
