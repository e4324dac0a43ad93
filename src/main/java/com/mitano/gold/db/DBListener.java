/*
 * Declares the storage calls for display settings, saved picture albums, saved news and shared
 * news; DBModel implements them by delegating to DBOperator.
 */
package com.mitano.gold.db;

import com.mitano.gold.model.NewsModel;
import com.mitano.gold.model.PicNewestModel;
import com.mitano.gold.model.SurfaceVar;

import java.util.List;

public interface DBListener {

	public void insertSurfaceVar(int yellow, int fontSize, String handler, String auto);

	public int updateSurfaceVar(SurfaceVar surfaceVar);

	public SurfaceVar findSurfaceVar();

	boolean findThisPicIsRestore(String contentId);

	/**
	 * The first model supplies the album entry kept in pic_tabTable. The second supplies the
	 * picture details, which are stored in pic_table under the first model's contentId.
	 */
	public long insertThisPic(PicNewestModel listNewestModel,
			PicNewestModel modelPic);

	public List<PicNewestModel> findPicRestore();

	public PicNewestModel findPicModelById(String contentId);

	boolean findThisNewsIsRestore(String channelId);

	long insertThisNews(NewsModel newsModel);

	public List<NewsModel> findNewsRestore();

	void updateFontState(int fontSize);

	void updateAutoState(String handler, String auto);

	public boolean findThisNewsIsShared(String channelId);

	public long insertThisNews2Share(NewsModel newsModel);

	void deleteShareTableAllData();

}
