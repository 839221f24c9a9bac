/*
 * Tests how crawler content rules are parsed and how text is extracted with jsoup. A rule may be
 * written as a JSON object with content and filters or as a bare selector string, and null, blank
 * or content-less input gives null. Extraction selects the content element, drops elements
 * matching the filters and returns the remaining text line by line.
 */
package com.valtabex.reader.core.crawler;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class CrawlerRuleTest {

    @Test
    public void rulesReadAnObjectOrABareValueAndRejectNothing() {
        assertEquals("$.chapter.body", JsonRule.parse("{\"content\":\"$.chapter.body\",\"filters\":[]}").content);
        assertEquals("$.data.text", JsonRule.parse("$.data.text").content);
        assertNull(JsonRule.parse(null));
        assertNull(JsonRule.parse(" "));
        // An object without content yields null rather than a rule with a null selector.
        assertNull(JsonRule.parse("{\"filters\":[]}"));

        HtmlRule html = HtmlRule.parse("{\"content\":\"#content\",\"filters\":[\".ad\",\"#promo\"]}");
        assertEquals("#content", html.content);
        assertEquals(Arrays.asList(".ad", "#promo"), html.filters);
        HtmlRule bare = HtmlRule.parse("div.chapter-text");
        assertEquals("div.chapter-text", bare.content);
        // A bare selector gets an empty filter list, not null.
        assertEquals(Collections.emptyList(), bare.filters);
        assertNull(HtmlRule.parse(""));
    }

    @Test
    public void extractsTextByLinesWithoutFilteredElements() {
        String html = "<html><body><div id='content'>"
                + "<p>First  line</p><div class='ad'>Buy now</div><p>Second<br>Third</p>"
                + "<span id='promo'>Promo</span> Tail</div><div>Outside</div></body></html>";
        Document document = Jsoup.parse(html);

        // Paragraphs and br start new lines and doubled spaces collapse; with the filters applied,
        // the ad and promo texts vanish and Tail stands on its own line.
        assertEquals("First line\nSecond\nThird\nTail",
                JsoupHelper.extractContent(document, "#content", Arrays.asList(".ad", "#promo")));
        // With null filters every element stays, so the inline span's text joins Tail on one line.
        assertEquals("First line\nBuy now\nSecond\nThird\nPromo Tail",
                JsoupHelper.extractContent(Jsoup.parse(html), "#content", null));
        // A selector that matches nothing yields an empty string, not null.
        assertEquals("", JsoupHelper.extractContent(document, "#missing", Collections.singletonList(".ad")));
    }
}
