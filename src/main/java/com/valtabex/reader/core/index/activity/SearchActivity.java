/*
 * Runs the book search page over three panes, of which showPane keeps exactly one visible. Typing
 * calls onInputChanged, which shows the home pane for empty input or requests suggestions
 * otherwise. Submitting by keyboard action, button, suggestion or word view goes through search,
 * which records the history and requests books. Answers arrive as events through SearchHandler,
 * which forwards them to onHotWordsResult, onKeywordResult and onSearchResult. keywordSortCode and
 * settingText stop late answers or text set in code from replacing the pane in view.
 */
package com.valtabex.reader.core.index.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b.a.a.a.c_2;
import com.ledu.txtnovelreader.R;
import com.valtabex.reader.base.notify.EventHandler;
import com.valtabex.reader.common.core.base.BaseActivity;
import com.valtabex.reader.common.util.ToastHelper;
import com.valtabex.reader.core.index.adapter.HighlightBookAdapter;
import com.valtabex.reader.core.index.adapter.SearchSuggestAdapter;
import com.valtabex.reader.core.index.data.db.SearchHistory;
import com.valtabex.reader.core.index.data.db.SearchWord;
import com.valtabex.reader.core.index.domian.BookSearchItem;
import com.valtabex.reader.core.index.event.HotWordsResult;
import com.valtabex.reader.core.index.event.KeywordResult;
import com.valtabex.reader.core.index.event.SearchResult;
import com.valtabex.reader.core.index.model.KeywordResponse;
import com.valtabex.reader.core.index.repository.SearchManager;

import java.util.LinkedList;
import java.util.List;

/**
 * Search page. With an empty input it shows the hot words and the search history; while typing it
 * shows suggestions; a submitted keyword shows the matching books with the keyword highlighted.
 */
public class SearchActivity extends BaseActivity {

    public static final String extraShowKeyboard = "bundle_show_keyboard";

    private EditText inputView;
    private View homeView;
    private LinearLayout hotWordsView;
    private LinearLayout historyView;
    private RecyclerView suggestView;
    private RecyclerView resultView;

    private SearchSuggestAdapter suggestAdapter;
    private HighlightBookAdapter resultAdapter;

    private List<SearchWord> hotWords;
    /**
     * Starts empty so that showHistories works before the first hot-words answer; onHotWordsResult
     * then replaces the whole list with the one in the result.
     */
    private LinkedList<SearchHistory> histories = new LinkedList<>();

    /**
     * Sent with each suggestion request; only the answer to the latest request is shown.
     */
    private long keywordSortCode;

    /**
     * Set while the input is filled in code, so that no suggestions are requested for it.
     */
    private boolean settingText;

    /**
     * Holds the activity for its whole life; it is registered in onCreate and unregistered in
     * onDestroy.
     */
    private SearchHandler handler = new SearchHandler(this);

    public SearchActivity() {
        super("search");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before refreshSearch is called, so the handler is already in place when that
        // answer comes.
        handler.register();
        setTitle(R.string.book_search_title);
        setContentView(R.layout.activity_search);
        setViewState(STATE_CONTENT);
        // The keyboard opens with the page only when the caller asked for it.
        if (getIntent().getBooleanExtra(extraShowKeyboard, false)) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        initViews();
        SearchManager.getInstance().refreshSearch();
    }

