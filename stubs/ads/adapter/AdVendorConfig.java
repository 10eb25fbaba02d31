// Stand-in for the outside ad SDK's vendor config of a placement (from the raw adconfig): the vendor
// type names the adapter class (VendorAdapterLoader), the numbers give the price and play time.
package ads.adapter;

import java.util.List;
import java.util.Map;

import ads.util.JsonUtil;

public class AdVendorConfig {
    private final String placement;
    private final Map<String, ?> config;
    private final Vendor vendor;

    public AdVendorConfig(String placement, Map<String, ?> config) {
        this.placement = placement;
        this.config = config;
        this.vendor = new Vendor(JsonUtil.getString(config, "", "vendor"));
    }

    public static class Vendor {
        private final String name;

        Vendor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public Vendor getVendor() {
        return vendor;
    }

    public Vendor getAdVendor() {
        return vendor;
    }

    public String getPlacementName() {
        return placement;
    }

    public Map<String, ?> getConfigJson() {
        return config;
    }

    public String getNetworkName() {
        return VendorAdapterLoader.splitVendorType(vendor.getName()).first.toLowerCase();
    }

    public String getAdType() {
        return VendorAdapterLoader.splitVendorType(vendor.getName()).second;
    }

    public String[] getIds() {
        List<?> ids = JsonUtil.getList(config, "ids");
        return ids == null ? null : ids.stream().map(String::valueOf).toArray(String[]::new);
    }

    public ShowPolicy getShowPolicy() {
        String mode = JsonUtil.getString(config, "", "show_policy");
        return mode.isEmpty() ? null : new ShowPolicy(ShowPolicy.Mode.valueOf(mode));
    }

    public double getNumber(String key) {
        Object value = config.get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }
}
