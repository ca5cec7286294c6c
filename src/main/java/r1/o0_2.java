package r1;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView.Adapter under its R8 member names: e onCreateViewHolder, d onBindViewHolder,
 * a getItemCount, c getItemViewType; a_3 sends range notifications.
 */
public abstract class o0_2 extends RecyclerView.Adapter<n1_2> {

    /** The adapter's change notifier (RecyclerView.Adapter.mObservable). */
    public final Notifier a_3 = new Notifier(this);

    /** The same notifier under its R8 field name. */
    public final Notifier a = a_3;

    public n1_2 e(ViewGroup parent, int viewType) {
        throw new UnsupportedOperationException("e");
    }

    public void d(n1_2 holder, int position) {
    }

    public int a() {
        return 0;
    }

    public int c(int position) {
        return 0;
    }

    @Override
    public n1_2 onCreateViewHolder(ViewGroup parent, int viewType) {
        return e(parent, viewType);
    }

    @Override
    public void onBindViewHolder(n1_2 holder, int position) {
        d(holder, position);
    }

    @Override
    public int getItemCount() {
        return a();
    }

    @Override
    public int getItemViewType(int position) {
        return c(position);
    }

    /** Notifications of one adapter (b notifyDataSetChanged, d notifyItemRangeChanged). */
    public static final class Notifier {
        public final RecyclerView.Adapter<?> adapter;

        Notifier(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
        }

        public void b() {
            adapter.notifyDataSetChanged();
        }

        public void d(int positionStart, int itemCount, Object payload) {
            adapter.notifyItemRangeChanged(positionStart, itemCount, payload);
        }
    }
}
