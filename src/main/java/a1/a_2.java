package a1;

import android.text.Editable;

import androidx.emoji2.text.SpannableBuilder;

/**
 * emoji2 EmojiEditableFactory under its R8 name: a the lock, b the shared instance, c the
 * DynamicLayout watcher class. Its editables keep that watcher's callbacks in order
 * (emoji2's SpannableBuilder) when the class was found.
 */
public final class a_2 extends Editable.Factory {
    public static final Object a = new Object();
    public static volatile Editable.Factory b;
    public static Class<?> c;

    @Override
    public Editable newEditable(CharSequence source) {
        if (c != null) {
            return SpannableBuilder.create(c, source);
        }
        return super.newEditable(source);
    }
}
