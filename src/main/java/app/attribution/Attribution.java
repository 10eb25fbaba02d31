/*
 * Exposes the stored attribution result and the AppsFlyer setup to the rest of the app by
 * delegating to AttributionManager. getInfo rebuilds an AttributionInfo2 from preferences, refresh
 * runs AttributionManager.init, and sendResultBroadcast notifies receivers in this package that a
 * new conversion result has been handled. AttributionInfo2 keeps the install status, media source
 * and search flag read by callers.
 */
package app.attribution;

import android.content.Context;
import android.content.Intent;

import com.ihs.app.framework.HSApplication;

import ads.manager.framework.security.Permissions;

import org.json.JSONObject;

public class Attribution {

    /**
     * @return can not be null
     */
    public static AttributionInfo2 getInfo(Context context) {
        // With no stored data, or data that is not valid JSON, the result carries the defaults:
        // ORGANIC status, an empty media source and search false.
        return AttributionManager.loadInfo(context);
    }

    /**
     * Sends the attribution result broadcast to this package only
     */
    public static void sendResultBroadcast() {
        Intent intent = new Intent("hs.app.appsflyer.result");
        // setPackage keeps the intent inside this app's own package, and the permission passed
        // below further limits which receivers get it.
        intent.setPackage(HSApplication.f().getPackageName());
        try {
            // Any exception from sending is swallowed, so a failed broadcast never reaches the
            // caller.
            HSApplication.f().sendBroadcast(intent, Permissions.getBroadcastPermission(HSApplication.f()));
        } catch (Exception e) {
        }
    }

    /**
     * Starts AppsFlyer tracking when it is enabled
     */
    public static void refresh(Context context) {
        // The context argument is not passed on; init uses HSApplication's context and registers
        // nothing when AppsFlyer is disabled or no FlyerKey is configured.
        AttributionManager.init();
    }

    public static class AttributionInfo2 {
        /**
         * Defaults to ORGANIC rather than UNKNOWN, so an info built without stored attribution
         * reports organic.
         */
        public Status status = Status.ORGANIC;
        public String mediaSource = "";
        /**
         * Set by loadInfo to true only when af_channel is "search" or "uac_search", compared
         * case-insensitively.
         */
        public boolean search;

        public static enum Status {
            UNKNOWN,
            ORGANIC,
            NON_ORGANIC;

            private Status() {
            }

            public String toString() {
                return super.toString();
            }
        }

        public static enum Gender {
            UNKNOWN,
            MALE,
            FEMALE;

            private Gender() {
            }

            public String toString() {
                // UNKNOWN renders as an empty string, so it adds nothing when concatenated into a
                // value; MALE and FEMALE use the enum name.
                return this == UNKNOWN ? "" : super.toString();
            }
        }

        public AttributionInfo2() {
            this.setValid(true);
            this.setGender(Gender.UNKNOWN);
        }

        public String getMediaSource() {
            return mediaSource;
        }

        public void setMediaSource(String mediaSource) {
            this.mediaSource = mediaSource;
        }

        public Status getStatus() {
            return this.status;
        }

        public void setStatus(Status status) {
            this.status = status;
        }

        public void setAgeRange(String ageRange) {
        }

        public void setGender(Gender gender) {
        }

        public void setSearch(boolean search) {
            this.search = search;
        }

        public void setAdGroupId(String adSetId) {
        }

        public void setAdSetId(String adSetId) {
        }

        public void setAdId(String adId) {
        }

        public void setPaid(boolean paid) {
        }

        public void setFacebook(boolean facebook) {
        }

        public void setAdGroup(String adGroup) {
        }

        public void setAdSet(String adSet) {
        }

        public void setCampaign(String campaign) {
        }

        public void setCampaignId(String campaignId) {
        }

        public void setAgency(String agency) {
        }

        public void setChannel(String channel) {
        }

        public void setSalePoint(String salePoint) {
        }

        public void setRawData(JSONObject rawData) {
        }

        public void setValid(boolean valid) {
        }

        public boolean getSearch() {
            return search;
        }
    }
}
