/*
 * Callback receiving a success flag and an Intent with result data.
 */
package com.talvonia.view.base;

import android.content.Intent;

/**
 * 异步回调：返回处理结果及携带数据的Intent
 */
public interface IActivityAsyncCallback {
    void callback(boolean result, Intent responseIntent);
}
