/*
 * Polls a set of news sources on a background thread and posts a notification when any has items
 * newer than the last one seen. Every five seconds it asks createSources for the sources, loads
 * each one's items through loadRss and compares them with vLast, which holds a source and title
 * pair per source. The first round seeds vLast; later rounds collect titles above the remembered
 * one, update vLast and send them in one notification. start may be called only once per instance,
 * since a Thread cannot be started twice.
 */
package utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.galverix.MainActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class func_notification_tmp {
	
	Activity context=null;
	functions func=new functions();

	public func_notification_tmp(Activity cont) {
		context=cont;
	}
	
	/**
	 * Begins the polling loop; the Activity given to the constructor serves every load and the
	 * notification.
	 */
	public void start() {
		thread.start();
	}
	
	Thread thread = new Thread() {
	    Vector vLast = new Vector();

	    @Override
	    public void run() {
	        try {
	    		// Runs until the thread is interrupted; an interrupt during the sleep ends the
	    		// loop through the catch below.
	    		while (1==1) {
	    			String source;
					Vector v = new createSources().createSources(context,
						func,"load_notify_me","","","",null,"",null,1,"","");
					if (v.size()>0) {
						Map[] array = null;
	    		        String titles=""; String description="";
			    		// On the seeding round the check below finds each newest title equal to
			    		// the remembered one and stops at once, so nothing is sent unless items
			    		// changed between the two loads.
			    		if (vLast.size()==0) {
			    			for (int i=0; i<v.size(); i++) {
			    				Vector singleLine = new Vector();
			    				singleLine.add(v.get(i));
			    				// the source's items, newest first; a source that loads nothing is skipped
			    				array = (Map[]) new loadRss().Load_rss_item_source(context, func, "notice", new Vector(), (HashMap) v.get(i), 0, "", ((HashMap) v.get(i)).get("source").toString(), "", "", (byte) 0).toArray(new Map[0]);
			    				if (array.length == 0) continue;
				    			HashMap hm_item_str = new HashMap(2);
				    			hm_item_str.put("source",array[0].get("source").toString());
				    			hm_item_str.put("title",array[0].get("title").toString());
				    			vLast.add(hm_item_str);
			    			}//for
			    		}//if
						if (vLast.size()>0) {
			    			//one source check
			    			for (int i=0; i<v.size(); i++) {
			    				Vector singleLine = new Vector();
			    				String title2;
			    				singleLine.add(v.get(i));
			    				array = (Map[]) new loadRss().Load_rss_item_source(context, func, "notice", new Vector(), (HashMap) v.get(i), 0, "", ((HashMap) v.get(i)).get("source").toString(), "", "", (byte) 0).toArray(new Map[0]);
			    				if (array.length == 0) continue;
			    				String lastTitle=""; source=((HashMap) v.get(i)).get("source").toString();
			    				int removeThisData=-1;
		    					// Only the first vLast entry with a matching source is used. If
		    					// there is no match, removeThisData stays -1 and nothing is removed.
		    					for (int i2=0;i2<vLast.size();i2++) {
		    						if (lastTitle.length()==0) {
		    							HashMap hm_item_str = (HashMap) vLast.get(i2);
		    							String source2 = hm_item_str.get("source").toString();
		    							if (source.equals(source2)) {
				    						lastTitle=hm_item_str.get("title").toString();
				    						removeThisData=i2;
		    							}//if
		    						}//if
		    					}//for
			    				//new cycle and deletion (description, title)
			    				boolean collecting=true; boolean hasNew=false;
			    				// Collects titles from the newest down until the remembered title
			    				// is reached. A source with no vLast entry has an empty lastTitle,
			    				// so all its non-empty titles count as new. Each new title also
			    				// adds to description up to 20 characters of itself and up to 20
			    				// of the last seen title.
			    				for (int i2=0; i2<array.length && collecting; i2++) {
			    					title2=array[i2].get("title").toString();
					    			if (!lastTitle.equals(title2)) {
					    				hasNew=true;
					    				if (titles.length()>0) titles+="\n";
					    				titles+=title2;
			    				        int titleLenght=title2.length();
			    					    if (titleLenght>20) titleLenght=20;
					    				description += title2.substring(0,titleLenght);
			    				        titleLenght=lastTitle.length();
			    					    if (titleLenght>20) titleLenght=20;
					    				description += " - " + lastTitle.substring(0,titleLenght) + "\n";
					    			}//if
					    			else collecting=false;
			    				}//for
						    	// The source's entry is replaced by its current newest title, so
						    	// the next round stops there.
						    	if (hasNew) {
			    					if (removeThisData >= 0) vLast.remove(removeThisData);
					    			HashMap hm_item_str = new HashMap(2);
					    			hm_item_str.put("source",source);
					    			hm_item_str.put("title",array[0].get("title").toString());
					    			vLast.add(hm_item_str);
						    	}//if
			    			}//for
			    			// titles gathers new items from every source in this round, so one
			    			// notification covers them all.
			    			if (titles.length()>0) {
			    		        send_notification("Acme hírek",
			    		    	"Acme hírek",titles);
			    			}//if
						}//if
					}//if
		    		Thread.sleep(5000);
		    		System.out.println("szervice: ");
	    		}//while
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	        }
	    }

	};

	/**
	 * Always uses notification id 0, so each call replaces the previous notification instead of
	 * adding another; tapping it opens MainActivity.
	 */
	public void send_notification(String tickerText, String contentTitle, String contentText) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);

		Notification my_notification = new Notification();
		my_notification.icon = android.R.drawable.stat_notify_sync;
		my_notification.tickerText = tickerText;
		my_notification.when = System.currentTimeMillis();
		Intent go = new Intent(context, MainActivity.class);
		PendingIntent intent = PendingIntent.getActivity(context, 0, go, PendingIntent.FLAG_IMMUTABLE);
		my_notification.extras.putCharSequence(Notification.EXTRA_TITLE, contentTitle);
		my_notification.extras.putCharSequence(Notification.EXTRA_TEXT, contentText);
		my_notification.contentIntent = intent;
		my_notification.defaults |= Notification.DEFAULT_SOUND;
		my_notification.defaults |= Notification.DEFAULT_VIBRATE;

		mNotificationManager.notify(0, my_notification);
	}
	
}
