/*
 * Wraps another sequence in a filtered view. The constructor chooses filter or filterNot once, and
 * iteration just hands out iterators of that lazy result.
 */
package sequence;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/**
 * Kotlin's FilteringSequence: keeps the elements whose predicate equals sendWhen (1 = filter,
 * 0 = filterNot).
 */
public final class FilteredSequence implements Sequence {

    public final Sequence sequence;

    public FilteredSequence(int sendWhen, Sequence source, Function1 predicate) {
        // Any nonzero sendWhen selects filter, so 2 acts like 1. The predicate only runs as an
        // iterator advances.
        this.sequence = sendWhen != 0 ? SequencesKt.filter(source, predicate) : SequencesKt.filterNot(source, predicate);
    }

    @Override
    public Iterator iterator() {
        return sequence.iterator();
    }
}
