/*
 * Keeps one-shot refresh flags per class in PageContentDao under the key class name plus
 * "_refresh", stored as "1" or "0".
 */
package com.weltazo.app.service;

import com.weltazo.app.base.AppManager;
import com.weltazo.app.bean.PageContent;
import com.weltazo.app.dao.PageContentDao;

public class RefreshFlagStore {

	public static void setRefreshFlag(Class<?> clazz, boolean refresh) {
		PageContentDao dao = new PageContentDao(AppManager.getApplication());
		if (refresh) {
			dao.putValue(clazz.getName() + "_refresh", "1");
		} else {
			dao.putValue(clazz.getName() + "_refresh", "0");
		}
	}

	public static boolean getRefreshFlag(Class<?> clazz, boolean def) {
		PageContentDao dao = new PageContentDao(AppManager.getApplication());
		PageContent pc = dao.getObject(clazz.getName() + "_refresh",
				PageContent.class);
		if (pc != null) {
			// Reading consumes the flag: the row is deleted, so a second read returns def until
			// the flag is set again. Any stored value other than "1" reads as false.
			def =  pc.getValue().equals("1");
			dao.deleteWhereEq("key", clazz.getName() + "_refresh");
		}
		return def;
	}
}
