/*
 * Models one widget entry loaded from a Cursor row. Its mObjectIdentifier string is read in one of
 * three ways: as ProductIdentifier JSON, as a long favorite id, or as an int top-seller id. mState
 * is a bit set changed by addStateFlags and removeStateFlags and tested by hasStateFlag. The extra
 * data is kept as a JsonObject, a string, or both, and each getter lazily builds its form from the
 * other. setDataJson and setDataString clear the opposite form so it gets rebuilt.
 */
package de.rendavia.mticket.model.widget;

import android.database.Cursor;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.rendavia.mticket.common.GsonUtils;
import de.rendavia.mticket.model.BaseModel;
import de.rendavia.mticket.model.product.ProductIdentifier;

public class AppWidgetItem extends BaseModel
{

	private static final String TAG = "AppWidgetItem";

	public static final int TYPE_FAVORITE = 2;

	public static final int TYPE_PERSONAL_TOPSELLER = 3;

	public static final int TYPE_PRODUCT = 1;

	private JsonObject mDataJson;

	private String mDataString;

	private long mId;

	private final String mObjectIdentifier;

	private int mPosition;

	private String mPrice;

	private int mState;

	private String mSubtitle;

	private String mTitle;

	private int mType;

	public AppWidgetItem(long id, int position, int state, int type, String objectIdentifier, String price, String title, String subtitle){
		mId = id;
		mPosition = position;
		mState = state;
		mType = type;
		mObjectIdentifier = objectIdentifier;
		mPrice = price;
		mTitle = title;
		mSubtitle = subtitle;
	}

	public static AppWidgetItem fromCursor(Cursor cursor){
		long id = cursor.getLong(cursor.getColumnIndex("_ID"));
		int position = cursor.getInt(cursor.getColumnIndex("position"));
		int state = cursor.getInt(cursor.getColumnIndex("state"));
		int type = cursor.getInt(cursor.getColumnIndex("type"));
		String objectIdentifier = cursor.getString(cursor.getColumnIndex("object_identifier"));
		String price = cursor.getString(cursor.getColumnIndex("price"));
		String title = cursor.getString(cursor.getColumnIndex("title"));
		String subtitle = cursor.getString(cursor.getColumnIndex("subtitle"));
		AppWidgetItem item = new AppWidgetItem(id, position, state, type, objectIdentifier, price, title, subtitle);
		// Stored as a string, so JSON parsing waits until getDataJson is first called.
		item.setDataString(cursor.getString(cursor.getColumnIndex("data")));
		return item;
	}

	/**
	 * Example: state 0b0001 with flags 0b0100 becomes 0b0101; bits already set stay set.
	 */
	public void addStateFlags(int stateFlags){
		this.mState |= stateFlags;
	}

	public long getId(){
		return mId;
	}

	public ProductIdentifier getProductIdentifier(){
		return GsonUtils.getGson().fromJson(mObjectIdentifier, ProductIdentifier.class);
	}

	public long getFavoriteId(){
		// Long.parseLong throws NumberFormatException if the identifier is not a decimal number,
		// for example when it holds product JSON.
		return Long.parseLong(mObjectIdentifier);
	}

	public int getPersonalTopSellerId(){
		return Integer.parseInt(mObjectIdentifier);
	}

	public JsonObject getDataJson(){
		// Parses only when no object is cached. If asObjectOrNull yields null, nothing is cached
		// and the next call parses again.
		if (mDataJson == null && mDataString != null) {
			mDataJson = GsonUtils.asObjectOrNull(new JsonParser().parse(mDataString));
		}
		return mDataJson;
	}

	public String getDataString(){
		// Serializes the cached object only when no string is held and GsonUtils.isNull does not
		// treat the object as null.
		if (mDataString == null && !GsonUtils.isNull(mDataJson)) {
			mDataString = mDataJson.toString();
		}
		return mDataString;
	}

	public int getPosition(){
		return mPosition;
	}

	public String getPrice(){
		return mPrice;
	}

	public int getState(){
		return mState;
	}

	public String getSubtitle(){
		return mSubtitle;
	}

	public String getTitle(){
		return mTitle;
	}

	public int getType(){
		return mType;
	}

	public boolean hasStateFlag(int stateFlag){
		return (mState & stateFlag) != 0;
	}

	public void removeStateFlags(int stateFlags){
		// Example: state 0b0111 and flags 0b0010 give mask ...11101, so state becomes 0b0101.
		int mask = ~stateFlags;
		this.mState &= mask;
	}

	/**
	 * Both forms are stored as given without checking that they match; each getter returns
	 * whichever value is already held.
	 */
	public void setData(JsonObject dataJson, String dataString){
		mDataJson = dataJson;
		mDataString = dataString;
	}

	public void setDataJson(JsonObject dataJson){
		mDataJson = dataJson;
		// Clearing the string makes getDataString rebuild it from the new object.
		mDataString = null;
	}

	public void setDataString(String dataString){
		mDataJson = null;
		mDataString = dataString;
	}

	public void setId(long id){
		mId = id;
	}

	public void setPrice(String price){
		mPrice = price;
	}

}
