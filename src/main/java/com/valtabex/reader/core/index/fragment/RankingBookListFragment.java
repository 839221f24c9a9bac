/*
 * Lists the books of one ranking subject and opens a book's detail page on tap. newInstance stores
 * the BookListSubject in the fragment's arguments, and getSubject reads it lazily and caches it.
 * onCreateView registers the handler, sets up the RecyclerView with a BookListAdapter and a
 * divider, and then loadData asks RankingManager for the ranking detail by the subject's id. The
 * result arrives as a RankingBooksResult. The handler drops results for other ranking ids, because
 * several of these fragments can be listening at once, and passes a match to onBooksLoaded.
 */
package com.valtabex.reader.core.index.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.b.a.a.a.c_2;
import com.ledu.txtnovelreader.R;
import com.valtabex.reader.base.notify.EventHandler;
import com.valtabex.reader.common.core.base.BaseActivity;
import com.valtabex.reader.common.core.base.BaseContentFragment;
import com.valtabex.reader.common.util.ToastHelper;
import com.valtabex.reader.core.index.activity.BookDetailActivity;
import com.valtabex.reader.core.index.adapter.BookListAdapter;
import com.valtabex.reader.core.index.domian.BookListSubject;
import com.valtabex.reader.core.index.event.RankingBooksResult;
import com.valtabex.reader.core.index.model.RankingDetailResponse;
import com.valtabex.reader.core.index.repository.RankingManager;

/**
 * Shows the books of one ranking subject (total, month or week).
 */
public class RankingBookListFragment extends BaseContentFragment {

    /**
     * The arguments key under which newInstance stores the subject and from which getSubject reads
     * it back.
     */
    private static final String ARG_SUBJECT = "subject";

    private BookListSubject subject;

    private BookListAdapter adapter;

    private RankingBooksHandler handler;

    /**
     * The subject travels through the arguments Bundle as a Serializable, so a fragment recreated
     * by the system can still read it.
     */
    public static RankingBookListFragment newInstance(BookListSubject subject) {
        RankingBookListFragment fragment = new RankingBookListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SUBJECT, subject);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The subject's label; null for a ranking with a single subject.
     */
    public String getTitle() {
        return getSubject().label;
    }

    /**
     * Depends on the fragment having been made by newInstance; without arguments, getArguments()
     * returns null and the read fails. After the first call, the cached field is returned.
     */
    private BookListSubject getSubject() {
        if (subject == null) {
            subject = (BookListSubject) getArguments().getSerializable(ARG_SUBJECT);
        }
        return subject;
    }

    /**
     * The handler is created here, before onCreateView registers it, and it lives for the whole
     * fragment.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new RankingBooksHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered before the request so its result is not missed.
        handler.register();
        ViewGroup content = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_ranking_book_list, content, false);
        setContentView(contentView);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.ranking_book_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new BookListAdapter();
        recyclerView.setAdapter(adapter);
        DividerItemDecoration decoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(activity.getResources().getDrawable(R.drawable.shape_list_divider_vertical));
        recyclerView.addItemDecoration(decoration);
        // Item clicks from the adapter are routed to onItemClick.
        adapter.a((c_2.d) (adapter, view, position) -> onItemClick(adapter, view, position));
        loadData();
        return content;
    }

    /**
     * The object that adapter.g returns for the position is cast to RankingBook. When it is null,
     * nothing opens; otherwise the detail page gets the book's id and author.
     */
    private void onItemClick(c_2 adapter, View view, int position) {
        RankingDetailResponse.RankingBook book = (RankingDetailResponse.RankingBook) adapter.g(position);
        if (book != null) {
            startActivity(BookDetailActivity.createIntent(activity, book.id, book.author));
        }
    }

    @Override
    protected void loadData() {
        setState(BaseActivity.STATE_LOADING);
        // The request is keyed by the subject id, and the handler later matches the result against
        // the same id.
        RankingManager.getInstance().loadRankingDetail(getSubject().id);
    }

    /**
     * On code 0, event.detail is read without a null check, and the state becomes STATE_EMPTY when
     * the list from adapter.q() is empty, STATE_CONTENT otherwise. Any other code shows the error
     * state and the server message.
     */
    private void onBooksLoaded(RankingBooksResult event) {
        if (event.code == 0) {
            adapter.a(event.detail.ranking.books);
            setState(adapter.q().isEmpty() ? BaseActivity.STATE_EMPTY : BaseActivity.STATE_CONTENT);
        } else {
            setState(BaseActivity.STATE_ERROR);
            ToastHelper.show(event.message);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering comes first, so no result reaches onBooksLoaded after the list is gone.
        handler.unregister();
        super.onDestroyView();
    }

    private static class RankingBooksHandler extends EventHandler {

        private RankingBookListFragment mView;

        private RankingBooksHandler(RankingBookListFragment view) {
            mView = view;
        }

        /**
         * Returns true only when the result's rankingId equals this fragment's subject id;
         * TextUtils.equals treats two nulls as equal.
         */
        public boolean onEvent(RankingBooksResult event) {
            // Results of the other subjects' pages are left to their own fragments.
            if (TextUtils.equals(mView.getSubject().id, event.rankingId)) {
                mView.onBooksLoaded(event);
                return true;
            }
            return false;
        }
    }
}
