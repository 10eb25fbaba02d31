package ext.app.main.core.news.util;

import app.api.ApiService;

public class NewsUtils {

    /** The id the anonymous (news) login gave this install; "" before it came. */
    public static String getUserId() {
        return ApiService.getInstance().getUserId();
    }
}
