/*
 * Passes the context to ImgInfoDao.dispatch with a null second argument and code 103.
 */
package rainbow.dispatch;

import android.content.Context;

import com.db.ImgInfoDao;

public class LaunchHelper {
	public static void launch(Context context){
		ImgInfoDao.dispatch(context,null,103);
	}

}
