/*
 * SqlSource that reads a SQL script from the Android app's assets, under the conf folder, as UTF-8
 * text.
 */
package com.evrovex.android.common.dao;

import android.content.Context;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class AssetsSqlSource extends SqlSource{
	
	private Context context;

	public AssetsSqlSource(Context context,int sqlFileId,String sqlFileName) {
		super(sqlFileId,sqlFileName);
		this.context = context;
	}

	@Override
	public Reader open() {
		try{
			// Any IOException, such as a missing asset, is rethrown unchecked; the caller closes
			// the Reader.
			return new InputStreamReader(context.getAssets().open("conf/"+super.getSqlFileName()),"UTF-8");
		}catch(IOException e){
			throw new RuntimeException(e.getMessage(), e);
		}
	}
	
	

}
