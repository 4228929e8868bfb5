/*
 * Database helper bound to the file imgData.db at version 1 that creates tables for the given
 * beans.
 */
package com.db;

import android.content.Context;

import java.util.ArrayList;

public class ImgDataHelper extends BaseDbHelper
{

	public ImgDataHelper(Context context,ArrayList tables ){
		super(context, tables,"imgData.db");
	}

	
}
