/*
 * Connects an Android GLSurfaceView to a native renderer from the wmw library. The GL callbacks
 * forward surface creation, resizes and each frame to native methods, and the touch methods are
 * public so callers can forward input. On the first surface creation it finds the APK path,
 * prepares an internal data folder (moving .db files over from external storage), reads the
 * SKUMarket metadata and calls rendererInit; later surface creations only reload context data.
 * Screen capture works through static flags: a request sets willCapture, and the next onDrawFrame
 * reads the pixels into mSavedBitmap and writes a screenshot file to the cache folder. Static
 * helpers report the external storage state, free space and root path.
 */
package com.evtetec.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.cyledor.util.Configuration;
import com.cyledor.util.MyLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class WMWRenderer implements GLSurfaceView.Renderer, Configuration
{
    private native void rendererReloadContextData();

    private native void rendererInit(String packagePath, String documentsPath, Context context, String SKUmarket, float displayDensity);

    private native void rendererDrawFrame();

    private native void rendererResized(int w, int h);

    public native void rendererTouchBegan(int which, float xs[], float ys[], int touchIds[]);

    public native void rendererTouchEnded(int which, float xs[], float ys[], int touchIds[]);

    public native void rendererTouchMoved(int which, float px[], float py[], float x[], float y[], int touchIds[]);

    private native void notifyScreenResized(int width, int height);

    /**
     * Static, so the one-time initialisation carries over to later renderer instances, which take
     * the reload path instead.
     */
    private static boolean _alreadyStarted = false;
    /**
     * Static: the first onSurfaceChanged calls rendererResized, and every later one calls
     * notifyScreenResized.
     */
    private static boolean _rendererInicialised = false;
    /**
     * Set by a capture request under the _context lock and cleared by onDrawFrame before it
     * captures.
     */
    private static boolean willCapture = false;
    /**
     * Latest captured frame; it is recycled and set to null before each new capture.
     */
    public static Bitmap mSavedBitmap;
    /**
     * Set to the data folder given to rendererInit, so other code can reach the same path.
     */
    public static String myDatabaseDir = "";
    private int width;
    private int height;
    /**
     * Raised when a capture cannot go on (no GL, no cache folder, or an exception), which ends the
     * wait in getBitmapScreenCaptured.
     */
    private boolean error = false;
    protected boolean _useExternalStorage = true;
    private Context _context = null;
    private float _displayDensity;
    private String _activityPackageName;

    static
    {
        // Runs when the class is first initialised, before any of the native methods above can be
        // called.
        System.loadLibrary("wmw");
    }

    public WMWRenderer(Context ctx, String activityPackageName, float displayDensity)
    {
        _context = ctx;
        _activityPackageName = activityPackageName;
        _displayDensity = displayDensity;
    }

    public void onDrawFrame(GL10 gl)
    {
        // The native frame is drawn first, so a capture reads the frame that has just been
        // rendered.
        rendererDrawFrame();

        if (willCapture)
        {
            synchronized (_context)
            {
                willCapture = false;
            }
            // run() is called directly, so the capture executes on the GL thread inside this
            // frame, where the GL context is current.
            new ScreenCaptureThread(gl).run();
        }
    }

    /*
     * Requests a capture and waits until the next drawn frame has been saved
     */
    public Bitmap getBitmapScreenCaptured()
    {
        // The waiting loop below ends only when the next onDrawFrame sets mSavedBitmap or error,
        // so this must be called from a thread other than the GL thread.
        synchronized (_context)
        {
            if (mSavedBitmap != null)
            {
                mSavedBitmap.recycle();
                mSavedBitmap = null;
            }
            willCapture = true;
        }

        error = false;
        while (mSavedBitmap == null && error == false)
        {

        }

        return mSavedBitmap;
    }

    /**
     * Makes the same request as getBitmapScreenCaptured without waiting; the result appears later
     * in mSavedBitmap and the screenshot file.
     */
    public void screenCaptured()
    {
        synchronized (_context)
        {
            if (mSavedBitmap != null)
            {
                mSavedBitmap.recycle();
                mSavedBitmap = null;
            }
            willCapture = true;
        }

        error = false;
    }

    class ScreenCaptureThread extends Thread
    {
        private GL10 gl;

        public ScreenCaptureThread(GL10 gl)
        {
            this.gl = gl;
        }

        @Override
        public void run()
        {
            // Uses the size stored by the most recent onSurfaceChanged.
            savePixels(0, 0, width, height, gl);
        }

    }

    private void savePixels(int x, int y, int w, int h, GL10 gl)
    {
        // A null GL sets error so that a waiting caller stops.
        if (gl == null)
        {
            error = true;
            return;
        }

        synchronized (this)
        {
            if (mSavedBitmap != null)
            {
                mSavedBitmap.recycle();
                mSavedBitmap = null;
            }
        }

        try
        {
            int size = w * h;

            // Four bytes per RGBA pixel; for example, a 480x800 surface needs 1,536,000 bytes.
            ByteBuffer bb = ByteBuffer.allocateDirect(size * 4);
            bb.order(ByteOrder.nativeOrder());
            // Reads from the lower-left corner, with GL rows running from bottom to top.
            gl.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, bb);
            int bitmapBuffer[] = new int[size];
            // In native byte order the RGBA bytes become ints that setPixels reads as ARGB, so the
            // red and blue channels land swapped.
            bb.asIntBuffer().get(bitmapBuffer);

            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            // Starting at offset size - w with stride -w begins at the last row and steps
            // backwards, which flips the image vertically; for 480x800 it starts at index 383520.
            bmp.setPixels(bitmapBuffer, size - w, -w, 0, 0, w, h);

            short[] pixels = new short[size];
            ShortBuffer shortBuffer = ShortBuffer.wrap(pixels);
            bmp.copyPixelsToBuffer(shortBuffer);

            // Making created bitmap (from OpenGL points) compatible with Android bitmap
            for (int i = 0; i < size; ++i)
            {
                short v = pixels[i];
                // Swaps the 5-bit fields in bits 0-4 and 11-15 and keeps the 6-bit middle field,
                // which undoes the red/blue swap; for example, 0x001F becomes 0xF800.
                pixels[i] = (short) ((v & 0x1F) << 11 | v & 0x7E0 | (v & 0xF800) >> 11);
            }
            shortBuffer.rewind();
            bmp.copyPixelsFromBuffer(shortBuffer);

            // Published before the file is written, so a waiting getBitmapScreenCaptured can
            // return while the file is still being saved.
            mSavedBitmap = bmp;
            //Here is the code that implements screencapture Begin
            try
            {
                // The screenshot goes to the app's internal cache folder.
                String sdCardFilePath = _context.getCacheDir().getPath();
                MyLog.log(" the sdCardFilePath is " + sdCardFilePath);
                if (!new File(sdCardFilePath).exists())
                {
                    error = true;
                    MyLog.log("wmwrenderer sdCardFilePath is not exit");
                    return;
                }

                File f = new File(sdCardFilePath, "/screenshot.png");
                // Any earlier screenshot is removed, so the file holds only the latest capture.
                if (f.exists())
                {
                    f.delete();
                    if (Constants.LOGGING == true)
                        MyLog.log("WMW   **screenshot deleted at "
                                + sdCardFilePath + "/screenshot.png");
                }

                f.createNewFile();

                FileOutputStream fos = new FileOutputStream(f);
                // Written as JPEG at quality 90 into the file created above.
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                fos.close();

                if (Constants.LOGGING == true)
                {
                    MyLog.log("WMW    **screenshot SAVED at " + sdCardFilePath
                            + "/screenshot.png");

                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            //Here is the code that implemented screencapture END

        }
        catch (Exception ex)
        {
            error = true;
            ex.printStackTrace();
        }
    }

    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        // The native side gets rendererResized once and notifyScreenResized for every later size
        // change; the stored size is used by screen capture.
        if (!_rendererInicialised)
        {
            _rendererInicialised = true;
            rendererResized(width, height);
            this.width = width;
            this.height = height;
        }
        else
        {
            notifyScreenResized(width, height);
            this.width = width;
            this.height = height;
        }
    }

    public static boolean isStorageAvailable()
    {
        String state = Environment.getExternalStorageState();

        // Only the mounted state counts as available; read-only media and every other state do
        // not.
        return Environment.MEDIA_MOUNTED.equals(state);

    }

    public static long getFreeSpaceSize()
    {
        long freeSpaceSize = 0;

        if (isStorageAvailable())
        {
            //now only get root path of the sdcard
            File mExternalRootDir = Environment.getExternalStorageDirectory();

            if (mExternalRootDir != null)
            {
                StatFs stat = new StatFs(mExternalRootDir.getPath());
                // Free space is available blocks times block size; for example, 1000 blocks of
                // 4096 bytes give 4,096,000 bytes, and the result is 0 when storage is not
                // mounted.
                long free_count = stat.getAvailableBlocks();
                long free_size = stat.getBlockSize();
                freeSpaceSize = free_count * free_size;
            }
        }
        return freeSpaceSize;
    }

    public static String getRootPath()
    {
        // An empty string means external storage is not mounted.
        if (!isStorageAvailable())
            return "";

        return Environment.getExternalStorageDirectory().getPath();
    }

    /*
     * get the app data path in internal storage, moving databases over from the sdcard
     */
    public String getAppDataPath(String activityPackageName)
    {
        String   sdCardPath = Environment.getExternalStorageDirectory().getPath();
        
        String appDataFolder = sdCardPath + "/Android/data/" + activityPackageName + "/files";

        String internalDataPath = _context.getFilesDir().toString() + "/data/";

        // there's already content in the internal data dir, so use it
        File internalDir = new File(internalDataPath);
        // When the internal data folder already holds files it is used as it is, and nothing is
        // moved.
        if (internalDir.exists() && internalDir.listFiles().length > 0)
        {
            return internalDataPath;
        }

        /* move the databases found on the sdcard into the internal data dir */
        try
        {
            File outputDir = new File(appDataFolder);
            File[] listOfFiles = outputDir.listFiles();
            
            if (outputDir.exists() && listOfFiles.length > 0)
            {
                for (File file : listOfFiles) {
                        String pathFrom = file.getAbsolutePath();
                        String filename = file.getName();
                        // Only names containing .db are moved; other files stay on external
                        // storage.
                        if (filename.contains(".db")){
                                File f = new File(internalDataPath);
                                boolean res = true;
                                
                                if(!f.exists()) {
                                        res = f.mkdirs();
                                }
                                
                                if(res) {
                                        String pathTo = internalDataPath + filename;
                                        // Each database is copied to the internal folder and its
                                        // external copy deleted, so a later call finds the
                                        // internal folder filled and returns early.
                                        copyfile(_context, pathFrom, pathTo);
                                        file.delete();
                                }
                        }
                }
            }
       }
       catch (Exception ex)
       {
            ex.printStackTrace();
       }

        // The internal path is returned whether or not any files were moved.
        return internalDataPath;
    }

    private boolean copyfile(Context context, String srFile, String dtFile)
    {
    	// Copies in 1 KB chunks and returns true only when the whole copy finished without an
    	// exception.
    	boolean success = false;

        try
        {
            File f1 = new File(srFile);
            File f2 = new File(dtFile);
            InputStream in = new FileInputStream(f1);
            OutputStream out = new FileOutputStream(f2);

            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0)
            {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();

            Log.i("", "***file copied: " + dtFile);
            return true;
        }
        catch (FileNotFoundException ex)
        {
            ex.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return success;
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        Log.i("WMW", "onSurfaceCreated CALLED!!!");

    	if (_alreadyStarted)
    	{
    		// Later surface creations, for example after the GL context is lost, only ask native
    		// code to reload its data instead of initialising again.
    		rendererReloadContextData();
    	}
    	else
    	{
    		//Make sure the data directory exists before the call to rendererInit
    		_alreadyStarted = true;
        
    		//getting the path complete with args.
    		String packagePath = "";
    		PackageManager pacMan = _context.getPackageManager();
    		try
    		{
    			ApplicationInfo appInfo = pacMan.getApplicationInfo(_activityPackageName, 0);
    			// sourceDir is the installed APK path passed to native code; if the lookup fails,
    			// the path stays empty.
    			packagePath = appInfo.sourceDir;
    		}
    		catch (Exception e)
    		{
            
    		}

    		// Resolved first, so the databases are in place before rendererInit opens anything.
    		String dataDirectory = getAppDataPath(_activityPackageName);

    		try
    		{
    			File yourDir = new File(dataDirectory);
    			System.out.println("WMWRenderer: " + yourDir.toString());
       
    			// create the directory
    			yourDir.mkdirs();
        
    			// create the .nomedia file inside the dataDirectory folder
    			File nomediaFile = new File(dataDirectory + "/.nomedia");
    			// A .nomedia file keeps media scanners from indexing this folder.
    			nomediaFile.createNewFile();
    		}
    		catch (IOException e)
    		{
    			System.out.println("exp file wasn't created: " + e.toString());
    		}
        
    		String SKUMarket;

    		//check the sku now using baseactivity
    		PackageManager manager = _context.getPackageManager();
    		try
    		{
    			ApplicationInfo ai = null;
    			// _context must be a BaseActivity. Its manifest meta-data entry SKUMarket is read:
    			// any value other than google (in any case) clears Constants.GOOGLE_BUILD, and a
    			// package that cannot be found falls back to google.
    			ai = manager.getApplicationInfo(((BaseActivity) _context).getComponentName().getPackageName(), PackageManager.GET_META_DATA);
    			String value = ai.metaData.getString("SKUMarket");
    			SKUMarket = value;

    			if (new String(SKUMarket.toLowerCase()).equals("google"))
    			{
    				//This will be the default...
    			}
    			else //change the sku later
    			{
                Constants.GOOGLE_BUILD = false;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            SKUMarket = "google";
        }
        
        MyLog.log("the datapath is " + dataDirectory);

        //We must store this path for later, that Renderer have the
        //access to this pass.
        WMWRenderer.myDatabaseDir = dataDirectory;

        // Called only on the first surface creation, after the data folder and SKU are known.
        rendererInit(packagePath, dataDirectory, _context, SKUMarket,_displayDensity);
      }
    }
}
