/*
 * Holds app-wide services reached through the static getInstance: one Volley request queue and
 * image loader, the saved-preferences helper, and the screen metrics plus a BigAdaptationClass
 * scaler used to build pixel-adapted layout params. Init must be called from an Activity before
 * getSharePreferenceUtil, getAdaptation or the layout-param helpers are used, because only Init
 * fills those fields. The queue and image loader are instead created lazily on first use. Every
 * request added here goes to the one queue, so image loads and the activities' API calls are
 * dispatched together.
 */
package com.allebex;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.allebex.tools.BigAdaptationClass;
import com.allebex.tools.SharePreferenceUtil;
import com.allebex.tools.VolleyBitmapCache;

public class ETApplication extends Application {
    public static final String TAG = "ETApplication";

    private RequestQueue mRequestQueue;

    private SharePreferenceUtil mSharePreferenceUtil;
    
    private ImageLoader imageLoader;
	
	/**
	 * Set in onCreate and returned by getInstance, which constructs a bare instance only if
	 * onCreate has not yet run.
	 */
	private static ETApplication mInstance = null;

	private int screenWidth;
	private int screenHeight;
	private int density;
	private LinearLayout.LayoutParams lp;
	private FrameLayout.LayoutParams flp;
	private RelativeLayout.LayoutParams rlp;
	private BigAdaptationClass mCpc;
	
	@Override
	public void onCreate() {
		super.onCreate();
        mInstance = this;
	}

    public static ETApplication getInstance(){
    	if (mInstance==null) {
    		mInstance=new ETApplication();
		}
        return mInstance;
    }

    public void Init(Activity context){
    	DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density=dm.densityDpi;
		mCpc=new BigAdaptationClass(screenWidth, screenHeight);
		mSharePreferenceUtil = new SharePreferenceUtil(context, "ALLEBEXUser");

    	// Init replaces any queue already created lazily by getRequestQueue, so calling it twice
    	// drops the earlier queue reference.
    	mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());

    }
    
    public SharePreferenceUtil getSharePreferenceUtil() {
		return mSharePreferenceUtil;
	}
    
    public RequestQueue getRequestQueue(){
    	if (mRequestQueue == null) {
    		mRequestQueue = Volley.newRequestQueue(getApplicationContext());
    	}
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }
    
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so such requests are cancelled together with
        // untagged ones by cancelPendingRequests(TAG).
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }
    public void cancelPendingRequests(Object tag) {
        // This does nothing if no queue was ever created, since there is nothing to cancel.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
    
    public ImageLoader getImageLoader() {
    	if (imageLoader == null) {
    		ImageLoader.ImageCache imageCache = new VolleyBitmapCache();
    		// The loader is built once and then reused, sharing the same request queue as the API
    		// calls.
    		imageLoader = new ImageLoader(getRequestQueue(), imageCache);
    	}
    	return this.imageLoader;
    }
    
    public int getScreenWidth() {
		return screenWidth;
	}
    
	public int getScreenHeight() {
		return screenHeight;
	}
	
	public int getDensity() {
		return density;
	}
	
	public LinearLayout.LayoutParams getLinLayoutParams(int width,int height) {
		// Positive sizes are treated as design pixels and scaled through getAdaptWidth, while
		// negative values such as MATCH_PARENT (-1) or WRAP_CONTENT (-2) pass through unchanged.
		// For example, (100, -2) gives (getAdaptWidth(100), WRAP_CONTENT). A zero in either slot
		// sends both values through unscaled via the else branch. The same rules apply in the
		// Frame and Relative variants below.
		if (width>0&&height>0) {
			lp = new LinearLayout.LayoutParams(getAdaptWidth(width),getAdaptWidth(height));
		} else if (width>0&&height<0) {
			lp = new LinearLayout.LayoutParams(getAdaptWidth(width),height);
		} else if (width<0&&height>0) {
			lp = new LinearLayout.LayoutParams(width,getAdaptWidth(height));
		} else {
			lp = new LinearLayout.LayoutParams(width,height);
		}
		return lp;
	}
	public FrameLayout.LayoutParams getFramLayoutParams(int width,int height) {
		if (width>0&&height>0) {
			flp = new FrameLayout.LayoutParams(getAdaptWidth(width),getAdaptWidth(height));
		} else if (width>0&&height<0) {
			flp = new FrameLayout.LayoutParams(getAdaptWidth(width),height);
		} else if (width<0&&height>0) {
			flp = new FrameLayout.LayoutParams(width,getAdaptWidth(height));
		} else {
			flp = new FrameLayout.LayoutParams(width,height);
		}
		return flp;
	}
	public RelativeLayout.LayoutParams getRelativeLayoutParams(int width,int height) {
		if (width>0&&height>0) {
			rlp = new RelativeLayout.LayoutParams(getAdaptWidth(width),getAdaptWidth(height));
		} else if (width>0&&height<0) {
			rlp = new RelativeLayout.LayoutParams(getAdaptWidth(width),height);
		} else if (width<0&&height>0) {
			rlp = new RelativeLayout.LayoutParams(width,getAdaptWidth(height));
		} else {
			rlp = new RelativeLayout.LayoutParams(width,height);
		}
		return rlp;
	}
	public BigAdaptationClass getAdaptation() {
		return mCpc;
	}
	
	public int getAdaptWidth(int width) {
		// Both widths and heights from the layout-param helpers are scaled here, so mCpc must have
		// been set by Init or this throws NullPointerException.
		return mCpc.changeImageX(width);
	}
}
