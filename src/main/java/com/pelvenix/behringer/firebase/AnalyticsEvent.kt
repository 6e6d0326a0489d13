/*
 * Collects the string names of Firebase Analytics events and the parameter keys put into their
 * bundles, so screens and FirebaseRepository log under one shared set of names. Names under the
 * first heading go in as the event argument of FirebaseRepository.sendEvent or sendAppLaunchEvent,
 * and the keys below go into the Bundle passed with them.
 */
package com.pelvenix.behringer.firebase

object AnalyticsEvent {

    //Event Names
    const val EVENT_SPLASH_SCREEN = "splash_screen"
    /**
     * Only the string values reach Analytics, and they need not match the constant names: the main
     * screen, for example, logs as home_screen. Changing a value starts a new event in reports,
     * while renaming a constant changes nothing there.
     */
    const val EVENT_MAIN_SCREEN = "home_screen"
    const val EVENT_CONNECTING_SCREEN = "connecting_screen"
    const val EVENT_NETWORK_BROADCAST = "nt_broadcast"
    const val EVENT_SCAN_SCREEN = "scan_screen"
    const val EVENT_SPEAKER_CONNECTION = "speaker_connection"
    const val EVENT_NAVIGATE_TO_SETTING = "navigate_to_settings"
    const val EVENT_SETTING_SCREEN = "settings_screen"
    const val EVENT_SPEAKER_OPTION_SELECTION = "settings_tab_menu"
    const val EVENT_MIXER_MENU = "mixer_menu"
    const val EVENT_SPEAKER_POSITION_SELECTION = "speaker_position_selection"
    const val EVENT_SPEAKER_MODE_SELECTION = "speaker_mode_selection"
    const val EVENT_EQ_MENU = "input_eq_menu"
    const val EVENT_FX_MENU = "fx_menu"
    const val EVENT_SPEAKER_SELECTION = "speaker_selection"
    const val EVENT_DELAY_MENU = "delay_menu"
    const val EVENT_DELAY_GAUGE = "delay_gauge"

    /**
     * Firebase Analytics accepts event names made of letters, digits and underscores that start
     * with a letter and are at most 40 characters long, so new names should keep this snake_case
     * form.
     */
    const val EVENT_APP_LAUNCH = "app_launch"
    const val EVENT_PERMISSION_CHECK = "permission_check"
    const val EVENT_OTA_UPDATE_STATUS = "ota_update_status"
    const val EVENT_DFU_SCREEN = "dfu_screen"
    const val EVENT_BACK_BUTTON_CLICK = "settings_back_button"
    const val EVENT_SPEAKER_LOCK = "speaker_lock"
    const val EVENT_MASTER_VOLUME_STATE = "master_volume_state"
    const val EVENT_UPDATE_BUTTON_CLICK = "update_button_tapped"
    const val EVENT_APP_FOREGROUND = "application_foreground"
    const val EVENT_APP_BACKGROUND = "application_background"
    const val EVENT_TAP_TO_UPDATE = "tap_to_update"
    const val EVENT_DIALOG_LOCATION_ENABLE = "dialog_loc_enable"
    const val EVENT_DIALOG_BLUETOOTH_ENABLE = "dialog_bt_enable"
    const val EVENT_DIALOG_PERMISSION_DENIED = "dialog_permission_denied"
    const val EVENT_DIALOG_SCAN_TIMEOUT = "dialog_scan_timeout"
    const val EVENT_DIALOG_FORCE_UPDATE = "dialog_force_update"
    const val EVENT_DIALOG_SET_PASSWORD = "dialog_set_password"

