package telmevel.com.blurapp.adapter.text;

import android.graphics.Typeface;

/**
 * Holds the callback of the text options that are not colour, size or transparency.
 */
public class TextOptionsHost {

    public interface TextOptionsListener {
        void onFontChanged(Typeface face);
    }
}
