/*
 * Keeps per-placement lists of fetched ads so that a debug build can detect an app holding too
 * many unreleased ads. Both methods do nothing unless DebugLog.isDebug() and debugEnabled are both
 * true. addAds throws an AssertionError when a placement already holds maxPerPlacement or more
 * ads.
 */
package ads.manager;

import ads.adapter.BaseAd;
import ads.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdCache
{

    public boolean                debugEnabled       = false;
    public int                    maxPerPlacement    = 2;

    public Map<String, List<BaseAd>> adsByPlacement = new HashMap<String, List<BaseAd>>();

    public static class CacheHolder
    {

        public static final AdCache instance = new AdCache();

        public static AdCache get()
        {
            return instance;
        }
    }

    public static AdCache getInstance()
    {
        return CacheHolder.get();
    }

    /**
     * The key is the ad's placement name. When that placement's list is already empty, the key is
     * removed instead of the ad, so an empty entry lasts until the next removeAd call for that
     * placement.
     */
    public void removeAd(BaseAd ad)
    {
        if (DebugLog.isDebug() && debugEnabled && !adsByPlacement.isEmpty())
        {
            if (adsByPlacement.containsKey(ad.getVendorConfig().getPlacementName()))
            {
                if (!adsByPlacement.get(ad.getVendorConfig().getPlacementName()).isEmpty())
                {
                    adsByPlacement.get(ad.getVendorConfig().getPlacementName()).remove(ad);
                }
                else
                {
                    adsByPlacement.remove(ad.getVendorConfig().getPlacementName());
                }
            }
        }
    }

    /**
     * The size check runs before adding. With maxPerPlacement 2, a first call with three ads
     * succeeds, and any later call for that placement throws because the size is already 3.
     */
    public void addAds(String placement, List<BaseAd> ads)
    {
        if (DebugLog.isDebug() && debugEnabled)
        {
            if (!adsByPlacement.containsKey(placement))
            {
                List<BaseAd> placementAds = new ArrayList<BaseAd>();
                placementAds.addAll(ads);
                adsByPlacement.put(placement, placementAds);
            }
            else
            {
                if (adsByPlacement.get(placement).size() >= maxPerPlacement)
                {
                    throw new AssertionError("investigation needed, too many ads fetched by application not released yet:\nplacement : " + placement);
                }

                adsByPlacement.get(placement).addAll(ads);
            }
        }
    }

}
