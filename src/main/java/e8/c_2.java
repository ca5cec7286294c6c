/*
 * Holds an integer progression and prints it in kotlin's range notation.
 */
package e8;

import kotlin.ranges.IntProgression;

/** kotlin IntRange / IntProgression under its R8 name (first, last, step). */
public class c_2 {

    public final int first;
    public final int last;
    public final int step;

    public c_2(int first, int last, int step) {
        this.first = first;
        // last is snapped to the final element the step reaches. For example, first 1, last 10 and
        // step 4 give 1, 5, 9, so last becomes 9.
        this.last = IntProgression.Companion.fromClosedRange(first, last, step).getLast();
        this.step = step;
    }

    @Override
    public String toString() {
        return step > 0 ? (step == 1 ? first + ".." + last : first + ".." + last + " step " + step)
                : first + " downTo " + last + " step " + -step;
    }
}
