package g8;

import java.util.Iterator;

import kotlin.sequences.SequencesKt;

/** kotlin SequencesKt under its R8 name: W asSequence(iterator). */
public final class j_2 {

    private j_2() {
    }

    public static a_2 W(Iterator iterator) {
        return new a_2(SequencesKt.asSequence(iterator));
    }
}
