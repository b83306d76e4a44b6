package com.example.smartlife.util;

/**
 * 智能设备的偏好设置（情景页面持有，暂无读写）
 */
public class SharedPreference {
}
