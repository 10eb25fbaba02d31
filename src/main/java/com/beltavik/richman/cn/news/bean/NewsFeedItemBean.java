/*
 * Wraps one feed entry whose type string selects how its raw JSON data is decoded and read. Once
 * type and data are set, parseData decodes data into either the news or the video content object.
 * Most getters then switch on type to pick the matching object, while getPublishTime takes
 * whichever object is non-null. These getters read the decoded object's fields without null
 * checks, so they need parseData to have run first.
 */
package com.beltavik.richman.cn.news.bean;

import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

@Keep
public class NewsFeedItemBean implements IFeedBean {

    public static final String BAIDU_FEED_ITEM_TYPE_NEWS = "news";
    public static final String BAIDU_FEED_ITEM_TYPE_VIDEO = "video";

    public String type;
    public String data;
    public NewsContentBean baiduNewsItemData;
    public VideoContentBean baiduVideoItemData;
    public long commentCounts;
    /**
     * Cached layout choice for getNewsType; it is transient so Gson skips it, and it stays null
     * until the first call.
     */
    private transient Integer randomLayout;

    @Override
    public String getArticleUrl() {
        String url = "";
        // A type other than the two constants leaves the empty string, while a null type makes the
        // switch throw NullPointerException.
        switch (type) {
            case BAIDU_FEED_ITEM_TYPE_NEWS:
                url = baiduNewsItemData.detailUrl;
                break;
            case BAIDU_FEED_ITEM_TYPE_VIDEO:
                url = baiduVideoItemData.detailUrl;
                break;
            default:
        }
        return url;
    }

    @Override
    public long getCommentCount() {
        return commentCounts;
    }

    public long getCommentCounts() {
        return commentCounts;
    }

    @Override
    public List<String> getCoverImageList() {
        // For news, this fresh list is replaced by the content's own image list, which may be
        // null.
        List<String> images = new ArrayList<>();
        switch (type) {
            case BAIDU_FEED_ITEM_TYPE_NEWS:
                images = baiduNewsItemData.images;
                break;
            case BAIDU_FEED_ITEM_TYPE_VIDEO:
                String thumbUrl = baiduVideoItemData.thumbUrl;
                if (!thumbUrl.startsWith("http")) {
                    thumbUrl = "https:" + thumbUrl;
                }
                images.add(thumbUrl);
                break;
            default:
        }
        return images;
    }

    public String getData() {
        return data;
    }

    public int getNewsType(){
        // Codes are 1 for video, 3 for a single image, and 2 or 3 for three or more images; news
        // with a null list, no images or two images gets 0.
        int result=0;
        switch (type) {
            case BAIDU_FEED_ITEM_TYPE_NEWS:
                if (baiduNewsItemData.images!=null&&baiduNewsItemData.images.size()>=3) {
                    // Yields 0 to 9. Values 7, 8 and 9 give layout 3, about 30% of the time; the
                    // rest give 2.
                    // The choice is made once per item and kept.
                    if (randomLayout == null) {
                        int random = (int) (Math.random() * 10);
                        randomLayout = (random >= 7 && random <= 10) ? 3 : 2;
                    }
                    return randomLayout;
                }else if (baiduNewsItemData.images!=null&&baiduNewsItemData.images.size()==1){
                    return 3;
                }
                return result;

            case BAIDU_FEED_ITEM_TYPE_VIDEO:
                return 1;
            default:
        }
        return result;
    }

    // Publish time in seconds
    @Override
    public long getPublishTime() {
        // Uses the news content when present, else the video content; the milliseconds are divided
        // by 1000 with integer division, so 1700 ms gives 1.
        return DateUtils.parseToMillis((baiduNewsItemData != null)
                        ? baiduNewsItemData.updateTime
                        : baiduVideoItemData.updateTime, "yyyy-MM-dd HH:mm:ss") / 1000;
    }

    @Override
    public String getSource() {
        String sourceName = "";
        switch (type) {
            case BAIDU_FEED_ITEM_TYPE_NEWS:
                sourceName =baiduNewsItemData.source;
                break;
            case BAIDU_FEED_ITEM_TYPE_VIDEO:
                // Video content nests its source in an object, so that object's name field is
                // read.
                sourceName = baiduVideoItemData.source.name;
                break;
            default:
        }
        return sourceName;
    }

    @Override
    public String getTitle() {
        String title = "";
        switch (type) {
            case BAIDU_FEED_ITEM_TYPE_NEWS:
                title =baiduNewsItemData.title;
                break;
            case BAIDU_FEED_ITEM_TYPE_VIDEO:
                title = baiduVideoItemData.title;
                break;
            default:
        }
        return title;
    }


    public String getType() {
        return type;
    }

    @Override
    public boolean isStick() {
        return false;
    }

    /**
     * Must run after type and data are set and before the content getters; an unknown type decodes
     * nothing.
     */
    public void parseData() {
        switch (type) {
            case BAIDU_FEED_ITEM_TYPE_NEWS:
                baiduNewsItemData = new Gson().fromJson(data, new TypeToken<NewsContentBean>() {
                }.getType());
                break;
            case BAIDU_FEED_ITEM_TYPE_VIDEO:
                baiduVideoItemData = new Gson().fromJson(data, new TypeToken<VideoContentBean>() {
                }.getType());
                break;
            default:
        }
    }

    public void setCommentCounts(long commentCounts) {
        this.commentCounts = commentCounts;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setType(String type) {
        this.type = type;
    }
}
