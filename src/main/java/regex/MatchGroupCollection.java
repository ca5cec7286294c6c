/*
 * Presents the capture groups of the Matcher held in a TextHelper as a read-only collection. Index
 * 0 is the whole match, so the size is groupCount + 1. Lookups return null for a group that did
 * not take part in the match.
 */
package regex;

import app.db.query.TextHelper;
import app.ui.handlers.CallbackInvoker;

import checks.CheckUtils;

import collections.AbstractCollection;
import kotlin.collections.CollectionsKt;

import sqlhelper.ConnectionHelper;

import kotlin.ranges.IntRange;
import kotlin.text.MatchGroup;

import kotlin.sequences.TransformingSequence;

import java.util.Iterator;
import java.util.regex.Matcher;

public final class MatchGroupCollection extends AbstractCollection<MatchGroup> {
    public final TextHelper matchResult;

    public MatchGroupCollection(TextHelper matchResult) {
        this.matchResult = matchResult;
    }

    @Override
    public final int getSize() {
        return ((Matcher) this.matchResult.owner).groupCount() + 1;
    }

    public final MatchGroup getGroup(int index) {
        Matcher matcher = (Matcher) this.matchResult.owner;
        IntRange range = ConnectionHelper.createRange(matcher.start(index), matcher.end(index));
        // Matcher.start returns −1 for a group that did not take part, so a negative start gives
        // null.
        if (range.getStart() >= 0) {
            String group = matcher.group(index);
            CheckUtils.checkValue(group, "group(...)");
            return new MatchGroup(group, range);
        }
        return null;
    }

    /** MatchGroupCollection.get: the group at index, null when it did not take part. */
    public final MatchGroup get(int index) {
        return getGroup(index);
    }

    @Override // java.util.Collection
    public final boolean contains(Object element) {
        // Any non-null value that is not a MatchGroup fails here, before the cast.
        return (element == null ? true : element instanceof MatchGroup) && super.contains((MatchGroup) element);
    }

    @Override // java.util.Collection
    public final boolean isEmpty() {
        // Group 0 is always counted, so the size is at least 1.
        return false;
    }

    @Override // java.lang.Iterable
    public final Iterator<MatchGroup> iterator() {
        // Each index from 0 to size − 1 is mapped through a callback bound to this collection.
        return new TransformingSequence(CollectionsKt.asSequence(new IntRange(0, getSize() - 1)), new CallbackInvoker(5, this)).iterator();
    }
}
