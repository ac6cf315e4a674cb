/*
 * Keeps a set of downloadable assets in a local folder in step with a server catalog and reports
 * each outcome to a BaseActivity. initializeAMPS builds the asset manager, restores the saved
 * local catalog from docsDir when it can, and, when the network is reachable, asks the manager for
 * the server catalog with this object as its delegate. The manager then calls
 * assetManagerServerListDidFinishLoading. That method compares each server asset with the local
 * catalog, starts downloads for assets that are new, newer or not yet downloaded, and saves the
 * catalog file. The download callbacks save the catalog again and forward finished or failed
 * results to the activity. The activity-taking constructor is the one that sets mBaseActivity and
 * docsDir, which initializeAMPS and the result callbacks rely on.
 */
package com.evtetec.common;

import android.os.Environment;
import android.util.Log;

import com.dmo.ampslib.DMOAsset;
import com.dmo.ampslib.DMOAssetDownloaderDelegateProtocol;
import com.dmo.ampslib.DMOAssetManager;
import com.dmo.ampslib.DMOAssetManagerDelegateProtocol;

import java.io.IOException;
import java.util.List;

public class LevelOfWeekAssetManager implements DMOAssetDownloaderDelegateProtocol, DMOAssetManagerDelegateProtocol
{
    /**
     * Name of the file under docsDir from which the local catalog state is restored and to which
     * it is saved.
     */
    private String          catalogFileName     = "localAmpsCatalog.catalog";
    /**
     * Passed to the catalog download: true until a saved catalog is restored or a processed server
     * list has been saved.
     */
    private boolean         buildCatalog        = true;
    /**
     * Only ever read, in requestAMPSDownloadAvailable, so it reports its initial false.
     */
    private boolean         hasAssetsToDownload = false;
    /**
     * Created anew by each initializeAMPS call and null before the first one.
     */
    private DMOAssetManager dam;
    /**
     * The activity constructor replaces "/" with a per-package folder that ends in a slash, so
     * catalogFileName can be appended directly.
     */
    private String          docsDir             = "/";
    /**
     * These values, with docsDir, are the seven arguments given to the asset manager's
     * constructor.
     */
    private String          appName             = "wmw-lotw-v1";
    private String          locale              = "ge";
    private String          quality             = "HQ";
    private String          appVersion          = "1.0";
    private String          device              = "android";
    private String          screenSize          = "0480x0800";

    /**
     * Of these names, only kFeepAssetName is compared against, in onAssetDownloadComplete, and
     * only for logging.
     */
    private String          kSwampyAssetName    = "swampy-lotw";
    private String          kCrankyAssetName    = "cranky-lotw";
    private String          kMysteryAssetName   = "mystery-lotw";
    private String          kFeepAssetName      = "feep-lotw";
    private String          kAllieAssetName     = "allie-lotw";

    private String          TAG                 = "WMW-LOW-AMPS";

    private String          AMPS_TIMESTAMP_LAST_UPDATED = "AMPS_TIMESTAMP_LAST_UPDATED";

    private BaseActivity    mBaseActivity;
    /**
     * Makes sure the activity hears about the asset folder only on the first initializeAMPS call.
     */
    private boolean         didFilePathSetup = false;

    /**
     * Last whole percentage logged by onAssetDownloadTotalProgressUpdate.
     */
    int oldPercent = 0;

    public LevelOfWeekAssetManager()
    {
    }

    public LevelOfWeekAssetManager(BaseActivity activity)
    {
        mBaseActivity = activity;
        // For package p.q this gives <external storage>/Android/data/p.q/amps/low/.
        docsDir = Environment.getExternalStorageDirectory() + "/Android/data/"
                + mBaseActivity.getPackageName() + "/amps/low/";
    }

    public void requestAMPSDownloadAvailable()
    {
        // Forwards the stored flag as it is; no server check happens here.
        mBaseActivity.notifyAMPSAvailability(hasAssetsToDownload);
    }

