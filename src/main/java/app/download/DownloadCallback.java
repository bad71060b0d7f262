package app.download;

import java.io.File;

import app.menu.MenuEntry;

/** Told of a downloaded file (MultiTask kind 11, TaskDispatcher kind 11). */
public abstract class DownloadCallback {
   public MenuEntry entry;

   public abstract void onFile(File file);
}
