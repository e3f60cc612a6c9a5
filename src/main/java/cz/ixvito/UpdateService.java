/*
 * Refreshes the local catalogue from a JSON-RPC server on a background thread, then caches the
 * pictures it refers to. onStartCommand turns the intent's bit mask into a list of UpdateRequest
 * objects, stamps each with its stored last-update time, and hands them to processRequests, which
 * runs one download method per request in list order. Each download method applies server
 * deletions through the content provider and bulk-inserts the rest. It also adds image URLs to a
 * shared list and records the server's Date header in mLastUpdate via handleResponse. Each entity
 * gets its own result broadcast, and images are fetched only after every request has finished.
 */
package cz.ixvito;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import app.App;
import cz.valnelor.JsonRpcClient;
import cz.welrolor.entity.BabyProgram;
import cz.welrolor.entity.Branch;
import cz.welrolor.entity.Brand;
import cz.welrolor.entity.News;
import cz.welrolor.entity.Offer;
import cz.welrolor.entity.Product;
import cz.welrolor.entity.response.BabyProgramResponse;
import cz.welrolor.entity.response.BranchesResponse;
import cz.welrolor.entity.response.BrandsResponse;
import cz.welrolor.entity.response.NewsResponse;
import cz.welrolor.entity.response.OffersResponse;
import cz.welrolor.entity.response.ProductResponse;
import cz.evsarix.DataProvider;
import cz.calnovan.UrlImageRequest;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

public class UpdateService extends Service {
    private static final String TAG = UpdateService.class.getName();
    public static final String SPECIFIC_UPDATE_KEY = "specificUpdates";
    public static final String SUCCESS_KEY = "success";
    public static final String ACTION_DATA_DOWNLOADED = "cz.eman.ross.service.updateService.DataDownloadedAction/";
    /**
     * The update constants are distinct powers of two, so they can be OR-ed into the
     * SPECIFIC_UPDATE_KEY extra; for example 24 asks for offers (8) and products (16) only. Each
     * value is also appended to ACTION_DATA_DOWNLOADED to name that entity's broadcast.
     */
    public static final int BRANDS_UPDATE = 1;
    public static final int BRANCHES_UPDATE = 2;
    public static final int NEWS_UPDATE = 4;
    public static final int OFFERS_UPDATE = 8;
    public static final int PRODUCTS_UPDATE = 16;
    public static final int BABY_PROGRAM_UPDATE = 32;
    /**
     * Remote method names; processRequests also compares request.method against these strings to
     * pick the download method, so a new entity needs a matching branch there.
     */
    private static final String METHOD_BRANDS = "getBrands";
    private static final String METHOD_BRANCHES = "getBranches";
    private static final String METHOD_NEWS = "getNews";
    private static final String METHOD_OFFERS = "getOffers";
    private static final String METHOD_PRODUCTS = "getProducts";
    private static final String METHOD_BABY_PROGRAM = "getBabyProgramOffers";
    /**
     * Server time of the latest response in seconds since the epoch, set by handleResponse; it
     * stays -1 until a Date header has been parsed, and a parse failure leaves the previous value
     * in place.
     */
    private long mLastUpdate = -1;
    /**
     * Worker that runs the whole update; onStartCommand starts a new one only when none is alive.
     */
    Thread thread;
    /**
     * Mask read from the most recent intent that actually started a worker.
     */
    private int downloadMask;

    private JsonRpcClient client;

