package l5;

/**
 * zxing PDF417 Codeword and BarcodeMetadata, merged under one R8 name. As a codeword: d bucket,
 * e value, f row number (c sets it from the row indicator value). As metadata: b column count,
 * f row count, g error correction level, h rows in the upper part, i rows in the lower part.
 */
public final class a_2 {

    public int b;
    public int d;
    public int e;
    public int f;
    public int g;
    public int h;
    public int i;

    /** A codeword: bucket and value; its row number is unknown (-1). */
    public a_2(int bucket, int value) {
        this.d = bucket;
        this.e = value;
        this.f = -1;
    }

    /** Barcode metadata. */
    public a_2(int columnCount, int rowCountUpperPart, int rowCountLowerPart, int errorCorrectionLevel) {
        this.b = columnCount;
        this.g = errorCorrectionLevel;
        this.h = rowCountUpperPart;
        this.i = rowCountLowerPart;
        this.f = rowCountUpperPart + rowCountLowerPart;
    }

    /** setRowNumberAsRowIndicatorColumn */
    public void c() {
        this.f = (this.e / 30) * 3 + this.d / 3;
    }
}
