/*
 * Builds a ColorStateList from a selector element of an XML resource by passing the parser, its
 * attributes and the theme to androidx ColorStateListInflaterCompat.
 */
package app.receipt;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.AttributeSet;

import androidx.core.content.res.ColorStateListInflaterCompat;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/** androidx.core ColorStateListInflaterCompat for the copied ComplexColorCompat (selector tags). */
final class ColorStateListInflater {

    private ColorStateListInflater() {
    }

    /**
     * createFromXmlInner works from the parser's current element, so the caller must already have
     * moved it to the selector start tag. Parse and I/O errors pass straight to the caller.
     */
    static ColorStateList inflate(Resources resources, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        return ColorStateListInflaterCompat.createFromXmlInner(resources, parser, attrs, theme);
    }
}
