package com.Syviza.Slimir.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.Syviza.Slimir.model.Helper;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class FoodVersion {
	
	private Context context;

	
	public FoodVersion(Context cntx) {
		context = cntx;
	}
	
	/**
	 * Returns true only when online and the server string differs from the stored one. The new
	 * value is saved at once, so a repeated call returns false until the server value changes
	 * again.
	 */
	public boolean isNewVersion(){
		
		 boolean isNew = false;
		 
		 if (Helper.hasConnection(context)){
		 
			 String onlineVersion = getOnlineFoodVersion();
			 String currentVersion = getCurrentFoodVersion();
			 
			 if (onlineVersion.equals(currentVersion) == false){
				 isNew = true;
				 saveCurrentFoodVersion(onlineVersion);
			 }
		 }
		 
		 return isNew;
	}
	
	private String getCurrentFoodVersion(){
		SharedPreferences sp = context.getSharedPreferences("foodversion", context.MODE_PRIVATE);
		
		// Returns "0" when no version has been saved yet.
		return sp.getString("version", "0");
	}
	
	private void saveCurrentFoodVersion(String version) {
		SharedPreferences sp = context.getSharedPreferences("foodversion", context.MODE_PRIVATE);
		
		sp.edit().putString("version", version).commit();
		
	}

	/**
	 * This is a blocking HTTP call, so it must run off the main thread. If the request fails it
	 * returns the stored version, so nothing counts as new. The response body is compared
	 * verbatim, including any whitespace.
	 */
	private String getOnlineFoodVersion(){
		
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet("http://slimapp.example/manager/food_version.php");
		String version = getCurrentFoodVersion();
		try {
			HttpResponse response = client.execute(request);
			version = EntityUtils.toString(response.getEntity(), "UTF-8");
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return version;
		
	}

}
