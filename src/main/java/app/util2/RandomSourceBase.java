package app.util2;

import java.util.Random;

/** kotlin's AbstractPlatformRandom: a random source backed by a java.util.Random. */
public abstract class RandomSourceBase {

    public abstract Random getRandom();
}
