/*
 * Defines a fixed catalogue of analytics events. Each constant pairs a numeric code with a string
 * key, and callers read them through the public fields or the two getters. The constructor at the
 * bottom builds every constant once, in declaration order, and nothing in this enum changes a
 * constant afterwards or looks one up by code or key. Codes differ from constant to constant, but
 * keys do not: several playback constants reuse one key and are told apart only by their codes.
 */
package app.analytics;

/**
 * Declaration order fixes ordinal() and the order returned by values(), and it does not follow the
 * codes. For example, WIFI_CONFIG_TIMEOUT (401001) is declared after WIFI_CONFIG_USER_CANCEL
 * (601003). Reordering or inserting constants therefore shifts the ordinals of everything after
 * them, while every code and key stays the same.
 */
public enum TrackEvent {
    /**
     * Every constant passes its arguments as (code, key) in that order. PAGE, for example, yields
     * getCode() == 300001 and getKey() == "page", returned exactly as written here.
     */
    PAGE(300001, "page"),
    PAGE_HOME(300002, "page_home"),
    // 注册页埋点 RegisterByPhoneState
    REGISTER_PHONE_VF_CODE_ERROR(400001, "register_phone_vf_code_error"),
    // 注册页埋点 RegisterByEmailState
    REGISTER_EMAIL_VF_CODE_ERROR(400002, "register_email_vf_code_error"),
    /**
     * The key is "register_error", not the lower-cased constant name. The table has many such
     * mismatches, so name() cannot stand in for getKey() and no key should be rebuilt from an
     * identifier.
     */
    REGISTER_SUBMIT_ERROR(400004, "register_error"),
    REGISTER_SELECT_COUNTRY(400008, "register_select_country"),
    /**
     * These two are separate from REGISTER_BY_EMAIL_VF_CODE and REGISTER_BY_PHONE_VF_CODE,
     * declared near the end with codes 600004 and 600002 and their own keys. Similar names here
     * never share a code.
     */
    REGISTER_BY_EMAIL(400011, "register_by_email"),
    REGISTER_BY_PHONE(400012, "register_by_phone"),
    REGISTER_EMAIL_SEND(400013, "register_send_email"),
    REGISTER_NEXT_ERROR(400014,"register_next_error"),
    FORGET_PASSWORD_NEXT_ERROR(400015,"forget_password_next_error"),
    REGISTER_RULE_NEXT_ERROR(400016,"register_rule_next_error"),
    FORGET_RULE_NEXT_ERROR(400017,"forget_rule_next_error"),
    // 登录页埋点
    LOGIN_WECHAT_ERROR(400107, "login_wechat_error"),
    /**
     * The login and register screens each have their own country-selection constant: 400108 here
     * and 400008 for REGISTER_SELECT_COUNTRY. The screen is told apart by code and key, not by any
     * extra field.
     */
    LOGIN_SELECT_COUNTRY(400108, "login_select_country"),
    /**
     * LOGIN_LOGIN_CLICK (400109) and CLICK_LOGIN_BTN (600014, further down) are distinct constants
     * with distinct keys. Picking one over the other changes both values a caller receives.
     */
    LOGIN_LOGIN_CLICK(400109, "login_login_click"),
    LOGIN_THIRD_LOGIN(400113, "login_third_login"),
    // 更改密码页 PhonePasswordState
    FORGET_PHONE_PASSWORD_VF_CODE_ERROR(400201, "forget_phone_password_vf_code_error"),
    // 更改密码页 EmailPasswordState
    FORGET_EMAIL_PASSWORD_VF_CODE_ERROR(400202, "forget_email_password_vf_code_error"),
    FORGET_PASSWORD_ERROR(400203, "forget_password_error"),
    //登录页，获取区号失败埋点
    LOGIN_GET_AREA_CODE_ERROR(400209, "login_get_area_code_error"),
    //开始添加设备
    START_ADD_DEV(601000, "start_add_dev"),
    START_QE_ADD_DEV(601030, "start_qe_add_dev"),
    //开始配置
    START_WIFI_CONFIG(601001, "start_wifi_config"),
    /**
     * This key is written in upper case, unlike its neighbours, and happens to equal name()
     * exactly. getKey() returns it unchanged, so altering its case would alter the string callers
     * read.
     */
    START_BLUE_CONFIG(601101, "START_BLUE_CONFIG"),
    START_CONNECT_BLUE_DEV(601125, "start_connect_blue_dev"),
    START_SEND_WIFI_TO_BLUE_DEV(601106, "start_send_wifi_to_blue_dev"),
    DEV_REPLAY_RECEIVE_SENDED_DATA(601116, "dev_replay_receive_sended_data"),
    BLUE_CONFIG_RET_DEV_SUCCESS(601107, "blue_config_ret_dev_success"),
    /**
     * The key carries a "_new" suffix that the constant name lacks. Callers get that suffixed
     * string from getKey().
     */
    BLUE_CONFIG_GET_RANDOM_SUCCESS(601108, "blue_config_get_random_success_new"),
    BLUE_CONFIG_GET_SYSTEM_INFO_SUCCESS(601109, "blue_config_get_system_info_success"),
    CLICK_DEV_ICON(601110, "click_dev_icon"),
    CLICK_BLUE_DEV_SET_ROUTER_CONFIRM(601111, "click_blue_dev_set_router_confirm"),
    CLICK_BLUE_DEV_DEV_LIST(601112, "click_blue_dev_dev_list"),
    CLICK_SCAN_BLUE_DEV_POP_ITEM(601113, "click_scan_blue_dev_pop_item"),
    BLUE_CONFIG_USER_CANCEL(601114, "blue_config_user_cancel"),

    /**
     * The QR-code group is declared out of numeric order: START_LAN_ADD (601403) follows 601405.
     * values() reflects this declaration order, not the codes.
     */
    START_QRCODE_CONFIG(601401, "start_qrcode_config"),
    QRCODE_CONFIG_SUCCESS(601402, "qrcode_config_success"),
    START_4G_QRCODE_CONFIG(601404, "start_4g_qrcode_config"),
    QRCODE_4G_CONFIG_SUCCESS(601405, "qrcode_4g_config_success"),
    START_LAN_ADD(601403, "start_lan_add"),

    WIFI_CONFIG_SUCCESS(601002, "wifi_config_success"),
    WIFI_CONFIG_USER_CANCEL(601003, "wifi_config_user_cancel"),

    /**
     * The timeout constants sit beside the Wi-Fi success and cancel entries even though their
     * codes are far lower. Grouping in this file is by topic, not by number.
     */
    WIFI_CONFIG_TIMEOUT(401001, "wifi_config_timeout"),
    BLUETOOTH_CONFIG_TIMEOUT(401130, "bluetooth_config_timeout"),

