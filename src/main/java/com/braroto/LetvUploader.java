/*
 * Uploads a video file to a remote API from a background AsyncTask, tracking bytes sent in
 * uploadedSize and the outcome in uploadStatus. doInBackground picks the path by status. A READY
 * task calls startUpload, which runs initUpload to fetch an upload URL and token and then streams
 * the file from offset zero through uploadFile. A PAUSED or STOPPED task calls resumeUpload, which
 * asks the server for its stored offset and streams the rest. Every status change goes through
 * setUploadStatus so UploadStateStore is notified, and the listener is called on progress and on
 * completion.
 */
package com.braroto;

import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Uploads one video file to BraroTo on a background thread. It is Parcelable so that the status,
 * token, upload URL and byte offset survive being passed around. uploadStatus alone decides what
 * the next execution does.
 */
public class LetvUploader extends AsyncTask<Object, Integer, String> implements Parcelable {
	private LetvVideo video;
	private String filePath;
	private String uploadUrl;
	private String uploadToken;
	/**
	 * Bytes counted as sent so far, including bytes skipped when resuming; used against the
	 * video's file size for percent progress.
	 */
	private long uploadedSize = 0;
	/**
	 * Starts READY so the first execution requests fresh upload parameters.
	 */
	private int uploadStatus = UPLOAD_STATUS_READY;

	// 进度与状态回调
	private MvCallback listener = null;
	
	// 状态常量
	public static final int UPLOAD_STATUS_READY = -1;
	public static final int UPLOAD_STATUS_WORKING = 1;	
	public static final int UPLOAD_STATUS_STOPPED = 4;
	public static final int UPLOAD_STATUS_PAUSED = 6;
	public static final int UPLOAD_STATUS_FINISHED = 10;
	public static final int UPLOAD_STATUS_ERROR = -2;
	

	public LetvUploader() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; any mismatch would shift every
	 * later field.
	 */
	LetvUploader(Parcel in) {
		video = in.readParcelable(LetvUploader.class.getClassLoader());
		filePath = (String) in.readValue(LetvUploader.class.getClassLoader());
		uploadUrl = (String) in.readValue(LetvUploader.class.getClassLoader());
		uploadToken = (String) in
				.readValue(LetvUploader.class.getClassLoader());
		uploadedSize = in.readLong();
		uploadStatus = in.readInt();
	}

	
	/**
	 * Single place for status changes, so UploadStateStore.onStatusChanged runs after every
	 * assignment.
	 */
	private void setUploadStatus(int status) {
		uploadStatus = status;
		UploadStateStore.onStatusChanged();
	}

	/**
	 * 上传文件
	 * 
	 * @param startPosition
	 *            分块上传的开始位置
	 */
	private void uploadFile(long startPosition) {
		Log.i("LETV", "开始上传");
		// Status becomes WORKING before any network call, so a failure below can move it to
		// PAUSED.
		setUploadStatus(UPLOAD_STATUS_WORKING);
	
		File file = new File(filePath);
		String filename = URLEncoder.encode(file.getName());
	
        // Multipart framing: the part starts with "--" plus the boundary, and the body ends with
        // "--", the boundary and "--".
        String BOUNDARY = "*****";
        String PREFIX_TWO_HYPHENS = "--";
        String END_LINE = "\r\n";
        
		HttpURLConnection conn = null;
		DataOutputStream writer = null;
		FileInputStream fin = null;

		try {
			URL url = new URL(uploadUrl);
			conn = (HttpURLConnection) url.openConnection();
			// Chunked streaming sends the body without declaring its length first, so the file is
			// not buffered whole in memory.
			conn.setChunkedStreamingMode(4096);
			conn.setDoInput(true); // Allow Inputs
			conn.setDoOutput(true); // Allow Outputs
			conn.setUseCaches(false); // Don't use a Cached Copy
			conn.setRequestMethod("POST");
			conn.setRequestProperty("User-Agent", "BraroTo-Android");
			conn.setRequestProperty("Connection", "Keep-Alive");        
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);        
			writer = new DataOutputStream(conn.getOutputStream());
			
			// 文件参数：video_file
	        writer.writeBytes(PREFIX_TWO_HYPHENS + BOUNDARY + END_LINE);
	        // The file name is URL-encoded before it goes into the quoted header value.
	        writer.writeBytes("Content-Disposition: form-data; name=\"video_file\";filename=\""+ filename + "\"" + END_LINE);
	        writer.writeBytes("Content-Type: application/octet-stream" + END_LINE);
	        writer.writeBytes(END_LINE);
			
			// read file and write it into form...
			fin = new FileInputStream(file);
			// When resuming, the offset counts as already sent and the stream skips that many
			// bytes. Example: resuming at 1,048,576 of a 4,194,304-byte file starts progress at
			// 25.
			uploadedSize = startPosition;
			if (uploadedSize > 0) {
				fin.skip(uploadedSize);
			}
			// Reads in pieces of at most 256 KiB, sized by what the stream reports as available.
			int BUFFER_SIZE = 256 * 1024;
			int available = fin.available();
			int bufferSize = Math.min(available, BUFFER_SIZE);
			byte[] buffer = new byte[bufferSize];
			int bytesRead = fin.read(buffer, 0, bufferSize);
			
			// read file and write it into form...
			while (bytesRead > 0) {
				uploadedSize += bytesRead;
				// Publishes percent and byte count; 786,432 of 1,048,576 bytes gives 100 * 786432
				// / 1048576 = 75.
				publishProgress((int) (100 * uploadedSize / video.getFileSize()), (int) uploadedSize);
				writer.write(buffer, 0, bytesRead);
				available = fin.available();
				bufferSize = Math.min(available, BUFFER_SIZE);
				bytesRead = fin.read(buffer, 0, bufferSize);
			}

	        writer.writeBytes(END_LINE);
	        writer.writeBytes(PREFIX_TWO_HYPHENS + BOUNDARY + PREFIX_TWO_HYPHENS + END_LINE);
	        
	        // The request body must be complete before getResponseCode; nulling the references
	        // keeps the finally block from closing them again.
	        fin.close();
	        fin = null;
			writer.flush();
			writer.close();
			writer = null;
			// A non-200 reply becomes ERROR rather than PAUSED, so doInBackground will not retry
			// it.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				reportError("上传失败，HTTP responseCode=" + code);
				return;
			}
			
