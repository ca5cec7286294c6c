/*
 * Emulates the PDF document API that the app's report writer uses, with page bitmaps held in
 * memory until writeTo assembles a PDF. startPage opens one page at a time, drawing on a new white
 * bitmap. finishPage must be called with that same page before the next page is started, and it
 * files the page's info and bitmap under one shared index. writeTo numbers the PDF objects from
 * the order it emits them. close drops every page, and after it any start, finish or write call
 * throws.
 */
package com.taldavo.android.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfDocument.Page;
import android.graphics.pdf.PdfDocument.PageInfo;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.DeflaterOutputStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for Android's native android.graphics.pdf.PdfDocument (the host's part), which
 * Robolectric lacks: its constructor leaves no native document, so startPage fails with "document
 * is closed!". Here each page's Canvas draws on a white bitmap of the page's size (in points), a
 * finished page keeps its bitmap, and writeTo writes a plain PDF with one page per bitmap, the
 * bitmap as the page's image. Only what the app's report writer calls. Its pages show text when the
 * test runs in Robolectric's native graphics mode (@GraphicsMode(NATIVE)).
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
  /**
   * Parallel to bitmaps: entry i of each list describes the same finished page, and writeTo reads
   * them together by index.
   */
  private final List<PageInfo> pages = new ArrayList<>();
  private final List<Bitmap> bitmaps = new ArrayList<>();
  /**
   * The page handed out by startPage and not yet finished, or null when no page is open.
   */
  private Page current;
  private Bitmap currentBitmap;
  private boolean closed;

  @Implementation
  protected Page startPage(PageInfo info) {
    if (closed) throw new IllegalStateException("document is closed!");
    if (current != null) throw new IllegalStateException("Current page not finished!");
    // The bitmap is one pixel per point of the page size, so an A4 page of 595 by 842 points draws
    // on a 595 by 842 bitmap.
    currentBitmap = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
    currentBitmap.eraseColor(Color.WHITE);
    // The Page is built by reflection so that it wraps the bitmap's Canvas, and the app's drawing
    // lands on that bitmap.
    current = ReflectionHelpers.callConstructor(Page.class,
        ClassParameter.from(Canvas.class, new Canvas(currentBitmap)), ClassParameter.from(PageInfo.class, info));
    return current;
  }

  @Implementation
  protected void finishPage(Page page) {
    if (closed) throw new IllegalStateException("document is closed!");
    // Only the page that is currently open can be finished, and only once, because current is
    // reset to null below.
    if (page == null || page != current) throw new IllegalStateException("invalid page");
    pages.add(page.getInfo());
    bitmaps.add(currentBitmap);
    current = null;
    // Page's own finish runs only after the bitmap is recorded.
    ReflectionHelpers.callInstanceMethod(page, "finish");
  }

  @Implementation
  protected List<PageInfo> getPages() {
    return Collections.unmodifiableList(pages);
  }

  /** A PDF 1.4 file: catalog, page tree, then for each page its dictionary, content and image. */
  @Implementation
  protected void writeTo(OutputStream out) throws IOException {
    if (closed) throw new IllegalStateException("document is closed!");
    ByteArrayOutputStream pdf = new ByteArrayOutputStream();
    List<Integer> offsets = new ArrayList<>();
    write(pdf, "%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");
    StringBuilder kids = new StringBuilder();
    // Object numbers are predicted here: 1 is the catalog, 2 is the page tree, and page i takes
    // 3+3i for its dictionary, 4+3i for its content and 5+3i for its image. With two pages the
    // kids are "3 0 R 6 0 R".
    for (int i = 0; i < bitmaps.size(); i++) kids.append(3 + 3 * i).append(" 0 R ");
    object(pdf, offsets, "<< /Type /Catalog /Pages 2 0 R >>", null);
    object(pdf, offsets, "<< /Type /Pages /Kids [" + kids + "] /Count " + bitmaps.size() + " >>", null);
    for (int i = 0; i < bitmaps.size(); i++) {
      Bitmap bitmap = bitmaps.get(i);
      int w = pages.get(i).getPageWidth();
      int h = pages.get(i).getPageHeight();
      int first = 3 + 3 * i;
      object(pdf, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "] /Contents " + (first + 1)
          + " 0 R /Resources << /XObject << /Im0 " + (first + 2) + " 0 R >> >> >>", null);
      // The cm matrix scales the image's unit square to the full page, w by h points.
      byte[] content = ("q " + w + " 0 0 " + h + " 0 0 cm /Im0 Do Q\n").getBytes(StandardCharsets.ISO_8859_1);
      object(pdf, offsets, "<< /Length " + content.length + " >>", content);
      int[] argb = new int[bitmap.getWidth() * bitmap.getHeight()];
      bitmap.getPixels(argb, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
      ByteArrayOutputStream rgb = new ByteArrayOutputStream();
      try (DeflaterOutputStream deflate = new DeflaterOutputStream(rgb)) {
        for (int pixel : argb) {
          // DeflaterOutputStream.write(int) keeps only the low 8 bits, so these three calls write
          // red, green and blue and drop the alpha.
          deflate.write(pixel >> 16);
          deflate.write(pixel >> 8);
          deflate.write(pixel);
        }
      }
      object(pdf, offsets, "<< /Type /XObject /Subtype /Image /Width " + bitmap.getWidth() + " /Height "
          + bitmap.getHeight() + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length "
          + rgb.size() + " >>", rgb.toByteArray());
    }
    int xref = pdf.size();
    // Entry 0 is the required free entry, so Size is the object count plus one: two pages give 8
    // objects and a Size of 9.
    StringBuilder table = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
    // Each entry is exactly 20 bytes, a 10-digit offset, a space, the generation number, a space,
    // n, a space and a newline, which the xref format requires.
    for (int offset : offsets) table.append(String.format("%010d 00000 n \n", offset));
    table.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
        .append(xref).append("\n%%EOF\n");
    write(pdf, table.toString());
    pdf.writeTo(out);
  }

  @Implementation
  protected void close() {
    closed = true;
    current = null;
    bitmaps.clear();
    pages.clear();
  }

  private static void object(ByteArrayOutputStream pdf, List<Integer> offsets, String dictionary, byte[] stream)
      throws IOException {
    // The offset is recorded before the header, and the object's number is the list's new size, so
    // the order of object calls must match the numbers predicted in writeTo.
    offsets.add(pdf.size());
    write(pdf, offsets.size() + " 0 obj\n" + dictionary + "\n");
    if (stream != null) {
      write(pdf, "stream\n");
      pdf.write(stream);
      write(pdf, "\nendstream\n");
    }
    write(pdf, "endobj\n");
  }

  private static void write(ByteArrayOutputStream pdf, String text) throws IOException {
    pdf.write(text.getBytes(StandardCharsets.ISO_8859_1));
  }
}
