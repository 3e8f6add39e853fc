package com.Syviza.Slimir.db;

import android.content.Context;

import com.Syviza.Slimir.model.json.ResultFood;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Fetches the food list from the server, caches the raw JSON as food_select.json in the cache
 * directory, and reads it back offline.
 */
public class StoredFood {
	
	private Context context;
	
	public StoredFood(Context cntx ) {
		context = cntx;
	}
	
	
	/**
	 * Blocking network call that returns null on any IOException or a reply that is not a food
	 * list. The list comes from Arrays.asList, so it is fixed-size.
	 */
	public List<ResultFood> getOnlineFood(){
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet("http://slimapp.example/manager/food_select.php");
		
		List<ResultFood> result = null;
		try {
			HttpResponse response = client.execute(request);
			String data = EntityUtils.toString(response.getEntity(), "UTF-8");
	
			Gson gson = new Gson();
			ResultFood[] items = gson.fromJson(data, ResultFood[].class);
			if (items == null) throw new EOFException("empty food list");
			
			// Saved only after Gson has parsed the payload, so text that fails to parse, or an
			// empty reply, never replaces the cached copy.
			saveFood(data);
			result = Arrays.asList(items);
			
		} catch (IOException | JsonSyntaxException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	private String getFilePath(){
		String location = null;
		File dir = context.getCacheDir();
		// The system may clear the cache directory, in which case getLocalFoods returns null.
		location = dir.getPath() + "/food_select.json";
		
		return location;
	}
	
	private void saveFood(String jsonData){
		

		File storedFood = new File(getFilePath()); 
		try (FileOutputStream fos = new FileOutputStream(storedFood)) {
			// getBytes() uses the platform default charset, which is UTF-8 on Android, matching
			// the UTF-8 decode in getLocalFoods.
			fos.write(jsonData.getBytes());
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}


	/**
	 * Returns null when the cache file is missing, unreadable, empty or not a food list, because
	 * FileNotFoundException and EOFException are IOExceptions.
	 */
	public List<ResultFood> getLocalFoods() {
		
		List<ResultFood> local = null;
		File storedFood = new File(getFilePath());
		try {
			byte[] b = readFile(storedFood);
			String json = new String(b, "UTF-8");
			
			Gson gson = new Gson();
			ResultFood[] result = gson.fromJson(json, ResultFood[].class);
			if (result == null) throw new EOFException("empty food list");
			local = Arrays.asList(result);
			
		} catch (IOException | JsonSyntaxException e) {
			e.printStackTrace();
		}
		
		return local;
	}
	
	private byte[] readFile(File file) throws IOException {
        // Open file
        RandomAccessFile f = new RandomAccessFile(file, "r");
        try {
            // Get and check length
            long longlength = f.length();
            // A cast length that differs from the long means the file is 2^31 bytes or more. For
            // example, 3,000,000,000 bytes casts to a negative int and fails this check.
            int length = (int) longlength;
            if (length != longlength)
                throw new IOException("File size >= 2GB");
            // Read file and return data
            byte[] data = new byte[length];
            // Throws EOFException if the file shrinks after its length was read.
            f.readFully(data);
            return data;
        } finally {
            f.close();
        }
    }
}
