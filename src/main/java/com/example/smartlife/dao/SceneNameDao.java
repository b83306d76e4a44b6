/*
 * Opens scene.db through SceneDao's own helper, which holds the scene_name table.
 */
package com.example.smartlife.dao;

import android.content.Context;

/**
 * 情景名（scene.db 的 scene_name 表）
 */
public class SceneNameDao {
    private SceneDao.SceneHelper helper;

    public SceneNameDao(Context context) {
        helper = new SceneDao.SceneHelper(context);
    }
}
