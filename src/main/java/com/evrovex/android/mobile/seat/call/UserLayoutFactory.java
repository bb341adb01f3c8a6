package com.evrovex.android.mobile.seat.call;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evrovex.android.mobile.seat.ui.view.UserLayout;

import java.util.LinkedList;

/**
 * 通话用户画面的工厂
 * <p>
 * Makes one UserLayout per call user and keeps them, in display order: the first entry is the
 * full-screen window, the others float. Used from the UI thread.
 */
public class UserLayoutFactory {

    public static class UserLayoutEntity {
        public CallingUserModel userModel;
        public UserLayout layout;
    }

    public final CallEngine mCallEngine;

    public final LinkedList<UserLayoutEntity> mLayoutEntityList = new LinkedList<>();

    private final Context mContext;

    public UserLayoutFactory(Context context, CallEngine callEngine) {
        this.mContext = context;
        this.mCallEngine = callEngine;
    }

    /**
     * Returns the user's layout, making it (last in the list) if the user has none. Null for a
     * user without id.
     */
    public UserLayout allocUserLayout(CallingUserModel userModel) {
        if (userModel == null || TextUtils.isEmpty(userModel.getUser_id())) {
            return null;
        }
        UserLayoutEntity entity = findUserLayoutEntity(userModel.getUser_id());
        if (entity != null) {
            return entity.layout;
        }
        entity = new UserLayoutEntity();
        entity.userModel = userModel;
        entity.layout = new UserLayout(mContext);
        entity.layout.mTextUserName.setText(userModel.getUser_name());
        mLayoutEntityList.add(entity);
        return entity.layout;
    }

    public UserLayout findUserLayout(String userId) {
        UserLayoutEntity entity = findUserLayoutEntity(userId);
        return entity == null ? null : entity.layout;
    }

    public UserLayoutEntity findUserLayoutEntity(String userId) {
        if (userId == null) {
            return null;
        }
        for (UserLayoutEntity entity : mLayoutEntityList) {
            if (entity.userModel != null && userId.equals(entity.userModel.getUser_id())) {
                return entity;
            }
        }
        return null;
    }

    public UserLayoutEntity findUserLayoutEntity(View layout) {
        if (layout == null) {
            return null;
        }
        for (UserLayoutEntity entity : mLayoutEntityList) {
            if (entity.layout == layout) {
                return entity;
            }
        }
        return null;
    }
}
