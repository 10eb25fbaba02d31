/*
 * Holds a list of feed items, and parseItemBean decodes each item's raw data string in list order;
 * it does nothing for a null or empty list.
 */
package com.beltavik.richman.cn.news.bean;

import java.util.List;

public class NewsFeedBean {

    public List<NewsFeedItemBean> items;

    public List<NewsFeedItemBean> getItems() {
        return items;
    }

    public void parseItemBean() {
        if (items!=null&&items.size()>0) {
            for (NewsFeedItemBean item : items) {
                item.parseData();
            }
        }
    }

    public void setItems(List<NewsFeedItemBean> items) {
        this.items = items;
    }


}
