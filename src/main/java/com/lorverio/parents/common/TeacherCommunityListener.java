/*
 * Callbacks for taps on a post item: three receive the post id, and onGoodClik receives a list
 * position and the tapped view.
 */
package com.lorverio.parents.common;

import android.view.View;

public  interface TeacherCommunityListener {

    void onCollectClick(int mPostId, View view);
    void onCommentClick(int mPostId);
    void onMoreClick(int mPostId);
    void onGoodClik(int position, View view);
}
