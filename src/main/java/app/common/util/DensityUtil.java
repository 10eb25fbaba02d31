package app.common.util;

import com.ihs.app.framework.HSApplication;

public class DensityUtil {

    public static int dp2px(float dp) {
        return Math.round(dp * HSApplication.f().getResources().getDisplayMetrics().density);
    }
}
