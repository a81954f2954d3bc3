/*
 * A WebView client that passes every link the page tries to load to WebViewRequest, which calls
 * back into the request methods here. Most of these methods build an app web path, prefix the
 * server address and hand it to BottomNavActivity.handleUri. The message centre and social media
 * calls instead reset the bottom-nav back stack and show a MoreFragment directly. Sign-out goes to
 * User, and the special-event rules and prizes link is posted on the EventBus.
 */
package com.peldaria.qummute.model;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldaria.qummute.controller.BottomNavActivity;
import com.peldaria.qummute.controller.MoreFragment;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's WebView client: links to the native domain (see WebViewRequest) open the app's own
 * screens instead of a page. Most screens are reached through the app's web paths, which
 * BottomNavActivity.handleUri already routes; other links load in the WebView as usual.
 */
public class BaseWebViewClient extends WebViewClient implements WebViewRequest.WebViewRequestListener {

    /**
     * Posted when a page links to the rules and prizes of the special event being shown.
     */
    public static class GoToSpecialEventRulesPrizes {

    }

    private final Activity mActivity;
    private final BottomNavActivity mBottomNavActivity;
    /**
     * Built with this client as its listener, so a link it recognises returns here as one of the
     * request calls.
     */
    private final WebViewRequest mWebViewRequest;

    public BaseWebViewClient(Activity activity, BottomNavActivity bottomNavActivity, WebView webView) {
        mActivity = activity;
        mBottomNavActivity = bottomNavActivity;
        mWebViewRequest = new WebViewRequest(this);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The returned flag is what WebView acts on: true keeps it from loading the URL itself,
        // false lets the page load normally.
        return mWebViewRequest.executedNRFunction(mActivity, request.getUrl());
    }

    private void open(String path) {
        // Every routed link becomes an absolute URL on the app's server, e.g. requestHelp(3) hands
        // handleUri the server address followed by "/more/help?topicID=3".
        mBottomNavActivity.handleUri(Uri.parse(Server.get().getServer() + path));
    }

    private void openMore(boolean gotoMessages, boolean gotoSocialMedia, int preferredMessageId) {
        mBottomNavActivity.clearBackStack();
        // The arguments are positional: gotoMessages is the sixth, gotoSocialMedia the ninth and
        // preferredMessageId the sixteenth, while every other flag is false and every other id is
        // -1. The back stack is cleared before the fragment is swapped in.
        mBottomNavActivity.changeBottomNavFragment(MoreFragment.newInstance(false, false, false, false, false, gotoMessages, false, false, gotoSocialMedia, false, false, false, false, false, -1, preferredMessageId, -1, -1, -1, -1));
    }

    @Override
    public void requestHelp(int helpSectionId) {
        open("/more/help?topicID=" + helpSectionId);
    }

    @Override
    public void requestLegal(int targetId) {
        open("/more/legal?doc=" + targetId);
    }

    @Override
    public void requestJoin() {
        open("/account/register");
    }

    @Override
    public void requestSignIn() {
        open("/account/login");
    }

    @Override
    public void requestSignOut() {
        // Sign-out is handed to User with the activity and opens no screen here.
        User.get(mActivity).signOut(mActivity);
    }

    @Override
    public void requestTripCalendar(Date date) {
        // The date travels as epoch milliseconds; a null date opens the calendar with no query.
        open("/trips/calendar" + (date != null ? "?date=" + date.getTime() : ""));
    }

    @Override
    public void requestTripProfiles(TripProfile tripProfile, int currentDate) {
        // A null profile opens the profile list without a tripID parameter.
        open("/trips/trip_profiles" + (tripProfile != null ? "?tripID=" + tripProfile.getTripProfileId() : ""));
    }

    @Override
    public void requestViewTrip(Trip trip) {
        open("/trips/trip" + (trip != null ? "?tripID=" + trip.getTripId() : ""));
    }

    @Override
    public void requestEditTrip(Trip trip) {
        // The edit flag comes first in the query, so the optional trip id is joined with "&"
        // rather than "?".
        open("/trips/trip?edit=1" + (trip != null ? "&tripID=" + trip.getTripId() : ""));
    }

    @Override
    public void requestCompletedTrips(int tripId) {
        open("/trips/trips");
    }

    @Override
    public void requestFAQs() {
        open("/more/faqs");
    }

    @Override
    public void requestTransitPasses() {
        open("/transit_passes");
    }

    @Override
    public void requestTripSyncing() {
        open("/trips/syncing");
    }

    @Override
    public void requestRecordTrip() {
        // Recording a trip opens the edit form with no tripID, so no existing trip is named.
        open("/trips/trip?edit=1");
    }

    @Override
    public void requestRecordTripProfile() {
        // A profileID of -1 opens the profile form with no existing profile, the same URL that
        // requestEditTripProfile(null) builds.
        open("/trips/trip?edit=1&profileID=-1");
    }