    //获取随机数失败
    WIFI_GET_RANDOM_CONFIG_START(601032, "wifi_get_random_config_start"),
    WIFI_GET_RANDOM_CONFIG_ERROR(401002, "wifi_get_random_config_error"),
    WIFI_GET_SYSTEM_FUNCTION_ERROR(401003, "wifi_get_system_function_error"),
    WIFI_SYS_ADD_DEV_ERROR(401004, "wifi_sys_add_dev_error"),
    /**
     * The constant name abbreviates "config" but the key spells "wifi_config_need_reboot" in full.
     * BLE_CFG_NEED_REBOOT below follows the same pattern with code 401121.
     */
    WIFI_CFG_NEED_REBOOT(401017, "wifi_config_need_reboot"),
    BLE_CFG_NEED_REBOOT(401121, "ble_config_need_reboot"),
    WIFI_GET_SYS_INFO_ERROR(401018, "wifi_get_system_info_error"),
    WIFI_GET_RANDOM_ANALYZE_FAILED(401016, "wifi_get_random_analyze_failed"),
    START_SYS_ADD_DEVICE(601036, "start_sys_add_device"),
    /**
     * The key is only "check_sn_error", shorter than the identifier. A search by the identifier's
     * lower-cased form would not find it.
     */
    CHECK_SN_ERROR_AND_FINISH(401201, "check_sn_error"),

    // 获取云接入数据
    GET_CLOUD_CRY_NUM(601021, "wifi_get_cloud_cry_num"),
    BLE_GET_CLOUD_CRY_NUM(601121, "ble_get_cloud_cry_num"),
    GET_CLOUD_CRY_ERROR(401021, "wifi_get_cloud_cry_num_error"),
    BLE_GET_CLOUD_CRY_ERROR(401122, "ble_get_cloud_cry_num_error"),

    // 蓝牙配置添加埋点
    // 配网-连接失败
    BLUETOOTH_CONNECT_FAILED(401101, "bluetooth_connect_failed"),
    // 配网-连接后各种失败
    BLUETOOTH_CONNECT_RESPOND_FAILED(401102, "bluetooth_connect_respond_failed"),

    // 配网-连接路由器失败(401103)
    BLUETOOTH_CONNECT_WIFI_FAILED(401103, "bluetooth_connect_wifi_failed"),
    //获取随机数开始
    BLE_GET_RANDOM_CONFIG_START(601117, "blue_get_random_config_start"),
    // 获取random失败
    BLUETOOTH_GET_RANDOM_CONFIG_ERROR(401104, "blue_get_random_config_error"),
    // 调用sys/getSystemInfo 报错
    BLUETOOTH_GET_SYSTEM_INFO_ERROR(401105, "bluetooth_get_system_info_error"),
    // 调用sys/addDevice首次失败
    BLUETOOTH_SYS_ADD_DEV_FAILED(401106, "bluetooth_sys_add_dev_failed"),

    // 局域网设备入口
    LAN_SYS_ADD_DEV_FAILED(401301, "lan_sys_add_dev_failed"),

    //before add device end
    CLICK_ADD_DEVICE_ALL_DAY_RECORD(401500, "click_add_device_all_day_record"),
    /**
     * These add-device constants form a contiguous run from 401500 to 401503 in declaration order.
     */
    CLICK_ADD_DEVICE_ALARM_RECORD(401501, "click_add_device_alarm_record"),
    CLICK_ADD_DEVICE_DEVICE_NAME(401502, "click_add_device_device_name"),
    ADD_DEVICE_SD_CARD(401503, "add_device_sd_card"),
    //首页导流位
    SHOW_HOME_BANNER(600201, "show_home_banner"),
    CLICK_HOME_BANNER(600202, "click_home_banner"),
    SHOW_HOME_DIALOG(600203, "show_home_dialog"),
    SHOW_MONITOR_DIALOG(600213, "show_monitor_dialog"),
    CLICK_MONITOR_DIALOG(600214, "click_monitor_dialog"),
    SHOW_MONITOR_BANNER(600207, "show_monitor_banner"),
    CLICK_MONITOR_BANNER(600208, "click_monitor_banner"),
    CLICK_HOME_DIALOG(600204, "click_home_dialog"),
    CLICK_CLOSE_HOME_DIALOG(600209, "click_close_home_dialog"),
    //登录注册导流位
    CLICK_LOGIN_REGISTER(600005, "click_login_register"),
    //注册成功后展示
    REGISTER_SUCCESS(60008, "register_success"),
    CLICK_REGISTER_TO_NEXT(600006, "click_register_to_next"),
    CLICK_LOGIN_FORGET_PASSWORD(600009, "click_login_forget_password"),
    CLICK_FORGET_PASSWORD_TO_NEXT(600010, "click_forget_password_to_next"),
    CLICK_FORGET_PASSWORD_PHONE_FINISH(600011, "click_forget_password_phone_finish"),
    CLICK_FORGET_PASSWORD_PHONE_SUCCESS(600012, "click_forget_password_phone_success"),
    CLICK_FORGET_PASSWORD_EMAIL_SUCCESS(600013, "click_forget_password_email_success"),
    CLICK_LOGIN_BTN(600014, "click_login_btn"),
    CLICK_FORGET_PASSWORD_SELECT_COUNTRY(600015, "click_forget_password_select_country"),
    /**
     * The key abbreviates to "blue_sys_add_dev_success" rather than echoing the constant name. Its
     * Wi-Fi counterpart on the next line keeps the "wifi_" form.
     */
    BLUETOOTH_SYS_ADD_DEV_SUCCESS(601100, "blue_sys_add_dev_success"),
    WIFI_SYS_ADD_DEV_SUCCESS(601010, "wifi_sys_add_dev_success"),

    CLICK_WIFI_CONFIG_BUTTON(601011, "click_wifi_config_button"),
    CLICK_WIFI_CONFIG_GUIDE_FIRST_NEXT_BUTTON(601014, "click_wifi_config_guide_first_next_button"),
    CLICK_WIFI_CONFIG_GUIDE_SECOND_NEXT_BUTTON(601015, "click_wifi_config_guide_second_next_button"),
    CLICK_WIFI_CONFIG_CONFIRM_WIFI_BUTTON(601016, "click_wifi_config_confirm_wifi_button"),
    CLICK_WIFI_CONFIG_GUIDE_THIRD_NEXT_BUTTON(601017, "click_wifi_config_third_second_next_button"),

