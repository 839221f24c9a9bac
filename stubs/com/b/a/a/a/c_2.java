// Stand-in for the obfuscated RecyclerView adapter helper library: the adapter base (data, headers, load-more footer, clicks).
package com.b.a.a.a;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items, one layout per row, filled by {@link #a(e_2, Object)}.
 * Optional header views sit above the rows in one full-width container, and a load-more footer
 * (built in code) below them while there is data. Listener positions and {@link #g(int)} use data
 * indices, not adapter positions.
 */
public abstract class c_2<T, K extends e_2> extends RecyclerView.Adapter<K> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 0x111;
    private static final int TYPE_LOAD_MORE = 0x222;

    private static final int LOAD_MORE_IDLE = 1;
    private static final int LOAD_MORE_LOADING = 2;
    private static final int LOAD_MORE_FAIL = 3;
    private static final int LOAD_MORE_END = 4;

    /**
     * The context of the list, set when rows are created.
     */
    protected Context p;

    private final int layoutResId;

    private List<T> data;

    private LinearLayout headerLayout;

    private d onItemClickListener;

    private e onItemLongClickListener;

    private b_2 onItemChildClickListener;

    private f loadMoreListener;

    private RecyclerView recyclerView;

    private int loadMoreStatus = LOAD_MORE_IDLE;

    /** Item click. Also a child click listener, so a lambda with no cast picks this one. */
    public interface d extends b_2 {
        void onItemClick(c_2 adapter, View view, int position);

        @Override
        default void onItemChildClick(c_2 adapter, View view, int position) {
            onItemClick(adapter, view, position);
        }
    }

    /** Item long click; true consumes it. */
    public interface e {
        boolean onItemLongClick(c_2 adapter, View view, int position);
    }

    /** Click on a child view registered with {@link e_2#d(int)}. */
    public interface b_2 {
        void onItemChildClick(c_2 adapter, View view, int position);
    }

    /** Asked for the next page when the load-more footer comes into view. */
    public interface f {
        void onLoadMoreRequested();
    }

    public c_2(int layoutResId) {
        this(layoutResId, null);
    }

    /**
     * A null list starts empty; otherwise the list itself is kept and shown.
     */
    public c_2(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /**
     * Fills one row.
     */
    protected abstract void a(K helper, T item);

    /**
     * The live data list, never null.
     */
    public List<T> q() {
        return data;
    }

    /**
     * The item at a data index, or null when out of range.
     */
    public T g(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /**
     * Replaces the data (null = empty) and makes load-more ready again.
     */
    public void a(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        loadMoreStatus = LOAD_MORE_IDLE;
        notifyDataSetChanged();
    }

    /**
     * Appends items.
     */
    public void a(Collection<? extends T> items) {
        int oldSize = data.size();
        data.addAll(items);
        if (oldSize == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(getHeaderLayoutCount() + oldSize, items.size());
        }
    }

    public void a(d listener) {
        onItemClickListener = listener;
    }

    public void a(e listener) {
        onItemLongClickListener = listener;
    }

    public void a(b_2 listener) {
        onItemChildClickListener = listener;
    }

    /**
     * Turns the load-more footer on; the listener is called (posted to the list) each time the
     * footer is shown while idle.
     */
    public void a(f listener, RecyclerView recyclerView) {
        this.loadMoreListener = listener;
        this.recyclerView = recyclerView;
        loadMoreStatus = LOAD_MORE_IDLE;
        notifyDataSetChanged();
    }

    /**
     * No more pages: the footer says so and asks for nothing more.
     */
    public void m() {
        setLoadMoreStatus(LOAD_MORE_END);
    }

    /**
     * A page arrived: the footer may ask for the next one.
     */
    public void n() {
        setLoadMoreStatus(LOAD_MORE_IDLE);
    }

    /**
     * A page failed: tapping the footer asks again.
     */
    public void o() {
        setLoadMoreStatus(LOAD_MORE_FAIL);
    }

    /**
     * Sets the first header view (replacing the one there).
     */
    public void b(View header) {
        if (headerLayout == null || headerLayout.getChildCount() == 0) {
            c(header);
        } else {
            headerLayout.removeViewAt(0);
            headerLayout.addView(header, 0);
        }
    }

    /**
     * Adds a header view below the existing ones.
     */
    public void c(View header) {
        boolean hadHeader = getHeaderLayoutCount() == 1;
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerLayout.addView(header);
        if (!hadHeader) {
            notifyItemInserted(0);
        }
    }

    b_2 getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    int getHeaderLayoutCount() {
        return headerLayout != null && headerLayout.getChildCount() > 0 ? 1 : 0;
    }

    private int getLoadMoreCount() {
        return loadMoreListener != null && !data.isEmpty() ? 1 : 0;
    }

    private void setLoadMoreStatus(int status) {
        loadMoreStatus = status;
        if (getLoadMoreCount() == 1) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + data.size() + getLoadMoreCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderLayoutCount();
        if (position < headerCount) {
            return TYPE_HEADER;
        }
        return position - headerCount < data.size() ? TYPE_ITEM : TYPE_LOAD_MORE;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        p = parent.getContext();
        K holder;
        if (viewType == TYPE_HEADER) {
            if (headerLayout.getParent() != null) {
                ((ViewGroup) headerLayout.getParent()).removeView(headerLayout);
            }
            holder = createHolder(headerLayout);
        } else if (viewType == TYPE_LOAD_MORE) {
            holder = createHolder(createLoadMoreView(parent.getContext()));
            holder.itemView.setOnClickListener(v -> {
                if (loadMoreStatus == LOAD_MORE_FAIL) {
                    setLoadMoreStatus(LOAD_MORE_IDLE);
                }
            });
        } else {
            View view = LayoutInflater.from(p).inflate(layoutResId, parent, false);
            final K row = createHolder(view);
            view.setOnClickListener(v -> {
                int position = row.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(this, v, position - getHeaderLayoutCount());
                }
            });
            view.setOnLongClickListener(v -> {
                int position = row.getAdapterPosition();
                return onItemLongClickListener != null && position != RecyclerView.NO_POSITION
                        && onItemLongClickListener.onItemLongClick(this, v, position - getHeaderLayoutCount());
            });
            holder = row;
        }
        holder.setAdapter(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_ITEM) {
            a(holder, data.get(position - getHeaderLayoutCount()));
        } else if (viewType == TYPE_LOAD_MORE) {
            bindLoadMore((TextView) holder.itemView);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            // Headers and the footer take a whole row.
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_ITEM ? 1 : grid.getSpanCount();
                }
            });
        }
    }

    private void bindLoadMore(TextView footer) {
        switch (loadMoreStatus) {
            case LOAD_MORE_FAIL:
                footer.setText("Loading failed. Tap to retry.");
                break;
            case LOAD_MORE_END:
                footer.setText("No more");
                break;
            default:
                footer.setText("Loading…");
                break;
        }
        if (loadMoreStatus == LOAD_MORE_IDLE) {
            loadMoreStatus = LOAD_MORE_LOADING;
            final f listener = loadMoreListener;
            // Posted so the listener never changes the adapter in the middle of a layout pass.
            View anchor = recyclerView != null ? recyclerView : footer;
            anchor.post(listener::onLoadMoreRequested);
        }
    }

    private static TextView createLoadMoreView(Context context) {
        TextView view = new TextView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFF999999);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Every caller uses e_2 itself as the holder type.
     */
    @SuppressWarnings("unchecked")
    private K createHolder(View view) {
        return (K) new e_2(view);
    }
}
