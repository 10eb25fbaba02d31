/*
 * Holds one video item: page link, thumbnail link, title, update time, and a source with its name.
 */
package com.beltavik.richman.cn.news.bean;

public class VideoContentBean {

    public String detailUrl;
    public String thumbUrl;
    public String title;
    public SourceBean source;
    public String updateTime;

    public static class SourceBean {
        public String name;
    }
}