    /**
     * The random-credential success entries are split by SET_DEV_LOCAL_RANDOM_USER_PWD, whose code
     * (601212) falls outside the surrounding 60101x run. Only declaration order groups them.
     */
    WIFI_CONFIG_GET_RANDOM_SUCCESS(601012, "wifi_config_get_random_success"),
    //从本地设置随机密码user&pwd成功埋点
    SET_DEV_LOCAL_RANDOM_USER_PWD(601212, "set_dev_local_random_user_pwd"),
    WIFI_CONFIG_GET_SYSTEM_INFO_SUCCESS(601013, "wifi_config_get_system_info_success"),
    WIFI_MANUAL_CHANGE_RAND0M_START(601034, "wifi_manual_change_random_start"),
    WIFI_MANUAL_CHANGE_RAND0M_SUCCESS(601035, "wifi_manual_change_random_success"),
    WIFI_MANUAL_CHANGE_RAND0M_FAILED(401019, "wifi_manual_change_random_failed"),
    AP_SYS_ADD_DEV_SUCCESS(601500, "ap_sys_add_dev_success"),
    AP_SYS_ADD_DEV_FAILED(601510, "ap_sys_add_dev_faild"),

    /**
     * QR and LAN add-device successes (601400, 601300) are paired with failures declared
     * elsewhere: SCAN_QRCODE_SYS_ADD_DEV_FAILED (401406) and LAN_SYS_ADD_DEV_FAILED (401301).
     */
    QR_SYS_ADD_DEV_SUCCESS(601400, "qr_sys_add_dev_success"),
    LAN_SYS_ADD_DEV_SUCCESS(601300, "lan_sys_add_dev_success"),


    AP_START_CONFIG(601501, "ap_start_config"),
    //首页侧边栏点击埋点
    CLICK_MY_POINT(600301, "click_my_point"),
    CLICK_MY_ORDER(600302, "click_my_order"),
    CLICK_MY_COUPON(600303, "click_my_coupon"),
    CLICK_MY_DISK(600304, "click_my_disk"),
    CLICK_MY_WELFARE(600305, "click_my_welfare"),
    CLICK_MY_NO_AD_CLOUD(600306, "click_my_no_ad_cloud"),
    CLICK_MY_CLOUD_STATE(600307, "click_my_cloud_state"),
    CLICK_MY_TALK_SERVICE(600308, "click_my_talk_service"),
    CLICK_MY_USER_INFO(600309, "click_my_user_info"),
    CLICK_MY_LINE_PUSH(600310, "click_my_line_push"),
    CLICK_MY_HELP(600311, "click_my_help"),
    CLICK_MY_SHARE_MANAGER(600312, "click_my_share_manager"),
    CLICK_MY_TOOLS(600313, "click_my_tools"),
    CLICK_MY_PERMISSION(600314, "click_my_permission"),
    CLICK_MY_PERMISSION_NOTIFY(600315, "click_my_permission_notify"),
    CLICK_MY_PERMISSION_BACK_POP(600316, "click_my_permission_back_pop"),
    CLICK_MY_PERMISSION_NOTIFY_HELP(600317, "click_my_permission_notify_help"),
    CLICK_MY_PERMISSION_BACK_POP_HELP(600318, "click_my_permission_back_pop_help"),
    CLICK_MY_FEED_BACK(600319, "click_my_feed_back"),
    CLICK_MY_ABOUT(600320, "click_my_about"),
    /**
     * The four home-item constants continue as a separate contiguous run, 600401 to 600404.
     */
    CLICK_ITEM_HOME_CLOUD(600401, "click_item_home_cloud"),
    CLICK_ITEM_HOME_CLOUD_EVENT(600402, "click_item_home_cloud_event"),
    CLICK_ITEM_HOME_CLOUD_FLOW(600403, "click_item_home_cloud_flow"),
    CLICK_ITEM_HOME_HELP(600404, "click_item_home_help"),
    //云服务埋点
    CLICK_CLOUD_EVENT_BUY(600501, "click_cloud_event_buy"),



    // 选择日期，消息列表项，滑动到底部，前一天次数，后一天次数
    //消息列表埋点
    CLICK_PAGE_MESSAGE_SELECT_DATE(600502, "click_page_message_select_date"),
    CLICK_PAGE_MESSAGE_ITEM(600503, "click_page_message_item"),
    SCROLL_PAGE_MESSAGE_BOTTOM(600504, "scroll_page_message_bottom"),
    SCROLL_PAGE_MESSAGE_LAST_DAY(600505, "scroll_page_message_last_day"),
    SCROLL_PAGE_MESSAGE_NEXT_DAY(600506, "scroll_page_message_next_day"),
    //消息列表底部买视频点击买视频，点击缩略图 点击买视频
    SHOW_MESSAGE_BOTTOM_BUY(600507, "show_message_bottom_buy"),
    CLICK_MESSAGE_BOTTOM_BUY(600508, "click_message_bottom_buy"),
    CLICK_MESSAGE_PIC_BUY(600509, "click_message_pic_buy"),

    // 画面
    //点击开通回看次数
    CLICK_MONITOR_OPEN_CLOUD_PLAY_BACK(600601, "click_monitor_open_cloud_play_back"),
    //媒体点击开通云盘次数(媒体)
    CLICK_MEDIA_OPEN_CLOUD_DISK(600701, "click_media_open_cloud_disk"),
    //弹窗点击开通云盘次数(媒体)（分"已到期"和"未开通"两个场）
    CLICK_DIALOG_CLOUD_DISK_EXPIRE(600702, "click_dialog_cloud_disk_expire"),
    CLICK_DIALOG_CLOUD_DISK_NO_MEMBER(600703, "click_dialog_cloud_disk_no_member"),

