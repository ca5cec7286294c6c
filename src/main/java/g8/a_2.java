package g8;

import java.util.Iterator;

import kotlin.sequences.Sequence;

/** kotlin ConstrainedOnceSequence under its R8 name (a sequence iterated once). */
public final class a_2 implements Iterable {

    public final Sequence sequence;

    public a_2(Sequence sequence) {
        this.sequence = sequence;
    }

    @Override
    public Iterator iterator() {
        return sequence.iterator();
    }
}
