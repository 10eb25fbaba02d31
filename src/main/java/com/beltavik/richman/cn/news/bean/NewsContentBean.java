/*
 * Holds one news item: its page link, title, source, update time and image links.
 */
package com.beltavik.richman.cn.news.bean;

import java.util.List;

public class NewsContentBean {

    public String detailUrl;
    public String title;
    public String source;
    public String updateTime;
    public List<String> images;
}