    //对讲次数(画面)
    CLICK_MONITOR_INTERCOM(600801, "click_monitor_intercom"),
    //语音播放次数(画面)
    CLICK_MONITOR_VOICE(600802, "click_monitor_voice"),
    //拼接次数(画面)
    CLICK_MONITOR_MONTAGE(600803, "click_monitor_montage"),
    //抓拍次数(画面)
    CLICK_MONITOR_CAPTURE(600804, "click_monitor_capture"),
    //云台控制页开启和关闭次数
    CLICK_MONITOR_PTZ(600805, "click_monitor_ptz"),
    //清晰度选择次数(画面)
    CLICK_MONITOR_VIDEO_TYPE(600806, "click_monitor_video_type"),
    //更多设备设置(画面)
    CLICK_MONITOR_SETTING(600807, "click_monitor_setting"),
    //自动录制(画面)
    CLICK_MONITOR_AUTO(600808, "click_monitor_auto"),
    //全屏合成画中画
    CLICK_MONITOR_SCREEN_ORIENTATION(600809, "click_monitor_screen_orientation"),
    // 点击灯泡设置
    CLICK_MONITOR_LIGHT(600810, "click_monitor_light"),
    // 关闭报警
    CLICK_MONITOR_STOP_ALARM(600811, "click_monitor_stop_alarm"),
    //点击画中画SD卡回放
    CLICK_MONITOR_SDCARD_PLAYBACK(600812, "click_monitor_sdcard_playback"),
    // 点击画中画
    CLICK_MONITOR_PIP(600813, "click_monitor_pip"),
    //点击画中画云盘回放
    CLICK_MONITOR_CLOUD_PLAY_BACK(600814, "click_monitor_cloud_play_back"),
    //预置位
    CLICK_MONITOR_PRESET(600815, "click_monitor_preset"),
    /**
     * This key drops the "click_monitor_" prefix its neighbours carry and is only "one_key_mask".
     * getKey() returns that bare string.
     */
    CLICK_MONITOR_ONE_KEY_MASK(600816, "one_key_mask"),
    //大画面页面加载失败
    PAGE_MONITOR_ERROR(600817, "page_monitor_error"),
    /**
     * "page_monitor_play_success" is shared with the six *Suc constants further down.
     * P2PSuc.getKey() equals this constant's key, while the codes are 602001 and 600819
     * respectively.
     */
    PAGE_MONITOR_PLAY_SUCCESS(600819, "page_monitor_play_success"),
    PAGE_MONITOR_ERROR_INFO(600820, "page_monitor_error_info"),
    PAGE_WBSMONITOR_ERROR_INFO(600821, "page_wbsmonitor_error_info"),
    MONITOR_CLICK_BANNER(600822, "monitor_click_banner"),
    MONITOR_CLICK_CLOUD_ITEM(600823, "monitor_click_cloud_item"),
    MONITOR_CLICK_BANNER_CLOSE(600824, "monitor_click_banner_close"),
    MONITOR_CLICK_ITEM_TYPE(600825, "monitor_click_item_type"),

    //AI市场点击
    MONITOR_CLICK_AI_MARKET(600830, "monitor_click_ai_market"),
    MONITOR_CLICK_AI_MARKET_OPEN(600831, "monitor_click_ai_market_open"),
    MONITOR_CLICK_AI_MARKET_FACE(600832, "monitor_click_ai_market_face"),
    MONITOR_CLICK_AI_MARKET_CAR(600833, "monitor_click_ai_market_car"),
    MONITOR_CLICK_AI_MARKET_TIME(600834, "monitor_click_ai_market_time"),
    MONITOR_CLICK_AI_MARKET_BIRD(600835, "monitor_click_ai_market_bird"),
    MONITOR_CLICK_AI_MARKET_FIRE(600836, "monitor_click_ai_market_fire"),
    MONITOR_CLICK_AI_MARKET_MORE(600837, "monitor_click_ai_market_more"),

    MONITOR_CLICK_AI_MARKET_FALLDOWN(600838, "monitor_click_ai_market_falldown"),
    /**
     * This key keeps a capital letter ("playingPhone") that its sibling keys do not. Being a plain
     * string, getKey() hands it back with that exact casing.
     */
    MONITOR_CLICK_AI_MARKET_PLAYINGPHONE(600839, "monitor_click_ai_market_playingPhone"),
    MONITOR_CLICK_AI_MARKET_OFFDUTY(600840, "monitor_click_ai_market_offduty"),
    MONITOR_CLICK_AI_MARKET_SMOKING(600841, "monitor_click_ai_market_smoking"),


    //回看
    // 全部/宠物/家人/儿童
    ONE_DAY_PLAY_ALL(600930, "one_day_play_all"),
    ONE_DAY_PLAY_PET(600931, "one_day_play_pet"),
    ONE_DAY_PLAY_FAMILY(600932, "one_day_play_family"),
    ONE_DAY_PLAY_SON(600933, "one_day_play_son"),
    // 点卡片列表 截图，选择日期，自动播放，屏幕方向，音频设置，播放，抓拍，下载，编辑
    CLICK_CARD_PLAY_BACK_PHOTO(600901, "click_card_play_back_photo"),
    CLICK_CARD_PLAY_BACK_CALENDER(600902, "click_card_play_back_calender"),
    CLICK_CARD_PLAY_BACK_AUTO(600903, "click_card_play_back_auto"),
    CLICK_CARD_PLAY_BACK_SCREEN_ORIENTATION(600904, "click_card_play_back_screen_orientation"),
    CLICK_CARD_PLAY_BACK_VOICE(600905, "click_card_play_back_voice"),
    CLICK_CARD_PLAY_BACK_PLAY(600906, "click_card_play_back_play"),
    CLICK_CARD_PLAY_BACK_CAPTURE(600907, "click_card_play_back_capture"),
    CLICK_CARD_PLAY_BACK_DOWNLOAD(600908, "click_card_play_back_download"),
    CLICK_CARD_PLAY_BACK_EDIT(600909, "click_card_play_back_edit"),
    //点时间轴 选择日期，自动播放，音频设置，播放，抓拍，下载，编辑
    CLICK_CLOUD_PLAY_BACK_CALENDER(600910, "click_cloud_play_back_calender"),
    CLICK_CLOUD_PLAY_BACK_AUTO(600911, "click_cloud_play_back_auto"),
    CLICK_CLOUD_PLAY_BACK_VOICE(600912, "click_cloud_play_back_voice"),
    CLICK_CLOUD_PLAY_BACK_PLAY(600913, "click_cloud_play_back_play"),
    CLICK_CLOUD_PLAY_BACK_CAPTURE(600914, "click_cloud_play_back_capture"),
    CLICK_CLOUD_PLAY_BACK_DOWNLOAD(600915, "click_cloud_play_back_download"),
    CLICK_CLOUD_PLAY_BACK_EDIT(600916, "click_cloud_play_back_edit"),
    //回看加载失败
    PAGE_PLAY_BACK_ERROR(600917, "page_play_back_error"),
    /**
     * The page-entry and page-success constants for card and cloud playback alternate by code:
     * 600918/600919 for card, 600920/600921 for cloud.
     */
    INTO_PAGE_CARD_PLAY_BACK(600918, "into_page_card_play_back"),
    PAGE_CARD_PLAY_BACK_SUCCESS(600919, "page_card_play_back_success"),
    INTO_PAGE_CLOUD_PLAY_BACK(600920, "into_page_cloud_play_back"),
    PAGE_CLOUD_PLAY_BACK_SUCCESS(600921, "page_cloud_play_back_success"),
    //点击时间轴没有回看数据时
    PAGE_CLOUD_PLAY_BACK_BUY_CLOUD(600922, "page_cloud_play_back_buy_cloud"),
    //点击时间轴开通云服务弹框
    PAGE_CLOUD_PLAY_BACK_BUY_CLOUD_NEW(600944, "page_cloud_play_back_buy_cloud_new"),
    PAGE_CLOUD_PLAY_BACK_BUY_CLOUD_NEW_SHOW(600945, "page_cloud_play_back_buy_cloud_new_show"),

