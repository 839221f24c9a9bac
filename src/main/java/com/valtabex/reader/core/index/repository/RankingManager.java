/*
 * Serves book-ranking data from a local store backed by the ranking network API, and fetches from
 * the network only when the stored copy is empty or its timestamp has expired. One ranking fetch
 * is written by saveRankingResponse into the ranking table and into six per-list id preferences.
 * refreshRankings and refreshRankingLists read that table, while syncRankingTimestamps uses the
 * stored ids to fetch and cache up to six books per list. The keys 1–3 (male hot, praise, search)
 * and 4–6 (female) are shared by the subject map, the book cache and the book-page results. Every
 * load delivers its outcome as a posted event rather than a return value.
 */
package com.valtabex.reader.core.index.repository;

import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ledu.txtnovelreader.R;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.klog.KLog;
import com.valtabex.reader.base.net.HttpUtil;
import com.valtabex.reader.base.net.ServerException;
import com.valtabex.reader.common.util.TimeUtil;
import com.valtabex.reader.common.core.base.BaseManager;
import com.valtabex.reader.core.index.event.RankingBooksPageResult;
import com.valtabex.reader.core.index.event.RankingBooksResult;
import com.valtabex.reader.core.index.event.RankingListsResult;
import com.valtabex.reader.core.index.event.RankingSubjectsResult;
import com.valtabex.reader.core.index.model.RankingDetailResponse;
import com.valtabex.reader.core.index.model.RankingResponse;
import com.valtabex.reader.core.index.data.RankingDatabase;
import com.valtabex.reader.core.index.data.db.RankingCache;
import com.valtabex.reader.core.index.data.db.RankingDao;
import com.valtabex.reader.core.index.data.db.RankingEntity;
import com.valtabex.reader.core.index.data.kv.RankingPreference;
import com.valtabex.reader.core.index.domian.BookListGroup;
import com.valtabex.reader.core.index.domian.BookListSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton holding the ranking store; every load runs off the caller thread via
 * runAsync and reports back only through postEvent().
 */
public class RankingManager extends BaseManager {

    /**
     * Created eagerly in the static block below, so getInstance never returns null and needs no
     * locking.
     */
    private static RankingManager instance;

    /**
     * Single store for the ranking table, the book cache, the stored ranking ids and every refresh
     * timestamp used below.
     */
    private final RankingDatabase rankingDb;

    private RankingManager() {
        rankingDb = createStore(RankingDatabase.class);
    }

    static {
        instance = new RankingManager();
    }

    public static RankingManager getInstance() {
        return instance;
    }

    /**
     * 刷新榜单
     */
    public void refreshRankings() {
        // The outcome arrives as a RankingSubjectsResult event; nothing is returned to the caller.
        runAsync(() -> loadRankings());
    }

    private void loadRankings() {
        // Stored rankings are read first, so a stale but present copy can still be posted if the
        // network call fails.
        RankingSubjectsResult result = new RankingSubjectsResult();
        result.subjects = buildRankingSubjects();
        // A fetch happens when no stored ranking matched a subject or the shared ranking timestamp
        // has expired; loadRankingLists checks the same timestamp, so a fetch by either method
        // satisfies the other.
        if (result.subjects.size() == 0 || TimeUtil.isExpired(rankingDb.getLong(RankingPreference.RANKING_LAST_TIMESTAMP))) {
            try {
                RankingResponse response = HttpUtil.doGet(new RankingResponse.RankingRequest());
                saveRankingResponse(response);
                result.subjects = buildRankingSubjects();
                // The timestamp is written only after the response has been saved, so a failed
                // fetch leaves the next call still due for a refresh.
                rankingDb.setLong(RankingPreference.RANKING_LAST_TIMESTAMP, System.currentTimeMillis());
            } catch (ServerException e) {
                result.code = e.getCode();
                result.message = e.getMessage();
            }
        }
        // Usable subjects override the error code from a failed fetch: the stored data wins and
        // the event reports success, though message still holds the error text.
        if (result.subjects.size() > 0) {
            result.code = 0;
        }
        postEvent(result);
    }

