package h2;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** SwipeRefreshLayout.OnRefreshListener under its R8 name: b is onRefresh. */
public interface j_2 extends SwipeRefreshLayout.OnRefreshListener {

    void b();

    @Override
    default void onRefresh() {
        b();
    }
}
