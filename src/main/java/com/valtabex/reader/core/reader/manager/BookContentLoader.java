/*
 * Fetches the text of one chapter from a remote source and writes it to the local chapter file
 * through ReaderSettings.saveChapter. The source type picks the path. For "json", the page is
 * downloaded with HttpUtil and the text extracted with a fastjson JSONPath from a JsonRule. For
 * "html", the page is fetched and parsed with Jsoup, and JsoupHelper extracts the text using the
 * HtmlRule's content selector and filters. loadChapterAsync hands the work to runAsync and reports
 * the outcome as a ResultEvent through postEvent; fetchContent can be called directly and throws
 * instead.
 */
package com.valtabex.reader.core.reader.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONPath;
import com.valtabex.reader.base.klog.KLog;
import com.valtabex.reader.base.net.HttpUtil;
import com.valtabex.reader.base.net.ServerException;
import com.valtabex.reader.common.core.base.BaseManager;
import com.valtabex.reader.common.core.service.CoreService;
import com.valtabex.reader.core.crawler.HtmlRule;
import com.valtabex.reader.core.crawler.JsonRule;
import com.valtabex.reader.core.crawler.JsoupHelper;
import com.valtabex.reader.core.reader.event.ResultEvent;

import java.io.IOException;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class BookContentLoader extends BaseManager {


    /**
     * Created eagerly when the class loads, and the private constructor keeps this the only
     * instance.
     */
    private static BookContentLoader instance = new BookContentLoader();

    private BookContentLoader() {
    }

    public static BookContentLoader getInstance() {
        return instance;
    }

    public void loadChapterAsync(final String bookId,
                                 final String chapterTitle,
                                 final String url,
                                 final String sourceType,
                                 final String rule, final boolean refresh) {
        runAsync(() -> {
            fetchChapter(refresh, bookId, chapterTitle, url, sourceType, rule);
        });
    }


    /**
     * Posts the event with resultCode 0 when fetchContent returns true, and with -1000 on a false
     * result, ServerException or IOException, which are also logged.
     */
    private void fetchChapter(final boolean refresh, final String bookId, final String chapterTitle, final String url, final String sourceType, final String rule) {
        ResultEvent event = new ResultEvent(refresh, bookId, chapterTitle);
        try {
            event.resultCode = fetchContent(bookId, chapterTitle, url, sourceType, rule) ? 0 : -1000;
        } catch (ServerException e) {
            event.resultCode = -1000;
            KLog.e(e);
        } catch (IOException e) {
            event.resultCode = -1000;
            KLog.e(e);
        }
        postEvent(event);
    }


    /**
     * sourceType must be non-null because equals is called on it. Any other type than "json" or
     * "html", or a rule string the parser turns into null, returns false without any request.
     */
    public boolean fetchContent(String bookId, String chapterTitle, String url, String sourceType, String ruleJson) throws ServerException, IOException {
        boolean success = false;
        if (sourceType.equals("json")) {
            JsonRule jsonRule = JsonRule.parse(ruleJson);
            if (jsonRule != null) {
                success = fetchByJsonPath(bookId, chapterTitle, url, jsonRule.content);
            }
        } else if (sourceType.equals("html")) {
            HtmlRule htmlRule = HtmlRule.parse(ruleJson);
            if (htmlRule != null) {
                success = fetchByJsoup(bookId, chapterTitle, url, htmlRule.content, htmlRule.filters);
            }
        }
        return success;
    }

    /**
     * 抓取Json内容
     */
    private boolean fetchByJsonPath(String bookId,
                                    String chapterTitle,
                                    String url,
                                    String rule) throws ServerException, IOException {

        String origin = HttpUtil.doGet(url);
        String content;

        try {
            // The cast sits inside the try. A path that yields a non-String value is therefore
            // caught along with any JSONPath error and rethrown as a ServerException with code
            // -1000.
            content = (String) JSONPath.read(origin, rule);
        } catch (Exception e) {
            KLog.e(e);
            String errorMessage = "JsonPath Exception : " + null;
            throw new ServerException(-1000, errorMessage);
        }

        return ReaderSettings.getInstance().saveChapter(bookId, chapterTitle, content);
    }

    /**
     * 抓取html内容
     */
    private boolean fetchByJsoup(String bookId,
                                 String chapterTitle,
                                 String url,
                                 String rule,
                                 final List<String> filter) throws ServerException, IOException {
        Document document;
        try {
            // Every exception in this block is caught below, including the empty-content
            // ServerException and an IOException from connecting or from saveChapter. Callers
            // therefore only ever see a ServerException from this method.
            document = Jsoup.connect(url).get();
            String content = JsoupHelper.extractContent(document, rule, filter);
            // TextUtils.isEmpty treats both null and "" as empty. An extraction result of either
            // kind goes down the failure path instead of being written as a chapter.
            if (TextUtils.isEmpty(content)) {
                throw new ServerException(-1000, "Jsoup Exception : empty content");
            }
            return ReaderSettings.getInstance().saveChapter(bookId, chapterTitle, content);
        } catch (Exception e) {
            KLog.e(e);
            String errorMessage = "Jsoup Exception : " + e.getMessage();
            // The detailed report with book id, title, url, selector and filters goes to
            // CoreService's log. The thrown exception carries only the original message.
            logFetchError(bookId, chapterTitle, url, rule, filter, errorMessage);
            throw new ServerException(-1000, e.getMessage());
        }
    }

    private void logFetchError(String bookId,
                               String chapterTitle,
                               String url,
                               String rule,
                               List<String> filters,
                               String errorMessage) {
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("bookId = ").append(bookId).append("\n");
        logBuilder.append("title = ").append(chapterTitle).append("\n");
        logBuilder.append("url = ").append(url).append("\n");
        logBuilder.append("cssSelector = ").append(rule).append("\n");
        logBuilder.append("filter = ").append(joinFilters(filters)).append("\n");
        logBuilder.append("errorMessage = ").append(errorMessage);
        CoreService.getInstance().log(logBuilder.toString());

    }

    /**
     * Every filter is followed by a comma, so ["a", "b"] becomes "a,b,". A null or empty list
     * gives "".
     */
    private String joinFilters(List<String> filters) {
        StringBuilder filtersBuilder = new StringBuilder();
        if (filters != null && !filters.isEmpty()) {
            for (String filter : filters) {
                filtersBuilder.append(filter).append(",");
            }
        }
        return filtersBuilder.toString();
    }


}