    /**
     * These three monitor-banner constants (600210–600212) are declared inside the playback
     * section. Their codes fall between CLICK_CLOSE_HOME_DIALOG (600209) and SHOW_MONITOR_DIALOG
     * (600213).
     */
    MONITOR_BANNER_NO_OPEN_CLOUD_SHOW(600210, "monitor_banner_no_open_cloud_show"),
    MONITOR_BANNER_NO_OPEN_CLOUD_CLICK(600211, "monitor_banner_no_open_cloud_click"),
    MONITOR_BANNER_NO_OPEN_CLOUD_CLOSE(600212, "monitor_banner_no_open_cloud_close"),
    //回看落地埋点
    // 选择日期,卡片模式,时间轴模式，所有录像入口，报警录像入口，切换云盘，切换SD卡
    CLICK_PAGE_PLAY_BACK_SELECT_DATE(600923, "click_page_play_back_select_date"),
    CLICK_PAGE_PLAY_BACK_STYLE_CARD(600924, "click_page_play_back_style_card"),
    CLICK_PAGE_PLAY_BACK_STYLE_TIME(600925, "click_page_play_back_style_time"),
    CLICK_PAGE_PLAY_BACK_ALL_RECORD(600926, "click_page_play_back_all_record"),
    CLICK_PAGE_PLAY_BACK_ALARM_RECORD(600927, "click_page_play_back_alarm_record"),
    CLICK_PAGE_PLAY_BACK_SWITCH_TO_CLOUD(600928, "click_page_play_back_switch_to_cloud"),
    CLICK_PAGE_PLAY_BACK_SWITCH_TO_CARD(600929, "click_page_play_back_switch_to_card"),
    /**
     * The code sequence jumps here from 600929 to 600940, continuing through 600943 for the rest
     * of this block.
     */
    CLICK_PAGE_PLAY_BACK_SWITCH_PLAYING(600940, "click_page_play_back_switch_playing"),
    SCROLL_PAGE_PLAY_BACK_BOTTOM(600941, "scroll_page_play_back_bottom"),
    CLICK_PAGE_PLAY_BACK_LAST_DAY(600942, "click_page_play_back_last_day"),
    CLICK_PAGE_PLAY_BACK_NEXT_DAY(600943, "click_page_play_back_next_day"),

    //回看页面底部点击买云栏位次数
    CLICK_SD_PLAYBACK_END_BUY(600946, "click_sd_playback_end_buy"),

    //设备设置埋点
    CLICK_HOME_ITEM_PUSH(604001, "click_home_item_push"),
    CLICK_DEVICE_SETTING_ALARM(604002, "click_device_setting_alarm"),
    CLICK_DEVICE_SETTING_OPEN(604003, "click_device_setting_open"),
    CLICK_DEVICE_SETTING_PERSON_CHECK(604004, "click_device_setting_person_check"),
    CLICK_DEVICE_SETTING_ALARM_TYPE(604005, "click_device_setting_alarm_type"),
    CLICK_DEVICE_SETTING_ALARM_UPLOAD(604006, "click_device_setting_alarm_upload"),
    CLICK_DEVICE_SETTING_ALARM_NO_DISTURB(604007, "click_device_setting_alarm_no_disturb"),
    CLICK_DEVICE_SETTING_ALARM_EX(604008, "click_device_setting_alarm_ex"),
    CLICK_DEVICE_SETTING_ALARM_OTHER_PUSH(604009, "click_device_setting_alarm_other_push"),
    CLICK_DEVICE_SETTING_BASE(604010, "click_device_setting_base"),
    CLICK_DEVICE_SETTING_PWD(604011, "click_device_setting_pwd"),
    CLICK_DEVICE_SETTING_STORAGE_MANAGE(604012, "click_device_setting_storage_manage"),
    CLICK_DEVICE_SETTING_RECORD_SETTING(604013, "click_device_setting_record_setting"),
    CLICK_DEVICE_SETTING_ADVANCED_SET(604014, "click_device_setting_advanced_set"),
    CLICK_DEVICE_SETTING_ABOUT_DEV(604015, "click_device_setting_about_dev"),
    CLICK_DEVICE_SETTING_NET_WORK_SETTING(604016, "click_device_setting_net_work_setting"),
    CLICK_DEVICE_SETTING_PWD_AUTH(604017, "click_device_setting_pwd_auth"),
    CLICK_DEVICE_SETTING_CONNECT_AUTH(604018, "click_device_setting_connect_auth"),
    CLICK_DEVICE_SETTING_LOCK_SCENE(604019, "click_device_setting_lock_scene"),
    CLICK_DEVICE_SETTING_SMART_DEVICE_SET(604020, "click_device_setting_smart_device_set"),
    CLICK_DEVICE_SETTING_ONE_KEY_MASK_VIDEO(604021, "click_device_setting_one_key_mask_video"),
    CLICK_DEVICE_SETTING_TIMING_SLEEP(604022, "click_device_setting_timing_sleep"),
    CLICK_DEVICE_SETTING_CAMERA_LINK(604023, "click_device_setting_camera_link"),
    CLICK_DEVICE_SETTING_ADD_TO_DESK(604024, "click_device_setting_add_to_desk"),
    CLICK_DEVICE_SETTING_BT_MANAGER(604025, "click_device_setting_bt_manager"),
    CLICK_DEVICE_SETTING_LIGHT_ALARM(604026, "click_device_setting_light_alarm"),
    CLICK_DEVICE_SETTING_VOICE(604027, "click_device_setting_voice"),
    CLICK_DEVICE_SETTING_SET_NAME(604028, "click_device_setting_set_name"),
    CLICK_DEVICE_SETTING_DEV_LANGUAGE(604029, "click_device_setting_dev_language"),
    CLICK_DEVICE_SETTING_INTELLIGENT_ALERT(604030, "click_device_setting_intelligent_alert"),
    CLICK_DEVICE_SETTING_INTERVAL_MANAGER(604031, "click_device_setting_interval_manager"),
    CLICK_DEVICE_SETTING_CALL_RESERVATION(604032, "click_device_setting_call_reservation"),
    CLICK_DEVICE_SETTING_NO_DISTURB(604033, "click_device_setting_no_disturb"),
    CLICK_DEVICE_SETTING_KEY_MANANGER(604034, "click_device_setting_key_mananger"),
    CLICK_DEVICE_SETTING_WORK_MODE(604035, "click_device_setting_work_mode"),
    CLICK_DEVICE_SETTING_VOICE_VIDEO_SET(604036, "click_device_setting_voice_video_set"),
    CLICK_DEVICE_SETTING_LIGHT_SET(604037, "click_device_setting_light_set"),
    CLICK_DEVICE_SETTING_SD_CARD_SET(604038, "click_device_setting_sd_card_set"),
    CLICK_DEVICE_SETTING_PTZ_SET(604039, "click_device_setting_ptz_set"),
    CLICK_DEVICE_SETTING_BATTERY_WORK_MODE(604040, "click_device_setting_battery_work_mode"),
    CLICK_DEVICE_SETTING_ALL_DAY_RECORD(604041, "click_device_setting_all_day_record"),
    CLICK_DEVICE_SETTING_ALARM_RECORD(604042, "click_device_setting_alarm_record"),
    CLICK_DEVICE_SETTING_MESSAGE_NO_DISTURB(604043, "click_device_setting_message_no_disturb"),
    CLICK_DEVICE_SETTING_VIDEO_ALARM_SET(604044, "click_device_setting_video_alarm_set"),
    CLICK_DEVICE_SETTING_HUMAN_DETECTION(604045, "click_device_setting_human_detection"),
    CLICK_DEVICE_SETTING_CAR_SHAPE_DETECT(604046, "click_device_setting_car_shape_detect"),
    CLICK_DEVICE_SETTING_PET_DETECT(604047, "click_device_setting_pet_detect"),
    CLICK_DEVICE_SETTING_CRY_DETECT(604048, "click_device_setting_cry_detect"),
    CLICK_DEVICE_SETTING_NOISE_DETECT(604049, "click_device_setting_noise_detect"),