			StringBuilder result = new StringBuilder();
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String line = null;
			while ((line = in.readLine()) != null) {
				result.append(line).append("\n");
			}
			
			// The reply is a JSON object whose "code" is 0 on success and otherwise comes with a
			// "message".
			JSONObject json = new JSONObject(result.toString());
			Log.d("LETV", json.toString());
			int _code = json.getInt("code");
			if (_code != 0) {
				reportError("上传失败，响应 code=" + _code + ", message=" + json.getString("message"));
				return;
			}
			onUploadSuccess();
		} catch (Exception e) {
			// Any exception, including a JSON parse failure or an interrupted connection, leaves
			// the task PAUSED so the next execution resumes from the server's offset.
			setUploadStatus(UPLOAD_STATUS_PAUSED);
			e.printStackTrace();
			Log.e("LETV", "上传中断，Exception: " + e.getMessage());
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
				}
			}
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
	// 上传报错处理
	private void reportError(String msg) {
		// ERROR stops further work: doInBackground runs neither init nor resume for it.
		Log.e("LETV", msg);
		setUploadStatus(UPLOAD_STATUS_ERROR);
	}

	// 上传成功处理
	private void onUploadSuccess() {
		Log.i("LETV", "上传成功");
		setUploadStatus(UPLOAD_STATUS_FINISHED);
		// FINISHED is set before UploadStateStore.onUploadFinished, so the store already sees the
		// final status.
		UploadStateStore.onUploadFinished();
	}

	/**
	 * 上传初始化接口，获取上传需要的参数：uploadUrl、uploadToken 注意：续传上传的情况下不需要调用此接口
	 */
	private void initUpload() {
		// Sends the video name and size; on success stores the URL and token, copies the video id
		// and unique id into the video, and starts uploading at offset 0.
		Map<String, String> params = ApiRequest.createParams();
		params.put("api", "video.upload.init");
		params.put("video_name", video.getName());
		params.put("file_size", "" + video.getFileSize());
		String url = "https://api.braroto.com/open.php?" + ApiRequest.buildQuery(params);
		Log.i("LETV", "url = " + url);
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		try {
			HttpResponse response = client.execute(get);
			int code = response.getStatusLine().getStatusCode();
			// HTTP and exception failures reset to READY so the next execution repeats init; only
			// a non-zero response code becomes ERROR.
			if (code != HttpStatus.SC_OK) {
				setUploadStatus(UPLOAD_STATUS_READY);
				Log.i("LETV", "上传初始化失败：HTTP status=" + code);
				return;
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			StringBuilder result = new StringBuilder();
			String line = null;
			while ((line = in.readLine()) != null) {
				result.append(line).append("\n");
			}
			JSONObject json = new JSONObject(result.toString());
			int _code = json.getInt("code");
			if (_code != 0) {
				reportError("上传初始化失败：响应 code=" + _code + ", message=" + json.getString("message"));
				return;
			}
			JSONObject data = json.getJSONObject("data");
			uploadUrl = data.getString("upload_url");
			uploadToken = data.getString("token");
			video.setVideoId(data.getString("video_id"));
			video.setUniqueId(data.getString("video_unique"));
			uploadedSize = 0;
			uploadFile(uploadedSize);
		} catch (Exception e) {
			e.printStackTrace();
			setUploadStatus(UPLOAD_STATUS_READY);
			Log.i("LETV", "上传初始化失败: 稍后重试");
		} finally {
			// Runs after uploadFile has returned on the success path, so the whole upload happens
			// inside this try.
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * 续传上传接口，发生在上传中断的时候需要续传的情况下使用
	 */
	private void resumeUpload() {
		// Needs the token saved by an earlier init; the server returns a new upload URL and the
		// byte count it already holds, which becomes the start offset.
		Map<String, String> params = ApiRequest.createParams();
		params.put("api", "video.upload.resume");
		params.put("token", uploadToken);
		String url = "https://api.braroto.com/open.php?" + ApiRequest.buildQuery(params);
		// 查询参数含上传 token，不写入日志
		Log.i("LETV", "url = " + url.substring(0, url.indexOf('?')));
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);

		try {
			HttpResponse response = client.execute(get);
			int code = response.getStatusLine().getStatusCode();
			if (code != HttpStatus.SC_OK) {
				// Every resume failure sets STOPPED, which keeps the task eligible for another
				// resume rather than a fresh init.
				setUploadStatus(UPLOAD_STATUS_STOPPED);
				Log.i("LETV", "续传初始化失败，HTTP status=" + code);
				return;
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			StringBuilder result = new StringBuilder();
			String line = null;
			while ((line = in.readLine()) != null) {
				result.append(line).append("\n");
			}
			JSONObject json = new JSONObject(result.toString());
			int _code = json.getInt("code");
			if (_code != 0) {
				setUploadStatus(UPLOAD_STATUS_STOPPED);
				Log.i("LETV", "续传初始化失败，响应 code=" + _code + ", message=" + json.getString("message"));
				return;
			}
			JSONObject data = json.getJSONObject("data");
			uploadUrl = data.getString("upload_url");
			uploadedSize = data.getLong("upload_size");
			uploadFile(uploadedSize);
		} catch (Exception e) {
			e.printStackTrace();
			setUploadStatus(UPLOAD_STATUS_STOPPED);
			Log.i("LETV", "续传初始化失败: 稍后重试");
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	public int getUploadStatus() {
		return uploadStatus;
	}
	
	// AsyncTask实现部分
	
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(Object... uploaders) {
		if (uploadStatus == UPLOAD_STATUS_READY) {
			// 上传开始之前初始化动作
			// 调用开始上传接口，向letvCloud申请获得开始上传所需要的参数，包括video_id，video_unqie，上传所需要用的token等
			startUpload();
			return null;
		}
		// WORKING, FINISHED and ERROR fall through and do nothing.
		if (uploadStatus == UPLOAD_STATUS_PAUSED || uploadStatus == UPLOAD_STATUS_STOPPED) {
				resumeUpload();
		}
		return null;
	}


	@Override
	protected void onProgressUpdate(Integer... progress) {
		// The listener gets the uploader itself, not the published values, and can read
		// getUploadStatus.
		if (listener != null) {
			listener.onUpdate(this);
		}
	}

	/**
	 * 上传完毕，注意：不是上传完毕成功了，需要自己再判断一下状态才知道
	 */
	@Override
	protected void onPostExecute(String result)
	{
		Log.i("LETV", "onPostExecute() uploadStatus=" + uploadStatus);
		if (listener != null) {
			listener.onUpdate(this);
		}
	}

	/**
	 * 手动取消上传
	 */
	protected void cancelUpload() {
		// PAUSED is set before cancelling so a later execution resumes; cancel(true) also
		// interrupts the worker, whose catch in uploadFile sets PAUSED again.
		setUploadStatus(UPLOAD_STATUS_PAUSED);
		super.cancel(true);
	}
	
	/*
	 * 开始上传给LetvCloud发送开始上传请求
	 * */
	void startUpload(){
		//上传之前要先给letCloud申请一个token，video_id之类
		initUpload();
	}
	
	
	// Parcelable实现部分
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order defines the layout read back by the Parcel constructor.
		dest.writeParcelable(video, flags);
		dest.writeValue(filePath);
		dest.writeValue(uploadUrl);
		dest.writeValue(uploadToken);
		dest.writeLong(uploadedSize);
		dest.writeInt(uploadStatus);
	}

	/**
	 * Android looks up this static CREATOR field to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<LetvUploader> CREATOR = new LetvUploaderCreator();
}
