/*
 * Inflates a TouchImageView and fills it from the "img" argument. For a URL, a worker thread
 * downloads and decodes the image, then posts the result to the view. For a file name, the image
 * is loaded synchronously before the view is returned.
 */
package com.selnerel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galverix.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import system.TouchImageView;

import utils.func_images;
import utils.functions;

/**
 * Shows one image full-screen. An "img" argument starting with "http" (https included) is
 * downloaded off the main thread and shown when it arrives; anything else is read by file name
 * from "imgDirectoryName".
 */
public class imgFullScreenContent extends Fragment {
private ViewGroup rootView;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    	rootView = (ViewGroup) inflater.inflate(R.layout.imgfullscreencontent, container, false);
    	
    	Bundle bundle = this.getArguments();
    	
    	final TouchImageView img = (TouchImageView)rootView.findViewById(R.id.imageView1);
    	// Stays null on the download path, so the final setImageBitmap clears the view until the
    	// download posts its result.
    	Bitmap bmp=null;
		if(bundle.getString("img").startsWith("http")) {
			final String src = bundle.getString("img");
			new Thread(new Runnable() { public void run() {
			URL url;
			Bitmap bmp = null;
			try {
				url=new URL(src);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				// Connect and read each time out after 30000 ms; a timeout lands in the catch
				// below.
				connection.setConnectTimeout(30000);
				connection.setReadTimeout(30000);
				// HttpURLConnection follows redirects only within the same protocol.
				connection.setInstanceFollowRedirects(true);
				InputStream in=connection.getInputStream();
				// The stream is closed and the connection released even if decoding throws;
				// undecodable data yields a null bitmap.
				try { bmp = BitmapFactory.decodeStream(in); } finally { in.close(); connection.disconnect(); }
			} 
			catch (Exception e) {
				// Any failure leaves bmp null, and null is still posted, so the view stays empty.
				e.printStackTrace();
			}
			final Bitmap loaded = bmp;
			// Posted to the view because the bitmap may only be set on the UI thread.
			img.post(new Runnable() { public void run() { img.setImageBitmap(loaded); } });
			} }).start();
		}
		else {
			functions func = new functions();
			// Reads the file synchronously on the UI thread from the "imgDirectoryName" directory.
			bmp=new func_images().LoadImageFile(getActivity(), func, "imgDirectoryName", bundle.getString("img"));	
		}
		img.setImageBitmap(bmp);
		
        return rootView;
    }
}