    //金币页埋点
    INTO_WEBVIEW_COIN(603102, "into_webview_coin"),
    CLICK_WEBVIEW_COIN_OPEN_CLOUD(603106, "click_webview_coin_open_cloud"),
    CLICK_WEBVIEW_COIN_SHARE(603107, "click_webview_coin_share"),
    CLICK_WEBVIEW_COIN_PLAY_BACK(603108, "click_webview_coin_play_back"),
    CLICK_WEBVIEW_COIN_WATCH_AD(603109, "click_webview_coin_watch_ad"),
    /**
     * These three codes have seven digits, for example 6031101. An int holds them with room to
     * spare, and nothing in this enum assumes a fixed number of digits.
     */
    LOAD_WEBVIEW_COIN_WATCH_AD_SUCCESS(6031101, "load_webview_coin_watch_ad_success"),
    LOAD_WEBVIEW_COIN_WATCH_AD_FAIL(6031111, "load_webview_coin_watch_ad_fail"),
    LOAD_WEBVIEW_COIN_WATCH_AD_CLOSE(6031121, "load_webview_coin_watch_ad_close"),

    SCAN_SHARE_QRCODE_MSG_CODE_INVALID(401401, "scan_share_qrcode_msg_code_invalid"),
    //扫一扫失败
    SCAN_QRCODE_SYS_ADD_DEV_FAILED(401406, "scan_qrcode_sys_add_dev_failed"),
    SCAN_QRCODE_SYS_ADD_DEV_SUCCESS(601600, "scan_qrcode_sys_add_dev_success"),
    // 扫一扫埋点
    CLICK_SCAN_GUIDE_FIRST_NEXT_BUTTON(601601, "click_scan_guide_first_next_button"),
    CLICK_SCAN_GUIDE_SECOND_NEXT_BUTTON(601602, "click_scan_guide_second_next_button"),
    /**
     * The key is "click_scan_ret", a different wording from the constant name, so the constant
     * name cannot be derived from a received key.
     */
    SCAN_QRCODE_RET(601603, "click_scan_ret"),
    CLICK_SCAN_QRCODE_ADD_DEV(601604, "click_scan_qrcode_add_dev"),
    CLICK_SCAN_QRCODE_DEV_CONFIRM_PWD(601605, "click_scan_qrcode_dev_confirm_pwd"),

    // 4G 设备按扭
    CLICK_4G_DEV_BUTTON(601700, "click_4g_dev_button"),
    // WBS设备
    CLICK_WBS_DEV_BUTTON(601800, "click_wbs_dev_button"),
    // DVR设备
    CLICK_DVR_DEV_BUTTON(601900, "click_dvr_dev_button"),
    /**
     * The constant name and key share nothing past "click": the key is "click_line_camera". The
     * key is the only string this constant carries.
     */
    CLICK_WIRED_DEV_BUTTON(601950, "click_line_camera"),
    // 从分享进入添加设备
    CLICK_FROM_SHARE_DEV_BUTTON(602000, "click_from_share_dev_button"),
    CLICK_SHARE_DENIED_BUTTON(602010, "click_from_share_denied_button"),
    CLICK_SHARE_ACCEPT_BUTTON(602011, "click_from_share_accept_button"),
    // 是否点击AP
    CLiCK_AP_DEV(601502, "click_ap_dev"),
    NO_FOUND_DEV_WIFI(601503, "no_found_dev_wifi"),
    // 是否点击查看可连接的设备
    CLiCK_CONNECT_BY_AP_DEV(601201, "click_connect_by_ap_dev"),
    CLiCK_NEARBY_DEV(601301, "click_nearby_dev"),
    //webview进入和请求支付成功的统计


    WEBVIEW_PAY_SUCCESS(603104, "webview_pay_success"),
    INTO_WEBVIEW_CLOUD_SERVER_HOME(603105, "into_webview_cloud_server_home"),

    WEBVIEW_PAGE_CLOSE(603500, "webview_page_close"),
    /**
     * The two overall failure constants use 401100 and 401000, the base codes of the Bluetooth and
     * Wi-Fi failure ranges declared earlier. They are placed here, after the webview entries.
     */
    BLUE_CONFIG_FAILED(401100, "blue_config_failed"),
    WIFI_CONFIG_FAILED(401000, "wifi_config_failed"),
    WIFI_GET_SYS_INFO_START(601033, "wifi_get_system_info_start"),
    SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED(401200, "scan_4g_wbs_dvr_qrcode_add_failed"),

