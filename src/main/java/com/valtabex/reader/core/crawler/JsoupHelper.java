/*
 * Pulls chapter text out of a parsed HTML page. extractContent selects the content elements and
 * strips the filtered ones. It then walks each remaining element's nodes, breaking lines at <br>
 * and at the end of block elements. Finally it trims the lines and joins the non-blank ones with
 * single newlines.
 */
package com.valtabex.reader.core.crawler;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;

import java.util.List;

public class JsoupHelper {

    /**
     * The text of the elements matching selector, without the elements matching any filter. Each
     * &lt;br&gt; and &lt;p&gt; ends a line; lines are trimmed and blank ones dropped. "" when
     * nothing matches.
     */
    public static String extractContent(Document document, String selector, List<String> filters) {
        Elements elements = document.select(selector);
        if (filters != null) {
            for (String filter : filters) {
                // Elements.remove detaches the matches from the document itself, so the caller's
                // Document is changed, not only this selection.
                elements.select(filter).remove();
            }
        }
        StringBuilder text = new StringBuilder();
        for (Element element : elements) {
            NodeTraversor.traverse(new NodeVisitor() {
                @Override
                public void head(Node node, int depth) {
                    if (node instanceof TextNode) {
                        text.append(((TextNode) node).text());
                    } else if (node instanceof Element && "br".equals(((Element) node).normalName())) {
                        text.append('\n');
                    }
                }

                @Override
                public void tail(Node node, int depth) {
                    // Any block element, not just <p>, ends a line once its subtree is done; <br>
                    // is inline, so it only adds the newline from head.
                    if (node instanceof Element && ((Element) node).isBlock()) {
                        text.append('\n');
                    }
                }
            }, element);
        }
        StringBuilder result = new StringBuilder();
        // Example: <div><p> x </p><br>y</div> builds " x ", newline, newline, "y", newline; the
        // split gives " x ", "" and "y", and the result is "x", newline, "y".
        for (String line : text.toString().split("\n")) {
            String trimmed = line.trim();
            if (!trimmed.isEmpty()) {
                if (result.length() > 0) {
                    result.append('\n');
                }
                result.append(trimmed);
            }
        }
        return result.toString();
    }
}
