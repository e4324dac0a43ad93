/*
 * Adapts DBOperator to DBListener. Each instance creates one DBOperator, and every interface
 * method passes its arguments to the matching operator method and returns that method's result.
 * Opening, closing and failures of the database are therefore all handled in DBOperator.
 */
package com.mitano.gold.db;

import android.content.Context;

import com.mitano.gold.model.NewsModel;
import com.mitano.gold.model.PicNewestModel;
import com.mitano.gold.model.SurfaceVar;

import java.util.List;

public class DBModel implements DBListener {

	boolean isFindPos;
	private DBOperator operator;
	boolean isCommit, isClosed;
	private DBModel model;

	/**
	 * The other constructors chain here first, so operator is set in every instance before any
	 * flag is stored.
	 */
	public DBModel(Context context) {
		operator = new DBOperator(context);
	}

	/**
	 * Calls the single-argument constructor first, then records isFindPos on the instance.
	 */
	public DBModel(Context context, boolean isFindPos) {
		this(context);
		this.isFindPos = isFindPos;
	}

	/**
	 * Calls the single-argument constructor first, then records both flags.
	 */
	public DBModel(Context context, boolean isCommit, boolean isClosed) {
		this(context);
		this.isClosed = isClosed;
		this.isCommit = isCommit;
	}

	@Override
	public void insertSurfaceVar(int yellow, int fontSize, String handler, String auto) {
		// The operator stores yellow, fontSize as font and auto in the auto column; handler is not passed
		// on, so that column stays empty on insert.
		operator.insertSurfaceVar(yellow, fontSize, auto);
	}

	/**
	 * Returns the count of rows that the ContentResolver update reports as changed, not a row id.
	 */
	@Override
	public int updateSurfaceVar(SurfaceVar surfaceVar) {
		return operator.updateSurfaceVar(surfaceVar);
	}

	@Override
	public SurfaceVar findSurfaceVar() {
		return operator.findSurfaceVar();
	}

	@Override
	public boolean findThisPicIsRestore(String contentId) {
		return operator.findThisPicIsRestore(contentId);
	}

	@Override
	public long insertThisPic(PicNewestModel listNewestModel,
			PicNewestModel modelPic) {
		return operator.insertThisPic(listNewestModel, modelPic);
	}

	@Override
	public List<PicNewestModel> findPicRestore() {
		return operator.findPicRestore();
	}

	/**
	 * Returns an empty PicNewestModel, never null, when no pic_table row matches contentId.
	 */
	@Override
	public PicNewestModel findPicModelById(String contentId) {
		return operator.findPicModelById(contentId);

	}

	/**
	 * channelId is compared with news_table's contentId column, which insertThisNews fills from
	 * NewsModel.channelId.
	 */
	@Override
	public boolean findThisNewsIsRestore(String channelId) {
		return operator.findThisNewsIsRestore(channelId);
	}

	@Override
	public long insertThisNews(NewsModel newsModel) {
		return operator.insertThisNews(newsModel);
	}

	@Override
	public List<NewsModel> findNewsRestore() {
		return operator.findNewsRestore();
	}

	@Override
	public void updateFontState(int fontSize) {
		operator.updateFontState(fontSize);

	}

	@Override
	public void updateAutoState(String handler, String auto) {
		operator.updateAutoState(handler, auto);

	}

	@Override
	public boolean findThisNewsIsShared(String channelId) {
		return operator.findThisNewsIsShared(channelId);
	}

	@Override
	public long insertThisNews2Share(NewsModel newsModel) {
		return operator.insertThisNews2Share(newsModel);

	}

	@Override
	public void deleteShareTableAllData() {
		operator.deleteShareTableAllData();
	}

}