    private static final String hotTitle = "最热榜";
    private static final String praiseTitle = "好评榜";
    private static final String searchTitle = "热搜榜";

    /**
     * Maps stored rankings to slots by title, with male rankings filling keys 1–3 and female ones
     * 4–6 as hot, praise, search. Titles are trimmed and tested in the order hot, praise, search,
     * so a title containing two of these words lands in the first matching slot, and a later
     * ranking in the same slot replaces an earlier one. Rankings matching no title are dropped, so
     * the map can be empty even when the table is not.
     */
    private SparseArray<BookListGroup> buildRankingSubjects() {
        SparseArray<BookListGroup> result = new SparseArray<>();
        List<RankingEntity> rankings = queryRankingList(1); // male
        if (rankings != null && !rankings.isEmpty()) {
            for (RankingEntity ranking : rankings) {
                if (ranking.shortTitle.trim().contains(hotTitle)) {
                    result.put(1, toRankingGroup(ranking));
                } else if (ranking.shortTitle.trim().contains(praiseTitle)) {
                    result.put(2, toRankingGroup(ranking));
                } else if (ranking.shortTitle.trim().contains(searchTitle)) {
                    result.put(3, toRankingGroup(ranking));
                }
            }
        }
        rankings = queryRankingList(2); // female
        if (rankings != null && !rankings.isEmpty()) {
            for (RankingEntity ranking : rankings) {
                if (ranking.shortTitle.trim().contains(hotTitle)) {
                    result.put(4, toRankingGroup(ranking));
                } else if (ranking.shortTitle.trim().contains(praiseTitle)) {
                    result.put(5, toRankingGroup(ranking));
                } else if (ranking.shortTitle.trim().contains(searchTitle)) {
                    result.put(6, toRankingGroup(ranking));
                }
            }
        }
        return result;
    }

    /**
     * Builds the subject tabs for one ranking: total and month entries only when their ids are
     * non-empty, then the ranking's own id as the week entry. Example: totalRank "a" with an empty
     * monthRank gives [a as total, id as week]; with neither, the single subject gets a null
     * title.
     */
    private BookListGroup toRankingGroup(RankingEntity ranking) {
        BookListGroup group = new BookListGroup();
        group.shortTitle = ranking.shortTitle;
        if (!TextUtils.isEmpty(ranking.totalRank)) {
            group.bookListSubjectList.add(new BookListSubject(ranking.totalRank, CommonUtil.context.getString(R.string.book_ranking_total_ranking)));
        }
        if (!TextUtils.isEmpty(ranking.monthRank)) {
            group.bookListSubjectList.add(new BookListSubject(ranking.monthRank, CommonUtil.context.getString(R.string.book_ranking_month_ranking)));
        }
        if (!group.bookListSubjectList.isEmpty()) {
            group.bookListSubjectList.add(new BookListSubject(ranking.id, CommonUtil.context.getString(R.string.book_ranking_week_ranking)));
        } else {
            group.bookListSubjectList.add(new BookListSubject(ranking.id, null));
        }
        return group;
    }

    /**
     * 刷新排行书单
     */
    public void refreshRankingLists() {
        runAsync(() -> loadRankingLists());
    }

    private void loadRankingLists() {
        RankingListsResult result = new RankingListsResult();
        // Only types 1 (male) and 2 (female) are collected, and an empty side is left out of the
        // map.
        SparseArray<List<RankingEntity>> rankingLists = collectRankingLists();
        // Same refresh rule and shared timestamp as loadRankings.
        if (rankingLists.size() == 0
                || TimeUtil.isExpired(rankingDb.getLong(RankingPreference.RANKING_LAST_TIMESTAMP))) {
            try {
                RankingResponse response = HttpUtil.doGet(new RankingResponse.RankingRequest());
                saveRankingResponse(response);
                rankingLists = collectRankingLists();
                rankingDb.setLong(RankingPreference.RANKING_LAST_TIMESTAMP, System.currentTimeMillis());
            } catch (ServerException e) {
                result.code = e.getCode();
                result.message = e.getMessage();
            }
        }
        if (rankingLists.size() > 0) {
            result.code = 0;
            // get returns null for a missing key, and toRankingGroups passes that through, so
            // maleGroups or femaleGroups can be null when only one side has data.
            result.maleGroups = toRankingGroups(rankingLists.get(1));
            result.femaleGroups = toRankingGroups(rankingLists.get(2));
        }
        postEvent(result);
    }

