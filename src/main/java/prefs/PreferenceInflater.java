/*
 * Reads a preference XML and builds the preference tree under a screen obtained from the store
 * rather than from the root tag. inflate moves the parser to the first start tag, then
 * inflateChildren walks the elements below it recursively, turning each one into a preference
 * through createItem's reflective constructor lookup and attaching it to its parent before reading
 * its own children. Intent and extra elements change the enclosing preference instead of creating
 * one. Parser and I/O failures surface as InflateException with the original cause attached.
 */
package prefs;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.HashMap;

import app.ui.preferences.PreferenceStore;

/**
 * androidx PreferenceInflater: builds the real Preference objects of a preference XML. The root
 * screen comes from the manager (createPreferenceScreen, attached to it), so each child is
 * attached as it is added; tag names without a package are androidx.preference classes, and
 * intent and extra tags go to the preference above them.
 */
public final class PreferenceInflater {
    private static final String DEFAULT_PACKAGE = "androidx.preference.";
    /**
     * Static, so one cache serves every inflater instance; keyed by the fully qualified class name
     * after the default package is applied.
     */
    private static final HashMap<String, Constructor<?>> CONSTRUCTORS = new HashMap<>();

    public final Context context;
    public final PreferenceStore store;

    public PreferenceInflater(Context context, PreferenceStore store) {
        this.context = context;
        this.store = store;
    }

    /**
     * The root tag's own name and attributes are never used: the parser is only advanced past it,
     * and its children are attached to the screen the store creates.
     */
    public final PreferenceGroup inflate(XmlResourceParser parser) {
        AttributeSet attrs = Xml.asAttributeSet(parser);
        try {
            int type;
            do {
                type = parser.next();
            } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
            // A document with no elements at all ends here instead of producing an empty screen.
            if (type != XmlPullParser.START_TAG) {
                throw new InflateException(parser.getPositionDescription() + ": No start tag found!");
            }
            PreferenceGroup root = store.createPreferenceScreen(context);
            inflateChildren(parser, root, attrs);
            return root;
        } catch (XmlPullParserException e) {
            InflateException ex = new InflateException(e.getMessage());
            ex.initCause(e);
            throw ex;
        } catch (IOException e) {
            InflateException ex = new InflateException(parser.getPositionDescription() + ": " + e.getMessage());
            ex.initCause(e);
            throw ex;
        }
    }

    private void inflateChildren(XmlResourceParser parser, Preference parent, AttributeSet attrs)
            throws XmlPullParserException, IOException {
        // The depth of the element being filled; the loop ends at the end tag at this same depth,
        // so deeper end tags of nested elements do not stop it.
        int depth = parser.getDepth();
        int type;
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {
            if (type != XmlPullParser.START_TAG) continue;
            String name = parser.getName();
            if ("intent".equals(name)) {
                parent.setIntent(Intent.parseIntent(context.getResources(), parser, attrs));
            } else if ("extra".equals(name)) {
                // parseBundleExtra only reads the tag's attributes into the parent's extras, so
                // the element still has to be skipped to its end tag.
                context.getResources().parseBundleExtra("extra", attrs, parent.getExtras());
                skipCurrentTag(parser);
            } else {
                // The child is added to its parent before recursing, so it is already attached
                // while its own children are inflated; a child tag under a preference that is not
                // a group fails at the cast.
                Preference item = createItem(name, attrs);
                ((PreferenceGroup) parent).addPreference(item);
                inflateChildren(parser, item, attrs);
            }
        }
    }

    private Preference createItem(String name, AttributeSet attrs) {
        // A name without a dot gets the androidx package: "SwitchPreferenceCompat" becomes
        // "androidx.preference.SwitchPreferenceCompat", while "com.example.MyPref" is used as is.
        String className = name.indexOf('.') == -1 ? DEFAULT_PACKAGE + name : name;
        try {
            Constructor<?> constructor = CONSTRUCTORS.get(className);
            if (constructor == null) {
                // Loaded without running static initialisers; getConstructor then finds only a
                // public (Context, AttributeSet) constructor.
                Class<?> clazz = Class.forName(className, false, context.getClassLoader());
                constructor = clazz.getConstructor(Context.class, AttributeSet.class);
                constructor.setAccessible(true);
                CONSTRUCTORS.put(className, constructor);
            }
            return (Preference) constructor.newInstance(context, attrs);
        } catch (Exception e) {
            InflateException ex = new InflateException(attrs.getPositionDescription() + ": Error inflating class " + className);
            ex.initCause(e);
            throw ex;
        }
    }

    /**
     * Reads forward until the end tag at the depth of the tag the parser is on, which is that
     * tag's own closing tag.
     */
    private static void skipCurrentTag(XmlPullParser parser) throws XmlPullParserException, IOException {
        int outerDepth = parser.getDepth();
        int type;
        do {
            type = parser.next();
        } while (type != XmlPullParser.END_DOCUMENT
                && (type != XmlPullParser.END_TAG || parser.getDepth() > outerDepth));
    }
}
