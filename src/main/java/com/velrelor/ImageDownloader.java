/*
 * Loading and network helpers that the loader threads inherit. loadBitmap gets a bean's image from
 * its local file or downloads it, also writing the bytes to that file while decoding from memory,
 * and returns a status code. downloadFile resumes a download into a file and reports progress, and
 * postForText sends a form POST with retries and an optional MD5 check. isUrlReachable and
 * fetchText each make one GET. In the status codes, 6 means success and 4 means either no length
 * came back or the attempts ran out.
 */
package com.velrelor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.beans.BeanImageBase;
import com.beans.BeanImgInfo;
import com.config.AppConfig;
import com.listener.BitmapListener;
import com.listener.ProgressListener;
import com.util.BitmapOptionsUtil;
import com.util.FileUtils;
import com.util.Md5Util;
import com.util.StreamUtils;
import com.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class ImageDownloader extends BaseLoadThread {
    // load bitmap
    public int loadBitmap(Context context, BeanImageBase bean, BitmapListener callback) {
        // Only 6 or 4 come back, because every way out of the retry loop sets one of them. The
        // finally block closes raf as soon as state is no longer 0.
        int state = 0;
        File file = null;
        RandomAccessFile raf = null;
        boolean download = false;
        
        try {
        	file = new File(bean.getLocalPath());
            if (file != null && file.exists()) {
            	// Tries sample sizes 1 through 9 and moves on after a null decode or an
            	// OutOfMemoryError; the image is fetched again only if all nine fail.
            	for (int sampleSize = 1; sampleSize < 10; sampleSize++) {
            		try {
                		Bitmap bitmap = BitmapFactory.decodeFile(
                				file.getPath(),
                				BitmapOptionsUtil.getSampledOptions(sampleSize));
                    	if (bitmap != null) {
                    		if (callback != null)
                    			callback.addBitmap(bean, bitmap);
                    		return state = 6;
                    	}
            		} catch (OutOfMemoryError e) {
                    	e.printStackTrace();
                    	// Any OutOfMemoryError here sets AppConfig.outOfMemory.
                    	AppConfig.outOfMemory = true;
                    }
            	}
            }

            // The rwd mode writes each change straight to storage. Any exception in this block
            // leaves raf null, and the download then keeps its bytes only in memory.
            file = FileUtils.getFile(bean.getLocalPath());
            if (file != null) {
            	raf = new RandomAccessFile(file, "rwd");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        int count = 0;
        
        // Only a thrown exception uses one of the 20 attempts; a missing length or a finished read
        // ends the loop at once.
        while (count < 20) {
            BufferedInputStream bufferedIn = null;
            ByteArrayOutputStream os = null;
            long loadSize = 0;
        	
            try {
            	String imgUrl = bean.getImgUrl().trim();
                URL url = new URL(imgUrl);
                URLConnection connection = url.openConnection();
                applyDefaultTimeout(connection);
                int fileSize = connection.getContentLength();

                // A length of zero, or -1 when the server sends no length, ends loading with 4
                // without retrying.
                if (fileSize <= 0) {
                    state = 4;
                    break;
                }

                // When isSameLength holds, the bytes already in raf are kept and only the rest is
                // requested. With 1000 bytes on disk and a 5000-byte image, a second connection
                // asks for bytes=1000-5000 and writing resumes at offset 1000. Otherwise raf is
                // written from its current position without being truncated.
                if (file != null && FileUtils.isSameLength(file.getAbsolutePath(), fileSize)) {
                	download = true;
                    loadSize = raf.length();

                    if (loadSize > 0) {
                    	raf.seek(loadSize);
                    	connection = url.openConnection();
                        applyDefaultTimeout(connection);
                        connection.setRequestProperty(
                        		"Range",
                        		"bytes=" + loadSize + "-" + fileSize);
                    }
                }

                byte[] buffer = new byte[1024 * 30];
                bufferedIn = new BufferedInputStream(connection.getInputStream());
                os = new ByteArrayOutputStream();

                int read = 0;

                while ((read = bufferedIn.read(buffer, 0, buffer.length)) != -1) {
                	os.write(buffer, 0, read);

                    if (raf != null) {
                    	raf.write(buffer, 0, read);
                    }
                }
                
                // The file is closed before ImageInfoTask starts on its own thread to store the
                // url and path through ImgInfoDao.
                if (download) {
                	AppConfig.paused = true;
                	String path = bean.getLocalPath();
                    StreamUtils.closeStream(os);
                    StreamUtils.closeStream(raf);
                	BeanImgInfo info = new BeanImgInfo(imgUrl, path);
                	ImageInfoTask infoTask = new ImageInfoTask(context, info);
                	infoTask.start();
                }
                
                Bitmap bitmap = null;
            	// For each sample size from 1 to 9, the inner loop decodes up to twice and stops
            	// at the first bitmap handed to the callback. With no callback, a decoded bitmap
            	// still returns 6.
            	for (int sampleSize = 1; sampleSize < 10; sampleSize++) {
                	try {
                		buffer = os.toByteArray();
                		for (int i = 0; i < 2; i++) {
                    		// A resumed download holds only the tail in os, so it decodes the whole file.
                    		bitmap = loadSize > 0 ? BitmapFactory.decodeFile(file.getPath(),
                    				BitmapOptionsUtil.getSampledOptions(sampleSize)) : BitmapFactory.decodeByteArray(buffer, 0,
                    				buffer.length, BitmapOptionsUtil.getSampledOptions(sampleSize));
            		    	if (bitmap != null && callback != null) {
            		    		callback.addBitmap(bean, bitmap);
            		    		StreamUtils.closeStream(os);
            		    		break;
            		    	}
                    	}

                		if (bitmap != null)
                			return state = 6;
            		} catch (OutOfMemoryError e) {
            			e.printStackTrace();
            		}
            	}
            	
            	// Reached when every sample size gave null or ran out of memory; the read itself
            	// succeeded, so the result is still 6 and nothing is retried.
            	state = 6;
                break;
            } catch (Exception e) {
                e.printStackTrace();
                count++;

                if (count == 20) {
                    state = 4;
                    break;
                }
            } finally {
                // Runs after every attempt, including the one that returns. raf stays open while
                // state is unset, so a retry resumes into the same file.
                StreamUtils.closeStream(os);
                StreamUtils.closeStream(bufferedIn);
                if (state != 0)
                    StreamUtils.closeStream(raf);
            }
        }

        return state;
    }
    
    // Download file
    public int downloadFile(String url, String savePath, ProgressListener progressListener) {
        // Returns 1 if the file cannot be opened, 3 when FileUtils.isSameLength returns false, 4
        // after 20 failed attempts, 5 if closing raf fails, and 6 when the file is complete.
        // progressListener is called directly, so it must not be null.
        int state = 0;
        
        new File(savePath);
        File file = null;
        RandomAccessFile raf = null;
        
        try {
            file = FileUtils.getFile(savePath);
            raf = new RandomAccessFile(file, "rwd");
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }

        int count = 0;
        BufferedInputStream bufferedIn = null;

        while (count < 20) {
            try {
                url = url.trim();
                URL uri = new URL(url);
                URLConnection urlConn = uri.openConnection();
                
                // A null connection or a missing length uses one attempt and loops again through
                // continue.
                if (urlConn == null) {
                    if (++count == 20) {
                        file.delete();
                        state = 4;
                        break;
                    }
                    continue;
                }
                
                applyDefaultTimeout(urlConn);
                // The file's current length is the resume offset. The first connection supplies
                // only the total, and a second one asks for the rest: with 40000 of 100000 bytes
                // on disk, that is bytes=40000-100000.
                long loadSize = raf.length();
                int fileSize = urlConn.getContentLength();

                if (fileSize <= 0) {
                    if (++count == 20) {
                        file.delete();
                        state = 4;
                        break;
                    }
                    continue;
                }

                urlConn = uri.openConnection();
                applyDefaultTimeout(urlConn);
                urlConn.setRequestProperty(
                		"Range",
                		"bytes=" + loadSize + "-" + fileSize);

                if (!FileUtils.isSameLength(file.getAbsolutePath(), fileSize)) {
                    state = 3;
                    break;
                }

                progressListener.setTotalSize(fileSize);
                int read = 0;
                long totalCompleteSize = 0;
                byte[] buffer = new byte[1024 * 100];
                
                // A file already at full length returns 6 without reading anything from the
                // server.
                if (loadSize == fileSize) { /* file already downloaded */
                    state = 6;
                    break;
                }

                // Progress starts from the bytes on disk, so the example above reports 40000 first
                // and then adds each chunk up to 100000.
                raf.seek(loadSize);
                totalCompleteSize = raf.length();
                progressListener.setDownloaded(totalCompleteSize);
                bufferedIn = new BufferedInputStream(urlConn.getInputStream());

                while ((read = bufferedIn.read(buffer, 0, buffer.length)) != -1) {
                    raf.write(buffer, 0, read);
                    totalCompleteSize += read;
                    progressListener.setDownloaded(totalCompleteSize);
                }

                state = 6;
                break;
            } catch (Exception e) {
                e.printStackTrace();
                count++;

                // The last failure deletes the partial file, so a later call has nothing to
                // resume.
                if (count == 20) {
                    file.delete();
                    state = 4;
                    break;
                }
            } finally {
                StreamUtils.closeStream(bufferedIn);
            }
        }

        // raf is closed once, after the loop; a close failure replaces any earlier result with 5.
        if (null != raf) {
            try {
                raf.close();
            } catch (IOException e) {
                e.printStackTrace();
                state = 5;
            }
        }
        
        return state;
    }
    
    /**
     * Returns the response body with its line breaks dropped, or null once retryTime attempts have
     * failed. A retryTime of zero or less sends nothing and returns an empty string.
     */
    public String postForText(String url, Map paramsMap, String charset,
    		int timeout, int retryTime, boolean checkMd5) {
    	StringBuffer sb = new StringBuffer();
    	
    	InputStream in = null;
    	OutputStream os = null;
    	boolean fail = true;
    	
    	int count = 0;
    	
    	while (count < retryTime) {
    		
		    try {
				url = url.trim();
				URL uri = new URL(url);
				// Cleared on each attempt so a retried response does not append to a rejected one.
				sb = new StringBuffer();
				StringBuffer params = new StringBuffer();
				
				// Builds key=value pairs joined by ampersands, with values encoded by URLEncoder:
				// {a=1, b=x y} gives a=1&b=x+y, in the map's iteration order. A non-String value
				// throws and costs an attempt.
				if (paramsMap != null) {
					Iterator<String> iterator = paramsMap.keySet().iterator();
	
					while (iterator.hasNext()) {
						String key = iterator.next();
						params.append(key.trim());
						params.append("=");
						params.append(URLEncoder.encode((String) paramsMap.get(key)));
						params.append("&");
					}
	
					if (params.length() > 0) {
						params = params.deleteCharAt(params.length() - 1);
					}
				}
				
                HttpURLConnection urlConn = (HttpURLConnection) uri.openConnection();
                
                if (urlConn != null) {
	                applyTimeout(urlConn, timeout);
		            
	        		urlConn.setRequestMethod("POST");
	                // Without parameters, the POST goes out with no body.
	                if (!StringUtil.isEmpty(params.toString())){
	                    urlConn.setDoOutput(true);
	                    byte[] data = params.toString().getBytes(charset);
	                    os = urlConn.getOutputStream();
	                    os.write(data, 0, data.length);
	                    os.flush();
	        			StreamUtils.closeStream(os);
	                }
	                
	                in = urlConn.getInputStream();
	        		BufferedReader br = new BufferedReader(new InputStreamReader(in, charset));
	        		
	        		String line = "";
	        		
	        		while ((line = br.readLine()) != null) {
	        			sb.append(line);
	        		}
	        		
	        		// The body's MD5 from Md5Util must equal the response's md5 header. A missing
	        		// or different header counts as a failed attempt, and the request is repeated.
	        		if (checkMd5) {
	        			boolean sameData = false;
	            		String md5Data = Md5Util.md5(sb.toString());
	            		String resMd5 = urlConn.getHeaderField("md5");
	            		
	            		if (resMd5 != null && resMd5.equals(md5Data)) {
	            			sameData = true;
	            		}
	
            			fail = !sameData;
	            		if (sameData) {
		        			break;
		        		}
	        		} else {
	        			fail = false;
	        			break;
	        		}
    			} else {
    				fail = true;
    			}
                
		        if (fail) {
		            count++;
		            
		            if (count == retryTime) {
		            	return null;
		            }
		        } else {
		        	break;
		        }
	    	} catch (Exception e) {
	    		count++;
	    		e.printStackTrace();
	    		if (count == retryTime) {
	            	return null;
	            }
	    	} finally {
	    		StreamUtils.closeStream(in);
	    		StreamUtils.closeStream(os);
	    	}
    	}
    	
    	return sb.toString();
    }
    
    public void applyDefaultTimeout(URLConnection connection) {
    	applyTimeout(connection, 20000);
	}
    
    /**
     * Sets the connect and read timeouts, in milliseconds; 20000 by default.
     */
    public void applyTimeout(URLConnection connection, int timeout) {
    	if (connection != null) {
    		connection.setConnectTimeout(timeout);
    		connection.setReadTimeout(timeout);
    		connection.setAllowUserInteraction(true);
    	}
    }
    
    /**
     * Detect if a url is reachable
     */
    public boolean isUrlReachable(String url) {
        // True only when the connection opens, a status arrives and the input stream opens.
        // HttpURLConnection throws from getInputStream for 4xx and 5xx statuses, so those count as
        // unreachable. Only the read timeout is set, to 5 seconds.
        boolean reachable = false;
        HttpURLConnection connection = null;
        
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setReadTimeout(5000);
            connection.connect();
            connection.getResponseCode();
            connection.getInputStream().close();
            connection.disconnect();
            reachable = true;
        } catch (Exception e) {
            reachable = false;
        } finally {
        	if (null != connection) {
        		connection.disconnect();
        	}
        }
        
        return reachable;
    }
    
    /**
     * Get string content from url
     */
    public String fetchText(String url) {
        // Returns the first line of a 200 response, read in the platform default charset, or null
        // for any other status or an I/O error. A non-HTTP URL fails the cast with an exception
        // that is not caught here.
        String result = null;
        HttpURLConnection con = null;
        InputStream is = null;
        
        try {
        	URL uri = new URL(url);
		    con = (HttpURLConnection) uri.openConnection();
		    con.setReadTimeout(5000);
		    con.connect();
		    
		    int responseCode = con.getResponseCode();
	        
            if (responseCode == HttpURLConnection.HTTP_OK) {
            	is = con.getInputStream();
        		BufferedReader br = new BufferedReader(new InputStreamReader(is));
        		result = br.readLine();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
        	if (null != is) {
        		try {
        			is.close();
        		} catch (IOException e) {
            		e.printStackTrace();
        		}
        	}
        	
        	if (null != con) {
        		con.disconnect();
        	}
        }
        
        return result;
    }
}
