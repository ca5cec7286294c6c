package sequence;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.SequencesKt;

/** Kotlin's generateSequence(seed, next) under the name the code uses. */
public final class Sequences {

    private Sequences() {
    }

    public static GeneratedSequence generate(Object seed, Function1 next) {
        return new GeneratedSequence(SequencesKt.generateSequence(seed, next));
    }
}
