/*
 * Holds one of several unrelated results in a single class, chosen by the constructor and recorded
 * in kind: 0 is a shader or color state list parsed from a gradient or selector XML resource, 1
 * tints an ImageView, 2 is empty, 3 formats money, 4 is an HTTP status line and 5 lays out a
 * receipt. target, payload and columns are reused with a different type for each kind. Every
 * instance method casts them to the types its own constructor stored, so calling a method on the
 * wrong kind throws ClassCastException. For receipts, the add methods encode and wrap text into
 * PrintLine entries in payload. buildPrintData then turns that list into ESC/POS bytes, and render
 * turns it into a plain text preview.
 */
package app.receipt;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Xml;
import android.widget.ImageView;

import app.db.query.TextHelper;

import content.CursorUtil;

import okhttp3.Protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import lang.ErrorMessages;
import checks.CheckUtils;

import money.Money;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import printer.CodePage;
import printer.PrintLine;

import util.ColorStops;
import util.PasswordKeys;

import viewcompat.ViewCompatHelper;

import widget.DrawableTintUtil;
import widget.TintHelper;
import androidx.appcompat.widget.TintInfo;

public final class ReceiptBuilder {
    /**
     * Fixed by the constructor; toString is the only method that checks it, and the other methods
     * rely on the caller knowing it.
     */
    public final int kind;
    /**
     * Shader, ImageView, CodePage, currency symbol or Protocol, depending on kind.
     */
    public Object target;
    /**
     * ColorStateList, TintInfo, the PrintLine list, DecimalFormat or status message, depending on
     * kind.
     */
    public Object payload;
    /**
     * Line width in characters for receipts; it also holds the default color, fraction digits or
     * HTTP code for other kinds.
     */
    public int columns;

