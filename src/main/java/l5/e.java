/*
 * Filters one side's row indicator codewords against the barcode metadata, nulling in place each
 * entry that disagrees. A codeword's row number picks which metadata field its value mod 30 must
 * encode, and right-side rows are shifted by two.
 */
package l5;

/** zxing PDF417 DetectionResultRowIndicatorColumn under its R8 name: j left side; o drops codewords that disagree with the metadata. */
public final class e extends w2.e {

    public final boolean j;

    public e(c_2 boundingBox, boolean isLeft) {
        super(boundingBox);
        this.j = isLeft;
    }

    /** removeIncorrectCodewords */
    public void o(a_2[] codewords, a_2 metadata) {
        for (int row = 0; row < codewords.length; row++) {
            a_2 codeword = codewords[row];
            if (codeword == null) {
                continue;
            }
            // Example: a value of 95 gives 5. On the left, row 4 (4 % 3 = 1) needs 5/3 = 1 to
            // equal g and 5 % 3 = 2 to equal i. On the right, the same row becomes 6, which is
            // case 0 and needs 5*3+1 = 16 to equal h.
            int indicatorValue = codeword.e % 30;
            int rowNumber = codeword.f;
            if (rowNumber > metadata.f) {
                codewords[row] = null;
                continue;
            }
            if (!j) {
                rowNumber += 2;
            }
            switch (rowNumber % 3) {
                case 0:
                    if (indicatorValue * 3 + 1 != metadata.h) {
                        codewords[row] = null;
                    }
                    break;
                case 1:
                    if (indicatorValue / 3 != metadata.g || indicatorValue % 3 != metadata.i) {
                        codewords[row] = null;
                    }
                    break;
                default:
                    if (indicatorValue + 1 != metadata.b) {
                        codewords[row] = null;
                    }
                    break;
            }
        }
    }
}
