/*
 * Holds a shared, lazily created cache of the member's vehicles, along with the calls that change
 * them on the server. fetchVehicles serves the cached list for up to ten minutes. After that it
 * runs one GET to "/member/vehicles" at a time and replaces the list with a name-sorted one.
 * deleteVehicle, addVehicle and makePrimary each use their own WebService; on success they patch
 * the cached list locally and set mRefresh so the next fetch goes back to the server. Outcomes are
 * reported only through EventBus messages, and the matching exception is kept for the error
 * getters.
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

public class Vehicles {

    /**
     * Swapped for a new list on fetch, add and delete, and cleared in place by clearVehicles;
     * getVehicles returns this live list.
     */
    private List<Vehicle> mVehicles = new ArrayList<>();
    /**
     * Time of the last successful fetch; null forces a request on the next fetchVehicles.
     */
    private Date mUpdatedDate;
    /**
     * Prevents a second fetch request while one is in flight; the add, delete and primary calls
     * are not limited by it.
     */
    private boolean mGettingVehicles;
    /**
     * Forces the next fetchVehicles past a fresh cache; set by refreshVehicles and after each
     * successful change.
     */
    private boolean mRefresh;
    private Exception mErrorGettingVehicles;
    /**
     * Created once with the application context and reused, so its listener is attached only once.
     */
    private transient WebService mFetchVehiclesWebService;

    /**
     * Each of these holds the last failure of its operation, is cleared when that operation starts
     * again, and is read through the matching getter.
     */
    private Exception mErrorDeletingVehicle;
    private Exception mErrorAddingVehicle;
    private Exception mErrorMakingPrimaryVehicle;


    private static Vehicles sVehicles;

    public static Vehicles get(){

        if (sVehicles == null){

            sVehicles = new Vehicles();
        }

        return sVehicles;
    }

    private Vehicles(){

    }

    /**
     * These event types carry no data; subscribers read the cache or the error getters after
     * receiving them.
     */
    public static class FailedToGetVehiclesMessage{

    }

    public static class GotVehiclesMessage{

    }

    public static class DeletedVehicleMessage{

    }

    public static class FailedToDeleteVehicleMessage{

    }

    public static class AddedVehicleMessage{

    }

    public static class FailedToAddVehicleMessage{

    }


    public static class SetPrimaryVehicleMessage{

    }

    public static class FailedToSetPrimaryVehicleMessage{

    }


    public void fetchVehicles(Context context){

        // Example: a list stamped 11 minutes ago gives 660 seconds, which is over the 600-second
        // limit, so the cache is cleared and a request is made.
        if (mUpdatedDate != null) {

            Date currentDate = new Date();
            long deltaDate = currentDate.getTime() - mUpdatedDate.getTime();

            int deltaSeconds = (int) (deltaDate / 1000);

            int tenMinutesInSecs = 60 * 10;
            if (deltaSeconds > tenMinutesInSecs) {

                clearVehicles();
            }
        }

        // A fresh cache is reported at once by posting GotVehiclesMessage, without any request.
        if (mUpdatedDate != null && !mRefresh){

            EventBus.getDefault().post(new GotVehiclesMessage());
            return;
        }

        // A call made while a request is in flight posts nothing of its own; it relies on the
        // running request's message.
        if (!mGettingVehicles){

            mGettingVehicles = true;
            mErrorGettingVehicles = null;

            if (mFetchVehiclesWebService == null){

                mFetchVehiclesWebService = new WebService(context.getApplicationContext());

                mFetchVehiclesWebService.setDownloadListener(new WebService.DownloadListener() {

                    @Override
                    public void onDownloadComplete(String data) {

                        try {

                            JSONObject jsonObject = new JSONObject(data);
                            // getJSONArray throws when "data" is missing or is not an array, which
                            // leads to the failure path; an empty array yields an empty, unsorted
                            // list.
                            JSONArray vehicleArray = jsonObject.getJSONArray("data");
                            List<Vehicle> vehicles = new ArrayList<>();

                            if (vehicleArray.length() > 0){

                                for (int i = 0; i < vehicleArray.length(); i++){

                                    JSONObject vehicleObject = vehicleArray.getJSONObject(i);
                                    Vehicle vehicle = new Vehicle(vehicleObject);

                                    vehicles.add(vehicle);
                                }

                                vehicles.sort(Comparators.VehicleNameComparator);
                            }

                            mVehicles = vehicles;
                            mGettingVehicles = false;
                            mRefresh = false;
                            mUpdatedDate = new Date();
                            EventBus.getDefault().post(new GotVehiclesMessage());

                        }
                        catch (Exception e) {

                            failedToGetVehicles(e);
                        }
                    }

                    @Override
                    public void onDownloadFailed(Exception error) {

                        failedToGetVehicles(error);
                    }
                });
            }

            mFetchVehiclesWebService.callQummuteWebservice("/member/vehicles", "GET", null, null, null, false, null);
        }
    }

    /**
     * Empties the cache and resets the flags so a later fetch will retry, then posts
     * FailedToGetVehiclesMessage; the cause stays readable through getErrorGettingVehicles.
     */
    private void failedToGetVehicles(Exception e){

        mErrorGettingVehicles = e;
        clearVehicles();
        mGettingVehicles = false;
        mRefresh = false;
        mUpdatedDate = null;

        EventBus.getDefault().post(new FailedToGetVehiclesMessage());
    }


    /**
     * Sets the refresh flag first so that fetchVehicles skips a fresh cache.
     */
    public void refreshVehicles(Context context){

        mRefresh = true;
        fetchVehicles(context);
    }

    /**
     * Clears the current list object in place, so lists already handed out by getVehicles are
     * emptied, and drops the timestamp so the next fetch goes to the server.
     */
    public void clearVehicles(){

        mVehicles.clear();
        mUpdatedDate = null;
    }


    /**
     * Deletes a vehicle on the server, then removes every cached entry with the same vehicle id.
     * The response body is not read, so any completed download counts as success.
     */
    public void deleteVehicle(final Context context, final Vehicle vehicle){

        mErrorDeletingVehicle = null;

        WebService deleteVehicleWebService = new WebService(context);

        deleteVehicleWebService.setDownloadListener(new WebService.DownloadListener() {

            @Override
            public void onDownloadComplete(String data) {

                List<Vehicle> modifiedVehicles = new ArrayList<>();

                for (Vehicle nextVehicle : mVehicles){

                    int nextVehicleId = nextVehicle.getVehicleId();

                    if (nextVehicleId != vehicle.getVehicleId()){

                        modifiedVehicles.add(nextVehicle);
                    }
                }

                mVehicles = modifiedVehicles;

                // When vehicles remain but none is marked primary, the first in list order is
                // promoted. The outcome is then reported by makePrimary's messages, and no
                // DeletedVehicleMessage is posted.
                if (!mVehicles.isEmpty() && doesNotHavePrimaryVehicle()){

                    makePrimary(context, mVehicles.get(0));
                }
                else{

                    EventBus.getDefault().post(new DeletedVehicleMessage());
                    // Makes the next fetchVehicles reload from the server instead of relying on
                    // the locally patched list.
                    mRefresh = true;
                }
            }

            @Override
            public void onDownloadFailed(Exception error) {

                mErrorDeletingVehicle = error;
                EventBus.getDefault().post(new FailedToDeleteVehicleMessage());
            }
        });

        String endpoint = "/member/vehicles/" + vehicle.getVehicleId() + "/delete";
        deleteVehicleWebService.callQummuteWebservice(endpoint, "GET", null, null, null, false, null);
    }


    /**
     * Sends a new vehicle to the server and, on success, adds the server's copy from "data" to a
     * sorted copy of the cached list; a missing or malformed "data" is reported as
     * FailedToAddVehicleMessage.
     */
    public void addVehicle(final Context context, final Vehicle vehicle){

        mErrorAddingVehicle = null;

        WebService addVehicleWebService = new WebService(context);

        addVehicleWebService.setDownloadListener(new WebService.DownloadListener() {

            @Override
            public void onDownloadComplete(String data) {

                try {

                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject vehicleData = jsonObject.getJSONObject("data");

                    Vehicle newVehicle = new Vehicle(vehicleData);
                    // Builds a new list instead of adding to mVehicles, so lists already returned
                    // by getVehicles are not changed.
                    List<Vehicle> modifiedVehicles = new ArrayList<>(mVehicles);
                    modifiedVehicles.add(newVehicle);
                    modifiedVehicles.sort(Comparators.VehicleNameComparator);

                    mVehicles = modifiedVehicles;

                    // When no cached vehicle is marked primary, the first in name order is
                    // promoted, and makePrimary's messages report the outcome instead of
                    // AddedVehicleMessage.
                    if (!mVehicles.isEmpty() && doesNotHavePrimaryVehicle()){

                        makePrimary(context, mVehicles.get(0));
                    }
                    else {

                        EventBus.getDefault().post(new AddedVehicleMessage());
                        mRefresh = true;
                    }

                }
                catch (Exception e) {

                    mErrorAddingVehicle = e;
                    EventBus.getDefault().post(new FailedToAddVehicleMessage());
                }
            }

            @Override
            public void onDownloadFailed(Exception error) {

                mErrorAddingVehicle = error;
                EventBus.getDefault().post(new FailedToAddVehicleMessage());
            }
        });

        Map<String, String> postValues = new HashMap<>();

        postValues.put("color", vehicle.getColor());
        postValues.put("description", vehicle.getName());
        // epa_id, mpg and year are sent as the String.valueOf text of the vehicle's values.
        postValues.put("epa_id", String.valueOf(vehicle.getEpaId()));

        // Missing make or model is sent as "0"
        String make = vehicle.getMake() != null ? vehicle.getMake() : "0";
        postValues.put("make", make);
        String model = vehicle.getModel() != null ? vehicle.getModel() : "0";
        postValues.put("model", model);

        postValues.put("mpg", String.valueOf(vehicle.getMPG()));
        postValues.put("year", String.valueOf(vehicle.getYear()));

        // Unlike the other calls here, which use GET, this one is a POST to the v2 endpoint
        // carrying postValues.
        addVehicleWebService.callQummuteWebservice("/member/v2/vehicles/put", "POST", null, null, postValues, false, null);
    }


    /**
     * Sets a vehicle as primary on the server. On success it marks the cached vehicle with the
     * same id as primary and clears the flag on every other cached vehicle, changing the Vehicle
     * objects in place.
     */
    public void makePrimary(final Context context, final Vehicle vehicle){

        mErrorMakingPrimaryVehicle = null;

        WebService makePrimaryWebService = new WebService(context);

        makePrimaryWebService.setDownloadListener(new WebService.DownloadListener() {
            @Override
            public void onDownloadComplete(String data) {

                for (Vehicle nextVehicle : mVehicles){

                    boolean isPrimary = nextVehicle.getVehicleId() == vehicle.getVehicleId();
                    nextVehicle.setPrimary(isPrimary);
                }

                EventBus.getDefault().post(new SetPrimaryVehicleMessage());
                mRefresh = true;
            }

            @Override
            public void onDownloadFailed(Exception error) {

                mErrorMakingPrimaryVehicle = error;
                EventBus.getDefault().post(new FailedToSetPrimaryVehicleMessage());
            }
        });

        String endpoint = "/member/vehicles/" + vehicle.getVehicleId() + "/makeprimary";

        makePrimaryWebService.callQummuteWebservice(endpoint, "GET", null, null, null, false, null);
    }


    /**
     * Returns true when the list is null, is empty, or has no vehicle flagged primary; callers
     * check for an empty list first, so nothing is ever promoted from one.
     */
    private boolean doesNotHavePrimaryVehicle(){

        if (mVehicles != null){

            for (Vehicle nextVehicle : mVehicles){

                if (nextVehicle.isPrimary()){

                    return false;
                }
            }
        }

        return true;
    }



    /**
     * Returns the live list, which later fetches may replace and clearVehicles may empty.
     */
    public List<Vehicle> getVehicles() {
        return mVehicles;
    }

    public Date getUpdatedDate() {
        return mUpdatedDate;
    }

    public Exception getErrorGettingVehicles() {
        return mErrorGettingVehicles;
    }


    public Exception getErrorDeletingVehicle() {
        return mErrorDeletingVehicle;
    }

    public Exception getErrorAddingVehicle() {
        return mErrorAddingVehicle;
    }

    public Exception getErrorMakingPrimaryVehicle() {
        return mErrorMakingPrimaryVehicle;
    }

    /**
     * True from the start of a fetch request until it succeeds or fails.
     */
    public boolean isGettingVehicles() {
        return mGettingVehicles;
    }
}