    private void initViews() {
        inputView = (EditText) findViewById(R.id.search_input);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The input is trimmed, so spaces alone count as empty and bring back the home
                // pane.
                onInputChanged(s.toString().trim());
            }
        });
        inputView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // search trims the text again and ignores a blank keyword, so an empty submit does
                // nothing.
                search(inputView.getText().toString());
                return true;
            }
            return false;
        });
        findViewById(R.id.search_button).setOnClickListener(v -> search(inputView.getText().toString()));

        homeView = findViewById(R.id.search_home);
        hotWordsView = (LinearLayout) findViewById(R.id.search_hot_words);
        historyView = (LinearLayout) findViewById(R.id.search_history_list);
        findViewById(R.id.search_history_clear).setOnClickListener(v -> onClearHistory());

        suggestView = (RecyclerView) findViewById(R.id.search_suggest_recycler_view);
        suggestView.setLayoutManager(new LinearLayoutManager(this));
        suggestAdapter = new SearchSuggestAdapter();
        suggestView.setAdapter(suggestAdapter);
        suggestAdapter.a((c_2.d) (adapter, view, position) -> onSuggestionClick(adapter, position));

        resultView = (RecyclerView) findViewById(R.id.search_result_recycler_view);
        resultView.setLayoutManager(new LinearLayoutManager(this));
        resultAdapter = new HighlightBookAdapter(this);
        resultView.setAdapter(resultAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider_vertical));
        resultView.addItemDecoration(divider);
        resultAdapter.a((c_2.d) (adapter, view, position) -> onBookClick(adapter, position));

        // The page opens on the home pane and stays there until the input changes.
        showPane(homeView);
    }

    /**
     * Shows one of the home, suggestion and result panes and hides the other two.
     */
    private void showPane(View pane) {
        homeView.setVisibility(pane == homeView ? View.VISIBLE : View.GONE);
        suggestView.setVisibility(pane == suggestView ? View.VISIBLE : View.GONE);
        resultView.setVisibility(pane == resultView ? View.VISIBLE : View.GONE);
    }

    private void onInputChanged(String keyword) {
        // search sets the text itself, which fires this watcher right away; without this return,
        // the result pane would be swapped for suggestions.
        if (settingText) {
            return;
        }
        if (keyword.isEmpty()) {
            showPane(homeView);
        } else {
            suggestAdapter.a((List<KeywordResponse.SearchSuggestion>) null);
            showPane(suggestView);
            // The code is raised before the request goes out. Example: typing "a" sends code 1 and
            // "ab" sends code 2; if the answer for 1 comes back last, it no longer matches and is
            // dropped.
            SearchManager.getInstance().loadBookKeywords(keyword, ++keywordSortCode);
        }
    }

    private void onSuggestionClick(c_2 adapter, int position) {
        KeywordResponse.SearchSuggestion suggestion = (KeywordResponse.SearchSuggestion) adapter.g(position);
        // A null item at the clicked position is ignored.
        if (suggestion != null) {
            search(suggestion.getTitle());
        }
    }

    private void onBookClick(c_2 adapter, int position) {
        BookSearchItem item = (BookSearchItem) adapter.g(position);
        if (item != null) {
            // The book's id and author are passed to the detail page.
            startActivity(BookDetailActivity.createIntent(this, item.bean._id, item.bean.author));
        }
    }

    /**
     * Records the keyword in the history and requests the matching books.
     */
    private void search(String keyword) {
        keyword = keyword.trim();
        if (keyword.isEmpty()) {
            return;
        }
        // settingText is true only across setText, so onInputChanged skips exactly this one
        // change.
        settingText = true;
        inputView.setText(keyword);
        // Puts the cursor after the keyword.
        inputView.setSelection(keyword.length());
        settingText = false;
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputView.getWindowToken(), 0);

        // The same histories list is passed to the manager and then redrawn; the new entry is
        // stamped with the current time.
        SearchManager.getInstance().recordSearchHistory(histories, new SearchHistory(keyword, System.currentTimeMillis()));
        showHistories();

        resultAdapter.a((List<BookSearchItem>) null);
        showPane(resultView);
        // onSearchResult dismisses this dialog on success and on failure alike.
        showProgressDialog();
        SearchManager.getInstance().searchBooks(keyword);
    }

    private void onSearchResult(SearchResult result) {
        dismissProgressDialog();
        // Code 0 is taken as success; any other code shows the failure toast.
        if (result.code == 0) {
            resultAdapter.a(result.books);
            if (resultAdapter.q().isEmpty()) {
                ToastHelper.show(getString(R.string.book_search_empty));
            }
        } else {
            ToastHelper.show(getString(R.string.book_search_failed));
        }
    }

    private void onKeywordResult(KeywordResult result) {
        // Answers to older inputs, and any answer after a search was submitted, are dropped.
        if (result.code == 0 && result.sortCode == keywordSortCode && suggestView.getVisibility() == View.VISIBLE) {
            suggestAdapter.a(result.keywords);
        }
    }

    private void onHotWordsResult(HotWordsResult result) {
        // hotWords may be null, and showHotWords then shows no words.
        hotWords = result.hotWords;
        histories = result.histories;
        showHotWords();
        showHistories();
    }

    private void onClearHistory() {
        SearchManager.getInstance().clearSearchHistory(histories);
        showHistories();
    }

    private void showHotWords() {
        // Each redraw starts from no views, so repeated answers don't stack up word views.
        hotWordsView.removeAllViews();
        if (hotWords != null) {
            for (SearchWord word : hotWords) {
                hotWordsView.addView(createWordView(hotWordsView, word.word));
            }
        }
    }

    private void showHistories() {
        historyView.removeAllViews();
        for (SearchHistory history : histories) {
            // Each entry shows its id as the word, and clicking it searches that word again.
            historyView.addView(createWordView(historyView, history.id));
        }
    }

    private View createWordView(LinearLayout parent, String word) {
        TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.view_search_word_item, parent, false);
        view.setText(word);
        // Clicking a hot word or history word runs a full search, which also records it in the
        // history.
        view.setOnClickListener(v -> search(word));
        return view;
    }

    @Override
    protected void onDestroy() {
        // Pairs with register in onCreate.
        handler.unregister();
        super.onDestroy();
    }

    /**
     * showKeyboard becomes the extra that onCreate reads to open the keyboard on entry.
     */
    public static Intent createIntent(Context context, boolean showKeyboard) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(extraShowKeyboard, showKeyboard);
        return intent;
    }

    /**
     * Static, so it keeps only the explicit mView reference. Each onEvent overload passes one of
     * the three result types on to the activity and returns true.
     */
    private static class SearchHandler extends EventHandler {

        private SearchActivity mView;

        private SearchHandler(SearchActivity context) {
            mView = context;
        }

        public boolean onEvent(HotWordsResult event) {
            mView.onHotWordsResult(event);
            return true;
        }

        public boolean onEvent(KeywordResult event) {
            mView.onKeywordResult(event);
            return true;
        }

        public boolean onEvent(SearchResult event) {
            mView.onSearchResult(event);
            return true;
        }
    }
}
