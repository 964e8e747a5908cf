/*
 * Holds one app widget's id, size and type, built directly or from a database Cursor row. Only
 * width and height can change after construction.
 */
package de.rendavia.mticket.model.widget;

import android.database.Cursor;

import de.rendavia.mticket.model.BaseModel;

public class AppWidgetData extends BaseModel
{

	private final int mWidgetId;

	private int mWidth;

	private int mHeight;

	private final int mType;

	public AppWidgetData(int widgetId, int width, int height, int type){
		mWidgetId = widgetId;
		mWidth = width;
		mHeight = height;
		mType = type;
	}

	/**
	 * Columns are looked up by name, and getColumnIndex returns -1 when a column is absent. The
	 * cursor must sit on a row whose projection includes widget_id, width, height and type.
	 */
	public static AppWidgetData fromCursor(Cursor cursor){
		int widgetId = cursor.getInt(cursor.getColumnIndex("widget_id"));
		int width = cursor.getInt(cursor.getColumnIndex("width"));
		int height = cursor.getInt(cursor.getColumnIndex("height"));
		int type = cursor.getInt(cursor.getColumnIndex("type"));
		return new AppWidgetData(widgetId, width, height, type);
	}

	public int getHeight(){
		return mHeight;
	}

	public int getType(){
		return mType;
	}

	public int getWidgetId(){
		return mWidgetId;
	}

	public int getWidth(){
		return mWidth;
	}

	public void setHeight(int height){
		mHeight = height;
	}

	public void setWidth(int width){
		mWidth = width;
	}

}
