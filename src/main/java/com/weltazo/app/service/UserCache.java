/*
 * Stores one JSON snapshot per model class through PageContentDao, keyed by the class's fully
 * qualified name. Each save replaces the previous snapshot of that class, and each get parses it
 * back. A fresh DAO is created on the application context for every call.
 */
package com.weltazo.app.service;

import com.renbera.util.JsonUtils;
import com.weltazo.app.dao.PageContentDao;
import com.weltazo.app.base.AppManager;
import com.weltazo.app.bean.HomePage;
import com.weltazo.app.bean.LoginUser;
import com.weltazo.app.bean.User;
import com.weltazo.app.bean.UserProfile;
import com.weltazo.app.bean.current.CurrentInterestStatistic;

public class UserCache {
    /**
     * Overwrites the single stored home page; getHomePage reads it back under the same key.
     */
    public static void saveHomePage(HomePage homePage) {
        PageContentDao pageContentDao = new PageContentDao(AppManager.getApplication());
        pageContentDao.putValue(HomePage.class.getName(), JsonUtils.toJson(homePage));
    }

    public static HomePage getHomePage() {
        PageContentDao pageContentDao = new PageContentDao(AppManager.getApplication());
        HomePage homePage = pageContentDao.getObject(HomePage.class.getName(), HomePage.class);
        // A null result from the DAO is replaced by HomePage.getDefaultHomePage(), unlike the
        // other getters, which pass null through.
        if (homePage == null) {
            homePage = HomePage.getDefaultHomePage();
        }

        return homePage;
    }


    /**
     * Returns whatever the DAO yields, null included. PushMessageReceiver checks getUser for null
     * before use.
     */
    public static LoginUser getLoginUser() {
        PageContentDao pageContentDao = new PageContentDao(AppManager.getApplication());
        return pageContentDao.getObject(LoginUser.class.getName(), LoginUser.class);
    }

    public static void saveLoginUser(LoginUser loginUser) {
        PageContentDao pageContentDao = new PageContentDao(AppManager.getApplication());
        pageContentDao.putValue(LoginUser.class.getName(), JsonUtils.toJson(loginUser));
    }

    public static UserProfile getUserProfile() {
        PageContentDao pageContentDao = new PageContentDao(AppManager.getApplication());
        return pageContentDao.getObject(UserProfile.class.getName(), UserProfile.class);
    }

    public static void saveUserProfile(UserProfile userProfile) {
        PageContentDao pageContentDao = new PageContentDao(AppManager.getApplication());
        pageContentDao.putValue(UserProfile.class.getName(), JsonUtils.toJson(userProfile));
    }

    /**
     * PushMessageReceiver reads and rewrites this entry to set the official-dynamic read flag.
     */
    public static User getUser() {
        PageContentDao pageContentDao = new PageContentDao(AppManager.getApplication());
        return pageContentDao.getObject(User.class.getName(), User.class);
    }

    /**
     * The key is User's class name, distinct from the LoginUser and UserProfile keys, so the three
     * snapshots are stored separately.
     */
    public static void saveUser(User user) {
        PageContentDao pageContentDao = new PageContentDao(AppManager.getApplication());
        pageContentDao.putValue(User.class.getName(), JsonUtils.toJson(user));
    }

    public static CurrentInterestStatistic getInterestStatistic() {
        PageContentDao pageContentDao = new PageContentDao(AppManager.getApplication());
        return pageContentDao.getObject(CurrentInterestStatistic.class.getName(), CurrentInterestStatistic.class);
    }

    /**
     * Same pattern for the interest statistic: a save replaces the earlier statistic entirely.
     */
    public static void saveInterestStatistic(CurrentInterestStatistic currentInterestStatistic) {
        PageContentDao pageContentDao = new PageContentDao(AppManager.getApplication());
        pageContentDao.putValue(CurrentInterestStatistic.class.getName(), JsonUtils.toJson(currentInterestStatistic));
    }
}
