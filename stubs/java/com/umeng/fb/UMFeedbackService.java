/*
 * Stand-in for the Umeng feedback SDK, whose screen sends the user's message to the maker's
 * feedback service. There is no such service here, so it only tells the user so.
 */
package com.umeng.fb;

import android.content.Context;
import android.widget.Toast;

public class UMFeedbackService {

    public static void openUmengFeedbackSDK(Context context) {
        Toast.makeText(context, "意见反馈服务不可用", Toast.LENGTH_SHORT).show();
    }
}
