/*
 * Runs EmojiCompat over text as it is typed or pasted into one EditText. onTextChanged processes
 * only the inserted range when emoji data is ready. While the data is still loading, it registers
 * one cached init callback instead, which later processes the whole editable and puts the
 * selection back. Nothing happens in edit mode or before EmojiCompat is configured.
 */
package a1;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

/**
 * emoji2 EmojiTextWatcher under its R8 name: text typed or pasted into the EditText gets its
 * emoji processed by EmojiCompat; while EmojiCompat still loads, the whole text is processed once
 * it is ready.
 */
public final class i implements TextWatcher {
    private final EditText editText;
    private EmojiCompat.InitCallback initCallback;

    public i(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int after) {
        // Returning here keeps EmojiCompat.get() from being reached in a layout preview or before
        // configuration.
        if (editText.isInEditMode() || !EmojiCompat.isConfigured()) {
            return;
        }
        // before > after is a deletion, which adds no emoji.
        if (before <= after && text instanceof Spannable) {
            switch (EmojiCompat.get().getLoadState()) {
                case EmojiCompat.LOAD_STATE_SUCCEEDED:
                    // Only the inserted span is scanned: start 5 with after 3 covers offsets 5 to
                    // 8. Integer.MAX_VALUE sets no limit on how many emoji are replaced.
                    EmojiCompat.get().process(text, start, start + after, Integer.MAX_VALUE, 0);
                    break;
                case EmojiCompat.LOAD_STATE_LOADING:
                case EmojiCompat.LOAD_STATE_DEFAULT:
                    // The same callback object is passed on every edit made during loading,
                    // because initCallback() reuses the one it created first.
                    EmojiCompat.get().registerInitCallback(initCallback());
                    break;
                // A failed load leaves the text as typed.
                default:
                    break;
            }
        }
    }

    /**
     * Built on first use and kept, so every registration hands over the same instance.
     */
    private EmojiCompat.InitCallback initCallback() {
        if (initCallback == null) {
            initCallback = new EmojiCompat.InitCallback() {
                @Override
                public void onInitialized() {
                    // The selection survives the processing.
                    Editable editable = editText.getEditableText();
                    // A view that has left its window, or has no editable, is skipped.
                    if (editable != null && editText.isAttachedToWindow()) {
                        int selectionStart = Selection.getSelectionStart(editable);
                        int selectionEnd = Selection.getSelectionEnd(editable);
                        EmojiCompat.get().process(editable);
                        // Getters return -1 when there is no selection. Each end is restored only
                        // when it was present, and a lone end becomes a cursor.
                        if (selectionStart >= 0 && selectionEnd >= 0) {
                            Selection.setSelection(editable, selectionStart, selectionEnd);
                        } else if (selectionStart >= 0) {
                            Selection.setSelection(editable, selectionStart);
                        } else if (selectionEnd >= 0) {
                            Selection.setSelection(editable, selectionEnd);
                        }
                    }
                }
            };
        }
        return initCallback;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
