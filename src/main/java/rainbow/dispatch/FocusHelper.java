/*
 * Manages D-pad focus navigation. applyFocusLinks reads the shared AppConfig.lastId and
 * lastKeyCode and points the link opposite the last key back at the view that was left.
 * rememberFocus stores a view's id as lastId. findNeighbors uses the x0, y0, w0 and h0 values of a
 * list of InfoBase items to choose the item reached in each of four directions.
 */
package rainbow.dispatch;

import android.view.KeyEvent;
import android.view.View;

import com.quavimex.epgletv.activity.R;

import java.util.ArrayList;

import rainbow.bean.InfoBase;
import rainbow.config.AppConfig;

public class FocusHelper {
	
	/**
	 * Enables all four directions.
	 */
	public static void applyFocusLinks(View view) {
		applyFocusLinks(view, true, true, true, true);
	}

	/**
	 * Points the focus link opposite to the key code in lastKeyCode back at lastId; after UP,
	 * the view's down link targets lastId. Does nothing when lastId is null or is this view's own
	 * id.
	 */
	public static void applyFocusLinks(View view, boolean up, boolean down,boolean right, boolean left) {
		// lastId is unboxed and compared with the int id by value; the null check comes first, so
		// the unboxing cannot throw.
		if(AppConfig.lastId != null && AppConfig.lastId != view.getId()){
			switch (AppConfig.lastKeyCode) {
			case  KeyEvent.KEYCODE_DPAD_UP:
				if(down)
					view.setNextFocusDownId(AppConfig.lastId);
				break;
			case  KeyEvent.KEYCODE_DPAD_DOWN:
				if(up)
					view.setNextFocusUpId(AppConfig.lastId);
				break;
			// After LEFT the view's right link is pointed back, and after RIGHT its left link; for
			// either key, views with the listed ids are left unchanged.
			case  KeyEvent.KEYCODE_DPAD_LEFT:
				if(view.getId() == R.id.rela0 ||
				   view.getId() == R.id.rela1 ||
				   view.getId() == R.id.rela2 ||
				   view.getId() == R.id.img_index ||
				   view.getId() == R.id.img_mv ||
				   view.getId() == R.id.img_ych ||
				   view.getId() == R.id.img_zt ||
				   view.getId() == R.id.img_ktv ||
				   view.getId() == R.id.img_search ||
				   view.getId() == R.id.img_history ||
				   view.getId() == R.id.img_setting
					)
					break;
				if(right)
					view.setNextFocusRightId(AppConfig.lastId);
				break; 
			case  KeyEvent.KEYCODE_DPAD_RIGHT:
				if(view.getId() == R.id.rela0 ||
				   view.getId() == R.id.rela1 ||
				   view.getId() == R.id.rela2 ||
				   view.getId() == R.id.img_index ||
				   view.getId() == R.id.img_mv ||
				   view.getId() == R.id.img_ych ||
				   view.getId() == R.id.img_zt ||
				   view.getId() == R.id.img_ktv ||
				   view.getId() == R.id.img_search ||
				   view.getId() == R.id.img_history ||
				   view.getId() == R.id.img_setting
					)
					break;
				if(left)
					view.setNextFocusLeftId(AppConfig.lastId);
				break;
			}
		}
	}

