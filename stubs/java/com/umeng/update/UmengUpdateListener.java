/*
 * Stand-in for the Umeng update SDK's result callback. Statuses: 0 an update, 1 none,
 * 2 no wifi while updates are wifi-only, 3 time-out.
 */
package com.umeng.update;

public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
