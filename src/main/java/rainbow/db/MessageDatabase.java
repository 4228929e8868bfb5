/*
 * Opens message.db through BaseDbHelper, passing the caller's bean list and version unchanged.
 */
package rainbow.db;

import android.content.Context;

import com.db.BaseDbHelper;

import java.util.ArrayList;

public class MessageDatabase extends BaseDbHelper {
	public MessageDatabase(Context context, ArrayList list, int version) {
		super(context, list, "message.db", version);
	}
}
