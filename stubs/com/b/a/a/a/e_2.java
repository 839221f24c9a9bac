// Stand-in for the obfuscated RecyclerView adapter helper library: the row view holder.
package com.b.a.a.a;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * A row of a {@link c_2} adapter. Looks views up once and keeps them; setters return the holder.
 */
public class e_2 extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    private c_2 adapter;

    public e_2(View view) {
        super(view);
    }

    void setAdapter(c_2 adapter) {
        this.adapter = adapter;
    }

    /**
     * The view with this id inside the row.
     */
    public View g(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    /**
     * Sets a TextView's text.
     */
    public e_2 a(int viewId, CharSequence text) {
        ((TextView) g(viewId)).setText(text);
        return this;
    }

    /**
     * Sets a TextView's text colour.
     */
    public e_2 f(int viewId, int color) {
        ((TextView) g(viewId)).setTextColor(color);
        return this;
    }

    /**
     * VISIBLE or GONE.
     */
    public e_2 c(int viewId, boolean visible) {
        g(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public e_2 d(int viewId, int color) {
        g(viewId).setBackgroundColor(color);
        return this;
    }

    /**
     * Clicks on this child view go to the adapter's child click listener, with the data position.
     */
    public e_2 d(int viewId) {
        g(viewId).setOnClickListener(v -> {
            if (adapter == null) {
                return;
            }
            c_2.b_2 listener = adapter.getOnItemChildClickListener();
            int position = getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemChildClick(adapter, v, position - adapter.getHeaderLayoutCount());
            }
        });
        return this;
    }
}
