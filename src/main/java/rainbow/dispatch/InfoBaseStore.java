/*
 * Groups InfoBase objects into arrays keyed by their mName. It converts the whole map to and from
 * a JSON object that maps each name to an array of the items' JSON forms. add appends, replaceAt
 * overwrites in place, and the getters return the stored arrays or null.
 */
package rainbow.dispatch;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rainbow.bean.InfoBase;

public class InfoBaseStore {
	/**
	 * add stores a new, longer array instead of growing the old one, so an array taken earlier
	 * from getAll does not see later additions.
	 */
	HashMap<String,InfoBase[]> entries = new HashMap<String,InfoBase[]>();
	public String toJson() throws JSONException{
		JSONObject json = new JSONObject();
		
		for(Map.Entry<String,InfoBase[]> entry : this.entries.entrySet()){
			String key = entry.getKey();
			InfoBase[] triggers = entry.getValue();
			JSONArray valArray = new JSONArray();
			for(int i=0; i<triggers.length;i++){
				valArray.put(triggers[i].toJSON());
			}
			json.put(key, valArray);
		}
		return json.toString();
	}
	
	public InfoBase getFirst(String key){
		return this.entries.containsKey(key) && this.entries.get(key).length > 0 ? this.entries.get(key)[0] : null;
	}
	
	public InfoBase getAt(String key,int index){
		// Returns null for an unknown key or for an index at or past the end; a negative index
		// throws.
		return !this.entries.containsKey(key) || this.entries.get(key).length<=index ? null : this.entries.get(key)[index];
	}
	
	public void add(InfoBase trigger){
		InfoBase[] arr = this.entries.get(trigger.mName);
		InfoBase[] newArr = null;
		if(arr!=null){
			newArr = new InfoBase[arr.length+1];
			for(int i=0;i<arr.length;i++){
				newArr[i] = arr[i];
			}
			newArr[arr.length] = trigger;
		}else{
			newArr = new InfoBase[1];
			newArr[0] = trigger;
		}
		this.entries.put(trigger.mName, newArr);
	}
	
	/**
	 * An index past the end is ignored without error. For a name with no array yet, a one-element
	 * array holding trigger is stored, whatever the index.
	 */
	public void replaceAt(InfoBase trigger,int index){
		InfoBase[] arr = this.entries.get(trigger.mName);
		
		if(arr!=null){
			if(arr.length>index)
				arr[index] = trigger;
		}
		else{
			arr = new InfoBase[1];
			arr[0] = trigger;
		}
		this.entries.put(trigger.mName, arr);
	}
	
	public InfoBase[] getAll(String key){
		return this.entries.containsKey(key) ? this.entries.get(key) : null;
	}
	
	public int count(String key){
		return this.entries.get(key) == null ? 0 :this.entries.get(key).length;
	}
	
	/**
	 * Each key's items are rebuilt with new InfoBase(key), filled from JSON, and replace any array
	 * already stored under that key. On any exception the method returns false, but keys read
	 * before the failure stay stored.
	 */
	public Boolean fromJson(String content){
		Boolean isValid = false;
		try { 
			JSONObject json = new JSONObject(content);
			Iterator<String> it = json.keys();
			
			
			while(it.hasNext()){
				String key = it.next();
				JSONArray arr = json.getJSONArray(key);
				InfoBase[] vals = new InfoBase[arr.length()];
				for(int i=0;i<arr.length();i++){
					vals[i] = new InfoBase(key);
					vals[i].fillWithJSON(arr.getJSONObject(i));
				}
				this.entries.put(key, vals);
			}
			isValid = true;
		} catch (Exception e) {
			isValid = false;
		}
		return isValid;
	}

	@Override
	public String toString() {
		try {
			return this.toJson();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public static String TAG = InfoBaseStore.class.getSimpleName();
}
