/*
 * Builds a grid of DataSet tiles, columnCount per row, where each child of this layout is one row
 * and the child count is the number of rows built. setData stores the adapter that addRows reads,
 * so it must run before setMusicList; it clears the rows and builds the first 15 items.
 * setMusicList and onFocusChange each append up to 10 more, the latter when a focused tile lies in
 * the last three rows.
 */
package com.fenvonix.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.h.DisplayConfig;
import com.fenvonix.model.DataSet;
import com.fenvonix.d.SongController;
import com.fenvonix.e.SongClickListener;
import com.view.FrameLayoutBase;
import com.view.ImageViewBase;
import com.quavimex.epgletv.activity.BaseActivity;
import com.quavimex.epgletv.activity.R;

import java.util.ArrayList;

public class ViewListNewPublish extends FrameLayoutBase implements View.OnFocusChangeListener{

	int columnCount = 5;
	ArrayList<DataSet> musicList  = null;
	View anchorView = null;
	private final int initialCount = 15;
	SongController adapter = null;
	public ViewListNewPublish(Context context) {
		super(context);
	}
	
	public ViewListNewPublish(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public ViewListNewPublish(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adds rows until up to {@code step} more items are shown.
	 */
	private synchronized void addRows(int step) {
		
		int listSize = musicList.size();
		int childCount =getChildCount();
		// Capacity counts whole rows, so a partly filled last row already covers the list, e.g. 5
		// rows cover 23 items and nothing is added.
		if(columnCount*childCount >= listSize) return;
		BaseActivity context = (BaseActivity) adapter.l();
		// Worked case: 5 columns, 3 rows built, 23 items, step 10 gives newCount min(25, 23) = 23
		// and rowCount 4 + 1 = 5, so rows 3 and 4 are added and row 4 holds items 20 to 22.
		int newCount = columnCount*childCount + step<listSize?columnCount*childCount + step:listSize;
		int rowCount = newCount/columnCount;
		if(newCount % columnCount > 0){
			rowCount++;
		}
		for(int i=childCount;i<rowCount;i++){
			FrameLayout rl=new FrameLayout(context);

			LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT, (int) (240*DisplayConfig.h));
			// Rows are stacked by top margin, row i starting i row heights down.
			params.topMargin = (int) (i*240*DisplayConfig.h);
			rl.setLayoutParams(params);	
			adapter.b(rl, R.drawable.pic_ych_all_show_linear_bg);
			for(int j=0;j<columnCount;j++){
				if((columnCount * i+j) >= newCount){
					break;
				}
				final DataSet s = musicList.get(columnCount * i+j);
				View view=context.getLayoutInflater().inflate(R.layout.layout_ychallshow_item, null);
				final ImageViewBase v=(ImageViewBase)view.findViewById(R.id.img_ych);
				// The flat list index rides on the tile so onFocusChange can tell how near the end
				// it is.
				v.setTag(R.id.tag_listview_position, columnCount*i+j);
				v.setOnClickListener(new SongClickListener(s, context));
				v.setOnFocusChangeListener(this);
				v.a(Color.YELLOW, 5);
				TextView tvSinger = (TextView) view.findViewById(R.id.tv_soucang_singer);
				
				adapter.a(v, s);
				tvSinger.setText(s.a());
				FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams((int)(218 * DisplayConfig.g), LayoutParams.WRAP_CONTENT);
				// With DisplayConfig.g at 1, column 2 starts at 15 + 227 * 2 = 469 pixels.
				fp.leftMargin = (int) (15 * DisplayConfig.g + (218 * DisplayConfig.g + 9) * j);
				view.setLayoutParams(fp);
				rl.addView(view);
			}
			addView(rl);
		}
		
	}
	
	public void setData(SongController adapter, final ArrayList<DataSet> list){
		
		if(adapter == null || adapter.b_2 == false || list == null || list.size() == 0){
			return;
		}
		this.adapter = adapter;
		musicList = list;
		// Old rows must go because addRows takes the child count as the rows already built.
		removeAllViews();
		addRows(initialCount);
		
	}
	
	public void setMusicList(ArrayList<DataSet> list){
		if(list == null){
			return;
		}
		musicList = list;
		// Integer division gives 15 / 3 * 2 = 10 items.
		addRows(initialCount/3*2);
	}
	
	public ArrayList<DataSet> getMusic(){
		return musicList;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus == false || musicList == null){
			return;
		}
		int position  = (Integer) v.getTag(R.id.tag_listview_position);
		int size = musicList.size();
		int childCount = getChildCount();
		int showingcount = columnCount * childCount;
		// With 25 items shown in 5 rows, positions 10 to 24 load more and position 9 does not;
		// with 15 shown every position does.
		if(showingcount < size){
			// load more rows once focus comes within three rows of the end
			if(position+1+columnCount*3 > showingcount){
				addRows(initialCount/3*2);
			}
		}
	}
}