    //Event Params Key
    const val PARAMS_APP_VERSION = "app_version"
    /**
     * FirebaseRepository.commonEvent fills this key, the app version key above, the next three
     * keys and the orientation key for every event it sends, so a caller that sets them itself has
     * its values overwritten.
     */
    const val PARAMS_DEVICE_NAME = "device_name"
    const val PARAMS_DEVICE_MODEL = "device_model"
    const val PARAMS_DEVICE_ID = "device_id"
    const val PARAMS_DEVICE_VERSION = "device_version"
    const val PARAMS_ALL_PERMISSION_ALLOWED = "all_permission_allowed"
    const val PARAMS_LOCATION_TURN_ON = "location_turn_on"
    const val PARAMS_BLUETOOTH_TURN_ON = "bt_turn_on"
    const val PARAMS_INTERNET_TURN_ON = "internet_turn_on"
    const val PARAMS_UPDATE_STATUS = "update_status"
    const val PARAMS_CURRENT_FW_VERSION = "current_fw_version"
    const val PARAMS_LATEST_FW_VERSION = "latest_fw_version"
    const val PARAMS_BACK_BUTTON_ON_CLICK = "back_button_on_tapped"
    const val PARAMS_SETTING_ON_CLICK = "settings_on_tapped"
    const val PARAMS_UPDATE_BUTTON_ON_CLICK = "update_button_on_click"
    const val PARAMS_UPDATE_ON_CLICK = "update_on_click"
    const val PARAMS_SPEAKER_A2DP_CONNECTED = "speaker_a2dp_connected"
    const val PARAMS_SPEAKER_A2DP_DISCONNECTED = "speaker_a2dp_disconnected"
    const val PARAMS_SPEAKER_CONNECTED = "speaker_connected"
    const val PARAMS_SPEAKER_DISCONNECTED = "speaker_disconnected"
    const val SPEAKER_GATT_FAILED = "speaker_gatt_failed"
    const val PARAMS_ORIENTATION = "orientation"
    const val PARAMS_SPEAKER_COUNT = "speaker_count"
    const val PARAMS_OPEN_APP_SETTING_ON_CLICK = "open_app_settings_click"
    const val PARAMS_OPEN_SETTING_CLICK = "open_app_settings_click"
    const val PARAMS_RETRY_CLICK = "retry_on_click"
    const val PARAMS_EXIT_CLICK = "exit_on_click"

    /**
     * These keys are grouped for the dialog events above; the value each one carries is set by the
     * caller that builds the bundle.
     */
    const val PARAMS_DIALOG_SHOWN = "dialog_shown"
    const val PARAMS_OK_ON_CLICK = "ok_on_click"
    const val PARAMS_CANCEL_ON_CLICK = "cancel_on_click"
    const val PARAMS_ENABLE_CLICK = "enable_click"

    /**
     * These keys are grouped for the settings menus. As with every key here, Analytics limits
     * parameter names to 40 characters.
     */
    const val PARAMS_CONTROLLER_OPTION = "controller_option"
    const val PARAMS_DELAY_OPTION_SELECTED = "delay_option_selected"
    const val PARAMS_MIXER_OPTION_SELECTED = "mixer_option_selected"
    const val PARAMS_EQ_OPTION_SELECTED = "eq_option_selected"
    const val PARAMS_EQ_LINK = "eq_link"
    const val PARAMS_EQ_HPF_ON = "eq_hpf"
    const val PARAMS_EQ_MODE = "speaker_mode"

    const val PARAMS_FX_SELECTED = "fx_selected"
    const val PARAMS_SPEAKER_NAME = "speaker_name"
    const val PARAMS_SPEAKER_SELECTED = "speaker_selected"
    const val PARAMS_DELAY_INCREASE_ON_CLICK = "delay_increase"
    const val PARAMS_DELAY_DECREASE_ON_CLICK = "delay_decrease"

    const val PARAMS_POSITION_MODE = "position_mode"
    const val PARAMS_LOCK_STATUS = "lock_status"
    const val PARAMS_TOUCH_STATUS = "touch_status"
    const val PARAMS_MUTE_ON = "master_volume_mute"
    const val PARAMS_SCAN_FAILED = "scan_failed"
    const val PARAMS_SCAN_STATUS = "scan_status"
}
