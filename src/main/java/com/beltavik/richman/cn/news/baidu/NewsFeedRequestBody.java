/*
 * Holds the request body that NewsFeedManager serialises with Gson: a device_info section with
 * device, GPS and network sub-objects, and a params section for paging and category. Gson
 * serialises by field name, so the JSON keys are the field names here, such as device_info,
 * screenSize, udid and catIds, not the getter names. The nested classes are plain mutable holders
 * with no checks. @Keep on the device, screen, identifier, GPS and network classes keeps them from
 * being removed or renamed by code shrinking.
 */
package com.beltavik.richman.cn.news.baidu;

import android.support.annotation.Keep;

import java.util.List;

public class NewsFeedRequestBody {

    /**
     * Serialised under the key device_info; getData and setData are its accessors.
     */
    public DataBean device_info;
    /**
     * Paging and category part of the request.
     */
    public ContentParamsBean params;

    public DataBean getData() {
        return device_info;
    }

    public ContentParamsBean getParams() {
        return params;
    }

    public void setData(DataBean data) {
        this.device_info = data;
    }

    public void setParams(ContentParamsBean params) {
        this.params = params;
    }

    /**
     * Environment section holding the device, location and network sub-objects.
     */
    public static class DataBean {

        public DeviceBean device;
        /**
         * NewsFeedManager never sets this; while it is null, Gson's default settings leave the gps
         * key out.
         */
        public GpsBean gps;
        public NetworkBean network;

        public DataBean() {
        }

        public DeviceBean getDevice() {
            return device;
        }

        public GpsBean getGps() {
            return gps;
        }

        public NetworkBean getNetwork() {
            return network;
        }

        public void setDevice(DeviceBean device) {
            this.device = device;
        }

        public void setGps(GpsBean gps) {
            this.gps = gps;
        }

        public void setNetwork(NetworkBean network) {
            this.network = network;
        }

        @Keep
        public static class DeviceBean {

            /**
             * NewsFeedManager sets this and osType to 1 when it first builds the device.
             */
            public int deviceType;
            public int osType;
            /**
             * Taken, together with vendor and model, from Build.VERSION.RELEASE,
             * Build.MANUFACTURER and Build.MODEL.
             */
            public String osVersion;
            public String vendor;
            public String model;
            /**
             * Filled once from display metrics; the values are pixels.
             */
            public ScreenSizeBean screenSize;
            /**
             * Device identifiers, built once per manager instance.
             */
            public UdidBean udid;

            public DeviceBean() {
            }

            public int getDeviceType() {
                return deviceType;
            }

            public int getOsType() {
                return osType;
            }

            public String getOsVersion() {
                return osVersion;
            }

            public String getVendor() {
                return vendor;
            }

            public String getModel() {
                return model;
            }

            public ScreenSizeBean getScreenSize() {
                return screenSize;
            }

            public UdidBean getUdid() {
                return udid;
            }

            public void setDeviceType(int deviceType) {
                this.deviceType = deviceType;
            }


            public void setOsType(int osType) {
                this.osType = osType;
            }

            public void setOsVersion(String osVersion) {
                this.osVersion = osVersion;
            }

            public void setVendor(String vendor) {
                this.vendor = vendor;
            }

            public void setModel(String model) {
                this.model = model;
            }

            public void setScreenSize(ScreenSizeBean screenSize) {
                this.screenSize = screenSize;
            }

            public void setUdid(UdidBean udid) {
                this.udid = udid;
            }

            @Keep
            public static class ScreenSizeBean {

                /**
                 * Pixel counts from DisplayMetrics.widthPixels and heightPixels.
                 */
                public int width;
                public int height;

                public ScreenSizeBean() {
                }

                public int getWidth() {
                    return width;
                }

                public int getHeight() {
                    return height;
                }

                public void setWidth(int width) {
                    this.width = width;
                }

                public void setHeight(int height) {
                    this.height = height;
                }
            }

            @Keep
            public static class UdidBean {

                /**
                 * Raw identifier from DeviceUtils.getDeviceIdOrAndroidId; null, and so omitted,
                 * when that call returned null.
                 */
                public String imei;
                /**
                 * Hex MD5 digest of imei, set together with it.
                 */
                public String imeiMd5;
                /**
                 * Set on every UdidBean the manager builds, whether or not imei is present.
                 */
                public String androidId;

                public UdidBean() {
                }

                public String getImei() {
                    return imei;
                }

                public String getImeiMd5() {
                    return imeiMd5;
                }

                public String getAndroidId() {
                    return androidId;
                }

                public void setImei(String imei) {
                    this.imei = imei;
                }

                public void setImeiMd5(String imeiMd5) {
                    this.imeiMd5 = imeiMd5;
                }

                public void setAndroidId(String androidId) {
                    this.androidId = androidId;
                }
            }
        }

        @Keep
        public static class GpsBean {

            /**
             * Primitive, so it is serialised as 0 even when never set, while a null longitude or
             * latitude is left out.
             */
            public int coordinateType;
            public String longitude;
            public String latitude;

            public GpsBean() {
            }

            public int getCoordinateType() {
                return coordinateType;
            }

            public String getLongitude() {
                return longitude;
            }

            public String getLatitude() {
                return latitude;
            }

            public void setCoordinateType(int coordinateType) {
                this.coordinateType = coordinateType;
            }

            public void setLongitude(String longitude) {
                this.longitude = longitude;
            }

            public void setLatitude(String latitude) {
                this.latitude = latitude;
            }
        }

        @Keep
        public static class NetworkBean {

            /**
             * Coded connection type after NewsFeedManager's mapping: 100, 2, 3, 4 or 1.
             */
            public int connectionType;
            /**
             * Refreshed, together with ipv4, on each request.
             */
            public int operatorType;
            public String ipv4;

            public NetworkBean() {
            }

            public int getConnectionType() {
                return connectionType;
            }

            public int getOperatorType() {
                return operatorType;
            }

            public String getIpv4() {
                return ipv4;
            }

            public void setConnectionType(int connectionType) {
                this.connectionType = connectionType;
            }

            public void setOperatorType(int operatorType) {
                this.operatorType = operatorType;
            }

            public void setIpv4(String ipv4) {
                this.ipv4 = ipv4;
            }
        }
    }

    public static class ContentParamsBean {

        /**
         * Set only for the all-categories request; otherwise it is the int default 0 or the last
         * value written, because NewsFeedManager reuses this bean.
         */
        public int listScene;

        /**
         * NewsFeedManager always sends 0 here.
         */
        public int contentType;
        /**
         * NewsFeedManager sends 13.
         */
        public int pageSize;
        /**
         * Starts at 1: a refresh sends 1 and each load-more adds one.
         */
        public int pageIndex;
        /**
         * One category id, or null for the all-categories request, in which case Gson leaves the
         * key out.
         */
        public List<Integer> catIds;


        public ContentParamsBean() {
        }

        public List<Integer> getCatIds() {
            return catIds;
        }

        public int getContentType() {
            return contentType;
        }

        public int getListScene() {
            return listScene;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setCatIds(List<Integer> catIds) {
            this.catIds = catIds;
        }


        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public void setListScene(int listScene) {
            this.listScene = listScene;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }
}
