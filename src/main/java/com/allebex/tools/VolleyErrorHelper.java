package com.allebex.tools;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.allebex.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class VolleyErrorHelper {
    /**
     * Returns a user-facing message for the given Volley error.
     * @param error
     * @param context
     * @return
     */
    public static String getMessage(Object error, Context context) {
    	// Checks run in order and the first match wins. Anything unmatched, including null or
    	// non-Volley objects, gets the generic message.
    	String message=null;
        if (error instanceof TimeoutError) {
        	message=context.getResources().getString(R.string.generic_server_down);
        } else if (isServerProblem(error)) {
            message=handleServerError(error, context);
        } else if (isNetworkProblem(error)) {
        	message=context.getResources().getString(R.string.no_internet);
        }
        else{
        	message=context.getResources().getString(R.string.generic_error);
        }
        return message;
    }
    
    /**
     * Determines whether the error is related to network
     * @param error
     * @return
     */
    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }
    /**
     * Determines whether the error is related to server
     * @param error
     * @return
     */
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    /**
     * Handles the server error, tries to determine whether to show a stock message or to 
     * show a message retrieved from the server.
     * 
     * @param err
     * @param context
     * @return
     */
    private static String handleServerError(Object err,Context context) {
    	String message=null;
        // The cast holds because the only caller passes ServerError or AuthFailureError, and both
        // are VolleyError types.
        VolleyError error=(VolleyError)err;
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            switch (response.statusCode) {
            // For these codes the body is read as a flat JSON object of strings, and its "error"
            // value is shown if present.
            case 401:
            case 404:
            case 422:
            	try {
					// Decoded with the platform default charset.
					Map<String, String> result = new Gson().fromJson(
							new String(response.data),
							new TypeToken<Map<String, String>>() {
							}.getType());
					if (result != null && result.containsKey("error")) {
						message= result.get("error");
						// Leaves the switch so the fallback below does not overwrite the server's
						// text.
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
                // Reached when the body is not that JSON shape or has no "error" key. The
                // exception's own message may be null, so the generic message stands in for it.
                message= error.getMessage() != null ? error.getMessage() : context.getResources().getString(R.string.generic_error);
                break;
            default:
            	message=context.getResources().getString(R.string.generic_server_down);
            	break;
            }
        } else {
        	// No response arrived at all, so there is no status code or body to inspect.
        	message=context.getResources().getString(R.string.generic_server_down);
        }   
        return message;
    }
}