	/**
	 * Returns four slots: 0 top, 1 bottom, 2 left, 3 right. A slot is null when actions disables
	 * that direction or no candidate lies on that side. actions needs at least four entries, and
	 * every list element must be an InfoBase.
	 */
	public static InfoBase[] findNeighbors(ArrayList myArray,InfoBase item,boolean[] actions){
		int size = myArray.size();
		 
		InfoBase[] nearestNeibs = new InfoBase[4];
		InfoBase rst = null;
		// Each best distance starts at the screen width as a sentinel, and the checks after the
		// loop treat a value still equal to it as no candidate found.
		int top = (int)com.config.AppConfig.screenWidth;
		int nearestIdxTop = 0;
		int topCount = 0;
		int bottom = (int)com.config.AppConfig.screenWidth;
		int nearestIdxBottom = 0;
		int bottomCount = 0;
		int left = (int)com.config.AppConfig.screenWidth;
		int nearestIdxLeft = 0;
		int leftCount = 0;
		int right =(int) com.config.AppConfig.screenWidth;
		int nearestIdxRight = 0;
		int rightCount = 0;
		// Candidates that share both x0 and y0 with item are skipped, and that includes item
		// itself.
		for(int i=0;i<size;i++){
			rst = (InfoBase) myArray.get(i);
			boolean x0high = rst.getInt("x0") == item.getInt("x0") ? true : false;
			boolean y0high = rst.getInt("y0") == item.getInt("y0") ? true : false;
			
			if(x0high && y0high ){
				continue;
			}
			
			if(actions[0] && topCount==0){
				// A candidate whose bottom edge touches item's top edge and has the same x0 wins
				// outright; for example, with item at y0 200, a candidate at y0 100 with h0 100
				// qualifies. topCount then stops any further search in this direction and skips
				// the distance fallback.
				if(rst.getInt("y0") + rst.getInt("h0") == item.getInt("y0") && rst.getInt("x0") == item.getInt("x0")){
					nearestNeibs[0] = rst;
					topCount ++;
				}else if(rst.getInt("y0") + rst.getInt("h0")<=item.getInt("y0")){
					// This is the distance between the two centres, scaled by AppConfig.scale and
					// truncated to int; centres 30 apart horizontally and 40 apart vertically give
					// 50.
					int dis = (int) Math.sqrt(Math.pow(
							rst.getInt("y0") * AppConfig.scale + 
							rst.getInt("h0") * AppConfig.scale / 2 - 
							item.getInt("y0") * AppConfig.scale - item.getInt("h0") * AppConfig.scale / 2,2) + 
							Math.pow(rst.getInt("x0") * AppConfig.scale - 
									item.getInt("x0") * AppConfig.scale  - 
									item.getInt("w0") * AppConfig.scale / 2+
									rst.getInt("w0") * AppConfig.scale / 2,2));
		 			if(dis<top){
						top = dis;
						nearestIdxTop = i; 
					}else if(dis == top){//距离一样看x0的偏移
					    int x0Left = ((InfoBase)myArray.get(nearestIdxTop)).getInt("x0") - item.getInt("x0");
			            int x0Right = rst.getInt("x0") - item.getInt("x0");
					    // Only a strictly smaller offset replaces the current best, so with equal
					    // offsets the earlier candidate stays.
					    if(Math.abs(x0Left) > Math.abs(x0Right)){
					    	top = dis;
							nearestIdxTop = i; 
					    }
					}
					
				} 
				
			}
			 
			// Same as top, but for candidates whose top edge is at or below the item's bottom
			// edge.
			if(actions[1] && bottomCount == 0){
				if( item.getInt("y0") + item.getInt("h0") == rst.getInt("y0") && rst.getInt("x0") == item.getInt("x0")){
						nearestNeibs[1] = rst;
						bottomCount ++;
				} else if(rst.getInt("y0")>=item.getInt("y0") + item.getInt("h0")){
					int dis = (int) Math.sqrt(Math.pow(
							rst.getInt("y0") * AppConfig.scale + 
							rst.getInt("h0") * AppConfig.scale / 2 - 
							item.getInt("y0") * AppConfig.scale - item.getInt("h0") * AppConfig.scale / 2,2) + 
							Math.pow(rst.getInt("x0") * AppConfig.scale - 
									item.getInt("x0") * AppConfig.scale  - 
									item.getInt("w0") * AppConfig.scale / 2 +
									rst.getInt("w0") * AppConfig.scale / 2,2));
					 
					if(dis<bottom){
						bottom = dis;
						nearestIdxBottom = i;  
					}else if(dis == bottom){
					    int x0Left =  ((InfoBase)myArray.get(nearestIdxBottom)).getInt("x0") - item.getInt("x0");
			            int x0Right = rst.getInt("x0") - item.getInt("x0");
					    if(Math.abs(x0Left) > Math.abs(x0Right)){
					    	bottom = dis;
							nearestIdxBottom = i; 
					    }
					}
					
				}
			}
			
			if(actions[2] && leftCount == 0){
			 
				// Left and right compare unscaled edge gaps, not centre distances. With item at x0
				// 100, a candidate at x0 20 with w0 60 has a gap of 20. A touching candidate with
				// the same y0 wins outright.
				if(rst.getInt("x0") + rst.getInt("w0") == item.getInt("x0") && rst.getInt("y0") == item.getInt("y0")){
						nearestNeibs[2] = rst;
						leftCount ++;
				} else if(rst.getInt("x0") + rst.getInt("w0") <= item.getInt("x0")){
				 
					if(item.getInt("x0") - (rst.getInt("x0") + rst.getInt("w0")) < left){
						 left = item.getInt("x0") - (rst.getInt("x0") + rst.getInt("w0"));
						 
						 nearestIdxLeft = i;   
					} else if(item.getInt("x0") - (rst.getInt("x0") + rst.getInt("w0")) == left){
					    int y0Top = ((InfoBase)myArray.get(nearestIdxLeft)).getInt("y0") - item.getInt("y0");
			            int y0Bottom = rst.getInt("y0") - item.getInt("y0");
					    // A tie on the gap goes to the candidate whose y0 is nearer item's; on
					    // equal offsets the earlier candidate is kept.
					    if(Math.abs(y0Top) > Math.abs(y0Bottom)){
					    	left = item.getInt("x0") - (rst.getInt("x0") + rst.getInt("w0"));
							nearestIdxLeft = i; 
					    }
					}
					
				}
			}
			 
			if(actions[3] && rightCount==0){
				if(item.getInt("x0") + item.getInt("w0") == rst.getInt("x0") && rst.getInt("y0") == item.getInt("y0")){
						nearestNeibs[3] = rst;
						rightCount ++;
				}else if(rst.getInt("x0") >= item.getInt("x0") + item.getInt("w0")){
					 
					if(rst.getInt("x0") - (item.getInt("x0") + item.getInt("w0")) < right){
						right =  rst.getInt("x0") - (item.getInt("x0") + item.getInt("w0"));
						nearestIdxRight = i;  
					} else if(rst.getInt("x0") - (item.getInt("x0") + item.getInt("w0")) == right){
					    int y0Top =((InfoBase)myArray.get(nearestIdxRight)).getInt("y0") - item.getInt("y0");
			            int y0Bottom = rst.getInt("y0") - item.getInt("y0");
					    if(Math.abs(y0Top) > Math.abs(y0Bottom)){
					    	right =  rst.getInt("x0") - (item.getInt("x0") + item.getInt("w0"));
							nearestIdxRight = i; 
					    }
					}
					
				}
			}
		}
		// The fallback is used only when no touching neighbour was found and the best distance has
		// moved off the sentinel.
		if(actions[0] && topCount == 0 && top != com.config.AppConfig.screenWidth){
			nearestNeibs[0] = (InfoBase) myArray.get(nearestIdxTop); 
		}		
		if(actions[1] && bottomCount == 0 && bottom != com.config.AppConfig.screenWidth){
			nearestNeibs[1] = (InfoBase) myArray.get(nearestIdxBottom); 
		}
		if(actions[2] && leftCount == 0 && left != com.config.AppConfig.screenWidth){
			nearestNeibs[2] =  (InfoBase) myArray.get(nearestIdxLeft); 
		}
		if(actions[3] && rightCount == 0 && right != com.config.AppConfig.screenWidth){
			nearestNeibs[3] = (InfoBase) myArray.get(nearestIdxRight); 
		}
		
		return nearestNeibs;
	}
	/**
	 * Records the id that applyFocusLinks later compares against and links back to.
	 */
	public static void rememberFocus(View b) {
		AppConfig.lastId = b.getId();
	}
}
