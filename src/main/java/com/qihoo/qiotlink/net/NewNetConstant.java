/*
 * Holds the HTTP endpoint URLs as string constants, each made by joining a scheme, host and
 * version prefix with a path. Because every value is a concatenation of constants, each one is a
 * compile-time constant that the compiler inlines into the classes that use it, so a change here
 * only takes effect in those classes once they are recompiled. Almost every endpoint is built on
 * the v1 base; the message list is the only one built on the v2 base.
 */
package com.qihoo.qiotlink.net;

public class NewNetConstant {
    public static final String HTTP = "http";
    public static final String HTTPS = "https";
    public static final String HOST = "app.home.example";
    public static final String HOST_TEST = "test.app.home.example";

    /**
     * The base ends with a slash, so each path joined to it must not start with one; for example
     * "sdk/config" becomes HTTPS + "://" + HOST + "/v1/sdk/config".
     */
    public static final String URL_BASE = HTTPS + "://" + HOST + "/v1/";
    /**
     * Same form as URL_BASE with the version segment changed; of the constants below, only
     * URL_APP_USER_DEVICE_MESSAGE_LIST is built on it.
     */
    public static final String URL_BASE_V2 = HTTPS + "://" + HOST + "/v2/";

    //获取初始化配置
    public static final String URL_APP_USER_DEVICE_GET_CONFIG = URL_BASE + "sdk/config";

    //app登陆
    public static final String URL_APP_USER_DEVICE_GET_SID = URL_BASE + "app/login";

    //app登出
    public static final String URL_APP_USER_DEVICE_LOGOUT = URL_BASE + "app/logout";


    //消息、云存与升级相关接口
    public static final String URL_APP_USER_DEVICE_HUMAN_LIST = URL_BASE + "member/human_list";

    public static final String URL_APP_USER_DEVICE_DELETE_MESSAGE = URL_BASE + "message/delete_by_msg_id";

    /**
     * The message list sits on v2 while the delete, cloud-list and list-by-cloud message endpoints
     * stay on v1, so moving one of them to another version does not move the others.
     */
    public static final String URL_APP_USER_DEVICE_MESSAGE_LIST = URL_BASE_V2 + "message/list";

    public static final String URL_APP_USER_DEVICE_CLOUD_LIST = URL_BASE + "message/cloud_list";

    public static final String URL_APP_USER_DEVICE_MESSAGE_CLOUD = URL_BASE + "message/list_by_cloud";

    public static final String URL_APP_USER_DEVICE_GET_PROPERTY = URL_BASE + "iot/device/get_property";

    public static final String URL_APP_USER_DEVICE_GET_PLAY_URL = URL_BASE + "oss/get_play_url";

    public static final String URL_APP_USER_DEVICE_GET_SIGN_URL = URL_BASE + "oss/get_sign_url";

    public static final String URL_APP_USER_DEVICE_BEGIN_UPGRADE = URL_BASE + "iot/ota/begin_upgrade";

    public static final String URL_APP_USER_DEVICE_GET_PROGRESS = URL_BASE + "iot/ota/get_progress";

    public static final String URL_APP_USER_DEVICE_CHECK_VERSION = URL_BASE + "iot/ota/check_version";

    /**
     * This path lives under cloud_storage_order/, not under message/ or iot/ like its neighbours,
     * so the group comment above does not tell you the path prefix.
     */
    public static final String URL_APP_USER_DEVICE_VALID_TIME = URL_BASE + "cloud_storage_order/get_device_valid_time";


    //设备相关
    public static final String URL_APP_USER_DEVICE_LIST = URL_BASE + "iot/device/list";
    public static final String URL_APP_USER_DEVICE_BIND = URL_BASE + "iot/user/bind";
    public static final String URL_APP_USER_DEVICE_UNBIND = URL_BASE + "iot/user/unbind";
    public static final String URL_APP_USER_DEVICE_SET_INFO = URL_BASE + "iot/device/set_info";
    public static final String URL_APP_USER_DEVICE_STATUS = URL_BASE + "iot/device/get_status";
    /**
     * The camera key endpoint is grouped with device calls but uses the iot/camera/ prefix rather
     * than iot/device/.
     */
    public static final String URL_APP_USER_DEVICE_CAMERA_KEY = URL_BASE + "iot/camera/get_keys";

    //设备分组
    public static final String URL_APP_USER_GROUP_GET_DEVICES = URL_BASE + "iot/group/get_devices";
    public static final String URL_APP_USER_GROUP_CREATE_GROUP = URL_BASE + "iot/group/create_group";
    public static final String URL_APP_USER_GROUP_ADD_DEVICE = URL_BASE + "iot/group/add_device";
    public static final String URL_APP_USER_GROUP_GET_GROUP_LIST = URL_BASE + "iot/group/get_group_list";
    public static final String URL_APP_USER_GROUP_UPDATE_GROUP = URL_BASE + "iot/group/update_group";
    public static final String URL_APP_USER_GROUP_DELETE_GROUP = URL_BASE + "iot/group/delete_group";
    /**
     * The path segment here is del_device, while the group delete uses delete_group, so constant
     * names do not map mechanically to paths.
     */
    public static final String URL_APP_USER_GROUP_DELETE_DEVICE = URL_BASE + "iot/group/del_device";

    //调用服务
    public static final String URL_APP_USER_DEVICE_INVOKE_SERVICE = URL_BASE + "iot/device/invoke_service";

    //设置属性用
    public static final String URL_APP_USER_DEVICE_SET_PROPERTY = URL_BASE + "iot/device/set_property";


    //设置/获取设备期望值
    public static final String URL_APP_USER_DEVICE_SET_DESIRED_PROPERTY = URL_BASE + "iot/device/set_desired_property";
    /**
     * The set and get calls for desired values are a pair on the same iot/device/ prefix and
     * differ only in the verb.
     */
    public static final String URL_APP_USER_DEVICE_GET_DESIRED_PROPERTY = URL_BASE + "iot/device/get_desired_property";

    //推送相关
    public static final String URL_APP_CONFIG_SELECT_EVENT_TYPE = URL_BASE + "config/select_event_type";

    /**
     * The push settings are read and written through two separate paths, and the per-device
     * variants below have their own paths.
     */
    public static final String URL_APP_GET_PUSH_SETTING = URL_BASE + "push_setting/get";
    public static final String URL_APP_SET_PUSH_SETTING = URL_BASE + "push_setting/set";
    public static final String URL_APP_GET_DEVICE_PUSH_SETTING = URL_BASE + "push_setting/get_devices";
    public static final String URL_APP_SET_DEVICE_TIME_POINT = URL_BASE + "push_setting/set_device_time_point";
    public static final String URL_APP_SET_DEVICE_EVENT = URL_BASE + "push_setting/set_device_event";
}
