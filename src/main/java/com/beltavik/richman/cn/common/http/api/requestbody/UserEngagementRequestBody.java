/*
 * A request body for one notification event and the device that got it. Fourteen strings cover the
 * push, its display and what it opens, and device_info nests device, network and general blocks.
 * Callers build it with setters and attach the nested objects. Only the fields that hold objects
 * have getters, so a sender can fetch device_info or one of its parts after attaching it and keep
 * filling it.
 */
package com.beltavik.richman.cn.common.http.api.requestbody;

public class UserEngagementRequestBody {

    public String target;
    public String push_type;
    public String notification_bar_type;
    public String notify_type;
    public String notification_bar_priority;
    public String remind;
    public String app_key;
    public String open_url;
    public String notification_channel;
    public String open_type;
    public String popup_activity;
    public String activity;
    public String user_id;
    public String target_value;
    /**
     * Null until setDevice_info is called; getDevice_info hands back that same object, so filling
     * it afterwards changes what this body carries.
     */
    public DeviceInfoBean device_info;

    public DeviceInfoBean getDevice_info() {
        return device_info;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setPush_type(String push_type) {
        this.push_type = push_type;
    }

    public void setNotification_bar_type(String notification_bar_type) {
        this.notification_bar_type = notification_bar_type;
    }

    public void setNotify_type(String notify_type) {
        this.notify_type = notify_type;
    }

    public void setNotification_bar_priority(String notification_bar_priority) {
        this.notification_bar_priority = notification_bar_priority;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setOpen_url(String open_url) {
        this.open_url = open_url;
    }

    public void setNotification_channel(String notification_channel) {
        this.notification_channel = notification_channel;
    }

    public void setOpen_type(String open_type) {
        this.open_type = open_type;
    }

    public void setPopup_activity(String popup_activity) {
        this.popup_activity = popup_activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setTarget_value(String target_value) {
        this.target_value = target_value;
    }

    public void setDevice_info(DeviceInfoBean device_info) {
        this.device_info = device_info;
    }

    /**
     * Three independent blocks; any block left unset stays null rather than empty.
     */
    public static class DeviceInfoBean {
        public DeviceBean device;
        public NetworkBean network;
        public GeneralBean general;

        public DeviceBean getDevice() {
            return device;
        }

        public NetworkBean getNetwork() {
            return network;
        }

        public GeneralBean getGeneral() {
            return general;
        }

        public void setDevice(DeviceBean device) {
            this.device = device;
        }

        public void setNetwork(NetworkBean network) {
            this.network = network;
        }

        public void setGeneral(GeneralBean general) {
            this.general = general;
        }

        /**
         * deviceType and osType are ints that read 0 when unset, so an unset value can't be told
         * apart from a real 0.
         */
        public static class DeviceBean {
            public int deviceType;
            public int osType;
            public String osVersion;
            public String vendor;
            public String model;
            public ScreenSizeBean screenSize;
            public UdidBean udid;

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

            /**
             * Width and height are stored as given; nothing checks their sign or order.
             */
            public static class ScreenSizeBean {
                public int width;
                public int height;

                public void setWidth(int width) {
                    this.width = width;
                }

                public void setHeight(int height) {
                    this.height = height;
                }
            }

            /**
             * imei and imeiMd5 are set separately and nothing here derives one from the other, so
             * a caller must fill both to keep them in step.
             */
            public static class UdidBean {
                public String androidId;
                public String imei;
                public String imeiMd5;

                public void setAndroidId(String androidId) {
                    this.androidId = androidId;
                }

                public void setImei(String imei) {
                    this.imei = imei;
                }

                public void setImeiMd5(String imeiMd5) {
                    this.imeiMd5 = imeiMd5;
                }
            }
        }

        /**
         * connectionType and operatorType read 0 when unset; ipv4 is a plain string with no format
         * check.
         */
        public static class NetworkBean {
            public int connectionType;
            public int operatorType;
            public String ipv4;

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

        /**
         * The general block holds only a device id, which is null until set.
         */
        public static class GeneralBean {
            public String device_id;

            public void setDevice_id(String device_id) {
                this.device_id = device_id;
            }
        }
    }
}
