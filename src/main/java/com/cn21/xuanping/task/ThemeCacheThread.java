/*
 * Worker thread for ThemeListLoader's cache: with refresh set it saves the loaded list and then
 * the refresh time, otherwise it reads the cache and posts the result.
 */
package com.cn21.xuanping.task;

class ThemeCacheThread extends Thread {

	final ThemeListLoader owner;
	private boolean refresh;

    public ThemeCacheThread(ThemeListLoader owner, boolean refresh) {
		this.owner = owner;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        if (refresh) {
            owner.writeCache();
            owner.saveRefreshTime();
        } else {
            owner.readCache();
        }
    }
}
