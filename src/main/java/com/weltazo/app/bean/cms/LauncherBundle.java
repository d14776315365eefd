/*
 * Groups the content-managed items for the launch, home and discover screens into one serializable
 * object, with the nested DayActivity, Announcement and Cover types defined inside it. A reader
 * takes the whole bundle and pulls out the part it shows; nothing here fetches, validates or
 * orders the data. Only the welcome cover is created up front, so its getter is non-null until a
 * setter passes null, while every list and other item stays null until set.
 */
package com.weltazo.app.bean.cms;

import java.io.Serializable;
import java.util.List;

/**
 * The CMS bundle the start, home and discover pages read: banners, the day activities, the
 * announcement, the ads and the welcome cover.
 */
public class LauncherBundle implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The lists are stored as given and the getters return the same list object, so changes
     * through them alter the bundle, and a missing list reads as null rather than empty.
     */
    private List<Banner> appBannerList;
    private List<DayActivity> dayActivity;
    private Announcement homeAnnouncement;
    private AppRefreshAd appRefreshAd;
    /**
     * Created eagerly, so getAppWelcomeCover().getImg() returns null instead of throwing when no
     * cover was set.
     */
    private Cover appWelcomeCover = new Cover();
    /**
     * Uses the same Cover type as the welcome cover but, unlike it, starts null.
     */
    private Cover discoverAd;
    private NoviceActivity appNoviceActivity;

    public List<Banner> getAppBannerList() {
        return appBannerList;
    }

    public void setAppBannerList(List<Banner> appBannerList) {
        this.appBannerList = appBannerList;
    }

    public List<DayActivity> getDayActivity() {
        return dayActivity;
    }

    public void setDayActivity(List<DayActivity> dayActivity) {
        this.dayActivity = dayActivity;
    }

    public Announcement getHomeAnnouncement() {
        return homeAnnouncement;
    }

    public void setHomeAnnouncement(Announcement homeAnnouncement) {
        this.homeAnnouncement = homeAnnouncement;
    }

    public AppRefreshAd getAppRefreshAd() {
        return appRefreshAd;
    }

    public void setAppRefreshAd(AppRefreshAd appRefreshAd) {
        this.appRefreshAd = appRefreshAd;
    }

    public Cover getAppWelcomeCover() {
        return appWelcomeCover;
    }

    public void setAppWelcomeCover(Cover appWelcomeCover) {
        this.appWelcomeCover = appWelcomeCover;
    }

    public Cover getDiscoverAd() {
        return discoverAd;
    }

    public void setDiscoverAd(Cover discoverAd) {
        this.discoverAd = discoverAd;
    }

    public NoviceActivity getAppNoviceActivity() {
        return appNoviceActivity;
    }

    public void setAppNoviceActivity(NoviceActivity appNoviceActivity) {
        this.appNoviceActivity = appNoviceActivity;
    }

    /**
     * A day activity of the home page: image, name, sub title and the link it opens.
     */
    public static class DayActivity implements Serializable {
        /**
         * Static nested classes need no LauncherBundle instance, so each can be created and
         * serialized on its own; each keeps its own serialVersionUID.
         */
        private static final long serialVersionUID = 1L;

        /**
         * All four fields are plain strings with no checks; link is kept exactly as given.
         */
        private String img;
        private String name;
        private String subTitle;
        private String link;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }

    /**
     * The home page announcement: its text and the link it opens.
     */
    public static class Announcement implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Both start null; nothing here checks that link is well formed.
         */
        private String name;
        private String link;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }

    /**
     * An image only: the welcome cover and the discover ad.
     */
    public static class Cover implements Serializable {
        private static final long serialVersionUID = 1L;

        private String img;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
