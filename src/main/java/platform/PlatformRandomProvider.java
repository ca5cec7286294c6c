/*
 * Supplies a Random backed by the calling thread's ThreadLocalRandom.
 */
package platform;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import app.util2.RandomSourceBase;

/** kotlin's PlatformThreadLocalRandom: the current thread's ThreadLocalRandom. */
public final class PlatformRandomProvider extends RandomSourceBase {

    @Override
    public Random getRandom() {
        // Looked up on every call rather than cached, so each thread gets its own generator.
        return ThreadLocalRandom.current();
    }
}
