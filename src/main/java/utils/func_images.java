/*
 * Maintains a local cache of remote images in an app-private directory. Remote names are
 * normalised into lowercase .png file names, and missing files are downloaded, decoded, shrunk to
 * the screen width and re-encoded as PNG; cached files are read back as bitmaps.
 * checkAndDownloadImgFile drives the download path through fileExist, loadUrlToBitmap and
 * saveImageToInternalSorage. loadFbImage separately queries a server endpoint and returns the
 * image URL it answers with. Directories are chosen by the keys "imgDirectoryName" and
 * "portalDirectoryName", resolved through func.getDir. Failures are logged or swallowed and show
 * up as null bitmaps or empty strings.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;

public class func_images {
	/**
	 * Builds the cache file name. After accent removal it drops a trailing dot, shortens
	 * underscore runs, turns path and drive separators into underscores, replaces a trailing .jpg
	 * with .png and lowercases the result. The .jpg test runs before lowercasing, so a name that
	 * is "X.JPG" after accent removal ends as "x.jpg.png", while "a/b.jpg" becomes "a_b.png".
	 */
	public String convertfilename (functions func, String filename) {
		String convertfilename = func.removeAccent(filename,1);
		if (convertfilename.endsWith(".")) convertfilename = convertfilename.substring(0,convertfilename.length()-1);
		// The triple replacement runs first, so "a___b" collapses to "a_b" at once, and "a__b" is
		// handled by the next line.
		convertfilename = convertfilename.replace("___", "_");
		convertfilename = convertfilename.replace("__", "_");
		convertfilename = convertfilename.replace("/", "_");
		convertfilename = convertfilename.replace("\\", "_");
		convertfilename = convertfilename.replace(":", "_");
		if (convertfilename.endsWith(".jpg")) convertfilename = convertfilename.substring(0,convertfilename.length()-4);
		if (!convertfilename.endsWith(".png")) convertfilename = convertfilename + ".png";
		convertfilename = convertfilename.toLowerCase();
		return convertfilename;
	}
	public boolean checkImgFile(Context context, functions func, String imgfilename) {
		boolean success = false;
		imgfilename = convertfilename(func,imgfilename);
		success = fileExist(context, func, imgfilename);
    return success;
	}
	
	/**
	 * Returns "" when the link ends with facebook.png, and otherwise the normalised file name. A
	 * download happens only when that file is not cached yet and IsOnline is true. The name is
	 * returned even when nothing was saved, so LoadImageFile can still return null for it.
	 */
	public String checkAndDownloadImgFile(Context context, functions func, String imgfilename, String imgLnk, boolean IsOnline, byte cat) {
		
		imgfilename = convertfilename(func,imgfilename);
		String imgLnkReturn = "";
		
		if (!imgLnk.endsWith("facebook.png")) {
			if (!fileExist(context, func, imgfilename)) {
				// download img
		    if (IsOnline) {
			  	Bitmap imgBitmap;
					func.writeLog("Download: " + imgfilename);
			    imgBitmap = loadUrlToBitmap(context, func, imgLnk, cat);
			    // Stores into the image directory, which is the one fileExist checks, so the next
			    // call finds the file and skips the download.
			    saveImageToInternalSorage(context, func, "imgDirectoryName", imgfilename, imgBitmap);	
		    }
			}
		}
		if (imgLnk.endsWith("facebook.png")) imgLnkReturn = "";
		else imgLnkReturn = imgfilename;
    return imgLnkReturn;
	}
	
	/**
	 * Returns the last response line, trimmed. On any exception it returns whatever was read
	 * before the failure, which is "" if no line arrived.
	 */
	public String loadFbImage(Context context, functions func, String link, String SN, int versionCode, int test) {
	  URL url;
	  String line, image_url="";
	
	  try {
	  	// Only link is URL-encoded; SN goes through removeAccent mode 3, and the two numbers are
	  	// appended as they are.
	  	url = new URL(func.getURL("loadFbImage") + "?url=" + URLEncoder.encode(link, "UTF-8") + "&source=" + func.removeAccent(SN,3) + "&versionCode=" + versionCode + "&test=" +test);
	  	
      URLConnection conn = url.openConnection();
      conn.setConnectTimeout(func.iConnectTimeout);
      conn.setReadTimeout(func.iReadTimeout_RSS);
      InputStream inputStream = conn.getInputStream();
      
      BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

      // the last non-null line of the response is the image url
      while ((line = br.readLine())!= null) {
      	image_url = line.trim();
      }
      inputStream.close();
      br.close();
	  } catch (Exception ex) {
	  }
	  
		return image_url;
  }
	
	/**
	 * The context must be an Activity for the screen-size lookup. If that cast or any later step
	 * throws, the decoded but unscaled bitmap is returned. A failed decode yields null, because
	 * getWidth then throws and the exception is caught.
	 */
	public Bitmap loadUrlToBitmap(Context context, functions func, String imageUrl, byte cat){
		func.dpToPx(context, 16);
		
	  Bitmap bitmap = null;
		try {                
			HttpURLConnection con = (HttpURLConnection) new URL(imageUrl).openConnection();
	    con.setDoInput(true);
	    con.connect();
	    InputStream inputStream = con.getInputStream();
	    bitmap = BitmapFactory.decodeStream(inputStream);
	    inputStream.close();
	    con.disconnect();
			
			HashMap screensize = func.getScreenSize((Activity)context);
			int screen_width = Integer.parseInt(screensize.get("width").toString());
			int screen_height = Integer.parseInt(screensize.get("height").toString());
			int img_width = screen_width;
			int img_height = screen_height;
			// Category 2 targets half the screen width; other categories target the full width.
			if (cat == 2) {
				img_width = screen_width/2;
				img_height = screen_height/2;
			}
			int img_width_org = bitmap.getWidth();
			int img_height_org = bitmap.getHeight();
			// shrink to the target width, keeping the aspect ratio
			if (img_width <= img_width_org) {
				// Only the width target is used; the screen-height value is overwritten. Example:
				// a screen 1080 wide with cat 2 gives 540, so a 1200x800 image becomes 540 x
				// 800*540/1200 = 360, with integer division truncating. Images narrower than the
				// target keep their size and are never upscaled.
				img_height = img_height_org*img_width/img_width_org;
			} else {
				img_width = img_width_org;
				img_height = img_height_org;
			}
			// The filter flag false selects nearest-neighbour sampling instead of bilinear
			// filtering.
			bitmap = Bitmap.createScaledBitmap(bitmap, img_width ,img_height, false);
			func.writeLog("miagond01:" + img_width + ", " + img_height);			
	    
		} catch (OutOfMemoryError e) {
			func.writeLog("loadUrlToBitmap/OutOfMemoryError");
		} catch (Exception e) {
			func.writeLog("loadUrlToBitmap/Exception: " + imageUrl);
			e.printStackTrace();
		}
	  return bitmap;
	}
	
	/**
	 * Maps the directory key to an app-private directory and decodes the named file there as
	 * ARGB_8888. A missing file or any decode error gives null.
	 */
	public Bitmap LoadImageFile (Context context, functions func, String directory, String filename) {
		Bitmap bitmap = null;
		
		try {
			
			ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
			
			File dir = null; 
			if (directory.equals("imgDirectoryName")) dir = cw.getDir(func.getDir("imgDirectoryName"), Context.MODE_PRIVATE);
			if (directory.equals("portalDirectoryName")) dir = cw.getDir(func.getDir("portalDirectoryName"), Context.MODE_PRIVATE);
			if (directory.equals("drawable")) dir = cw.getDir("res/drawable", Context.MODE_PRIVATE);

			File file = new File(dir, filename);
			if (file.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				bitmap = BitmapFactory.decodeFile(dir + "/" + filename,options);
			}
		} catch (OutOfMemoryError e) {
			func.writeLog("LoadImageFile/OutOfMemoryError");
		} catch (Exception e) {
			func.writeLog("LoadImageFile/Exception");
			e.printStackTrace();
		}
		
		return bitmap;
	}
	
	/**
	 * Writes the bitmap as PNG under the chosen directory and returns that directory's absolute
	 * path. Write failures are swallowed, so the returned path does not confirm that the file
	 * exists.
	 */
	public String saveImageToInternalSorage (Context context, functions func, String filedirectory, String filename, Bitmap bitmap) {
		
		ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
		File dir = null; 
		if (filedirectory.equals("imgDirectoryName")) dir = cw.getDir(func.getDir("imgDirectoryName"), Context.MODE_PRIVATE);
		if (filedirectory.equals("portalDirectoryName")) dir = cw.getDir(func.getDir("portalDirectoryName"), Context.MODE_PRIVATE);
		
		File mypath = new File(dir, filename);
		
		saveFile(bitmap, mypath);
		
		return dir.getAbsolutePath();
	}
	
	/**
	 * Re-encodes a cached image from the image directory into a file of the same name under the
	 * given filesystem path.
	 */
	public void saveImageTo (Context context, functions func, String directory, String filename) {
		Bitmap bitmap = null;
		bitmap = LoadImageFile(context, func, "imgDirectoryName", filename);
		File file = new File(directory, filename);
		saveFile(bitmap, file);
	}
	
	/**
	 * PNG is lossless, so the quality argument 50 does not change the output. Any exception,
	 * including one from a null bitmap, is discarded.
	 */
	private void saveFile(Bitmap bitmap, File file) {
		FileOutputStream out;
		
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
			out.close();
		} catch (Exception e) {}
	}
	
	/**
	 * Looks only in the image directory and normalises the name itself, so callers may pass a raw
	 * name.
	 */
	public boolean fileExist (Context context, functions func, String filename) {
		boolean success = false;
		
		ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
		File dir = cw.getDir(func.getDir("imgDirectoryName"), Context.MODE_PRIVATE);
		File file = new File(dir, convertfilename(func,filename));
		// empty files are treated as missing and removed
		if (file.exists()) {
			// Deleting a zero-length file lets checkAndDownloadImgFile fetch it again on its next
			// online call.
			if (file.length()==0) file.delete();
			else success = true;
		}

		return success;
	}
	
}
