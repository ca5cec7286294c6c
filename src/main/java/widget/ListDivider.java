package widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.divider.MaterialDividerItemDecoration;

/** The divider drawn between the rows of the app's vertical lists; none after the last row. */
public final class ListDivider extends MaterialDividerItemDecoration {

    public ListDivider(Context context) {
        super(context, LinearLayoutManager.VERTICAL);
        setLastItemDecorated(false);
    }
}
