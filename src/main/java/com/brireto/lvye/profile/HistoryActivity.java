/*
 * Reuses FavouriteActivity's list unchanged, swapping only the title and the stored-id key
 * READNEWSIDS.
 */
package com.brireto.lvye.profile;

/**
 * 阅读历史：与收藏相同的列表，读取已阅读的新闻id
 */
public class HistoryActivity extends FavouriteActivity {

	@Override
	protected String getTitleText() {
		return "阅读历史";
	}

	@Override
	protected String getIdsKey() {
		return "READNEWSIDS";
	}
}
