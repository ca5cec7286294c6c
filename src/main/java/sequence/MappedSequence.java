/*
 * Holds a lazily mapped view of a source sequence, built once in the constructor. Iterating
 * delegates to it, so the transformer runs per element only as each iterator advances.
 */
package sequence;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/** Kotlin's TransformingSequence (Sequence.map); kind is the R8 merge number. */
public final class MappedSequence implements Sequence {

    public final Sequence sequence;
    public final int kind;

    public MappedSequence(Sequence source, Function1 transformer, int kind) {
        this.sequence = SequencesKt.map(source, transformer);
        this.kind = kind;
    }

    @Override
    public Iterator iterator() {
        return sequence.iterator();
    }
}
