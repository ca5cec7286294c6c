/*
 * Gives each calling thread its own Random, created lazily by a kind-0 ThreadLocalSource on that
 * thread's first call.
 */
package app.util2;

import java.util.Random;

public final class RandomProvider extends RandomSourceBase {

    public final ThreadLocalSource randomHolder = new ThreadLocalSource(0);

    @Override
    public final Random getRandom() {
        Object value = this.randomHolder.get();
        return (Random) value;
    }
}
