/*
 * Downloads the daily euro reference-rate XML in a background thread and saves it as rate.txt in
 * the app's private storage. It then shows a toast that reports success or failure. Starting the
 * service stops it at once, and the download is launched from onDestroy. The Handler field carries
 * the toasts back to the main thread because the worker thread cannot show UI.
 */
package daldavik.en.taka84104;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class LoadRateService extends Service {
	private static final String TAG = "LoadRateService";

    /**
     * Created during field initialisation on the service's main thread, so posted runnables run on
     * that thread's looper.
     */
    Handler handler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Calling stopSelf here makes the system call onDestroy, which starts the download.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// the download runs in onDestroy
		stopSelf();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Android forbids network access on the main thread, so the fetch and the file write run
		// on their own thread.
		Thread thread = new Thread(new Runnable() {

	         @Override
	         public void run() {

	        	 String strXml = "";
	        	 URL url = null;
	        	 try {
					url = new URL("http://www.ecb.europa.eu/stats/eurofxref/eurofxref-daily.xml");
				} catch (MalformedURLException e1) {
					Log.d(TAG, "onDestroy: MalformedURLException");
					e1.printStackTrace();
				}
	        	 
		         try {
		        	   URLConnection conn = url.openConnection();
		        	   // Connect and read each give up after 5000 ms. A timeout surfaces as an
		        	   // IOException and leaves strXml partial or empty.
		        	   conn.setConnectTimeout(5000);
		        	   conn.setReadTimeout(5000);
		        	   conn.setRequestProperty("User-Agent", "Mozilla/5.0");
		        	   BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		        	   String line;
		        	   
		        	   while ((line = in.readLine()) != null) {
	                       strXml += line + "\n";
	                   }
		        	   // Adds an entry for the euro itself at rate 1.000, so the saved text lists
		        	   // it alongside the downloaded currencies.
		        	   strXml += "<Cube currency='EUR' rate='1.000'/>";  // EUR-EUR
	                   in.close();
				} catch (IOException e) {
					Log.d(TAG, "onDestroy: IOException");
					e.printStackTrace();
				}
		         
		         if (strXml.contains("http://www.ecb.int/vocabulary")) { // only a valid ECB rate document is saved
		        	 String strFN = "rate.txt";
	    		 Log.v(strXml, strXml); 
	    		 
	    		 try {
	    			 // MODE_PRIVATE replaces any earlier rate.txt, so only the latest download is
	    			 // kept.
	    			 FileOutputStream fos = openFileOutput(strFN, MODE_PRIVATE);
	    			 fos.write(strXml.getBytes()); 
	    			 fos.close();
	    		 } catch (FileNotFoundException e) {
	    			 Log.d(TAG, "onDestroy: FileNotFoundException");
	    			 e.printStackTrace();
	    		 } catch (IOException e) {
	    			 Log.d(TAG, "onDestroy: IOException");
	    			 e.printStackTrace();
	    		 }
	    		 // A Toast must be created on the UI thread, hence the post through the
	    		 // main-thread handler.
	    		 handler.post(new Runnable() {
	    	            @Override
	    	            public void run() {
	    	                Toast.makeText(LoadRateService.this, getText(R.string.rateok), Toast.LENGTH_LONG).show();
	    	            }
	    	        });
	        	 }else {
	        	handler.post(new Runnable() {
 	            @Override
 	            public void run() {
 	                Toast.makeText(LoadRateService.this, getText(R.string.ioerror), Toast.LENGTH_LONG).show();
 	            }
 	        });
	    	 }
	         }
		});
		thread.start();
	}
	
}