    /**
     * <p>
     * this part of the code initializes the new AMPS assets manager
     * 
     * initialize the DMOAssetManager with all the data necessary,
     * restore the local catalog from disk if one was saved before (otherwise it has to be built),
     * and, if the network is reachable, download the current catalog from the server.
     * </p>
     */
    public void initializeAMPS()
    {
        if (!didFilePathSetup)
        {
            // The activity is told the folder before the manager is created, so it can prepare the
            // file system that the manager will use.
            mBaseActivity.notifyLoWAMPSInitFileSystem(docsDir);
            didFilePathSetup = true;
        }

        /* create the asset manager and pass in all the necessary parameters */
        try
        {
            // Each call replaces any earlier manager, which drops its in-memory catalog state.
            dam = new DMOAssetManager(docsDir, appName, locale, quality, appVersion, device,
                    screenSize);
            // Allows any network, uses the production server and allows one download at a time, so
            // assets arrive one after another.
            dam.setNetworkUseWifiOnly(false);
            dam.useStagingServer(false);
            dam.setMaxConcurrentDownloads(1);
            /*
             * there's a catalog already downloaded, simply assign it to the DAM
             * (in this case it's the local catalog)
             */
            try
            {
                // A successful restore means the catalog need not be built from scratch; an
                // IOException, for example when no file has been saved yet, leaves buildCatalog
                // true.
                dam.restoreLocalAssetCatalogStateFromFileAtPath(docsDir + catalogFileName);
                buildCatalog = false;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                buildCatalog = true;
            }

            Log.i(getClass().getSimpleName(),
                    "Network Reachable: "
                            + dam.isNetworkReachable(mBaseActivity.getApplicationContext()));

            // Without a network the method ends after the restore and no catalog request or
            // download is started from here.
            if (dam.isNetworkReachable(mBaseActivity.getApplicationContext()))
            {
                /*
                 * now that the asset manager is initialized, download the
                 * catalog from the server and build its local catalog
                 */
                dam.downloadAssetCatalogFromServerBuildAssetCatalog(buildCatalog, this);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /* Server List Delegate */
    public void assetManagerServerListDidFinishLoading()
    {
        // Runs once the manager has loaded the server catalog, and decides for each server asset
        // whether it must be downloaded.
        Log.i("", "Serverlist finished loading.");

        /* get the full asset list from the server and download what is missing or outdated */
        try
        {
            List<DMOAsset> serverCatalog = dam.getServerAssetCatalog();
            Log.d("", "sever catalog size: " + serverCatalog.size());
            Log.d(TAG, "sever catalog size: " + serverCatalog.size());

            DMOAsset serverAsset = null;
            boolean addAssetToDownload = false;
            // Each asset is handled in its own try, so an exception on one asset does not stop the
            // others.
            for (int i = 0; i < serverCatalog.size(); i++)
            {
                serverAsset = serverCatalog.get(i);
                try
                {
                    Log.d(TAG, "[server asset] assetNAme: " + serverAsset.getAssetName()
                            + " fileName: " + serverAsset.getFileName() + " isArchive: "
                            + serverAsset.isArchive());

                    // The local catalog is looked up and updated by asset name, so there is at
                    // most one local entry per name.
                    DMOAsset localAsset = (DMOAsset) dam.getCurrentLocalAssetCatalog().get(
                            serverAsset.getAssetName());

                    /*
                     * if localAsset == null, then locally there's no record of
                     * this asset, so we should add it locally and download it
                     */
                    if (localAsset != null)
                    {
                        Log.i(TAG, "localAsset version: " + localAsset.getAssetVersion());
                        Log.i(TAG, "serverAsset version: " + serverAsset.getAssetVersion());

                        if (dam.serverHasNewerVersionForAssetNamed(serverAsset.getAssetName()))
                        {
                            Log.d(TAG, "serverHasNewerVersionForAssetNamed");
                        }

                        if (!localAsset.isDownloaded())
                        {
                            Log.d(TAG, "!isDownloaded");
                        }

                        Log.i(TAG, "localAsset: " + localAsset.getFileName() + " isDownloaded: "
                                + localAsset.isDownloaded());

                        // A download is needed when the server version is newer or the local copy
                        // is not downloaded; for example, the same version already downloaded
                        // gives false, and the activity is told the asset is ready.
                        if (!(dam.serverHasNewerVersionForAssetNamed(serverAsset.getAssetName()) || !localAsset
                                .isDownloaded()))
                        {
                            addAssetToDownload = false;
                        }
                        else
                        {
                            addAssetToDownload = true;
                        }
                    }
                    else
                    {
                        addAssetToDownload = true;
                        // A missing asset is first recorded with the server's entry, so the
                        // catalog saved after the loop already lists it before its download
                        // completes.
                        dam.getCurrentLocalAssetCatalog().put(serverAsset.getAssetName(),
                                serverAsset);
                        Log.d(TAG, "[No local asset found]  assetName: "
                                + serverAsset.getAssetName() + " fileName: "
                                + serverAsset.getFileName() + " version: "
                                + serverAsset.getAssetVersion() + " ADDED!!");
                    }

                    if (addAssetToDownload)
                    {
                        // We then tell the AMPS singleton to download the
                        // asset from the server
                        dam.resumeDownloadingAssets(serverAsset, this);
                        Log.d(TAG, "Kick off downloading: " + serverAsset.getAssetName());
                    }
                    else
                    {
                        // It's already downloaded, notify that the download is
                        // finished.
                        if (localAsset != null)
                        {
                            // false marks an asset that was already present, unlike the true that
                            // onAssetDownloadComplete sends for a fresh download.
                            mBaseActivity.notifyLoWAMPSDownloadFinished(docsDir,
                                    localAsset.getAssetName(), false);
                        }
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            // Saved once after the loop so that entries added above persist; if saving throws,
            // buildCatalog keeps its earlier value.
            dam.saveLocalAssetCatalogStateToFileAtPath(docsDir + catalogFileName);
            buildCatalog = false; // now that we've built this catalog, let's
                                  // not build it again
        }
        catch (IOException e)
        {
            Log.e("", "Cannot save to: " + docsDir + catalogFileName);
        }
    }

    public void assetManagerServerListDidFailWithError(Throwable t)
    {
        // Only prints; the activity gets no notification when the server list fails.
        System.out.println("Serverlist finished failed.");
    }

    public void onAssetDownloadAllFinished()
    {
        Log.d("", "onAssetDownloadAllFinished CALLED");
    }

    public void onAssetDownloadComplete(String userInfo)
    {
        Log.d("", "onAssetDownloadComplete CALLED: " + userInfo);

        try
        {
            // The catalog is saved after every finished asset, so the downloaded state survives a
            // restart.
            dam.saveLocalAssetCatalogStateToFileAtPath(docsDir + catalogFileName);
        }
        catch (IOException e)
        {
            Log.e("", "Cannot save to: " + docsDir + catalogFileName);
        }

        // userInfo is passed on as the asset name, and true marks it as newly downloaded.
        mBaseActivity.notifyLoWAMPSDownloadFinished(docsDir, userInfo, true);

        if (userInfo.equalsIgnoreCase(kFeepAssetName))
            Log.e(TAG, "Feep of the week was successfully downloaded!");
    }

    public void onAssetDownloadCancelled(String userInfo)
    {
        Log.d("", "onAssetDownloadCancelled CALLED: " + userInfo);
        // Cancellation and failure send the activity the same notification, without the asset
        // name.
        mBaseActivity.notifyLoWAMPSDownloadFailed();
    }

    public void onAssetDownloadStarted(String userInfo)
    {
        Log.d("", "onAssetDownloadStarted CALLED: " + userInfo);
    }

    public void onAssetDownloadFailed(String userInfo, Exception ex)
    {
        Log.d("", "onAssetDownloadFailed CALLED: " + userInfo + ", Error: " + ex.toString());
        mBaseActivity.notifyLoWAMPSDownloadFailed();
    }

    public void onAssetDownloadProgressUpdate(String userInfo, float percentDownloaded)
    {
    }

    /* log the total download progress on every second percent */
    public void onAssetDownloadTotalProgressUpdate(float percentDownloaded)
    {
        // Logs only when the whole percent changes to an even value: 3.7 truncates to 3 and is
        // skipped, while 4.2 truncates to 4 and is logged once. The printed figure is divided by
        // 100, so 4.2 shows as 0.042.
        if((int)percentDownloaded != oldPercent && (int)percentDownloaded%2 == 0)
        {
            Log.d("", "onAssetDownloadTotalProgressUpdate CALLED:  percentDownloaded: " + (percentDownloaded / 100.0f) + " %");
            oldPercent = (int)percentDownloaded;
        }
    }
}
