/*
 * Arithmetic in a binary field of a given size, done by table lookup. The constructor builds
 * successive powers of 2 and their logarithms from the primitive value, and multiply and inverse
 * work on exponents modulo size-1.
 */
package galois;

import app.db.query.SplashStateHolder;

public final class GaloisField {
    public static final GaloisField FIELD_4096 = new GaloisField(4201, 4096, 1);
    public static final GaloisField FIELD_1024 = new GaloisField(1033, 1024, 1);
    public static final GaloisField FIELD_64 = new GaloisField(67, 64, 1);
    public static final GaloisField FIELD_16 = new GaloisField(19, 16, 1);
    public static final GaloisField FIELD_256_NO_WRAP = new GaloisField(285, 256, 0);
    public static final GaloisField FIELD_256 = new GaloisField(301, 256, 1);
    public static final GaloisField DEFAULT_FIELD = FIELD_256;
    public static final GaloisField SMALL_FIELD = FIELD_64;
    public final SplashStateHolder onePoly;
    public final int primitive;
    public final int size;
    public final SplashStateHolder zeroPoly;

    public final int[] expTable;
    public final int generatorBase;
    public final int[] logTable;

    public GaloisField(int primitive, int size, int generatorBase) {
        this.primitive = primitive;
        this.size = size;
        this.generatorBase = generatorBase;
        this.expTable = new int[size];
        this.logTable = new int[size];
        // Build the exponent and logarithm tables from the primitive polynomial.
        int x = 1;
        // Each step doubles x; on reaching size, it XORs in primitive and masks to size-1. For
        // FIELD_16 the values run 1, 2, 4, 8, then 16 ^ 19 = 3.
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            x <<= 1;
            if (x >= size) {
                x = (x ^ primitive) & (size - 1);
            }
        }
        // The last exponent entry is left out, so the log recorded for 1 is 0 from i = 0.
        // logTable[0] is never written, which is why multiply and inverse test for 0 before
        // reading it.
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }
        zeroPoly = new SplashStateHolder(this, new int[]{0});
        onePoly = new SplashStateHolder(this, new int[]{1});
    }

    public final int inverse(int toInverse) {
        if (toInverse == 0) {
            throw new ArithmeticException();
        }
        // Uses index (size-1) - log(a), so the exponents of a and its inverse add up to size-1.
        return expTable[size - logTable[toInverse] - 1];
    }

    public final int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        // In FIELD_16, multiply(2, 8) adds logs 1 and 3 to get 4 and returns expTable[4] = 3.
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }

    @Override
    public final String toString() {
        return "GF(0x" + Integer.toHexString(primitive) + ',' + size + ')';
    }
}
