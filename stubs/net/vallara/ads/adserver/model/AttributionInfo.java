// Stand-in for the outside ad SDK's attribution of this install (from its ad server).
package net.vallara.ads.adserver.model;

public class AttributionInfo {
    private final String agency;
    private final String campaignId;
    private final String adsetId;

    public AttributionInfo(String agency, String campaignId, String adsetId) {
        this.agency = agency;
        this.campaignId = campaignId;
        this.adsetId = adsetId;
    }

    public String getAgency() {
        return agency;
    }

    public String getCampaign_id() {
        return campaignId;
    }

    public String getAdset_id() {
        return adsetId;
    }
}
