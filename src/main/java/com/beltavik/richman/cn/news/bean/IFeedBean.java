/*
 * Accessors one feed entry exposes: link, title, source, cover images, publish time, comments and
 * pinning.
 */
package com.beltavik.richman.cn.news.bean;

import java.util.List;

public interface IFeedBean {
    String getArticleUrl();

    long getCommentCount();

    List<String> getCoverImageList();

    long getPublishTime();

    String getSource();

    String getTitle();

    boolean isStick();
}