    private void saveRankingResponse(RankingResponse response) {
        RankingDao dao = rankingDb.getRankingDao();
        // The table is cleared before writing, so rankings the server no longer sends do not
        // survive. The four lists are then saved as types 1 male, 2 female, 3 epub and 4 picture;
        // only types 1 and 2 are read back in this class.
        dao.deleteAll();
        List<RankingEntity> list = new ArrayList<>();
        for (RankingResponse.RankingItem item : response.male) {
            list.add(new RankingEntity(item, 1));
            // Records the ids that syncRankingTimestamps reads later; only male and female items
            // are tracked.
            saveMaleRankingId(item);
        }
        dao.saveAll(list);
        list = new ArrayList<>();
        for (RankingResponse.RankingItem item : response.female) {
            list.add(new RankingEntity(item, 2));
            saveFemaleRankingId(item);
        }
        dao.saveAll(list);
        list = new ArrayList<>();
        for (RankingResponse.RankingItem item : response.epub) {
            list.add(new RankingEntity(item, 3));
        }
        dao.saveAll(list);
        list = new ArrayList<>();
        for (RankingResponse.RankingItem item : response.picture) {
            list.add(new RankingEntity(item, 4));
        }
        dao.saveAll(list);
    }

    /**
     * Stores the item's id under the male hot, praise or search key, using the same title tests
     * and order as buildRankingSubjects; an item with none of the titles stores nothing, and a
     * later matching item overwrites an earlier id.
     */
    private void saveMaleRankingId(RankingResponse.RankingItem item) {
        if (item.shortTitle.trim().contains(hotTitle)) {
            rankingDb.setString(RankingPreference.RANKING_ID_HOT_MALE, item.id);
        } else if (item.shortTitle.trim().contains(praiseTitle)) {
            rankingDb.setString(RankingPreference.RANKING_ID_PRAISE_MALE, item.id);
        } else if (item.shortTitle.trim().contains(searchTitle)) {
            rankingDb.setString(RankingPreference.RANKING_ID_SEARCH_MALE, item.id);
        }
    }

    /**
     * Female counterpart of saveMaleRankingId, writing the three female id keys.
     */
    private void saveFemaleRankingId(RankingResponse.RankingItem item) {
        if (item.shortTitle.trim().contains(hotTitle)) {
            rankingDb.setString(RankingPreference.RANKING_ID_HOT_FEMALE, item.id);
        } else if (item.shortTitle.trim().contains(praiseTitle)) {
            rankingDb.setString(RankingPreference.RANKING_ID_PRAISE_FEMALE, item.id);
        } else if (item.shortTitle.trim().contains(searchTitle)) {
            rankingDb.setString(RankingPreference.RANKING_ID_SEARCH_FEMALE, item.id);
        }
    }

    private SparseArray<List<RankingEntity>> collectRankingLists() {
        SparseArray<List<RankingEntity>> result = new SparseArray<>();
        List<RankingEntity> rankings = queryRankingList(1); // male
        if (rankings != null && !rankings.isEmpty()) {
            result.put(1, rankings);
        }
        rankings = queryRankingList(2); // female
        if (rankings != null && !rankings.isEmpty()) {
            result.put(2, rankings);
        }
        return result;
    }

    private List<RankingEntity> queryRankingList(int type) {
        return rankingDb.getRankingDao().queryByType(type);
    }