    //ipc登录失败
    DEVICE_LOGIN_ERROR(605000, "device_login_error"),
    /**
     * APP_BASE_ERROR (999999) and RU_ERROR_LOGIN (999998) carry the two highest codes in the
     * table. They are ordinary constants with no special handling in this enum.
     */
    APP_BASE_ERROR(999999, "app_base_error"),
    //直接把设备从商城添加
    CLICK_ADD_DEVICE_FROM_PRODUCT(602200, "click_add_device_from_product"),
    CLICK_ADD_DEVICE_FROM_PRODUCT_SUCCESS(602201, "click_add_device_from_product_success"),
    RU_ERROR_LOGIN(999998, "ru_error_login"),
    /**
     * PhoneLogin's key equals its identifier, mixed case included, while AccountOrEmailLogin's key
     * is the shorter "EmailLogin". getKey() returns each string exactly as written.
     */
    PhoneLogin(600103,"PhoneLogin"),
    AccountOrEmailLogin(600102,"EmailLogin"),
    LOGIN_LOGIN_WECHAT(600104,"login_login_wechat"),
    LOGIN_LOGIN_FACEBOOK(600105,"login_login_facebook"),
    LOGIN_LOGIN_LINE(600106,"login_login_line"),
    LOGIN_LOGIN_PHONE(600109,"login_login_phone"),
    LOGIN_ACCOUNT_SUCCESS(400114,"login_account_success"),
    LOGIN_THIRD_SUCCESS(400115,"login_third_success"),
    LOGIN_NOT_USE(400118,"login_not_use"),
    LOGIN_SUBMIT_ERROR(400101, "login_error"),
    /**
     * The email and phone verification-code and registration-success constants use codes 600002 to
     * 600008. Their timeout counterparts use 600016 to 600018.
     */
    REGISTER_BY_EMAIL_VF_CODE(600004,"register_by_email_vf_code"),
    REGISTER_BY_PHONE_VF_CODE(600002,"register_by_phone_vf_code"),
    EMAIL_REGISTER_SUCCESS(600007,"email_register_success"),
    PHONE_REGISTER_SUCCESS(600008,"phone_register_success"),
    PHONE_REGISTER_TIME_OUT(600016,"phone_register_time_out"),
    EMAIL_REGISTER_TIME_OUT(600017,"email_register_time_out"),
    EMAIL_FORGET_PSW_TIME_OUT(600018, "email_forget_psw_time_out"),
    INTO_PAGE_MONITOR(600818, "into_page_monitor"),
    //P2P playsuc
    P2PSuc(602001, "page_monitor_play_success"),
    DSSSuc(602002, "page_monitor_play_success"),
    RPSSuc(602003, "page_monitor_play_success"),
    ProxySuc(602004, "page_monitor_play_success"),
    OtherSuc(602005, "page_monitor_play_success"),
    LocalWIFISuc(602006, "page_monitor_play_success"),
    //P2P playfail
    P2PFail(402001, "page_monitor_error"),
    DSSFail(402002, "page_monitor_error"),
    RPSFail(402003, "page_monitor_error"),
    ProxyFail(402004, "page_monitor_error"),
    OtherFail(402005, "page_monitor_error"),
    //直播回放播放失败
    MonitorPlayFail(402006, "monitorplayfail"),
    PlayBackPlayFail(402007, "playbackplayfail"),
    ACTIVE_OPEN_APP(410001, "active_open_app"),

    /**
     * The ad constants run from 410101 to 410106 in matching start/success pairs: 410101 with
     * 410102, 410103 with 410104, 410105 with 410106.
     */
    AD_OPEN_CN_WELCOME_ADS(410101, "ad_open_cn_welcome_ads"),
    AD_OPEN_CN_WELCOME_SUCCESS(410102, "ad_open_cn_welcome_success"),
    AD_OPEN_GOOGLE_WELCOME_ADS(410103, "ad_open_google_welcome_ads"),
    AD_OPEN_GOOGLE_WELCOME_SUCCESS(410104, "ad_open_google_welcome_success"),
    AD_OPEN_GOOGLE_BANNER_ADS(410105, "ad_open_google_banner_ads"),
    AD_OPEN_GOOGLE_BANNER_SUCCESS(410106, "ad_open_google_banner_success"),

    /**
     * Each H5 page constant here has a success counterpart in the next block. The code is 100
     * higher and the key gains "_success", so H5_CLOUD_ORDER (420101, "h5_cloud_order") pairs with
     * H5_CLOUD_ORDER_SUCCESS (420201, "h5_cloud_order_success"). All fourteen pairs follow this
     * rule.
     */
    H5_CLOUD_ORDER(420101, "h5_cloud_order"),
    H5_CLOUD_ORDER_DETAIL(420102, "h5_cloud_order_detail"),
    H5_CLOUD_COUPONS(420103, "h5_cloud_coupons"),
    H5_CLOUD_INTRODUCE(420104, "h5_cloud_introduce"),
    H5_CLOUD_INTEGRAL_COUPONS(420105, "h5_cloud_integral_coupons"),
    H5_CLOUD_RECORD(420106, "h5_cloud_record"),
    H5_CLOUD_CLOUD_STORAGE(420107, "h5_cloud_cloud_storage"),
    H5_CLOUD_BUY(420108, "h5_cloud_buy"),
    H5_CLOUD_DEVICE_SERVICE(420109, "h5_cloud_device_service"),
    H5_CLOUD_RECFACE_SETTING(420110, "h5_cloud_recface_setting"),
    H5_CLOUD_ICCID(420111, "h5_cloud_iccid"),
    H5_CLOUD_STRANGE_CAR(420112, "h5_cloud_strange_car"),
    H5_CLOUD_ACTIVITY(420113, "h5_cloud_activity"),
    H5_CLOUD_INDEX(420114, "h5_cloud_index"),

    H5_CLOUD_ORDER_SUCCESS(420201, "h5_cloud_order_success"),
    H5_CLOUD_ORDER_DETAIL_SUCCESS(420202, "h5_cloud_order_detail_success"),
    H5_CLOUD_COUPONS_SUCCESS(420203, "h5_cloud_coupons_success"),
    H5_CLOUD_INTRODUCE_SUCCESS(420204, "h5_cloud_introduce_success"),
    H5_CLOUD_INTEGRAL_COUPONS_SUCCESS(420205, "h5_cloud_integral_coupons_success"),
    H5_CLOUD_RECORD_SUCCESS(420206, "h5_cloud_record_success"),
    H5_CLOUD_CLOUD_STORAGE_SUCCESS(420207, "h5_cloud_cloud_storage_success"),
    H5_CLOUD_BUY_SUCCESS(420208, "h5_cloud_buy_success"),
    H5_CLOUD_DEVICE_SERVICE_SUCCESS(420209, "h5_cloud_device_service_success"),
    H5_CLOUD_RECFACE_SETTING_SUCCESS(420210, "h5_cloud_recface_setting_success"),
    H5_CLOUD_ICCID_SUCCESS(420211, "h5_cloud_iccid_success"),
    H5_CLOUD_STRANGE_CAR_SUCCESS(420212, "h5_cloud_strange_car_success"),
    H5_CLOUD_ACTIVITY_SUCCESS(420213, "h5_cloud_activity_success"),
    H5_CLOUD_INDEX_SUCCESS(420214, "h5_cloud_index_success"),