    /**
     * The trip planner's modes: 1 carpool, 2 vanpool, 3 transit, 4 bike, 5 walk. Telecommuting
     * has no planner screen, so it opens the planner itself.
     */
    @Override
    public void requestFindRides(boolean driver, boolean transit, boolean bike, boolean walk, boolean vanpool, boolean telecommute) {
        // The first true flag in this order wins. For example, driver and transit both true gives
        // 1, and only transit and bike true gives "/find?mode=3". With no flag set, or only
        // telecommute, the mode is 0 and the query is dropped.
        int mode = driver ? 1 : vanpool ? 2 : transit ? 3 : bike ? 4 : walk ? 5 : 0;
        open("/find" + (mode > 0 ? "?mode=" + mode : ""));
    }

    @Override
    public void requestRaces() {
        open("/account/racing");
    }

    @Override
    public void requestRace(int raceId) {
        open("/account/racing");
    }

    @Override
    public void requestRaceIndividual(int raceId) {
        open("/race_individual/" + raceId);
    }

    @Override
    public void requestRaceTeam(int raceId) {
        open("/race_team/" + raceId);
    }

    @Override
    public void requestRewards(int rewardId) {
        // A reward id of 0 or less opens the whole rewards list.
        open("/rewards" + (rewardId > 0 ? "?rewardID=" + rewardId : ""));
    }

    @Override
    public void requestPoints(int tripId) {
        open("/trips/points");
    }

    @Override
    public void requestViewReward(int rewardId) {
        open("/rewards?rewardID=" + rewardId);
    }

    @Override
    public void requestViewTripProfile(TripProfile tripProfile) {
        // The trip id is sent here, not the profile id, and a null profile falls back to the
        // profile list.
        open(tripProfile != null ? "/trips/trip?tripID=" + tripProfile.getTripId() : "/trips/trip_profiles");
    }

    @Override
    public void requestEditTripProfile(TripProfile tripProfile) {
        // A null profile becomes profileID=-1, which opens the same form as
        // requestRecordTripProfile.
        open("/trips/trip?edit=1&profileID=" + (tripProfile != null ? tripProfile.getTripProfileId() : -1));
    }

    @Override
    public void requestContactUs() {
        open("/more/contact_us");
    }

    @Override
    public void requestCommuteCalculator() {
        open("/more/commute_calculator");
    }

    @Override
    public void requestVolunteer() {
        open("/account/volunteer");
    }

    @Override
    public void requestVolunteerRideProfile(int rideProfileId) {
        open("/account/volunteer?profileID=" + rideProfileId);
    }

    @Override
    public void requestLocations() {
        open("/account/locations");
    }

    @Override
    public void requestPartner(int partnerId) {
        open("/more/partner?partnerID=" + partnerId);
    }

    @Override
    public void requestSocialMedia() {
        // Social media is reached through the More screen rather than a web path, with no
        // preferred message (-1).
        openMore(false, true, -1);
    }

    @Override
    public void requestViewMember(int memberId) {
        open("/home?memberID=" + memberId);
    }

    @Override
    public void requestSupervisor() {
        open("/account/supervisor");
    }

    @Override
    public void requestSpecialEvents() {
        open("/home?events=true");
    }

    @Override
    public void requestSpecialEvent(int specialEventId, boolean details, boolean map) {
        // The details flag is written as text, e.g. requestSpecialEvent(12, true, …) opens
        // "/event/12?leaderboard=true".
        open("/event/" + specialEventId + "?leaderboard=" + details);
    }

    @Override
    public void requestSpecialEventRulesPrizes() {
        // Not routed: an empty marker event is posted on the default EventBus, and whichever
        // screen subscribes to it does the navigation.
        EventBus.getDefault().post(new GoToSpecialEventRulesPrizes());
    }

    @Override
    public void requestEmails() {
        open("/account/emails");
    }

    @Override
    public void requestContactInfo() {
        open("/account/contact_info");
    }

    @Override
    public void requestPassword() {
        open("/account/password");
    }

    @Override
    public void requestDoNotContact() {
        open("/account/do_not_contact");
    }

    @Override
    public void requestAutoRecordedTrips() {
        open("/trips/auto_record_trips");
    }

    @Override
    public void requestAutoRecordedTrip(int autoRecordId) {
        // The auto-record id is sent under the query name profileId.
        open("/trips/auto_record_trips?profileId=" + autoRecordId);
    }

    @Override
    public void requestMessageCenter(int emailId) {
        // The email id becomes the MoreFragment's preferred message id, with gotoMessages set.
        openMore(true, false, emailId);
    }

    @Override
    public void requestWallet() {
        open("/wallet");
    }

    @Override
    public void requestVehicles() {
        open("/account/vehicles");
    }

    @Override
    public void requestProfile(String coach) {
        // Uri.encode keeps spaces or "&" in the coach text from breaking the query string.
        open("/account/profile" + (coach != null ? "?scrollID=" + Uri.encode(coach) : ""));
    }

    @Override
    public void requestPhoto() {
        open("/account/photo");
    }

    @Override
    public void requestDeleteAccount() {
        open("/account/delete_account");
    }
}