    /**
     * Returns null for null input and an empty list for empty input, so a missing side stays
     * distinguishable from an empty one; each entity becomes one group under the same subject
     * rules as toRankingGroup.
     */
    private List<BookListGroup> toRankingGroups(List<RankingEntity> rankings) {
        if (rankings == null) {
            return null;
        } else if (rankings.isEmpty()) {
            return new ArrayList<>();
        }
        List<BookListGroup> list = new ArrayList<>(rankings.size());
        for (RankingEntity ranking : rankings) {
            BookListGroup group = new BookListGroup();
            group.shortTitle = ranking.shortTitle;
            if (!TextUtils.isEmpty(ranking.totalRank)) {
                group.bookListSubjectList.add(new BookListSubject(ranking.totalRank, CommonUtil.context.getString(R.string.book_ranking_total_ranking)));
            }
            if (!TextUtils.isEmpty(ranking.monthRank)) {
                group.bookListSubjectList.add(new BookListSubject(ranking.monthRank, CommonUtil.context.getString(R.string.book_ranking_month_ranking)));
            }
            if (!group.bookListSubjectList.isEmpty()) {
                group.bookListSubjectList.add(new BookListSubject(ranking.id, CommonUtil.context.getString(R.string.book_ranking_week_ranking)));
            } else {
                group.bookListSubjectList.add(new BookListSubject(ranking.id, null));
            }
            list.add(group);
        }
        return list;
    }

    /**
     * 加载各榜单的书籍
     */
    public void syncRankingTimestamps() {
        // Schedules six independent background loads, one per list key 1–6, each gated by its own
        // timestamp. The ids come from preferences written only by saveRankingResponse, so this
        // relies on a ranking fetch having stored them first; the six results arrive as separate
        // events in no fixed order.
        loadRankingBooks(RankingPreference.RANKING_HOT_MALE_LAST_TIMESTAMP, rankingDb.getString(RankingPreference.RANKING_ID_HOT_MALE), 1);
        loadRankingBooks(RankingPreference.RANKING_PRAISE_MALE_LAST_TIMESTAMP, rankingDb.getString(RankingPreference.RANKING_ID_PRAISE_MALE), 2);
        loadRankingBooks(RankingPreference.RANKING_SEARCH_MALE_LAST_TIMESTAMP, rankingDb.getString(RankingPreference.RANKING_ID_SEARCH_MALE), 3);
        loadRankingBooks(RankingPreference.RANKING_HOT_FEMALE_LAST_TIMESTAMP, rankingDb.getString(RankingPreference.RANKING_ID_HOT_FEMALE), 4);
        loadRankingBooks(RankingPreference.RANKING_PRAISE_FEMALE_LAST_TIMESTAMP, rankingDb.getString(RankingPreference.RANKING_ID_PRAISE_FEMALE), 5);
        loadRankingBooks(RankingPreference.RANKING_SEARCH_FEMALE_LAST_TIMESTAMP, rankingDb.getString(RankingPreference.RANKING_ID_SEARCH_FEMALE), 6);
    }

    private void loadRankingBooks(RankingPreference preference, String rankingId, int rankingType) {
        runAsync(() -> fetchRankingBooks(rankingType, preference, rankingId));
    }

    private void fetchRankingBooks(int rankingType, RankingPreference preference, String rankingId) {
        RankingBooksPageResult result = new RankingBooksPageResult(rankingType);
        // Cached books are parsed first; a parse failure is logged and treated as if nothing were
        // cached.
        RankingCache rankingCache = rankingDb.getRankingCacheDao().query(rankingType);
        if (rankingCache != null && rankingCache.json != null) {
            try {
                result.books = CommonUtil.fromJson(rankingCache.json,
                        new TypeToken<ArrayList<RankingDetailResponse.RankingBook>>() { }.getType());
            } catch (JsonSyntaxException e) {
                KLog.e(e);
            }
        }
        // Refresh when there are no cached books or when this list's own timestamp has expired.
        if (result.books == null || result.books.isEmpty()
                || TimeUtil.isExpired(rankingDb.getLong(preference))) {
            // Kept so that after a ServerException the cached books read above are posted again.
            List<RankingDetailResponse.RankingBook> cached = result.books;
            try {
                // Reset before the request, so books from the new response never mix with cached
                // ones.
                result.books = new ArrayList<>();
                RankingDetailResponse response = HttpUtil.doGet(
                        new RankingDetailResponse.RankingDetailRequest(rankingId));
                // 优先取推荐书籍，不足 6 本时再用非推荐书籍补齐
                for (RankingDetailResponse.RankingBook book : response.ranking.books) {
                    if (book.isRecommend) {
                        result.books.add(book);
                    }
                    // The size check comes after the add, so the loop stops right after the sixth
                    // book.
                    if (result.books.size() == 6) {
                        break;
                    }
                }
                // The second pass runs only when fewer than six recommended books were found, and
                // it appends non-recommended books in response order until six are reached.
                // Example: with 10 books where only the 3rd and 7th are recommended, the result is
                // those two followed by the first four non-recommended books. Fewer than six come
                // back only when the response itself holds fewer suitable books.
                if (result.books.size() < 6) {
                    for (RankingDetailResponse.RankingBook book : response.ranking.books) {
                        if (!book.isRecommend) {
                            result.books.add(book);
                        }
                        if (result.books.size() == 6) {
                            break;
                        }
                    }
                }
                // The timestamp is set even when the response gave no books, while
                // cacheRankingBooks skips empty lists, so an empty response leaves the old cache
                // in place until this timestamp expires.
                cacheRankingBooks(result.books, rankingType);
                rankingDb.setLong(preference, System.currentTimeMillis());
            } catch (ServerException e) {
                result.code = e.getCode();
                result.message = e.getMessage();
                result.books = cached;
            }
        }
        // As in loadRankings, any books to show turn the event into a success, even after a failed
        // fetch.
        if (result.books != null && !result.books.isEmpty()) {
            result.code = 0;
        }
        postEvent(result);
    }

