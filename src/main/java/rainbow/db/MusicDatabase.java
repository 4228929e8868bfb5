/*
 * Opens music.db through BaseDbHelper with the caller's bean list and no version argument.
 */
package rainbow.db;

import android.content.Context;

import com.db.BaseDbHelper;

import java.util.ArrayList;

public class MusicDatabase extends BaseDbHelper {
	public MusicDatabase(Context context, ArrayList list) {
		super(context, list, "music.db");
	}
}
