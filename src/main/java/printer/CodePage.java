package printer;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The printer code pages a receipt can be sent in: the setting value, the ESC/POS table number
 * (`ESC t n`, -1 for none) and the characters above 127 that the page can print.
 */
public enum CodePage {
    CP437("cp437", 0, "IBM437"),
    WPC1252("wpc1252", 16, "windows-1252"),
    ASCII("ascii", -1, null);

    public final String value;
    public final int tableNumber;
    /** Each printable character above 127 and its byte on this page. */
    public final Map<Character, Byte> charMap;

    CodePage(String value, int tableNumber, String charset) {
        this.value = value;
        this.tableNumber = tableNumber;
        this.charMap = Collections.unmodifiableMap(buildCharMap(charset));
    }

    private static Map<Character, Byte> buildCharMap(String charsetName) {
        HashMap<Character, Byte> map = new HashMap<>();
        if (charsetName == null || !Charset.isSupported(charsetName)) {
            return map;
        }
        CharsetDecoder decoder = Charset.forName(charsetName).newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT);
        for (int b = 128; b < 256; b++) {
            try {
                CharBuffer decoded = decoder.decode(ByteBuffer.wrap(new byte[]{(byte) b}));
                if (decoded.length() == 1) {
                    // The first byte found for a character is kept.
                    Character c = decoded.charAt(0);
                    if (!map.containsKey(c)) map.put(c, (byte) b);
                }
            } catch (CharacterCodingException ignored) {
                // Bytes with no character on this page are left out.
            }
        }
        return map;
    }

    /** Encodes text for the printer; a character the page lacks becomes '?'. */
    public byte[] encode(String text) {
        if (text == null) return new byte[0];
        byte[] out = new byte[text.length()];
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 128) {
                out[i] = (byte) c;
            } else {
                Byte mapped = charMap.get(c);
                out[i] = mapped != null ? mapped : (byte) '?';
            }
        }
        return out;
    }
}
