package fab;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.R;

/**
 * material's ExtendedFloatingActionButton with the fields its size objects read, which the real
 * class keeps private: f0 / g0 the width and height its layout params asked for before it last
 * shrank (originalWidth / originalHeight), W / V its start and end padding as laid out extended
 * (extendedPaddingStart / extendedPaddingEnd), collapsedSize its size when shrunk (-1: worked out
 * from the padding and the icon).
 */
public class ExtendedFloatingActionButton
        extends com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton {
    public int f0;
    public int g0;
    public int W;
    public int V;
    public final int collapsedSize;

    public ExtendedFloatingActionButton(Context context) {
        this(context, null);
    }

    public ExtendedFloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.extendedFloatingActionButtonStyle);
    }

    public ExtendedFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ExtendedFloatingActionButton,
                defStyleAttr, R.style.Widget_MaterialComponents_ExtendedFloatingActionButton_Icon);
        collapsedSize = a.getDimensionPixelSize(R.styleable.ExtendedFloatingActionButton_collapsedSize, -1);
        a.recycle();
        W = getPaddingStart();
        V = getPaddingEnd();
    }

    /** The padding on each side of the icon when shrunk. */
    public int collapsedPadding() {
        int size = collapsedSize < 0 ? Math.min(getPaddingStart(), getPaddingEnd()) * 2 + getIconSize() : collapsedSize;
        return (size - getIconSize()) / 2;
    }

    @Override
    public void shrink() {
        saveOriginalSize();
        super.shrink();
    }

    @Override
    public void shrink(OnChangedCallback callback) {
        saveOriginalSize();
        super.shrink(callback);
    }

    @Override
    public void setExtended(boolean extended) {
        if (!extended && isExtended()) {
            saveOriginalSize();
        }
        super.setExtended(extended);
    }

    /** Before shrinking: the size the layout params ask for, else the current size. */
    private void saveOriginalSize() {
        android.view.ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            f0 = params.width;
            g0 = params.height;
        } else {
            f0 = getWidth();
            g0 = getHeight();
        }
    }
}
