package app.typeface;

import android.graphics.Typeface;

/** Told of a loaded typeface (MultiTask kind 9). */
public interface TypefaceCallback {
   void onTypeface(Typeface typeface);
}
