/*
 * Caches the list of legal documents from the public legal endpoint in one shared instance,
 * reloading it once it is a day old, on refresh or after a failure. fetchDocuments follows the
 * same sequence as HelpTopics: a staleness check, immediate success when cached, an early return
 * while a request runs, then a request. That request's listener parses the data array and swaps in
 * the new list. When the app is branded with a positive operating region id, that id is sent as
 * the region parameter. Results are announced with the two EventBus messages, after which callers
 * read the list, the error or the flags.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class LegalDocuments {

    /* ************************************************** Inner Classes ************************************************* */

    public static class GotLegalDocumentsMessage {

    }

    public static class FailedToGetLegalDocumentsMessage {

    }

    /* ************************************************** Static Variables ********************************************** */

    private static LegalDocuments sLegalDocuments;

    /* ************************************************** Member Variables ********************************************** */
    private List <LegalDocument> mDocuments = new ArrayList<>();
    private transient WebService mWebService;
    private boolean mGettingDocuments;
    private Date mUpdatedDate;
    private Exception mErrorGettingDocuments;
    private boolean mRefresh;


    /* ************************************************** Constructors ************************************************* */

    public static LegalDocuments get() {
        if (sLegalDocuments == null) {
            sLegalDocuments = new LegalDocuments();
        }
        return sLegalDocuments;
    }

    private LegalDocuments() {
    }

    /* ************************************************** Methods ******************************************************* */

    //--------------------------------------------------------------------------------------------------------------------//
    // fetchDocuments
    //--------------------------------------------------------------------------------------------------------------------//
    public void fetchDocuments(Context context){
        // The application context is used both for the single WebService and for each Branding
        // lookup.
        Context appContext = context.getApplicationContext();

        // If the updated date is over 24 hours old, clear the documents so they are reloaded
        if (mUpdatedDate != null) {
            long diff = new Date().getTime() - mUpdatedDate.getTime();
            long lengthOfTimeAgo = (int) (diff / 1000);
            // diff is in milliseconds and lengthOfTimeAgo in seconds, so a list older than 86400
            // seconds (24 hours) is cleared. clearDocuments nulls mUpdatedDate, which lets the
            // next check fall through to a request.
            if (lengthOfTimeAgo > 86400) {
                clearDocuments();
            }
        }

        // If there are already documents and not requesting a refresh, don't re-fetch
        if (mUpdatedDate != null && !mRefresh) {
            // A fresh cached list is reported as a success with no request.
            EventBus.getDefault().post(new GotLegalDocumentsMessage());
            return;
        }

        // Don't fetch if already fetching
        if (mGettingDocuments) {
            // A dropped call posts nothing; the running request will post the result.
            return;
        }

        mGettingDocuments = true;
        mErrorGettingDocuments = null;

        if (mWebService == null) {
            mWebService = new WebService(appContext);
            mWebService.setDownloadListener(new WebService.DownloadListener() {
                @Override
                public void onDownloadComplete(String webServiceResult) {
                    try {
                        JSONObject documentsObject = new JSONObject(webServiceResult);
                        // A missing or non-array data key throws into the catch and is treated as
                        // a failure; an empty array still succeeds with an empty list.
                        JSONArray documentsArray = documentsObject.getJSONArray("data");

                        List<LegalDocument> temporaryList = new ArrayList<>();

                        if (documentsArray.length() > 0) {

                            for (int i = 0; i < documentsArray.length(); i++) {
                                JSONObject child = documentsArray.getJSONObject(i);
                                LegalDocument document = new LegalDocument(child);
                                temporaryList.add(document);
                            }
                        }

                        // Replaces the list reference, so a list taken earlier from getDocuments
                        // keeps the old documents, whereas clearDocuments empties the live list in
                        // place.
                        mDocuments = temporaryList;
                        mGettingDocuments = false;
                        mRefresh = false;
                        // The date is set only on success, which starts the 24-hour window.
                        mUpdatedDate = new Date();
                        EventBus.getDefault().post(new GotLegalDocumentsMessage());
                    } catch (Exception ex) {
                        failedToGetDocuments(ex);
                    }
                }

                @Override
                public void onDownloadFailed(Exception ex) {
                    failedToGetDocuments(ex);
                }
            });
        }

        // Pass the operating region when the app is branded and has one
        Map<String, String> dataPairs = null;
        // The region is sent only when both conditions hold, so an operating region id of 12
        // becomes the pair region "12". Otherwise null is passed in place of the pairs.
        if (Branding.get(appContext).isBranded() && Branding.get(appContext).getOperatingRegionId() > 0) {

            dataPairs = new HashMap<>();
            dataPairs.put("region", String.valueOf(Branding.get(appContext).getOperatingRegionId()));
        }

        // This path starts with /public, so JWTManager.tokenRequired returns false for it, unlike
        // the /member help paths.
        mWebService.callQummuteWebservice("/public/legal", "GET", null, dataPairs, null, false, null);
    }

    private void failedToGetDocuments(Exception ex) {
        mErrorGettingDocuments = ex;
        // A failure empties the cached list and forgets the date, so the next fetchDocuments makes
        // a new request.
        clearDocuments();
        mGettingDocuments = false;
        mUpdatedDate = null;
        mRefresh = false;
        EventBus.getDefault().post(new FailedToGetLegalDocumentsMessage());
    }

    /* ------------------------------------------------------------------------------------------------------ */

    public void refreshDocuments(Context context) {
        // The flag stays set until a request ends, so calling this during a running fetch is
        // absorbed by that fetch rather than starting a second one.
        mRefresh = true;
        fetchDocuments(context);
    }

    /* ------------------------------------------------------------------------------------------------------ */

    private void clearDocuments() {
        mDocuments.clear();
        mUpdatedDate = null;
    }

    /* ------------------------------------------------------------------------------------------------------ */

    public List<LegalDocument> getDocuments() {
        return mDocuments;
    }

    /* ------------------------------------------------------------------------------------------------------ */

    public Date getUpdatedDate() {
        return mUpdatedDate;
    }

    /* ------------------------------------------------------------------------------------------------------ */

    public Exception getErrorGettingDocuments() {
        return mErrorGettingDocuments;
    }

    public boolean isGettingDocuments() {
        return mGettingDocuments;
    }

    /**
     * True from refreshDocuments until the resulting request succeeds or fails.
     */
    public boolean isRefresh() {
        return mRefresh;
    }
}
