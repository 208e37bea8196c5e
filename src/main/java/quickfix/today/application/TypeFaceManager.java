package quickfix.today.application;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typefaces the screens set on their texts. The app ships no font files, so these are the
 * platform's sans-serif family.
 */
public class TypeFaceManager {

    public TypeFaceManager(Context context) {
    }

    public Typeface getRegular() {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    public Typeface getLight() {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    public Typeface getBold() {
        return Typeface.create("sans-serif", Typeface.BOLD);
    }
}
