/*
 * Reads lucky draw popup settings and logs lucky draw events through one shared final instance
 * instead of static methods. Each call passes the topic id straight to TopicValues or
 * AdEventCallbacks, so no topic handle is cached and every lookup happens at call time.
 */
package app.config;

import ads.manager.abtest.AdEventCallbacks;
import ads.manager.abtest.TopicValues;

@SuppressWarnings("all")
public final class LuckyDrawConfig {
    public static final LuckyDrawConfig instance = new LuckyDrawConfig();


    /**
     * 幸运抽奖广告弹窗AB
     */

    public final boolean isNewStyle() {
        boolean flag = TopicValues.getBoolean("topic-7m305nvt6", "new_type", false);
        return flag;
    }

    public final int getLuckyDrawPopupCase() {
        // The double fallback of 1 becomes case 1; a remote 3.8 is truncated to case 3 on return.
        double caseId = TopicValues.getDouble("topic-7m305nvt6", "luckydraw_popup_case", 1);
        return (int) caseId;
    }

    public final boolean isPopupEnabled() {
        // Defaults to false, so the popup stays off unless the topic enables it.
        boolean popup_enable = TopicValues.getBoolean("topic-7m305nvt6", "popup_enabled", false);
        return popup_enable;
    }

    /**
     * Each report method reads the popup case before logging, but the logged event carries only
     * the topic id and event name.
     */
    public final void reportLuckyDrawClick() {
        int caseId = this.getLuckyDrawPopupCase();
        AdEventCallbacks.logEvent("topic-7m305nvt6", "luckydraw_click");
    }

    public final void reportLuckyDrawShowEvent() {
        int caseId = this.getLuckyDrawPopupCase();
        AdEventCallbacks.logEvent("topic-7m305nvt6", "luckydraw_show");
    }

    public final void reportMainPageLuckyDrawClick() {
        int caseId = this.getLuckyDrawPopupCase();
        AdEventCallbacks.logEvent("topic-7m305nvt6", "mainpage_luckydraw_click");
    }
}
