/*
 * Receives the URL of an article tapped in the news feed.
 */
package news.feed.adapter;

public interface FeedItemListener {
    void onArticleClick(String url);
}
