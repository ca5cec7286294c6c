package printer;

/** One printed receipt line: the text, its alignment (0 left, 1 centre, 2 right), bold and double size. */
public final class PrintLine {

    public final String text;
    public final int alignment;
    public final boolean bold;
    public final boolean doubleSize;

    public PrintLine(String text, int alignment, boolean bold, boolean doubleSize) {
        this.text = text;
        this.alignment = alignment;
        this.bold = bold;
        this.doubleSize = doubleSize;
    }
}
