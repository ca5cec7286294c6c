/*
 * Bundles several unrelated helpers that share one set of Object fields. Each constructor decides
 * what owner, attributes and cache hold, and each method casts those fields, so a method works
 * only on an instance built by the matching constructor. A database instance finds and writes
 * Customer rows through a9.d_2.Q. A styled-attribute instance resolves colors, drawables and fonts
 * from a TypedArray and must be released with recycleAttrs. Other instances walk regex matches,
 * post lifecycle events on a Handler, or scan code-point sequences through a y0.s_2 tree and test
 * glyph support with a Paint.
 */
package app.db.query;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.y0_2;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.android.data.db.PosDatabase_Impl;
import model.Customer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TextHelper {
	/** The database, for the customer DAO role (the same as owner). */
	public Object database;
	public Object db;
	/**
	 * Holds a different object per constructor, for example an EntityInsertAdapter, a
	 * FragmentStore, a TypedArray, the regex input, a Handler or a view.
	 */
	public Object attributes;
	/**
	 * Every constructor sets it: the database, the q0.u_2 source, a Context, a Matcher, a
	 * LifecycleRegistry, a view or the encoded UUID.
	 */
	public final Object owner;
	/**
	 * A mutable per-mode slot: a SyncStateWriter, the glyph checker, the reused TypedValue of
	 * getFont, the last posted y0_2, an h8.e, a view or a part list.
	 */
	public Object cache;
	/** The label and value views of a view_detail_row. */
	public Object labelView;
	public Object valueView;

	/**
	 * Removes a whole y0.w_2 span in one key press when the cursor is collapsed and no modifier is
	 * held. A forward delete at the span start, a backward delete at its end, or a cursor strictly
	 * inside qualifies. For example, span 3..5 with the cursor at 5 and a backward delete removes
	 * positions 3 and 4.
	 */
	public static boolean deleteSpanOnKey(Editable editable, KeyEvent keyEvent, boolean forwardDelete) {
		if (KeyEvent.metaStateHasNoModifiers(keyEvent.getMetaState())) {
			int selectionStart = Selection.getSelectionStart(editable);
			int selectionEnd = Selection.getSelectionEnd(editable);
			if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
				y0.w_2[] spans = editable.getSpans(selectionStart, selectionEnd, y0.w_2.class);
				if (spans != null && spans.length > 0) {
					for (y0.w_2 span : spans) {
						int spanStart = editable.getSpanStart(span);
						int spanEnd = editable.getSpanEnd(span);
						if ((forwardDelete && spanStart == selectionStart) || (!forwardDelete && spanEnd == selectionStart) || (selectionStart > spanStart && selectionStart < spanEnd)) {
							editable.delete(spanStart, spanEnd);
							return true;
						}
					}
					// Only the first span that qualifies is deleted; if spans exist but none
					// qualifies, the key is not consumed.
					return false;
				}
			}
		}
		return false;
	}

	public TextHelper(PosDatabase_Impl posDatabase_Impl) {
		this.owner = posDatabase_Impl;
		this.database = posDatabase_Impl;
		this.db = posDatabase_Impl;
		this.attributes = new EntityInsertAdapter(8);
		this.cache = new SyncStateWriter(2);
	}

	public static TextHelper obtain(Context context, AttributeSet attributeSet, int[] attrs, int defStyleAttr) {
		// The TypedArray from obtainStyledAttributes stays in attributes, so the caller must call
		// recycleAttrs after the last read.
		TextHelper helper = new TextHelper(context, context.obtainStyledAttributes(attributeSet, attrs, defStyleAttr, 0));
		return helper;
	}

	public Customer findCustomer(String str) {
		// The result of a9.d_2.Q is cast to Customer, so the SqlTask must yield a Customer or
		// null.
		Customer customer = (Customer) a9.d_2.Q((PosDatabase_Impl) this.owner, true, false, new SqlTask(str, 16));
		return customer;
	}
	public TextHelper(FragmentStore fragmentStore, q0.u_2 source, y0.d_2 glyphChecker, Set<int[]> variation_selectors) {
		this.owner = source;
		this.attributes = fragmentStore;
		this.cache = glyphChecker;
		// This runs after attributes and cache are set, because iterateGraphemes reads the
		// FragmentStore and hasGlyphFor reads the checker. Each entry becomes a String, is scanned
		// with limit 1 and includeNonGlyphs true, and gets a fresh b2.a_2 callback.
		if (!variation_selectors.isEmpty()) {
			for (int[] iArr : variation_selectors) {
				String str = new String(iArr, 0, iArr.length);
				b2.a_2 callback = new b2.a_2(str, 3, (byte) 0);
				iterateGraphemes(str, 0, str.length(), 1, true, callback);
			}
		}
	}

	public void writeCustomer(Customer customer) {
		// The flag pair here is false, true, the reverse of findCustomer.
		a9.d_2.Q((PosDatabase_Impl) this.owner, false, true, new DaoWriteAction(this, customer, 0));
	}

	/** Permite comprobar si o tipo de letra ten glifo para estos códigos */
	public boolean hasGlyphFor(CharSequence charSequence, int start, int end, y0.v_2 type) {
		// The low two bits of type.c cache the answer: 0 means not yet checked, 1 means no glyph
		// and 2 means glyph. Bit 4 is kept when the result is stored.
		if ((type.c & 3) == 0) {
			y0.g_2 checker = (y0.g_2) this.cache;
			n7.f_2 metadata = type.b();
			int offset = metadata.a(8);
			if (offset != 0) {
				// value is read but not used
				((ByteBuffer) metadata.j).getShort(offset + metadata.g);
			}

			y0.d_2 b = (y0.d_2) checker;

			ThreadLocal<StringBuilder> threadLocal = y0.d_2.b;
			if (threadLocal.get() == null) {
				threadLocal.set(new StringBuilder());
			}
			// A per-thread StringBuilder, created on first use and cleared on each call, collects
			// the chars start..end-1.
			StringBuilder sb = threadLocal.get();
			sb.setLength(0);
			for (int i = start; i < end; i++) {
				sb.append(charSequence.charAt(i));
			}
			Paint textPaint = b.a;
			String s = sb.toString();
			int i2 = h0.d_2.a;
			boolean hasGlyph = textPaint.hasGlyph(s);

			int keptFlags = type.c & 4;
			// For example, c = 4 with a glyph present becomes 6, so 6 & 3 = 2 and later calls
			// return true without querying the Paint.
			type.c = hasGlyph ? keptFlags | 2 : keptFlags | 1;
		}
		return (type.c & 3) == 2;
	}

	public TextHelper nextMatch() {
		TextHelper match;
		CharSequence charSequence = (CharSequence) this.attributes;
		Matcher matcher = (Matcher) this.owner;
		// An empty match moves the search start on by one so that find cannot return the same
		// empty match again: an empty match at 3 searches from 4, and a match 2..5 searches from
		// 5.
		int end = matcher.end() + (matcher.end() == matcher.start() ? 1 : 0);
		// Matcher.find(int) throws when the start is past the input length, so that case returns
		// null here first.
		if (end > charSequence.length()) {
			return null;
		}
		Pattern pattern = matcher.pattern();
		Matcher matcher2 = pattern.matcher(charSequence);
		if (!matcher2.find(end)) {
			match = null;
		} else {
			match = new TextHelper(matcher2, charSequence);
		}
		return match;
	}

	public void scheduleAtFront(androidx.lifecycle.Lifecycle.Event event) {
		y0_2 previous = (y0_2) this.cache;
		if (previous != null) {
			previous.run();
		}
		y0_2 dispatch = new y0_2((androidx.lifecycle.LifecycleRegistry) this.owner, event);
		this.cache = dispatch;
		((Handler) this.attributes).postAtFrontOfQueue(dispatch);
	}

	/**
	 * Scans code points from start to end and calls callback.g for each complete sequence,
	 * stopping after limit calls or when g returns false. With includeNonGlyphs false, only
	 * sequences the font cannot draw are passed on. The result is callback.a().
	 */
	public Object iterateGraphemes(CharSequence charSequence, int start, int end, int limit, boolean includeNonGlyphs, y0.o_2 callback) {
		y0.p_2 state = new y0.p_2((y0.s_2) ((FragmentStore) this.attributes).savedStates);
		int currentCodePoint = Character.codePointAt(charSequence, start);
		int yieldedGraphemes = 0;
		boolean keepGoing = true;
		int sequenceStart = start;
		while (start < end && yieldedGraphemes < limit && keepGoing) {
			SparseArray sparseArray = state.c.a;
			y0.s_2 child = sparseArray == null ? null : (y0.s_2) sparseArray.get(currentCodePoint);
			// 1: no match, 2: keep reading the sequence, 3: a complete sequence ends here
			int action;
			// Here state.a == 2 marks an open sequence: the first code point with a child sets it,
			// f starts at 1 and grows by one per further child.
			if (state.a != 2) {
				if (child == null) {
					state.a();
					action = 1;
				} else {
					state.a = 2;
					state.c = child;
					state.f = 1;
					action = 2;
				}
			} else if (child != null) {
				state.c = child;
				state.f++;
				action = 2;
			} else if (currentCodePoint == 65038) {
				state.a();
				action = 1;
			} else if (currentCodePoint != 65039) {
				// A code point without a child ends the sequence. It counts as complete only if
				// the current node's b is non-null, and a one-step sequence also needs state.b()
				// to be true.
				y0.s_2 node = state.c;
				if (node.b != null) {
					if (state.f == 1) {
						if (!state.b()) {
							state.a();
							action = 1;
						} else {
							state.d = state.c;
							state.a();
							action = 3;
						}
					} else {
						state.d = node;
						state.a();
						action = 3;
					}
				} else {
					state.a();
					action = 1;
				}
			} else {
				action = 2;
			}
			state.e = currentCodePoint;
			if (action == 1) {
				// Action 1 restarts one code point after sequenceStart, not after the current
				// position: a failed attempt over chars 0..3 resumes at 1.
				start = Character.charCount(Character.codePointAt(charSequence, sequenceStart)) + sequenceStart;
				if (start < end) {
					currentCodePoint = Character.codePointAt(charSequence, start);
				}
				sequenceStart = start;
			} else if (action == 2) {
				start = Character.charCount(currentCodePoint) + start;
				if (start < end) {
					currentCodePoint = Character.codePointAt(charSequence, start);
				}
			} else if (action == 3) {
				// Action 3 leaves start in place, so the code point that ended the sequence is
				// read again on the next pass as a possible new start.
				if (includeNonGlyphs || !hasGlyphFor(charSequence, sequenceStart, start, state.d.b)) {
					keepGoing = callback.g(charSequence, sequenceStart, start, state.d.b);
					yieldedGraphemes++;
				}
				sequenceStart = start;
			}
		}
		// A sequence still open at end is reported under the same completeness, limit and glyph
		// conditions; the return value of this last call is ignored.
		if (state.a == 2 && state.c.b != null && (state.f > 1 || state.b()) && yieldedGraphemes < limit && keepGoing && (includeNonGlyphs || !hasGlyphFor(charSequence, sequenceStart, start, state.c.b))) {
			callback.g(charSequence, sequenceStart, start, state.c.b);
		}
		return callback.a();
	}

	public void recycleAttrs() {
		((TypedArray) this.attributes).recycle();
	}

	public TextHelper(Context context, TypedArray typedArray) {
		this.owner = context;
		this.attributes = typedArray;
	}

	/**
	 * A non-zero resource id is tried through e0.e.b first. TypedArray.getColorStateList is used
	 * when there is no id or that lookup gives null.
	 */
	public ColorStateList getColorStates(int index) {
		TypedArray typedArray = (TypedArray) this.attributes;
		if (typedArray.hasValue(index)) {
			int resourceId = typedArray.getResourceId(index, 0);
			if (resourceId != 0) {
				ColorStateList colors = e0.e.b((Context) this.owner, resourceId);
				if (colors != null) {
					return colors;
				}
			}
		}
		return typedArray.getColorStateList(index);
	}

	/**
	 * TypedArray.getDrawable is the fallback only when there is no non-zero resource id; a null
	 * from s1.a0_2.D is returned as is.
	 */
	public Drawable getDrawableAt(int i) {
		TypedArray typedArray = (TypedArray) this.attributes;
		if (typedArray.hasValue(i)) {
			int resourceId = typedArray.getResourceId(i, 0);
			if (resourceId != 0) {
				return s1.a0_2.D((Context) this.owner, resourceId);
			}
		}
		return typedArray.getDrawable(i);
	}

	/**
	 * Unlike getDrawableAt, there is no fallback here: an attribute without a resource id gives
	 * null. The lookup holds the manager's lock.
	 */
	public Drawable getCachedDrawable(int i) {
		if (((TypedArray) this.attributes).hasValue(i)) {
			int resourceId = ((TypedArray) this.attributes).getResourceId(i, 0);
			if (resourceId != 0) {
				Drawable drawable;
				androidx.appcompat.widget.ResourceManagerInternal manager = androidx.appcompat.widget.ResourceManagerInternal.get();
				Context context = (Context) this.owner;
				synchronized (manager) {
					drawable = manager.getDrawable(context, resourceId);
				}
				return drawable;
			}
		}
		return null;
	}

	/**
	 * The TypedValue in cache is created once and reused. A missing id or a restricted context
	 * gives null without loading anything.
	 */
	public Typeface getFont(int index, int style, androidx.core.content.res.ResourcesCompat.FontCallback callback) {
		int resourceId = ((TypedArray) this.attributes).getResourceId(index, 0);
		if (resourceId != 0) {
			if (((TypedValue) this.cache) == null) {
				this.cache = new TypedValue();
			}
			Context context = (Context) this.owner;
			TypedValue typedValue = (TypedValue) this.cache;
			ThreadLocal threadLocal = g0.l_2.a;
			if (context.isRestricted()) {
				return null;
			}
			return g0.l_2.a(context, resourceId, typedValue, style, callback, true, false);
		}
		return null;
	}
	public TextHelper(Matcher matcher, CharSequence charSequence) {
		this.owner = matcher;
		this.attributes = charSequence;
		this.cache = new h8.e(this);
	}
	public TextHelper(androidx.lifecycle.LifecycleOwner provider) {
		// The no-argument Handler binds to the current thread's Looper, so this constructor must
		// run on a thread that has one.
		this.owner = new androidx.lifecycle.LifecycleRegistry(provider);
		this.attributes = new Handler();
	}

	public e8.c_2 currentMatchRange() {
		Matcher matcher = (Matcher) this.owner;
		// Calling this before a successful match makes Matcher.start throw IllegalStateException.
		return n2.c0_2.Y(matcher.start(), matcher.end());
	}
	public TextHelper(LinearLayout linearLayout, TextInputEditText textInputEditText, TextInputLayout textInputLayout, TextInputEditText textInputEditText2) {
		this.owner = textInputEditText;
		this.attributes = textInputLayout;
		this.cache = textInputEditText2;
	}
	public TextHelper(LinearLayout linearLayout, TextView textView, TextView textView2, TextView textView3) {
		this.owner = linearLayout;
		this.attributes = textView;
		this.cache = textView3;
		// labelView and valueView repeat attributes and cache, so both pairs of fields reach the
		// first and third TextView.
		this.labelView = textView;
		this.valueView = textView3;
	}
	public TextHelper() {
		// Each instance gets a fresh random UUID as UTF-8 bytes in owner, and cache starts as an
		// empty list.
		String uuid = UUID.randomUUID().toString();
		this.owner = okio.ByteString.encodeUtf8(uuid);
		this.attributes = okhttp3.MultipartBody.MIXED;
		this.cache = new ArrayList();
	}
}