    /**
     * Returns a kind 0 instance: a selector root gives a color state list and its default color,
     * and a gradient root gives a Shader with a null list and color 0. Any other root tag throws
     * XmlPullParserException.
     */
    public static ReceiptBuilder fromXml(Resources resources, int resId, Resources.Theme theme) throws IOException, XmlPullParserException {
        XmlPullParser parser = resources.getXml(resId);
        AttributeSet attrs = Xml.asAttributeSet(parser);
        int type;
        // Skips events until the first START_TAG (2) or END_DOCUMENT (1), so the root tag is found
        // even after a prolog or comments.
        do {
            type = parser.next();
        } while (type != 2 && type != 1);

        // Reaching END_DOCUMENT first means the resource has no root element.
        if (type != 2) {
            throw new XmlPullParserException("No start tag found");
        }
        String nodeName = parser.getName();
        if (!nodeName.equals("gradient")) {
            if (!nodeName.equals("selector")) {
                throw new XmlPullParserException(parser.getPositionDescription() + ": unsupported complex color tag " + nodeName);
            }
            ColorStateList paint = ColorStateListInflater.inflate(resources, parser, attrs, theme);
            return new ReceiptBuilder(null, paint, paint.getDefaultColor());
        }
        String nodeName1 = parser.getName();
        if (!nodeName1.equals("gradient")) {
            throw new XmlPullParserException(parser.getPositionDescription() + ": invalid gradient color tag " + nodeName1);
        }

        // The typed array indices used below are positions in GradientAttributes.gradientColor, so
        // they must follow that array's order.
        TypedArray array = BackupCrypto.obtainAttributes(resources, theme, attrs, core.GradientAttributes.gradientColor);
        // Each attribute is read only when the XML sets it, and an absent one stays 0.
        float startX = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "startX") != null ? array.getFloat(8, 0.0F) : 0.0F;
        float startY = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "startY") != null ? array.getFloat(9, 0.0F) : 0.0F;
        float endX = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "endX") != null ? array.getFloat(10, 0.0F) : 0.0F;
        float endY = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "endY") != null ? array.getFloat(11, 0.0F) : 0.0F;
        float centerX = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "centerX") != null ? array.getFloat(3, 0.0F) : 0.0F;
        float centerY = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "centerY") != null ? array.getFloat(4, 0.0F) : 0.0F;
        int gradientType = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "type") != null ? array.getInt(2, 0) : 0;
        int startColor = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "startColor") != null ? array.getColor(0, 0) : 0;
        // Decides below between a three-stop and a two-stop gradient when no item children exist.
        boolean hasCenterColor = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "centerColor") != null;
        int centerColor = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "centerColor") != null ? array.getColor(7, 0) : 0;
        int endColor = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "endColor") != null ? array.getColor(1, 0) : 0;
        int tileMode = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "tileMode") != null ? array.getInt(6, 0) : 0;
        float radius = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "gradientRadius") != null ? array.getFloat(5, 0.0F) : 0.0F;
        array.recycle();
        // Only items one level below the gradient tag count as stops.
        int innerDepth = parser.getDepth() + 1;
        ArrayList<Integer> colors = new ArrayList(20);
        ArrayList<Float> offsets = new ArrayList(20);

        // Stops at the end of the document or at the gradient's own end tag, which is the first
        // END_TAG (3) shallower than innerDepth.
        while (true) {
            int next = parser.next();
            if (next == 1) {
                break;
            }
            int depth = parser.getDepth();
            if (depth < innerDepth && next == 3) {
                break;
            }
            if (next == 2 && depth <= innerDepth && parser.getName().equals("item")) {
                TypedArray itemArray = BackupCrypto.obtainAttributes(resources, theme, attrs, core.GradientAttributes.gradientColorItem);
                boolean hasColor = itemArray.hasValue(0);
                boolean hasOffset = itemArray.hasValue(1);
                // Both attributes are required, since a stop without an offset cannot be placed.
                if (!hasColor || !hasOffset) {
                    throw new XmlPullParserException(parser.getPositionDescription() + ": <item> tag requires a 'color' attribute and a 'offset' attribute!");
                }

                int color = itemArray.getColor(0, 0);
                float offset = itemArray.getFloat(1, 0.0F);
                itemArray.recycle();
                colors.add(color);
                offsets.add(offset);
            }
        }

        // Item children take precedence; startColor, centerColor and endColor are used only when
        // there are no items.
        ColorStops stops = colors.size() > 0
                ? new ColorStops(colors, offsets)
                : null;
        if (stops == null) {
            if (hasCenterColor) {
                stops = new ColorStops(startColor, centerColor, endColor);
            } else {
                stops = new ColorStops(startColor, endColor);
            }
        }

        Shader shader;
        // Type 1 is radial and needs a positive radius, type 2 is sweep and ignores the tile mode
        // and the start and end points, and any other value is linear. Tile mode 1 maps to REPEAT,
        // 2 maps to MIRROR and anything else maps to CLAMP.
        switch (gradientType) {
            case 1:
                if (radius <= 0.0F) {
                    throw new XmlPullParserException("<gradient> tag requires 'gradientRadius' attribute with radial type");
                }

                shader = new RadialGradient(centerX, centerY, radius, (int[]) stops.colors, (float[]) stops.offsets, tileMode != 1 ? (tileMode != 2 ? Shader.TileMode.CLAMP : Shader.TileMode.MIRROR) : Shader.TileMode.REPEAT);
                break;
            case 2:
                shader = new SweepGradient(centerX, centerY, (int[]) stops.colors, (float[]) stops.offsets);
                break;
            default:
                shader = new LinearGradient(startX, startY, endX, endY, (int[]) stops.colors, (float[]) stops.offsets, tileMode != 1 ? (tileMode != 2 ? Shader.TileMode.CLAMP : Shader.TileMode.MIRROR) : Shader.TileMode.REPEAT);
        }

        return new ReceiptBuilder(shader, null, 0);
    }

    public ReceiptBuilder() {
        this.kind = 2;
    }

    public ReceiptBuilder(Shader shader, ColorStateList csl, int defaultColor) {
        this.kind = 0;
        this.target = shader;
        this.payload = csl;
        this.columns = defaultColor;
    }

    /**
     * Tint helper for one view; payload stays null until a TintInfo is assigned.
     */
    public ReceiptBuilder(ImageView target) {
        this.kind = 1;
        this.columns = 0;
        this.target = target;
    }

    /**
     * A zero or negative count gives an empty string, and Math.max keeps the initial capacity from
     * going negative. For example, ('-', 3) gives "---".
     */
    public static String repeatChar(char c, int count) {
        StringBuilder builder = new StringBuilder(Math.max(0, count));
        for (int i = 0; i < count; i++) {
            builder.append(c);
        }
        return builder.toString();
    }

    /**
     * Word-wraps text into lines of at most maxW characters, cutting words longer than that into
     * maxW-sized pieces. With maxW 5, "ab cdefghijk" gives "ab", "cdefg", "hijk". Callers here
     * pass the receipt width, which the constructor keeps between 16 and 64.
     */
    public static ArrayList<String> wrapText(int maxW, String text) {
        ArrayList<String> out = new ArrayList();
        if (text.isEmpty()) {
            return out;
        }

        // The -1 limit keeps trailing empty pieces, so "a\n" yields a line "a" and a blank line.
        String[] lines = text.split("\n", -1);
        for (String line : lines) {
            String trimmed = line.trim();
            // A blank or space-only input line is kept as an empty output line, preserving
            // vertical spacing.
            if (trimmed.isEmpty()) {
                out.add("");
                continue;
            }

            StringBuilder cur = new StringBuilder();
            // The line is already trimmed, so splitting on runs of spaces gives no leading empty
            // word; tabs are not separators.
            String[] words = trimmed.split(" +");
            for (String word : words) {
                String rest;
                // A word of exactly maxW characters is not cut. A longer word first flushes the
                // pending line, then emits full chunks, and carries its remainder into cur.
                for (rest = word; rest.length() > maxW; rest = rest.substring(maxW)) {
                    if (cur.length() > 0) {
                        out.add(cur.toString());
                        cur.setLength(0);
                    }

                    out.add(rest.substring(0, maxW));
                }

                if (rest.isEmpty()) {
                    continue;
                }

                if (cur.length() == 0) {
                    cur.append(rest);
                } else if (cur.length() + 1 + rest.length() <= maxW) {
                    cur.append(' ');
                    cur.append(rest);
                } else {
                    out.add(cur.toString());
                    cur.setLength(0);
                    cur.append(rest);
                }
            }

            if (cur.length() > 0) {
                out.add(cur.toString());
            }
        }

        return out;
    }

    /**
     * Uses the drawable's current state so a stateful tint list picks the color for that state.
     * When payload is null the drawable is only prepared and not tinted.
     */
    public void applyTint() {
        ImageView view = (ImageView) target;
        Drawable drawable = view.getDrawable();
        if (drawable != null) {
            TintHelper.prepareDrawable(drawable);
        }

        if (drawable != null) {
            TintInfo tint = (TintInfo) payload;
            if (tint != null) {
                DrawableTintUtil.tintDrawable(drawable, tint, view.getDrawableState());
            }
        }

    }

    /**
     * Alignment 1 is centered. Text is encoded before wrapping so widths count the characters that
     * will actually be printed.
     */
    public void addCenteredText(String text, boolean bold) {
        String encoded = this.encodeText(text);
        ArrayList<String> lines = wrapText(this.columns, encoded);
        Iterator iterator = lines.iterator();

        while(iterator.hasNext()) {
            String line = (String)iterator.next();
            ((ArrayList)this.payload).add((Object)(new PrintLine(line, 1, bold, false)));
        }

    }

    /**
     * Encodes through the code page, then maps each byte back to one char. Bytes below 128 are
     * kept as ASCII, higher bytes are looked up in the reversed charMap, and any byte not found
     * becomes '?'. The result has one char per printed byte, so its length equals the printed
     * width.
     */
    public String encodeText(String text) {
        if (text == null) {
            return "";
        } else {
            CodePage codePage = (CodePage) this.target;
            // Carriage returns become spaces so only '\n' splits lines in wrapText.
            String cleaned = text.replace('\r', ' ').trim();
            byte[] bytesArray = codePage.encode(cleaned);
            StringBuilder builder = new StringBuilder(bytesArray.length);
            HashMap<Byte, Character> reverse = new HashMap();
            Iterator iterator = codePage.charMap.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                reverse.put((Byte) entry.getValue(), (Character) entry.getKey());
            }

            for (byte byt : bytesArray) {
                // Masking gives the unsigned value, so byte -91 is compared as 165. The map lookup
                // still uses the signed Byte key.
                int unsigned = byt & 255;
                char ch;
                if (unsigned < 128) {
                    ch = (char) unsigned;
                } else if (reverse.containsKey(byt)) {
                    ch = reverse.get(byt);
                } else {
                    ch = '?';
                }
                builder.append(ch);
            }

            return builder.toString();
        }
    }

    /**
     * A full-width, left-aligned line of dashes.
     */
    public void addDivider() {
        ((ArrayList)this.payload).add((Object)(new PrintLine(repeatChar('-', this.columns), 0, false, false)));
    }

    /**
     * BigDecimal.valueOf(units, decimals) scales the unscaled units, so units -12345 with decimals
     * 2 becomes -123.45. With symbol "$" and 2 fraction digits this yields "-$123.45", with the
     * sign placed before the symbol. The method is synchronized because a DecimalFormat instance
     * is not safe for concurrent use.
     */
    public synchronized String formatAmount(Money money) {
        BigDecimal amount = BigDecimal.valueOf(money.units, money.decimals);
        // The default HALF_EVEN rounding applies when decimals exceed the pattern, so 1.005 with
        // two digits formats as "1.00".
        String formatted = ((DecimalFormat) this.payload).format(amount.abs());
        return (amount.signum() < 0 ? "-" : "") + (String) this.target + formatted;
    }

    /**
     * True only for a selector result whose color list changes with view state; gradient results
     * always return false.
     */
    public boolean hasStatefulTint() {
        return ((Shader)this.target) == null && ((ColorStateList)this.payload) != null && ((ColorStateList)this.payload).isStateful();
    }

    /**
     * Alignment 0 is left.
     */
    public void addLeftText(String text, boolean bold) {
        String encoded = this.encodeText(text);
        ArrayList<String> lines = wrapText(this.columns, encoded);
        Iterator iterator = lines.iterator();

        while(iterator.hasNext()) {
            String line = (String)iterator.next();
            ((ArrayList)this.payload).add((Object)(new PrintLine(line, 0, bold, false)));
        }

    }

    /**
     * Reads the ImageView styleable by position: index 1 is a fallback drawable used only when the
     * view has none, 2 is the tint list and 3 is the tint mode. The attributes are recycled in
     * finally even if a setter throws.
     */
    public void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        ImageView view = (ImageView)this.target;
        Context context = view.getContext();
        int[] styleable = appcompat.StyleableIds.imageView;
        TextHelper helper = TextHelper.obtain(context, attrs, styleable, defStyleAttr);
        TypedArray array = (TypedArray) helper.attributes;
        ViewCompatHelper.saveAttributeData(view, view.getContext(), styleable, attrs, (TypedArray) helper.attributes, defStyleAttr);

        try {
            Drawable drawable = view.getDrawable();
            if (drawable == null) {
                int resourceId = array.getResourceId(1, -1);
                if (resourceId != -1) {
                    drawable = CursorUtil.getDrawable(view.getContext(), resourceId);
                    if (drawable != null) {
                        view.setImageDrawable(drawable);
                    }
                }
            }

            if (drawable != null) {
                TintHelper.prepareDrawable(drawable);
            }

            if (array.hasValue(2)) {
                view.setImageTintList(helper.getColorStates(2));
            }

            if (array.hasValue(3)) {
                view.setImageTintMode(TintHelper.parseTintMode(array.getInt(3, -1), null));
            }
        } finally {
            helper.recycleAttrs();
        }
    }

    /**
     * Puts left text and right text on the same line when they fit, keeping at least one space
     * between them. With width 16, ("Coffee", "4.50") gives "Coffee" plus six spaces plus "4.50".
     * Otherwise the right text goes on its own line, right-aligned.
     */
    public void addColumns(String left, String right, boolean bold) {
        ArrayList lines = (ArrayList)this.payload;
        String rightText = this.encodeText(right);
        int rightLength = rightText.length();
        int width = this.columns;
        // Right text is cut to the width, so the padding counts below never go negative.
        if (rightLength > width) {
            rightText = rightText.substring(0, width);
        }

        String leftText = this.encodeText(left);
        ArrayList wrapped = wrapText(width, leftText);
        // A null or empty left side still yields one line for the right text to join.
        if (wrapped.isEmpty()) {
            wrapped.add("");
        }

        int index = 0;

        while(true) {
            // All wrapped lines except the last are printed alone; only the last can share a line
            // with the right text.
            if (index >= wrapped.size() - 1) {
                String last = (String)wrapped.get(wrapped.size() - 1);
                if (rightText.isEmpty()) {
                    lines.add(new PrintLine(last, 0, bold, false));
                } else {
                    if (last.length() + 1 + rightText.length() <= width) {
                        lines.add(new PrintLine(last + this.repeatChar(' ', width - last.length() - rightText.length()) + rightText, 0, bold, false));
                    } else {
                        // When the left side is empty, the right text is printed directly without
                        // a blank line before it.
                        if (!last.isEmpty()) {
                            lines.add(new PrintLine(last, 0, bold, false));
                        }

                        lines.add(new PrintLine(this.repeatChar(' ', width - rightText.length()) + rightText, 0, bold, false));
                    }
                }
                return;
            }

            lines.add(new PrintLine((String)wrapped.get(index), 0, bold, false));
            ++index;
        }
    }

    /**
     * Writes every stored line repeat times, at least once, and each copy ends with a paper feed
     * and, if requested, a cut. The drawer kick is sent only once, before the first copy.
     */
    public byte[] buildPrintData(int repeat, boolean withTrailer, boolean withHeader) {
        PasswordKeys out = new PasswordKeys((CodePage) this.target);
        ByteArrayOutputStream stream = (ByteArrayOutputStream) out.stream;
        // ESC @: inicjalizacja drukarki
        stream.write(new byte[]{27, 64}, 0, 2);
        CodePage codePage = (CodePage) out.codePage;
        int table = codePage.tableNumber;
        // A negative table number leaves the printer's current code page unchanged.
        if (table >= 0) {
            // ESC t n: wybór strony kodowej
            stream.write(new byte[]{27, 116, (byte)table}, 0, 3);
        }
        if (withHeader) {
            // ESC p m t1 t2: drawer kick
            stream.write(new byte[]{27, 112, 0, 25, (byte) 250}, 0, 5);
        }

        for (int i = 0; i < Math.max(1, repeat); i++) {
            Iterator it = ((ArrayList) this.payload).iterator();
            while (it.hasNext()) {
                PrintLine line = (PrintLine) it.next();
                out.setAlignment(line.alignment);
                // ESC E n: bold on/off
                stream.write(new byte[]{27, 69, (byte) (line.bold ? 1 : 0)}, 0, 3);
                byte size = 0;
                if (line.doubleSize) {
                    // Setting bits 0 and 4 gives 17, which doubles both the height and the width
                    // of the characters.
                    size |= 1 | 16;
                }
                // GS ! n: rozmiar znaków
                stream.write(new byte[]{29, 33, size}, 0, 3);
                byte[] encoded = codePage.encode(line.text);
                stream.write(encoded, 0, encoded.length);
                stream.write(10);
            }
            // ESC E 0 and GS ! 0: back to plain text
            stream.write(new byte[]{27, 69, 0}, 0, 3);
            stream.write(new byte[]{29, 33, 0}, 0, 3);
            out.setAlignment(0);
            // ESC d n: wysuw papieru o n linii
            stream.write(new byte[]{27, 100, (byte) Math.max(0, Math.min(255, 4))}, 0, 3);
            if (withTrailer) {
                // GS V m n: feed and partial cut
                stream.write(new byte[]{29, 86, 66, 0}, 0, 4);
            }
        }
        return stream.toByteArray();
    }

    /**
     * Plain text preview of the receipt. Centered text is padded by half the free space, rounded
     * down, so "TOTAL" in width 32 gets 13 spaces. Right-aligned text is padded by all of it.
     * Double-size lines use half the width, and their characters are spread apart with spaces, so
     * "AB" prints as "A B". Text already as wide as its columns is left unpadded.
     */
    public String render() {
        int width = this.columns;
        StringBuilder builder = new StringBuilder();
        Iterator it = ((ArrayList) this.payload).iterator();
        while (it.hasNext()) {
            PrintLine line = (PrintLine) it.next();
            int columns = line.doubleSize ? width / 2 : width;
            String content = line.text;
            if (line.alignment == 1 && content.length() < columns) {
                content = repeatChar(' ', (columns - content.length()) / 2) + content;
            } else if (line.alignment == 2 && content.length() < columns) {
                content = repeatChar(' ', columns - content.length()) + content;
            }
            if (line.doubleSize) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < content.length(); i++) {
                    sb.append(content.charAt(i));
                    if (i < content.length() - 1) {
                        sb.append(' ');
                    }
                }
                content = sb.toString();
            }
            int len = content.length();
            // Trailing spaces are dropped so the preview carries no padding at line ends.
            while (len > 0 && content.charAt(len - 1) == ' ') {
                len--;
            }
            String trimmed = content.substring(0, len);
            builder.append(trimmed).append('\n');
        }
        return builder.toString();
    }

    /**
     * Receipt layout; the width must be between 16 and 64 characters, or the constructor throws
     * IllegalArgumentException.
     */
    public ReceiptBuilder(int columns, CodePage codePage) {
        this.kind = 5;
        this.payload = new ArrayList();
        if (columns < 16 || columns > 64) {
            throw new IllegalArgumentException(ErrorMessages.concat(columns, "columns "));
        }
        this.columns = columns;
        this.target = codePage;
    }

    /**
     * Fraction digits of 2 give the pattern "#,##0.00", and zero or fewer digits give no decimal
     * part. US symbols fix '.' as the decimal point and ',' as the grouping mark regardless of
     * device locale.
     */
    public ReceiptBuilder(String symbol, int fractionDigits) {
        this.kind = 3;
        this.target = symbol;
        this.columns = fractionDigits;
        DecimalFormatSymbols sym = new DecimalFormatSymbols(Locale.US);
        StringBuilder pattern = new StringBuilder("#,##0");
        if (fractionDigits > 0) {
            pattern.append('.');
            for (int i = 0; i < fractionDigits; i++) pattern.append('0');
        }
        DecimalFormat df = new DecimalFormat(pattern.toString(), sym);
        this.payload = df;
        df.setParseBigDecimal(true);
    }

    /**
     * HTTP status line parts: the protocol, a numeric code and the reason text.
     */
    public ReceiptBuilder(Protocol protocol, int code, String message) {
        this.kind = 4;
        this.target = protocol;
        this.columns = code;
        this.payload = message;
    }

    @Override
    public String toString() {
        // Only kind 4 has a custom text form. Any protocol other than HTTP_1_0 prints as HTTP/1.1,
        // so (HTTP_2, 200, "OK") gives "HTTP/1.1 200 OK".
        if (this.kind != 4) {
            return super.toString();
        } else {
            StringBuilder builder = new StringBuilder();
            String version = ((
                Protocol) this.target == Protocol.HTTP_1_0) ? "HTTP/1.0" :
                "HTTP/1.1";
            builder.append(version);
            builder.append(' ');
            builder.append(this.columns);
            builder.append(' ');
            builder.append((String)this.payload);
            String text = builder.toString();
            CheckUtils.checkNotNullValue(text, "StringBuilder().apply(builderAction).toString()");
            return text;
        }
    }
}