    /**
     * Creates the client on first use and then reuses it, so error and lastResponse read right
     * after a call describe that call.
     */
    protected JsonRpcClient getClient() {
        if (client == null) {
            client = new JsonRpcClient("http://api.example/api", new DefaultHttpClient());
        }
        return client;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (thread == null || !thread.isAlive()) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    List<UpdateRequest> requests = new ArrayList<UpdateService.UpdateRequest>();

                    // A missing extra yields 0, which, like any non-positive value, selects the
                    // full update below.
                    downloadMask = intent.getIntExtra(SPECIFIC_UPDATE_KEY, 0);

                    if (downloadMask > 0) {
                        // Masked requests are queued in the order offers, news, brands, branches,
                        // products, baby program; the full update uses brands, branches, news,
                        // offers, products, baby program. Broadcasts go out in queue order.
                        if ((downloadMask & OFFERS_UPDATE) == OFFERS_UPDATE)
                            requests.add(new UpdateRequest(METHOD_OFFERS, "offers", OFFERS_UPDATE));

                        if ((downloadMask & NEWS_UPDATE) == NEWS_UPDATE)
                            requests.add(new UpdateRequest(METHOD_NEWS, "news", NEWS_UPDATE));

                        if ((downloadMask & BRANDS_UPDATE) == BRANDS_UPDATE)
                            requests.add(new UpdateRequest(METHOD_BRANDS, "brands", BRANDS_UPDATE));

                        if ((downloadMask & BRANCHES_UPDATE) == BRANCHES_UPDATE)
                            requests.add(new UpdateRequest(METHOD_BRANCHES, "branches", BRANCHES_UPDATE));

                        if ((downloadMask & PRODUCTS_UPDATE) == PRODUCTS_UPDATE)
                            requests.add(new UpdateRequest(METHOD_PRODUCTS, "products", PRODUCTS_UPDATE));

                        if ((downloadMask & BABY_PROGRAM_UPDATE) == BABY_PROGRAM_UPDATE)
                            requests.add(new UpdateRequest(METHOD_BABY_PROGRAM, "baby_program", BABY_PROGRAM_UPDATE));
                    } else {
                        requests.add(new UpdateRequest(METHOD_BRANDS, "brands", BRANDS_UPDATE));
                        requests.add(new UpdateRequest(METHOD_BRANCHES, "branches", BRANCHES_UPDATE));
                        requests.add(new UpdateRequest(METHOD_NEWS, "news", NEWS_UPDATE));
                        requests.add(new UpdateRequest(METHOD_OFFERS, "offers", OFFERS_UPDATE));
                        requests.add(new UpdateRequest(METHOD_PRODUCTS, "products", PRODUCTS_UPDATE));
                        requests.add(new UpdateRequest(METHOD_BABY_PROGRAM, "baby_program", BABY_PROGRAM_UPDATE));
                    }

                    // Each request is stamped with the time App stored for its entity name after
                    // that entity's last successful download.
                    for (UpdateRequest r : requests)
                        r.lastUpdate = App.getInstance().getLastUpdate(r.entityName);
                    processRequests(requests);
                    // stopSelf runs from the worker only once every request and every image
                    // download has finished.
                    stopSelf();
                }
            });
            thread.start();
        }
        return START_NOT_STICKY;
    }

    protected void processRequests(List<UpdateRequest> requests) {
        List<String> toDownload = new ArrayList<String>();
        int succeeded = 0;
        for (UpdateRequest request : requests) {
            boolean success = false;
            // loadingUpdate holds the mask of the entity being downloaded and goes back to 0 after its
            // broadcast.
            App.getInstance().loadingUpdate = request.mask;
            // Exactly one of these tests matches a request built in onStartCommand; an unknown
            // method leaves success false.
            if (request.method.equals(METHOD_BRANCHES)) {
                success = downloadBranches(request, toDownload);
            }

            if (request.method.equals(METHOD_BRANDS)) {
                success = downloadBrands(request, toDownload);
            }

            if (request.method.equals(METHOD_NEWS)) {
                success = downloadNews(request, toDownload);
            }

            if (request.method.equals(METHOD_OFFERS)) {
                success = downloadOffers(request, toDownload);
            }

            if (request.method.equals(METHOD_PRODUCTS)) {
                success = downloadProducts(request, toDownload);
            }

            if (request.method.equals(METHOD_BABY_PROGRAM)) {
                success = downloadBabyProgramOffers(request, toDownload);
            }

            // mLastUpdate holds whatever the last parsed Date header set, so a success records
            // server time rather than device time.
            if (success) {
                App.getInstance().setLastUpdate(request.entityName, mLastUpdate);
                succeeded++;
            }
            // The action ends in the mask, e.g. ACTION_DATA_DOWNLOADED + 8 for offers, so a
            // receiver can listen for one entity; the SUCCESS_KEY extra is sent for failures too.
            Intent broadcast = new Intent(ACTION_DATA_DOWNLOADED + request.mask);
            broadcast.putExtra(SUCCESS_KEY, success);

            sendBroadcast(broadcast);
            App.getInstance().loadingUpdate = 0;
        }

        // The device-clock timestamp in milliseconds is written only when every request succeeded;
        // with 5 of 6 successes it keeps its old value.
        if (succeeded == requests.size()) {
            SharedPreferences sp = App.getInstance().getSharedPreferences("lastUpdateSp",
                    Context.MODE_PRIVATE);
            sp.edit().putLong("updateTimestamp", System.currentTimeMillis()).commit();
        }

        // Images are fetched after all broadcasts, so receivers may see new rows before their
        // pictures are cached.
        downloadImages(toDownload);

    }

    /**
     * Syncs baby-program offers. Deleted entries first detach the shopping-list rows that point at
     * them, and then their own rows are removed; the remaining entries are bulk-inserted. Returns
     * true only when the call reported no error and the provider inserted every non-deleted entry;
     * deletions do not affect the result.
     */
    private boolean downloadBabyProgramOffers(UpdateRequest request, List<String> toDownload) {
        boolean success = false;
        BabyProgramResponse response = getClient().call(request.method, request,
                BabyProgramResponse.class);

        if (getClient().error == null) {
            handleResponse(getClient().lastResponse);

            ArrayList<ContentValues> data = new ArrayList<ContentValues>();
            ArrayList<BabyProgram> toDelete = new ArrayList<BabyProgram>();
            for (BabyProgram e : response) {
                if (e.isDeleted()) {
                    toDelete.add(e);
                } else
                    data.add(e.getContentValues());
            }

            for (BabyProgram e : toDelete) {
                // Shopping-list rows that reference this offer's server id are turned into own
                // items before the source row disappears, so the user keeps the entry.
                Cursor c = getContentResolver().query(DataProvider.shoppingListUri, null,
                        "offer_id = ?",
                        new String[] { Long.toString(e.getServerId()) }, null);

                if (c.moveToFirst())
                    do {
                        createOwnShopItem(c);
                    } while (c.moveToNext());
                c.close();

                // Single rows are addressed by appending the server id to the collection URI.
                Uri babyProgramUri = Uri.parse(DataProvider.babyProgramUri.toString() + "/"
                        + String.valueOf(e.getServerId()));
                getContentResolver().delete(babyProgramUri, null, null);
            }

            // Image and thumbnail URLs of surviving entries are queued; empty or null URLs are
            // skipped.
            for (BabyProgram e : response) {
                if (e.isDeleted())
                    continue;
                if (!TextUtils.isEmpty(e.getImageUrl()))
                    toDownload.add(e.getImageUrl());
                if (!TextUtils.isEmpty(e.getThumbnailUrl()))
                    toDownload.add(e.getThumbnailUrl());
            }

            ContentValues[] dataArr = new ContentValues[data.size()];
            data.toArray(dataArr);
            int inserted = getContentResolver().bulkInsert(DataProvider.babyProgramUri, dataArr);
            // An empty response gives a zero-length array, so success then depends only on
            // bulkInsert returning 0.
            success = inserted == dataArr.length;
        } else {
            success = false;
        }

        return success;
    }

    /**
     * Downloads each queued URL into the image cache, skipping entries whose cache file already
     * exists or whose URL is empty. A failure on one image is logged and the loop moves on, so one
     * bad URL does not stop the rest; the outcome is not reported to the caller.
     */
    private void downloadImages(List<String> toDownload) {
        for (String s : toDownload) {
            UrlImageRequest request = new UrlImageRequest(s, this);
            if(request.getCacheFile().exists()) {
                continue;
            }
            if (request.url == null || request.url.length() == 0)
                continue;

            try {
                byte[] image = request.download();
                request.saveToCache(image);
                System.gc();
            } catch (IllegalStateException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            } catch (IOException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            } catch (IllegalArgumentException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Same pattern as the baby-program sync, minus the shopping-list step: deleted products are
     * removed by server id, the others are bulk-inserted, and success means every non-deleted
     * product was inserted.
     */
    private boolean downloadProducts(UpdateRequest request, List<String> toDownload) {
        boolean success = false;
        ProductResponse response = getClient().call(request.method, request, ProductResponse.class);

        if (getClient().error == null) {
            handleResponse(getClient().lastResponse);

            ArrayList<ContentValues> data = new ArrayList<ContentValues>();
            ArrayList<Product> toDelete = new ArrayList<Product>();
            for (Product e : response) {
                if (e.isDeleted()) {
                    toDelete.add(e);
                } else
                    data.add(e.getContentValues());
            }

            for (Product e : toDelete) {
                Uri productsUri = Uri.parse(DataProvider.productsUri.toString() + "/"
                        + String.valueOf(e.getServerId()));
                getContentResolver().delete(productsUri, null, null);
            }

            for (Product e : response) {
                if (e.isDeleted())
                    continue;
                if (!TextUtils.isEmpty(e.getImageUrl()))
                    toDownload.add(e.getImageUrl());
                if (!TextUtils.isEmpty(e.getThumbnailUrl()))
                    toDownload.add(e.getThumbnailUrl());
            }

            ContentValues[] dataArr = new ContentValues[data.size()];
            data.toArray(dataArr);
            int inserted = getContentResolver().bulkInsert(DataProvider.productsUri, dataArr);
            success = inserted == dataArr.length;
        } else {
            success = false;
        }

        return success;
    }

    /**
     * Same flow as downloadBabyProgramOffers, against the offers table; shopping-list rows are
     * matched on offer_id here too, so both kinds of offer can back a shopping item.
     */
    private boolean downloadOffers(UpdateRequest request, List<String> toDownload) {
        boolean success = false;
        OffersResponse response = getClient().call(request.method, request, OffersResponse.class);

        if (getClient().error == null) {
            handleResponse(getClient().lastResponse);

            ArrayList<ContentValues> data = new ArrayList<ContentValues>();
            ArrayList<Offer> toDelete = new ArrayList<Offer>();
            for (Offer e : response) {
                if (e.isDeleted()) {
                    toDelete.add(e);
                } else
                    data.add(e.getContentValues());
            }

            for (Offer e : toDelete) {
                Cursor c = getContentResolver().query(DataProvider.shoppingListUri, null,
                        "offer_id = ?",
                        new String[] { Long.toString(e.getServerId()) }, null);

                if (c.moveToFirst())
                    do {
                    	createOwnShopItem(c);
                    } while (c.moveToNext());
                c.close();

                Uri offersUri = Uri.parse(DataProvider.offersUri.toString() + "/"
                        + String.valueOf(e.getServerId()));
                getContentResolver().delete(offersUri, null, null);
            }

            for (Offer e : response) {
                if (e.isDeleted())
                    continue;
                if (!TextUtils.isEmpty(e.getImageUrl()))
                    toDownload.add(e.getImageUrl());
                if (!TextUtils.isEmpty(e.getThumbnailUrl()))
                    toDownload.add(e.getThumbnailUrl());
            }

            ContentValues[] dataArr = new ContentValues[data.size()];
            data.toArray(dataArr);
            int inserted = getContentResolver().bulkInsert(DataProvider.offersUri, dataArr);
            success = inserted == dataArr.length;
        } else {
            success = false;
        }

        return success;
    }

	/**
	 * Turns a shopping-list row that referenced a removed offer into a free-text own item:
	 * offer_id 0 and an empty thumbnail unlink it. The count is kept in the name, since for own
	 * rows the widget shows neither count nor image; for name Milk and count 2 the new name is
	 * "Milk (2 ks)". Reads only the cursor's current row; the caller moves and closes the cursor.
	 */
	private void createOwnShopItem(Cursor c) {
		ContentValues cv = new ContentValues();
		cv.put("own", true);
		cv.put("offer_id", 0);
		cv.put("thumb_url", "");
		String name = c.getString(c.getColumnIndex("name"));
		int count = c.getInt(c.getColumnIndex("count"));
		cv
		        .put("name",
		                name + " (" + count + " ks)");
		long id = c.getLong(c.getColumnIndex("_id"));
		getContentResolver().update(DataProvider.shoppingListUri, cv,
		        "_id = ?",
		        new String[] { String.valueOf(id) });
	}

    /**
     * Syncs news together with their leaflets, which are stored under the same server id. A kept
     * news item either supplies a leaflet row or has any old leaflet deleted, and a deleted item
     * loses both rows. The leaflet button image is queued along with the usual image and
     * thumbnail.
     */
    private boolean downloadNews(UpdateRequest request, List<String> toDownload) {
        boolean success = false;
        NewsResponse response = getClient().call(request.method, request, NewsResponse.class);

        if (getClient().error == null) {
            handleResponse(getClient().lastResponse);

            ArrayList<ContentValues> data = new ArrayList<ContentValues>();
            ArrayList<ContentValues> leafletData = new ArrayList<ContentValues>();
            ArrayList<News> toDelete = new ArrayList<News>();
            for (News e : response) {
                if (e.isDeleted()) {
                    toDelete.add(e);
                } else {
                    data.add(e.getContentValues());
                    if (e.hasLeaflet())
                        leafletData.add(e.getLeaflet().getContentValues());
                    else {
                        Uri leafletUri = Uri.parse(DataProvider.leafletsUri.toString() + "/"
                                + String.valueOf(e.getServerId()));
                        getContentResolver().delete(leafletUri, null, null);
                    }
                }
            }

            for (News e : toDelete) {
                Uri newsUri = Uri.parse(DataProvider.newsUri.toString() + "/"
                        + String.valueOf(e.getServerId()));
                getContentResolver().delete(newsUri, null, null);
                Uri leafletUri = Uri.parse(DataProvider.leafletsUri.toString() + "/"
                        + String.valueOf(e.getServerId()));
                getContentResolver().delete(leafletUri, null, null);
            }

            for (News e : response) {
                if (e.isDeleted())
                    continue;
                if (!TextUtils.isEmpty(e.getImageUrl()))
                    toDownload.add(e.getImageUrl());
                if (!TextUtils.isEmpty(e.getThumbnailUrl()))
                    toDownload.add(e.getThumbnailUrl());
                if (e.hasLeaflet() && !TextUtils.isEmpty(e.getLeaflet().getButtonImgURL()))
                    toDownload.add(e.getLeaflet().getButtonImgURL());
            }

            ContentValues[] dataArr = new ContentValues[data.size()];
            data.toArray(dataArr);
            ContentValues[] leafletDataArr = new ContentValues[leafletData.size()];
            leafletData.toArray(leafletDataArr);
            int inserted = getContentResolver().bulkInsert(DataProvider.newsUri, dataArr);
            inserted += getContentResolver().bulkInsert(DataProvider.leafletsUri, leafletDataArr);
            // Both inserts must be complete; for example, 3 kept news with 2 leaflets need a total
            // of 5.
            success = inserted == (dataArr.length + leafletDataArr.length);
        } else {
            success = false;
        }

        return success;
    }

    /**
     * Same pattern for brands; the only image queued per brand is its icon.
     */
    private boolean downloadBrands(UpdateRequest request, List<String> toDownload) {
        boolean success = false;
        BrandsResponse response = getClient().call(request.method, request, BrandsResponse.class);

        if (getClient().error == null) {
            handleResponse(getClient().lastResponse);

            ArrayList<ContentValues> data = new ArrayList<ContentValues>();
            ArrayList<Brand> toDelete = new ArrayList<Brand>();
            for (Brand b : response) {
                if (b.isDeleted()) {
                    toDelete.add(b);
                } else
                    data.add(b.getContentValues());
            }

            for (Brand b : toDelete) {
                Uri brandUri = Uri.parse(DataProvider.brandsUri.toString() + "/"
                        + String.valueOf(b.getServerId()));
                getContentResolver().delete(brandUri, null, null);
            }

            for (Brand e : response) {
                if (e.isDeleted())
                    continue;
                if (!TextUtils.isEmpty(e.getIcon()))
                    toDownload.add(e.getIcon());
            }

            ContentValues[] dataArr = new ContentValues[data.size()];
            data.toArray(dataArr);
            int inserted = getContentResolver().bulkInsert(DataProvider.brandsUri, dataArr);
            success = inserted == dataArr.length;
        } else {
            success = false;
        }

        return success;
    }

    /**
     * Syncs branches and their brand links. For a kept branch with a non-empty brand list, every
     * existing branch_brands row for that branch is deleted and one row per brand id is inserted;
     * a null or empty list leaves old links untouched. Link inserts do not count toward success,
     * which covers only the branch rows, and no images are collected here.
     */
    private boolean downloadBranches(UpdateRequest request, List<String> toDownload) {
        boolean success = false;
        BranchesResponse response = getClient().call(request.method, request, BranchesResponse.class);

        if (getClient().error == null) {
            handleResponse(getClient().lastResponse);

            ArrayList<ContentValues> data = new ArrayList<ContentValues>();
            ArrayList<Branch> toDelete = new ArrayList<Branch>();
            for (Branch e : response) {
                if (e.isDeleted()) {
                    toDelete.add(e);
                } else {
                    data.add(e.getContentValues());
                    if (e.getBrands() != null && e.getBrands().size() > 0) {
                        getContentResolver().delete(DataProvider.branchBrandsUri,
                                "branch_id = ?",
                                new String[] { Long.toString(e.getServerId()) });
                        // The array is sized from the list and filled in iteration order; brands
                        // [3, 7] give two rows, (branch, 3) and (branch, 7).
                        ContentValues[] bValues = new ContentValues[e.getBrands().size()];
                        int i = 0;
                        for (Long brandId : e.getBrands()) {
                            bValues[i] = new ContentValues();
                            bValues[i].put("branch_id", e.getServerId());
                            bValues[i].put("brand_id", brandId);

                            i++;
                        }

                        getContentResolver().bulkInsert(DataProvider.branchBrandsUri, bValues);
                    }
                }
            }

            for (Branch e : toDelete) {
                Uri branchesUri = Uri.parse(DataProvider.branchesUri.toString() + "/"
                        + String.valueOf(e.getServerId()));
                getContentResolver().delete(branchesUri, null, null);
            }

            ContentValues[] dataArr = new ContentValues[data.size()];
            data.toArray(dataArr);
            int inserted = getContentResolver().bulkInsert(DataProvider.branchesUri, dataArr);
            success = inserted == dataArr.length;
        } else {
            success = false;
        }

        return success;
    }

    /**
     * Parameter object passed to the RPC call. imgRes, locale and lastUpdate travel with it.
     * method, entityName and mask are transient, which keeps them out of serializers that honour
     * that modifier; they serve the local dispatch, the last-update key and the broadcast action.
     */
    static class UpdateRequest {
        String imgRes;
        String locale;
        Long lastUpdate;
        transient String method;
        transient String entityName;
        transient int mask;

        public UpdateRequest(String method, String entityName, int mask) {
            super();
            this.method = method;
            // Language code of the default locale at the moment the request is built.
            this.locale = Locale.getDefault().getLanguage();
            this.entityName = entityName;
            this.mask = mask;
            this.imgRes = App.getScreenSize();
        }

    }

    /**
     * Parses the HTTP Date header of the last response with the standard HTTP date formats and
     * stores it in seconds; 1,000,000,000,000 ms becomes 1,000,000,000. An unparseable value is
     * ignored, leaving mLastUpdate unchanged.
     */
    private void handleResponse(HttpResponse response) {
        Header h = response.getFirstHeader("Date");
        String val = h.getValue();
        try {
            Date d = DateUtils.parseDate(val);
            mLastUpdate = d.getTime() / 1000;
        } catch (DateParseException e) {
        }
    }

    /**
     * Started-only service; binding is not supported.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
