/*
 * Keeps up to five saved login accounts per type as a JSON list in ShareUtils storage, under the
 * type number as the key. saveUserData reads the list through getSaveUserDate. It then updates the
 * password of an entry with the same email, or appends the new account, and writes the whole list
 * back.
 */
package cn.calvito.base.utils;

import cn.calvito.base.bean.UserAccountBean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AutoTextUtils {

    /**
     * 保存用户登录数据保存
     */
    public static void saveUserData(int type, UserAccountBean u) {
        Gson gson = new Gson();
        ArrayList<UserAccountBean> users = getSaveUserDate(type);
        for (UserAccountBean bean : users) {
            // Matching is by exact email string. On a match, only the password is replaced and the
            // list is saved unchanged in order.
            if (bean.getEmailAccountStr().equals(u.getEmailAccountStr())) {
                bean.setAccountPwd(u.getAccountPwd());
                String data = gson.toJson(users);
                ShareUtils.getInstance().setValue(type + "", data);
                return;
            }
        }
        // At five entries the oldest one, at index 0, is removed before the new account is
        // appended.
        if (users.size() == 5) {
            users.remove(0);
        }
        //如果列表没有
        users.add(u);
        String data = gson.toJson(users);
        ShareUtils.getInstance().setValue(type + "", data);
    }

    /**
     * 获取用户数据保存
     */
    public static ArrayList<UserAccountBean> getSaveUserDate(int type) {
        ArrayList<UserAccountBean> users = new ArrayList<>();
        String data = ShareUtils.getInstance().getString(type + "");
        Type listType = new TypeToken<ArrayList<JsonElement>>() {
        }.getType();

        // The UNKONW marker means nothing has been saved for this type yet, so an empty list is
        // returned.
        if (data.equals(ShareUtils.UNKONW)) {
            return users;
        }
        Gson gson = new Gson();
        ArrayList<JsonElement> list = gson.fromJson(data,
                listType);
        UserAccountBean bean;
        for (JsonElement e : list) {
            bean = gson.fromJson(e, UserAccountBean.class);
            users.add(bean);
        }
        return users;
    }
}
