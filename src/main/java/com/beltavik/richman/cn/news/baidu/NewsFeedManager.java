/*
 * Fetches pages of a news feed for a category and hands the parsed result to a listener. loadNews
 * sets the category and page number. initJson fills one shared NewsFeedRequestBody with device,
 * screen, identifier, network and paging fields and serialises it with Gson, and ApiService sends
 * that JSON. Because the singleton keeps category, pageIndex and the body between calls, device,
 * screen and identifier data are filled once and reused, while network and paging fields are
 * rewritten on every call.
 */
package com.beltavik.richman.cn.news.baidu;

import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.beltavik.richman.cn.news.bean.NewsFeedBean;
import com.google.gson.Gson;
import com.ihs.app.framework.HSApplication;

import app.api.ApiService;
import app.api.model.Callback;
import app.util.DeviceUtils;
import news.util.HashUtils;
import news.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsFeedManager {

    /**
     * loadNews increments the page only for LOAD_MORE; LOAD_REFRESH and any other value restart at
     * page 1.
     */
    public static final int LOAD_MORE = 1;
    public static final int LOAD_REFRESH = 0;
    public static final String TAG = "NewsFeedManager";
    /**
     * Category value that selects the list-scene form of the request instead of a category id
     * list.
     */
    public static final String CATEGORY_ALL = "0";
    public static NewsFeedManager manager;
    public String category;
    /**
     * Set by loadNews before initJson reads it; shared by every caller of the singleton, whatever
     * the category.
     */
    public int pageIndex;
    /**
     * Reused for every request, so sub-objects built once are kept and later calls refresh only
     * what initJson overwrites.
     */
    public NewsFeedRequestBody newsFeedRequestBody = new NewsFeedRequestBody();


    /**
     * Lazily creates the shared instance; the check inside the lock stops two threads that both
     * saw null from each creating one.
     */
    public static NewsFeedManager getInstance() {
        if (null == manager) {
            synchronized (NewsFeedManager.class) {
                if (null == manager) {
                    manager = new NewsFeedManager();
                }
            }
        }
        return manager;
    }


    /**
     * Reads category and pageIndex, so it must run after loadNews has set them.
     */
    private String initJson() {
        NewsFeedRequestBody.DataBean dataBean = newsFeedRequestBody.getData();
        if (null == dataBean) {
            dataBean = new NewsFeedRequestBody.DataBean();
            newsFeedRequestBody.setData(dataBean);
        }
        NewsFeedRequestBody.DataBean.DeviceBean device = dataBean.getDevice();
        // Device type, OS type, version, vendor and model are filled only on the first call.
        if (null == device) {
            device = new NewsFeedRequestBody.DataBean.DeviceBean();
            device.setDeviceType(1);
            device.setOsType(1);
            device.setOsVersion(Build.VERSION.RELEASE); //操作系统版本号
            device.setVendor(Build.MANUFACTURER); //厂商名称
            device.setModel(Build.MODEL);
            dataBean.setDevice(device);
        }

        if (null == device.getScreenSize()) {
            NewsFeedRequestBody.DataBean.DeviceBean.ScreenSizeBean screenSizeBean = new NewsFeedRequestBody.DataBean.DeviceBean.ScreenSizeBean();
            // Screen size in pixels from the application's display metrics, captured once.
            final DisplayMetrics displayMetrics = HSApplication.f().getResources().getDisplayMetrics();
            screenSizeBean.setHeight(displayMetrics.heightPixels);
            screenSizeBean.setWidth(displayMetrics.widthPixels);
            device.setScreenSize(screenSizeBean);
        }

        if (null == device.getUdid()) {
            NewsFeedRequestBody.DataBean.DeviceBean.UdidBean udidBean = new NewsFeedRequestBody.DataBean.DeviceBean.UdidBean();
            // When this returns null only the Android ID is set; imei and imeiMd5 stay null.
            String imei = DeviceUtils.getDeviceIdOrAndroidId();
            udidBean.setAndroidId(DeviceUtils.getAndroidId()); // 获取androidId
            if (null != imei) {
                udidBean.setImei(imei);
                // Hex MD5 of the same identifier, sent alongside it.
                udidBean.setImeiMd5(HashUtils.md5Hex(imei));
            }
            device.setUdid(udidBean);
        }

        NewsFeedRequestBody.DataBean.NetworkBean network = dataBean.getNetwork();
        // Unlike the device section, the network section is refreshed on every call.
        if (null == network) {
            network = new NewsFeedRequestBody.DataBean.NetworkBean();
        }

        // map the local connection type to the code sent in the request
        int connectionState;
        // Example: type 1 becomes 100, types 2 to 4 pass through unchanged, and any other value,
        // such as 0, becomes 1.
        switch (NetworkUtils.getConnectionType(HSApplication.f())) {
            case 1:
                connectionState = 100;
                break;
            case 2:
                connectionState = 2;
                break;
            case 3:
                connectionState = 3;
                break;
            case 4:
                connectionState = 4;
                break;
            default:
                connectionState = 1;
        }

        network.setConnectionType(connectionState);
        network.setOperatorType(NetworkUtils.getOperatorType(HSApplication.f()));
        network.setIpv4(NetworkUtils.getIpv4(true));

        dataBean.setNetwork(network);


        NewsFeedRequestBody.ContentParamsBean contentParamsBean = newsFeedRequestBody.getParams();
        if (null == contentParamsBean) {
            contentParamsBean = new NewsFeedRequestBody.ContentParamsBean();
        }

        contentParamsBean.setPageIndex(pageIndex); //页号
        contentParamsBean.setContentType(0);
        // Fixed at 13 items per page.
        contentParamsBean.setPageSize(13);
        // Example: category "0" sets listScene to 0 and drops catIds, while "5" sends catIds [5]
        // and leaves listScene at whatever the reused bean last held. A null or non-numeric
        // category reaches Integer.parseInt and throws NumberFormatException.
        if (TextUtils.equals(category, CATEGORY_ALL)) {
            contentParamsBean.setListScene(Integer.parseInt(category));
            contentParamsBean.setCatIds(null);
        } else {
            List<Integer> catIdsList = new ArrayList<>();
            catIdsList.add(Integer.parseInt(category));
            contentParamsBean.setCatIds(catIdsList);
        }

        newsFeedRequestBody.setParams(contentParamsBean);
        String newsFeedJson = "json : " + new Gson().toJson(newsFeedRequestBody);

        // Gson omits null fields by default, so an unset catIds or imei does not appear in the
        // JSON.
        return new Gson().toJson(newsFeedRequestBody);
    }


    /**
     * Example: a refresh sets page 1, then two LOAD_MORE calls give pages 2 and 3; switching
     * category with LOAD_MORE continues from the previous category's page.
     */
    public void loadNews(String category, int loadState, DataBackListener listener) {
        this.category = category;
        if (loadState != LOAD_MORE) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }

        String startRequestLog = category + " start request ";
        // initJson is evaluated before the request is made, so the body carries the page number
        // just set.
        ApiService.getInstance().fetchNewsFeed(initJson(), new Callback<NewsFeedBean>() {
            @Override
            public void onFailure(final String errorMessage) {

                String errorLog = category + " errorMsg: " + errorMessage;

                // Failure is reported as null, so listeners must handle a null bean.
                listener.onDataBack(null);
            }

            @Override
            public void onSuccess(final NewsFeedBean newsFeedBean) {
                // Items are parsed before the listener sees the bean.
                newsFeedBean.parseItemBean();
                listener.onDataBack(newsFeedBean);
                String success = category + " NewsFeedBean : " + newsFeedBean.toString();
            }
        });
    }


    /**
     * Receives the parsed page, or null when the request failed.
     */
    public interface DataBackListener {
        void onDataBack(NewsFeedBean data);
    }

}
