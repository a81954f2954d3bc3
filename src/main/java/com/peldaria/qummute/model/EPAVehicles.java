/*
 * Downloads the fueleconomy.gov vehicle menus (model years, makes for a year, models, and options
 * with their vehicle ids) and one vehicle's combined MPG, and keeps the results in a process-wide
 * singleton. Each public fetch method clears its own data, sets its in-progress flag and the
 * download kind, then hands the URL to downloadData. downloadData reads the response on a single
 * background thread and posts parsing back to the main thread. There ParseData files each value
 * into the list chosen by the download kind, and parseXMLData then calls the matching got or
 * failedToGet method. That method clears the flag, records the date or the exception and posts an
 * EventBus message, after which subscribers read results through the getters.
 */
package com.peldaria.qummute.model;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class EPAVehicles {
    /**
     * Download kinds stored in mCurrentDownload; the same value picks both the list parsed values
     * go into and the success or failure handler that runs afterwards.
     */
    private static final int DOWNLOADING_YEARS = 1;
    private static final int DOWNLOADING_MAKES = 2;
    private static final int DOWNLOADING_MODELS = 3;
    private static final int DOWNLOADING_OPTIONS = 4;
    private static final int DOWNLOADING_DETAILS = 5;

    /**
     * The one shared instance, created on the first call to get().
     */
    private static EPAVehicles sEPAVehicles;

    /**
     * The single thread runs downloads one at a time in the order they were queued; handler
     * delivers each downloaded body to the main thread, where parsing and the got and failedToGet
     * methods run.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final List<String> mYears = new ArrayList<>();
    private final List<String> mMakes = new ArrayList<>();
    private final List<String> mModels = new ArrayList<>();
    private final List<String> mOptions = new ArrayList<>();
    /**
     * Filled alongside mOptions from the options response: each value element's text goes here and
     * each text element's text goes to mOptions, so entry i of both lines up when every item has
     * one text and one value element.
     */
    private final List<String> mVehicleIds = new ArrayList<String>();

    /**
     * Combined MPG read from the comb08 element of the details response; 0 after clearDetails and
     * until a details download parses.
     */
    private float mVehicleMPG;

    /**
     * Set only when the matching download parses successfully, and null after a clear, so a loaded
     * but empty list can be told apart from one never fetched.
     */
    private Date mYearsUpdatedDate;
    private Date mMakesUpdatedDate;
    private Date mModelsUpdatedDate;
    private Date mOptionsUpdatedDate;
    private Date mDetailsUpdatedDate;

    /**
     * Last exception for each request kind; reset to null only on success, so it stays set through
     * later clears and fetches until one succeeds.
     */
    private Exception mErrorFetchingYears;
    private Exception mErrorFetchingMakes;
    private Exception mErrorFetchingModels;
    private Exception mErrorFetchingOptions;
    private Exception mErrorFetchingDetails;

    /**
     * In-progress flags; while one is set, the matching fetch call returns at once, so a second
     * request of the same kind is dropped rather than queued.
     */
    private boolean mGettingYears;
    private boolean mGettingMakes;
    private boolean mGettingModels;
    private boolean mGettingOptions;
    private boolean mGettingDetails;

    /**
     * Kind of the download being started or parsed; downloadData takes a copy per request because
     * a later fetch of another kind overwrites this field before the earlier result arrives.
     */
    private int mCurrentDownload;

    /**
     * Empty EventBus event types, one Got and one FailedToGet per request kind; they carry no
     * data, and subscribers read the lists, dates or errors from the singleton.
     */
    public static class FailedToGetEPAVehicleYearsMessage {

    }

    public static class GotEPAVehicleYearsMessage {

    }

    public static class FailedToGetEPAVehicleMakesMessage {

    }

    public static class GotEPAVehicleMakesMessage {

    }

    public static class FailedToGetEPAVehicleModelsMessage {

    }

    public static class GotEPAVehicleModelsMessage {

    }

    public static class FailedToGetEPAVehicleOptionsMessage {

    }

    public static class GotEPAVehicleOptionsMessage {

    }

    public static class FailedToGetEPAVehicleDetailsMessage {

    }

    public static class GotEPAVehicleDetailsMessage {

    }

    private EPAVehicles() {

    }

    /**
     * Returns the shared instance, creating it on the first call, so every caller sees the same
     * lists, flags and errors.
     */
    public static EPAVehicles get() {
        if (null==sEPAVehicles) {
            sEPAVehicles = new EPAVehicles();
        }

        return sEPAVehicles;
    }

    /**
     * Starts loading the year list; a call made while years are loading is ignored. downloadData
     * only queues work, so this catch sees only exceptions thrown while submitting the task;
     * network and parse errors come back later through parseXMLData.
     */
    public void fetchYears() {
        if (mGettingYears) {
            return;
        }

        // Clearing also resets mGettingYears to false, so it runs before the flag is set. The
        // same order appears in every fetch method.
        clearYears();

        mGettingYears = true;
        mCurrentDownload = DOWNLOADING_YEARS;

        try {
            downloadData("https://www.fueleconomy.gov/ws/rest/vehicle/menu/year");
        } catch (Exception e) {
            failedToGetYears(e);
        }
    }

    /**
     * Clears the flag and the old error and stamps the date before posting, so a subscriber that
     * reads the getters inside its handler sees the finished state.
     */
    private void gotYears() {
        mGettingYears = false;
        mErrorFetchingYears = null;
        mYearsUpdatedDate = new Date();
        EventBus.getDefault().post(new GotEPAVehicleYearsMessage());
    }

    /**
     * Entries parsed before an error stay in mYears, and the updated date stays null as set by the
     * clear in fetchYears.
     */
    private void failedToGetYears(Exception e) {
        mGettingYears = false;
        mErrorFetchingYears = e;
        EventBus.getDefault().post(new FailedToGetEPAVehicleYearsMessage());
    }

    /**
     * Loads the makes for one year, with the year URL-encoded into the query; for example "2015"
     * gives .../menu/make?year=2015.
     */
    public void fetchMakes(String year) {
        if (mGettingMakes) {
            return;
        }

        clearMakes();

        mGettingMakes = true;
        mCurrentDownload = DOWNLOADING_MAKES;

        String url = "https://www.fueleconomy.gov/ws/rest/vehicle/menu/make?year="+ WebService.URLEncode(year);

        try {
            downloadData(url);
        } catch (Exception e) {
            failedToGetMakes(e);
        }
    }

    private void gotMakes() {
        mGettingMakes = false;
        mErrorFetchingMakes = null;
        mMakesUpdatedDate = new Date();
        EventBus.getDefault().post(new GotEPAVehicleMakesMessage());
    }

    private void failedToGetMakes(Exception e) {
        mGettingMakes = false;
        mErrorFetchingMakes = e;
        EventBus.getDefault().post(new FailedToGetEPAVehicleMakesMessage());
    }

    /**
     * Same flow as fetchMakes, with both year and make encoded into the query string.
     */
    public void fetchModels(String year, String make) {
        if (mGettingModels) {
            return;
        }

        clearModels();

        mGettingModels = true;
        mCurrentDownload = DOWNLOADING_MODELS;

        String url = "https://www.fueleconomy.gov/ws/rest/vehicle/menu/model?year="+ WebService.URLEncode(year)+"&make="+WebService.URLEncode(make);

        try {
            downloadData(url);
        } catch (Exception e) {
            failedToGetModels(e);
        }
    }

    private void gotModels() {
        mGettingModels = false;
        mErrorFetchingModels = null;
        mModelsUpdatedDate = new Date();
        EventBus.getDefault().post(new GotEPAVehicleModelsMessage());
    }

    private void failedToGetModels(Exception e) {
        mGettingModels = false;
        mErrorFetchingModels = e;
        EventBus.getDefault().post(new FailedToGetEPAVehicleModelsMessage());
    }

    /**
     * Loads option labels and their vehicle ids for one year, make and model; clearOptions empties
     * both lists first so their indexes start aligned.
     */
    public void fetchOptions(String year, String make, String model) {
        if (mGettingOptions) {
            return;
        }

        clearOptions();

        mGettingOptions = true;
        mCurrentDownload = DOWNLOADING_OPTIONS;

        String url = "https://www.fueleconomy.gov/ws/rest/vehicle/menu/options?year="+ WebService.URLEncode(year)+"&make="+WebService.URLEncode(make)+"&model="+WebService.URLEncode(model);

        try {
            downloadData(url);
        } catch (Exception e) {
            failedToGetOptions(e);
        }
    }

    private void gotOptions() {
        mGettingOptions = false;
        mErrorFetchingOptions = null;
        mOptionsUpdatedDate = new Date();
        EventBus.getDefault().post(new GotEPAVehicleOptionsMessage());
    }

    private void failedToGetOptions(Exception e) {
        mGettingOptions = false;
        mErrorFetchingOptions = e;
        EventBus.getDefault().post(new FailedToGetEPAVehicleOptionsMessage());
    }

    /**
     * Fetches one vehicle record, with the id appended to the path as given and not URL-encoded.
     */
    public void fetchDetailsForVehicle(String vehicleId) {
        if (mGettingDetails) {
            return;
        }

        clearDetails();

        mGettingDetails = true;
        mCurrentDownload = DOWNLOADING_DETAILS;

        String url = "https://www.fueleconomy.gov/ws/rest/vehicle/" + vehicleId;

        try {
            downloadData(url);
        } catch (Exception e) {
            failedToGetDetails(e);
        }
    }

    private void gotDetails() {
        mGettingDetails = false;
        mErrorFetchingDetails = null;
        mDetailsUpdatedDate = new Date();
        EventBus.getDefault().post(new GotEPAVehicleDetailsMessage());
    }

    private void failedToGetDetails(Exception e) {
        mGettingDetails = false;
        mErrorFetchingDetails = e;
        EventBus.getDefault().post(new FailedToGetEPAVehicleDetailsMessage());
    }

    /**
     * Copies mCurrentDownload before queuing and restores it on the main thread just before
     * parsing. Without this, a makes fetch started while years are downloading would leave the
     * field at DOWNLOADING_MAKES, and the years XML would then be parsed into mMakes and reported
     * as a makes result.
     */
    private void downloadData(String url)  {
        final int download = mCurrentDownload;
        executor.execute(() -> {
            // Runs on the executor thread; a null result stands for a failed request and turns
            // into a parse failure on the main thread.
            String xml = downloadXML(url);

            handler.post(() -> {
                mCurrentDownload = download;
                parseXMLData(xml);
            });
        });
    }

    /**
     * Reads the whole response body as text, 500 characters at a time, with the platform default
     * charset. Any exception, including the IOException that getInputStream throws for an HTTP
     * error status, returns null instead of propagating.
     */
    private String downloadXML(String urlPath)  {
        StringBuilder xml = new StringBuilder();

        try {
            URL url = new URL(urlPath);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            char[] buf = new char[500];
            int n;
            while (true) {
                n = bufferedReader.read(buf);
                if (n < 0) {
                    break;
                }
                if (n > 0) {
                    xml.append(String.copyValueOf(buf, 0, n));
                }
            }
            bufferedReader.close();

            return xml.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Runs on the main thread after a download. Which handler gets the result is decided by
     * mCurrentDownload, which is set to the kind of the request that produced the XML. A
     * null xml from a failed download makes parse fail, which reports the error through the
     * matching failedToGet method.
     */
    private void parseXMLData(String xml) {
        ParseData parseData = new ParseData();
        boolean ok = parseData.parse(xml);

        switch (mCurrentDownload) {
            case DOWNLOADING_YEARS:
                if (ok) {
                    gotYears();
                } else {
                    failedToGetYears(parseData.getException());
                }
                break;
            case DOWNLOADING_MAKES:
                if (ok) {
                    gotMakes();
                } else {
                    failedToGetMakes(parseData.getException());
                }
                break;
            case DOWNLOADING_MODELS:
                if (ok) {
                    gotModels();
                } else {
                    failedToGetModels(parseData.getException());
                }
                break;
            case DOWNLOADING_OPTIONS:
                if (ok) {
                    gotOptions();
                } else {
                    failedToGetOptions(parseData.getException());
                }
                break;
            case DOWNLOADING_DETAILS:
                if (ok) {
                    gotDetails();
                } else {
                    failedToGetDetails(parseData.getException());
                }
                break;
        }
    }

    public class ParseData {
        private Exception mException;

        ParseData() {

        }

        public Exception getException() {
            return mException;
        }

        /**
         * Walks the pull events and keeps the most recent TEXT as text; at each END_TAG that text
         * is stored if the tag name fits the current kind. For example,
         * <text>2015</text><value>2015</value> during a years download adds "2015" to mYears and
         * ignores the value. Any exception from the factory, the input or a conversion ends
         * parsing, is kept for getException and makes the method return false.
         */
        public boolean parse(String xml) {
            boolean result = true;

            try {
                String currentTagName = null;
                String text = "";

                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();

                xpp.setInput(new StringReader(xml));
                int eventType = xpp.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {

                    // getName returns null for TEXT events; only the END_TAG branch uses the name.
                    currentTagName = xpp.getName();

                    switch (eventType) {

                        case XmlPullParser.END_TAG:
                            // The list each value lands in depends on mCurrentDownload when
                            // parsing runs. It holds the kind of the request being parsed.
                            switch (mCurrentDownload) {
                                case DOWNLOADING_YEARS:
                                    if ("text".equalsIgnoreCase(currentTagName)) {
                                        mYears.add(text);
                                    }
                                    break;
                                case DOWNLOADING_MAKES:
                                    if ("text".equalsIgnoreCase(currentTagName)) {
                                        mMakes.add(text);
                                    }
                                    break;
                                case DOWNLOADING_MODELS:
                                    if ("text".equalsIgnoreCase(currentTagName)) {
                                        mModels.add(text);
                                    }
                                    break;
                                case DOWNLOADING_OPTIONS:
                                    if ("text".equalsIgnoreCase(currentTagName)) {
                                        mOptions.add(text);
                                    } else if ("value".equalsIgnoreCase(currentTagName)) {
                                        mVehicleIds.add(text);
                                    }
                                    break;
                                case DOWNLOADING_DETAILS:
                                    // Float.parseFloat throws NumberFormatException on non-numeric
                                    // text, which ends the parse and reports the details download
                                    // as failed.
                                    if ("comb08".equalsIgnoreCase(currentTagName)) {
                                        mVehicleMPG = Float.parseFloat(text);
                                    }
                                    break;
                            }
                            break;

                        case XmlPullParser.TEXT:
                            text = xpp.getText();
                            break;
                    }
                    eventType = xpp.next();
                }

            } catch (Exception e) {
                mException = e;
                result = false;
            }

            return result;
        }
    }

    /**
     * Each clear also drops its in-progress flag, so a new fetch of that kind can start while an
     * earlier download is still pending; the earlier result is still parsed into the same list
     * when it arrives.
     */
    public void clearYears() {
        mYears.clear();
        mGettingYears = false;
        mYearsUpdatedDate = null;
    }

    public void clearMakes() {
        mMakes.clear();
        mGettingMakes = false;
        mMakesUpdatedDate = null;
    }

    public void clearModels() {
        mModels.clear();
        mGettingModels = false;
        mModelsUpdatedDate = null;
    }

    /**
     * Clears the ids together with the labels so the two lists keep matching indexes.
     */
    public void clearOptions() {
        mOptions.clear();
        mVehicleIds.clear();
        mGettingOptions = false;
        mOptionsUpdatedDate = null;
    }

    /**
     * There is no list to clear, so the MPG goes back to 0, which getVehicleMPG returns until
     * details load again.
     */
    public void clearDetails() {
        mVehicleMPG = 0;
        mGettingDetails = false;
        mDetailsUpdatedDate = null;
    }

    /**
     * Linear search using exact, case-sensitive equals; returns the first matching index, or -1
     * when the value is absent or the list is empty. The other positionFor methods work the same
     * way on their own lists.
     */
    public int positionForYear(String year) {
        int pos;

        for(pos=0;pos<mYears.size();pos++) {
            if (mYears.get(pos).equals(year)) {
                return pos;
            }
        }

        return -1;
    }

    public int positionForMake(String make) {
        int pos;

        for(pos=0;pos<mMakes.size();pos++) {
            if (mMakes.get(pos).equals(make)) {
                return pos;
            }
        }

        return -1;
    }

    public int positionForModel(String model) {
        int pos;

        for(pos=0;pos<mModels.size();pos++) {
            if (mModels.get(pos).equals(model)) {
                return pos;
            }
        }

        return -1;
    }

    public int positionForOptions(String option) {
        int pos;

        for(pos=0;pos<mOptions.size();pos++) {
            if (mOptions.get(pos).equals(option)) {
                return pos;
            }
        }

        return -1;
    }

    /**
     * Return the live lists, not copies, so a caller's reference sees each later clear and parse.
     */
    public List<String> getYears() {
        return mYears;
    }

    public List<String> getMakes() {
        return mMakes;
    }

    public List<String> getModels() {
        return mModels;
    }

    public List<String> getOptions() {
        return mOptions;
    }

    public List<String> getVehicleIds() { return mVehicleIds; }

    public float getVehicleMPG() {
        return mVehicleMPG;
    }

    public Date getYearsUpdatedDate() {
        return mYearsUpdatedDate;
    }

    public Date getMakesUpdatedDate() {
        return mMakesUpdatedDate;
    }

    public Date getModelsUpdatedDate() {
        return mModelsUpdatedDate;
    }

    public Date getOptionsUpdatedDate() {
        return mOptionsUpdatedDate;
    }

    public Date getDetailsUpdatedDate() {
        return mDetailsUpdatedDate;
    }

    public Exception getErrorFetchingYears() {
        return mErrorFetchingYears;
    }

    public Exception getErrorFetchingMakes() {
        return mErrorFetchingMakes;
    }

    public Exception getErrorFetchingModels() {
        return mErrorFetchingModels;
    }

    public Exception getErrorFetchingOptions() {
        return mErrorFetchingOptions;
    }

    public Exception getErrorFetchingDetails() {
        return mErrorFetchingDetails;
    }

    public boolean isGettingYears() {
        return mGettingYears;
    }

    public boolean isGettingMakes() {
        return mGettingMakes;
    }

    public boolean isGettingModels() {
        return mGettingModels;
    }

    public boolean isGettingOptions() {
        return mGettingOptions;
    }

    public boolean isGettingDetails() {
        return mGettingDetails;
    }
}
