package sequence;

import java.util.Iterator;

import kotlin.sequences.Sequence;

/** Kotlin's GeneratorSequence: the seed, then next(previous) until it gives null. */
public final class GeneratedSequence implements Sequence {

    public final Sequence sequence;

    public GeneratedSequence(Sequence sequence) {
        this.sequence = sequence;
    }

    @Override
    public Iterator iterator() {
        return sequence.iterator();
    }
}
