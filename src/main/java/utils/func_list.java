/*
 * Helpers for list rows of articles and for a temperature colour bar. Row data comes as an array
 * of maps, one per position, and every key carries a suffix, for example "title" + suffix.
 * openArticle records the click, then opens either a YouTube popup or the link. setListMenuItem
 * wires a row's arrow icon, through listMenuItemClick, to the same popup class in "IMG" mode. The
 * remaining methods size and colour row views and set layout parameters. createColorScale draws a
 * scale bitmap with a marker for the current temperature, which it reads from the session.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galverix.MainActivity;
import com.galverix.R;

import java.util.Map;

import popup_windows.list_item_icon_popup;

public class func_list {
	
	/**
	 * Captures the row's position, entry array and display options when the arrow is bound. Each
	 * click builds a new popup in "IMG" mode from them and passes no text view.
	 */
	private class listMenuItemClick implements View.OnClickListener {
		
		ImageView list_menu_arrow;
		
		functions func;
		Map[] mEntries;
		Activity activity;
		int position; 
		String load_type, source_store, suffix;
		boolean img_icons;
		
		public listMenuItemClick (Activity activity, ImageView list_menu_arrow, functions func, int position, Map[] mEntries, String load_type, boolean img_icons, String source_store, String suffix) {
			
			this.func = func;
			this.position = position;
			this.mEntries = mEntries;
			this.suffix = suffix;
			this.load_type = load_type;
			this.img_icons = img_icons;
			
			this.list_menu_arrow = list_menu_arrow;
			this.activity = activity;
			this.source_store = source_store;
		}
		
		@Override
		public void onClick(View view) {
			list_item_icon_popup list_item_icon_popup = new list_item_icon_popup();
			list_item_icon_popup.setNeed_img_icons(img_icons);
			list_item_icon_popup.list_item_icon_popup(this.list_menu_arrow, this.activity, this.func, "IMG", this.mEntries, this.position, this.source_store, this.load_type, null, this.suffix);
		}
		
	}
	
	/**
	 * Converts dp to pixels by adding 0.5 before truncation, which rounds to the nearest pixel: 10
	 * dp at density 2.625 gives 26.25 + 0.5 = 26.75, so 26.
	 */
	public int getpixels(Context context, int amount) {
	  int pixels = (int) (amount * context.getResources().getDisplayMetrics().density + 0.5f);
	  return pixels;
	}
	
	/**
	 * Every key except categoryname and whereopen must be present for the given suffix, because
	 * its value is converted with toString directly. Those two fall back to "".
	 */
	public void openArticle(functions func, Map[] mEntries, int position, String load_type, String suffix, TextView textview, Activity activity, byte make_it_link, String source_store) {
		
		list_item_icon_popup list_item_icon_popup = new list_item_icon_popup();
		func_openUrl func_openUrl = new func_openUrl();

		
		String categoryName;
		String source = mEntries[position].get("source" + suffix).toString();
		
		if (mEntries[position].get("categoryname" + suffix) != null) categoryName = mEntries[position].get("categoryname" + suffix).toString();
		else categoryName = "";
		
		// The click is recorded before anything opens, for YouTube entries and ordinary links
		// alike.
		new func_openUrl().saveArticleClick(func, ((MainActivity)activity).versionCode,
			mEntries[position].get("title" + suffix).toString(),
			mEntries[position].get("description" + suffix).toString(),
			mEntries[position].get("source" + suffix).toString(), 
			mEntries[position].get("category3" + suffix).toString(), 
			categoryName,
			mEntries[position].get("date" + suffix).toString(),
			mEntries[position].get("link" + suffix).toString(),
			mEntries[position].get("imgLnk" + suffix).toString()
		);
		
		// An entry counts as YouTube when either its category3 or its source value starts with
		// "YouTube". Such entries go to the popup in "YOUTUBE" mode together with the text view,
		// instead of opening a URL.
		if (mEntries[position].get("category3" + suffix).toString().startsWith("YouTube") || source.startsWith("YouTube")) list_item_icon_popup.list_item_icon_popup(null, activity, func, "YOUTUBE", mEntries, position, source_store, load_type, textview, suffix);
		else {
			String link = mEntries[position].get("link" + suffix).toString();
			String whereopen = "";
			if (mEntries[position].get("whereopen" + suffix) != null) whereopen = mEntries[position].get("whereopen" + suffix).toString();
			
			// whereopen is passed through unchanged and is empty when the entry has none.
			func_openUrl.openUrl(activity, func, link, source_store, "", whereopen);
		
			if (link.equals("#galverix_pro")) {
			}
		}
	}
	
	/**
	 * Does nothing when the row has no arrow view. The arrow is shown and clickable only when
	 * disable_icons is not 1 and has_menu is 1; otherwise it is hidden with GONE and takes no
	 * space. Picture icons are enabled for the popup only when leftPrint and list_icon_color are
	 * both 1 on Gingerbread or later.
	 */
	public void setListMenuItem(functions func, ImageView list_menu_arrow, TextView text_view, int leftPrint, int position, int disable_icons, String load_type, Map[] mEntries, int list_icon_color, int has_menu, Activity activity, String source_store, String suffix) {
		if (list_menu_arrow != null) {
			boolean img_icons = false;
			if (leftPrint == 1 && list_icon_color == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) img_icons = true;
			
			
			boolean use_menu = (has_menu == 1 ? true : false);
			if (disable_icons == 1) {
				list_menu_arrow.setVisibility(View.GONE);
			} else if (use_menu) {
				list_menu_arrow.setVisibility(View.VISIBLE);
				list_menu_arrow.setOnClickListener(new listMenuItemClick(activity, list_menu_arrow, func, position, mEntries, load_type, img_icons, source_store, suffix));
			} else list_menu_arrow.setVisibility(View.GONE);
		}
	}

	/**
	 * Picks base sizes in dip from panelScreenSize. A value of 1 keeps 18/14, and 2 gives 18/14
	 * with auto sizing or 12/10 without it. Any other value gives 20/16. font_size adds twice its
	 * value: panel 2 without auto and font_size 3 give title 18 and source 16. Only title and
	 * source are resized.
	 */
	public void setTextSize(TextView title, TextView source, TextView date, TextView description, byte panelScreenSize, byte font_size, boolean panelScreenSize_Auto, functions func) {
		int title_size = 18, source_size = 14;
		int title_size_panel, source_size_panel;
		
		if (panelScreenSize == 2 && panelScreenSize_Auto) {
			title_size_panel = 18;
			source_size_panel = 14;
		} else {
			title_size_panel = 20;
			source_size_panel = 16;
		}
		
		// Runs after the first branch, so for panel 2 without auto it overrides the 20/16 chosen
		// there.
		if (panelScreenSize == 2 && !panelScreenSize_Auto) {
			title_size_panel = 12;
			source_size_panel = 10;
		}
		
		if (panelScreenSize != 1) {
			title_size = title_size_panel;
			source_size = source_size_panel;
		}
		
		// sizes are only applied when a font size step is set
		if (font_size != 0) {
			// A negative font_size shrinks both sizes by two dip per step.
			int font_step = font_size * 2;
			title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, title_size + font_step);
			source.setTextSize(TypedValue.COMPLEX_UNIT_DIP, source_size + font_step);
		}
	}
	
	public void setPanelScreenSize(RelativeLayout widgetView, String height, String width, int bg_img) {
		try {
			// Any exception, such as a non-numeric height or a view without layout params, leaves
			// the view unchanged.
			widgetView.setLayoutParams(getLayoutParams(widgetView.getLayoutParams(), height, width, bg_img));
		} catch (Exception e) {}
	}

	/**
	 * Mutates and returns the same params object. Width changes only for the two named constants.
	 * Height is either "WRAP_CONTENT" or an integer pixel count, and a non-number throws
	 * NumberFormatException. A bg_img other than -1 overrides the width with that value, so
	 * ("120", "FILL_PARENT", 300) yields width 300 and height 120.
	 */
	public ViewGroup.LayoutParams getLayoutParams(ViewGroup.LayoutParams params, String height, String width, int bg_img) {
		if (width.equals("WRAP_CONTENT")) params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		if (width.equals("FILL_PARENT")) params.width = ViewGroup.LayoutParams.FILL_PARENT;
		
		if (height.equals("WRAP_CONTENT")) params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		else params.height = Integer.parseInt(height);
		
		if (bg_img != -1) params.width = bg_img;
		
		return params;
	}
	
	public void setImgScreenSize(ImageView widgetView, String height, String width, int bg_img) {
		try {
			// Works like setPanelScreenSize, but for an image view.
			widgetView.setLayoutParams(getLayoutParams(widgetView.getLayoutParams(), height, width, bg_img));
		} catch (Exception e) {}
	}

	/**
	 * Only bg 2 changes anything, and it turns four of the text views black. distance is never
	 * recoloured, and other bg values keep the current colours.
	 */
	public void setListItemTmp1Color(byte bg, TextView title, TextView source, TextView date, TextView description, TextView distance) {	
		if (bg == 2) {
			title.setTextColor(Color.parseColor("#000000"));
			source.setTextColor(Color.parseColor("#000000"));
			date.setTextColor(Color.parseColor("#000000"));
			description.setTextColor(Color.parseColor("#000000"));
		}
	}
	
	/**
	 * Draws 29 coloured swatches for -16 to 40 °C in 2-degree steps, each width/28 pixels wide,
	 * into a bitmap 50 dp high. Swatch j covers temperature -16 + 2j, so 0 °C is j = 8. The
	 * session value temperature_now_number must parse as an integer, otherwise
	 * NumberFormatException escapes this method.
	 */
	public void createColorScale(Activity activity, functions func) {
		ImageView iv = (ImageView) activity.findViewById(R.id.colorScale);
		
		int width = Integer.parseInt(func.getScreenSize(activity).get("width").toString())*1;
	  Bitmap bitmap = Bitmap.createBitmap(width, func.dpToPx(activity, 50), Bitmap.Config.ARGB_8888);
	  Canvas canvas = new Canvas(bitmap);
	  int j = 0;
	  int y = 0;
	  // b holds the previous step's temperature. Starting it at -100 lets the first step catch any
	  // current temperature from -99 up to -16.
	  int b = -100;
	  int scale_height = 10;
	  
	  int temperature_now_number = Integer.parseInt(func.getSession(activity, "temperature_now_number"));
	  func.writeLog("TEMP: " + temperature_now_number);
	  
	  // Example: width 1080 gives line_width 38, so the 0 °C swatch spans x 304 to 342.
	  int line_width = width/28;
	  
	  for (int i=-16;i<=40;i=i+2) {
	  	String color = func.getTemperatureColor(i);

      Paint paint = new Paint();
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(Color.parseColor(color));
      canvas.drawRect(j*line_width, y, (j+1)*line_width, y+scale_height, paint);
      
      /**** Arrow temperature current
       * 
       */
      Paint triangle = new Paint();
      triangle.setStyle(Paint.Style.FILL);
      triangle.setColor(Color.WHITE);
      
      int offset = func.dpToPx(activity, 5);
      int b_offset = func.dpToPx(activity, 2);
      
      // The arrow is drawn only at the step where b < current <= i, so a temperature above 40, or
      // at or below -100, gets no arrow.
      if (b<temperature_now_number && temperature_now_number<=i) {
      	func.writeLog("CURRENT TEMP: " + b + " < " + temperature_now_number + " <= " + i);
      	int p1 = 0;				
      	int arrowHeight = 3;
      	
      	// An exact match puts the tip on the swatch's left edge. An odd temperature between steps
      	// puts it half a swatch further left: 5 °C matches at i = 6, j = 11, so with line_width 38
      	// the tip is at 11*38 - 19 = 399.
      	if (i==temperature_now_number) p1 = j*line_width;
      	if (b<temperature_now_number && temperature_now_number<i) p1 = j*line_width - line_width/2;
      	
      	func.writeLog("p1: " + p1 + ", j:" + j + ", " + (i==temperature_now_number ? "Y":"N") + ", " + (i<temperature_now_number && b>temperature_now_number ? "Y":"N"));
      	
      	
    		// create a Point
    	  Point point1 = new Point(p1, arrowHeight);
    	  // The white triangle points up with its tip at y = 3. Its base lies 2*offset lower and
    	  // is 2*offset wide.
    	  Point point2 = new Point(p1-offset , arrowHeight+offset*2);
    	  Point point3 = new Point(p1+offset, arrowHeight+offset*2);

    	  Path path = new Path();
    	  
    	  path.setFillType(Path.FillType.EVEN_ODD);
    	  path.moveTo(point1.x, point1.y);
    	  path.lineTo(point2.x, point2.y);
    	  path.lineTo(point3.x, point3.y);
    	  path.lineTo(point1.x, point1.y);
    	  path.close();
    	  
    	  canvas.drawPath(path, triangle);
      }
      /**** Line Scale    
       * 
       */
      if (i==-10 || i==0 || i==10 || i==20 || i==30) {
        // At -10, 0, 10, 20 and 30 °C a white tick 2 dp wide goes at the swatch's left edge, with
        // the label 8 dp further left on a 20 dp baseline.
        canvas.drawRect(j*line_width, 1, (j*line_width)+b_offset, func.dpToPx(activity, 8), triangle);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(func.dpToPx(activity, 12));
        canvas.drawText(i + " °C", j*line_width-func.dpToPx(activity, 8), func.dpToPx(activity, 20), paint);
      }
      j = j + 1;
      // b is updated after drawing, so the arrow test always compares against the previous step.
      b = i;
  	}  

	  RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, func.dpToPx(activity, 50));
	  // The view must sit in a RelativeLayout, because RelativeLayout params pinned to the
	  // parent's top are set on it.
	  layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    iv.setLayoutParams(layoutParams);
    iv.setImageBitmap(bitmap);
	}

}