    /**
     * The webview entry constants run without gaps from 420001 to 420015 in declaration order, one
     * per entry point.
     */
    CLICK_INTO_WEBVIEW_FROM_4G_HELP(420001, "click_into_webview_from_4g_help"),
    CLICK_INTO_WEBVIEW_FROM_ALARMMSGEDIT(420002, "click_into_webview_from_alarmmsgedit"),
    CLICK_INTO_WEBVIEW_FROM_CLOUDSERVICECHANNEL(420003, "click_into_webview_from_cloudservicechannel"),
    CLICK_INTO_WEBVIEW_FROM_LOCAL_CLOUD(420004, "click_into_webview_from_local_cloud"),
    CLICK_INTO_WEBVIEW_FROM_DOORLOCK(420005, "click_into_webview_from_doorlock"),
    CLICK_INTO_WEBVIEW_FROM_MONITOR(420006, "click_into_webview_from_monitor"),
    CLICK_INTO_WEBVIEW_FROM_MSG_FRAGMENT(420007, "click_into_webview_from_msg_fragment"),
    CLICK_INTO_WEBVIEW_FROM_BOTTOM_FRAGMENT(420008, "click_into_webview_from_bottom_fragment"),
    CLICK_INTO_WEBVIEW_FROM_DEV_SETTING(420009, "click_into_webview_from_dev_setting"),
    CLICK_INTO_WEBVIEW_FROM_DEV_STORAGE_SETTING(420010, "click_into_webview_from_dev_storage_setting"),
    CLICK_INTO_WEBVIEW_FROM_DOORLOCK_SET(420011, "click_into_webview_from_doorlock_set"),
    CLICK_INTO_WEBVIEW_FROM_IDR_SET(420012, "click_into_webview_from_idr_set"),
    CLICK_INTO_WEBVIEW_FROM_PLAYBACK_FRAGMENT(420013, "click_into_webview_from_playback_fragment"),
    CLICK_INTO_WEBVIEW_FROM_PEEP(420014, "click_into_webview_from_peep"),
    CLICK_INTO_WEBVIEW_FROM_TIPS(420015, "click_into_webview_from_tips"),

//主页埋点
    CLICK_HOME_TAB_DEVICE(410201, "click_home_tab_device"),
    CLICK_HOME_TAB_PIC(410202, "click_home_tab_pic"),
    CLICK_HOME_TAB_SERVICE(410203, "click_home_tab_service"),
    CLICK_HOME_TAB_MINE(410204, "click_home_tab_mine"),
    SHOW_HOME_TAB_SERVICE(410213, "show_home_tab_service"),
    CLICK_HOME_CUSTOM_SERVICE(410300, "click_home_custom_service"),

    //支付错误埋点
    H5_PAY_ERROR_PAYPAL(430001, "h5_pay_error_paypal"),
    H5_PAY_ERROR_UNLIMIT(430002, "h5_pay_error_unlimit"),
    H5_PAY_ERROR_PIX(430003, "h5_pay_error_pix"),
    H5_PAY_ERROR_QIWI(430004, "h5_pay_error_qiwi"),
    H5_PAY_ERROR_SBERPAY(430005, "h5_pay_error_sberpay"),

    H5_PAY_ERROR_PAYPAL_TRANSFER(430101, "h5_pay_error_paypal_transfer"),
    H5_PAY_ERROR_UNLIMIT_TRANSFER(430102, "h5_pay_error_unlimit_transfer"),
    H5_PAY_ERROR_PIX_TRANSFER(430103, "h5_pay_error_pix_transfer"),
    H5_PAY_ERROR_QIWI_TRANSFER(430104, "h5_pay_error_qiwi_transfer"),
    H5_PAY_ERROR_SBERPAY_TRANSFER(430105, "h5_pay_error_sberpay_transfer"),

    //页面进入事件统计
    INTO_PAGE_PLAYBACK(600900, "into_page_playback"),
    INTO_PAGE_LIVE(600860, "into_page_live"),
    INTO_PAGE_MESSAGE(600990, "into_page_message"),

    //拉pms翻译列表接口
    FULL_GET_PMS_TRANSLATE(600710,"full_get_pms_translate"),//进入app进行全量拉取pms翻译记录埋点
    FULL_GET_PMS_TRANSLATE_SUCCESS(400710,"full_get_pms_translate_success"),//全量拉取翻译列表接口成功，目前只要有翻译列表数据要理解为成功

    /**
     * The incremental keys omit "pms" ("increment_get_translate"), while the full-fetch keys keep
     * it.
     */
    INCREMENT_GET_PMS_TRANSLATE(600711,"increment_get_translate"),//进行增量拉取pms翻译接口
    INCREMENT_GET_PMS_TRANSLATE_SUCCESS(400711,"increment_get_translate_success"),//增量拉取翻译列表成功


    //下载资源开始，包括增量，全量拉取成功
    DOWNLOAD_PMS_PIC_START(600712,"download_pms_pic_start"),//开始下载登录界面的资源文件
    DOWNLOAD_PMS_PIC_SUCCESS(400712,"download_pms_pic_success"),

    /**
     * The lone semicolon ends the constant list. It is required because fields, methods and a
     * constructor follow, and the trailing comma after the last constant is legal Java.
     */
    ;

    /**
     * Assigned only by the constructor within this enum. Reading TrackEvent.X.code gives the same
     * value as X.getCode().
     */
    public int code;

    /**
     * Not unique across constants: up to seven constants share one key, so a key alone cannot
     * identify a constant.
     */
    public String key;

    /**
     * Returns the stored field directly, with no lookup or computation. CLICK_MY_POINT.getCode()
     * yields 600301.
     */
    public int getCode() {
        return code;
    }

    /**
     * Returns the stored string as written in the constant's declaration. CLICK_MY_POINT.getKey()
     * yields "click_my_point".
     */
    public String getKey() {
        return key;
    }

    /**
     * Enum constructors are implicitly private, so it runs only for the constants declared above,
     * once each, in declaration order, when the class initialises. It stores both arguments
     * without checks. Every key passed above is a non-empty literal, and no argument is null.
     */
    TrackEvent(int code, String key) {
        this.code = code;
        this.key = key;
    }
}