    private void cacheRankingBooks(List<RankingDetailResponse.RankingBook> books, int rankingType) {
        if (books != null && !books.isEmpty()) {
            rankingDb.getRankingCacheDao().createOrUpdate(new RankingCache(rankingType, CommonUtil.toJson(books)));
        }
    }

    /**
     * Reads the cache synchronously on the caller thread, using the same 1–6 key as
     * fetchRankingBooks. It returns null when nothing is cached, when the JSON is empty or when it
     * fails to parse.
     */
    public List<RankingDetailResponse.RankingBook> getCachedRankingBooks(int rankingType) {
        RankingCache rankingCache = rankingDb.getRankingCacheDao().query(rankingType);
        if (rankingCache != null && !TextUtils.isEmpty(rankingCache.json)) {
            try {
                return CommonUtil.fromJson(rankingCache.json,
                        new TypeToken<List<RankingDetailResponse.RankingBook>>() { }.getType());
            } catch (JsonSyntaxException e) {
                KLog.e(e);
            }
        }
        return null;
    }

    public void loadRankingDetail(String rankingId) {
        runAsync(() -> fetchRankingDetail(rankingId));
    }

    /**
     * Always goes to the network: full ranking details are neither read from nor written to the
     * store.
     */
    private void fetchRankingDetail(String rankingId) {
        RankingBooksResult result = new RankingBooksResult(rankingId);
        try {
            result.detail = HttpUtil.doGet(
                    new RankingDetailResponse.RankingDetailRequest(rankingId));
            result.code = 0;
        } catch (ServerException e) {
            result.code = e.getCode();
            result.message = e.getMessage();
        }
        postEvent(result);
    }

    /**
     * Zeroes the shared ranking timestamp and the six per-list book timestamps, so the next
     * refresh checks compare against 0 instead of the last fetch time; cached data and stored ids
     * are kept.
     */
    public void resetRankingTimestamps() {
        rankingDb.setLong(RankingPreference.RANKING_LAST_TIMESTAMP, 0);
        rankingDb.setLong(RankingPreference.RANKING_HOT_MALE_LAST_TIMESTAMP, 0);
        rankingDb.setLong(RankingPreference.RANKING_PRAISE_MALE_LAST_TIMESTAMP, 0);
        rankingDb.setLong(RankingPreference.RANKING_SEARCH_MALE_LAST_TIMESTAMP, 0);
        rankingDb.setLong(RankingPreference.RANKING_HOT_FEMALE_LAST_TIMESTAMP, 0);
        rankingDb.setLong(RankingPreference.RANKING_PRAISE_FEMALE_LAST_TIMESTAMP, 0);
        rankingDb.setLong(RankingPreference.RANKING_SEARCH_FEMALE_LAST_TIMESTAMP, 0);
    }

}
