package com.peldaria.qummute.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.preference.PreferenceManager;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.controller.BaseApplication;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class User
{
    // this is a singleton class, so we'll need a private static and a public method to access it
    private static User sUser;
    /**
     * This lazy creation is unsynchronized. The Context is only used for preferences through its
     * application context, so any Context will do.
     */
    public static User get(Context c)
    {
        if (sUser == null)
            sUser = new User(c);
        return sUser;
    }

    // postable messages
    public static class UserLoggedOutMessage { }
    public static class JoinDoneMessage { }
    public static class JoinFailedMessage { }
    public static class SignInDoneMessage { }
    public static class SignInFailedMessage { }
    public static class SignOutDoneMessage { }
    public static class SignOutFailedMessage { }
    public static class HomeChangedMessage { }
    public static class OrganizationChangedMessage { }
    public static class OrganizationLocationChangedMessage { }

    public static class EmailCheckFailedMessage { }
    public static class EmailCheckInUseMessage { }
    public static class EmailCheckNotInUseMessage { }

    public static class ResendVerifyEmailDoneMessage { }
    public static class ResendVerifyEmailFailedMessage { }
    public static class VerifyEmailWithCodeDoneMessage { }
    public static class VerifyEmailWithCodeFailedMessage { }

    public static class ResetPasswordDoneMessage { }
    public static class ResetPasswordFailedMessage { }

    public static class GotProfileMessage { }
    public static class FailedToGetProfileMessage { }
    public static class FailedToChangeProfileMessage { }
    public static class ChangedProfileMessage { }

    public static class GotUserInfoMessage { }
    public static class FailedToGetUserInfoMessage { }

    public static class GotUserRecordTripInfoMessage { }
    public static class FailedToGetUserRecordTripInfoMessage { }

    public static class GotUserContactInfoMessage { }
    public static class FailedToGetUserContactInfoMessage { }
    public static class RequestPhoneVerificationCodeMessage { }
    public static class FailedToChangeUserContactInfoMessage { }
    public static class ChangedUserContactInfoMessage { }

    public static class GotUserSupervisorInfoMessage { }
    public static class FailedToGetUserSupervisorInfoMessage { }
    public static class FailedToChangeSupervisorInfoMessage { }
    public static class ChangedSupervisorInfoMessage { }

    public static class GotUserContactUsInfoMessage { }
    public static class FailedToGetUserContactUsInfoMessage { }

    public static class GotPointsBalanceMessage { }
    public static class FailedToGetPointsBalanceMessage { }

    public static class GotPhotoInfoMessage { }
    public static class FailedToGetPhotoInfoMessage { }

    public static class UploadedPhotoMessage { }
    public static class FailedToUploadPhotoMessage { }

    public static class DeletedPhotoMessage { }
    public static class FailedToDeletePhotoMessage { }

    public static class RedeemedRewardMessage { }
    public static class FailedToRedeemRewardMessage { }

    public static class ChangePasswordDoneMessage { }
    public static class ChangePasswordFailedMessage { }

    public static class ChangeMemberPreferenceDoneMessage { }
    public static class ChangeMemberPreferenceFailedMessage { }

    public static class ChangeMemberFlagDoneMessage { }
    public static class FailedToChangeMemberFlagMessage { }

    public static class SentMemberMessageDoneMessage { }
    public static class FailedToSendMemberMessageMessage { }

    public static class DeleteAccountDoneMessage { }
    public static class DeleteAccountFailedMessage { }

    // the constructor is private
    private User(Context c)
    {
        // The instance registers on the EventBus as soon as it is built, so trip and profile
        // events flag the points balance for refresh.
        EventBus.getDefault().register(this);

        // clear lists
        mEmails = new ArrayList<String>();

        // create the address, location, and organization objects
        mMailingAddress = new Address();
        mHome = new Location();
        mOrganization = new Organization();

        // create travel criteria object
        mTravelCriteria = new TravelCriteria();

        // initialize lists
        mLanguages = new ArrayList<String>();
        mCommuteDays = new ArrayList<Integer>();

        // store the bits of information that should persist across multiple instances of the app running
        SharedPreferences userDefaults  = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());
        // Each value is read only when its key exists, so a fresh install keeps the Java defaults:
        // 0, null or false.
        if (userDefaults.contains("User Default Key User Id"))
            mMemberId = userDefaults.getInt("User Default Key User Id", 0);
        if (userDefaults.contains("User Default Key User Username"))
            mUserName = userDefaults.getString("User Default Key User Username", null);
        if (userDefaults.contains("User Default Key User First Name"))
            mFirstName = userDefaults.getString("User Default Key User First Name", null);
        if (userDefaults.contains("User Default Key User Last Name"))
            mLastName = userDefaults.getString("User Default Key User Last Name", null);
        if (userDefaults.contains("User Default Key User Emails"))
        {
            try
            {
                JSONArray emails = new JSONArray(userDefaults.getString("User Default Key User Emails", "[]"));
                if (mEmails == null)
                    mEmails = new ArrayList<>();
                // Only the first two stored emails are loaded, which matches storeUserInfo writing
                // at most two: a primary and a secondary.
                for (int i = 0; i < Math.min(2, emails.length()); i++)
                {
                    String email = emails.getString(i);
                    if (email != null && !email.isEmpty())
                        mEmails.add(email);
                }
            }
            catch (Exception e)
            {
            }
        }
        if (userDefaults.contains("User Default Key User Password"))
        {
            // The stored password is read into memory and then deleted from preferences at once.
            // It is only kept for this process's lifetime, for example for the sign-in fallback.
            mPassword = userDefaults.getString("User Default Key User Password", null);

            // clear the locally stored to avoid security concerns
            clearStoredCredentials(c);

        }
        if (userDefaults.contains("User Default Key User Account Setup"))
            mAccountSetup = userDefaults.getBoolean("User Default Key User Account Setup", false);
        if (userDefaults.contains("User Default Key User Logged In"))
            mLoggedIn = userDefaults.getBoolean("User Default Key User Logged In", false);
        if (userDefaults.contains("User Default Key User Home Address Entered"))
            mHomeAddressEntered = userDefaults.getBoolean("User Default Key User Home Address Entered", false);
        if (userDefaults.contains("User Default Key User Beta Tester"))
            mBetaTester = userDefaults.getBoolean("User Default Key User Beta Tester", false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostedTripMessage(Trip.PostedTripMessage m)
    {
        pointsBalanceChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedTripMessage(Trips.DeletedTripMessage m)
    {
        pointsBalanceChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostedTripProfileMessage(TripProfile.PostedTripProfileMessage m)
    {
        pointsBalanceChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedTripProfileMessage(TripProfiles.DeletedTripProfileMessage m)
    {
        pointsBalanceChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddedSyncedTripsMessage(TripSyncSettings.AddedSyncedTripsMessage m)
    {
        pointsBalanceChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatedHolidayDayOffMessage(TripsCalendar.UpdatedHolidayDayOffMessage m)
    {
        pointsBalanceChanged();
    }

    /**
     * This only marks the cached balance as stale. The next fetchPointsBalance call goes to the
     * server even if the balance is less than ten minutes old.
     */
    private void pointsBalanceChanged()
    {
        mRefreshPointsBalance = true;
    }

    // private properties
    private boolean                     mLoggedIn;
    private boolean                     mAccountSetup;
    private boolean                     mHomeAddressEntered;
    private boolean                     mBetaTester;
    private int                         mMemberId;
    private String                      mUserName;
    private String                      mFirstName;
    private String                      mLastName;
    private List<String>                mEmails;
    private Address                     mMailingAddress;
    private String                      mMailingName;
    private String                      mPhone;
    private String                      mPhone2;
    private boolean                     mPhoneText;
    private boolean                     mPhoneCall;
    private boolean                     mPhoneOnly;
    private boolean                     mPrimaryEmailValid;
    private boolean                     mSecondaryEmailValid;
    private int                         mPrimaryEmailVerify;
    private int                         mSecondaryEmailVerify;
    private boolean                     mVerifyEmail;
    private String                      mPhotoURL;
    private String                      mPassword;
    private boolean                     mPasswordExpired;
    private boolean                     mProfileExpired;
    private boolean                     mProfileModeSelectRequired;
    private boolean                     mERHGRHAccess;
    private Location                    mHome;
    private Organization                mOrganization;
    private TravelCriteria              mTravelCriteria;
    private int                         mGender;
    private int                         mSmokes;
    private int                         mCommuter;
    private String                      mAboutMe;
    private boolean                     mBaselineSetup;
    private List<String>                mLanguages;
    private int                         mDepartTime;
    private int                         mReturnTime;
    private List<Integer>               mCommuteDays;
    private String                      mSupervisorFirstName;
    private String                      mSupervisorLastName;
    private String                      mSupervisorEmail;
    private String                      mSupervisorPhone;
    private String                      mSupervisorExtension;
    private int                         mPointsAwarded;
    private int                         mPointsRedeemed;
    private int                         mPointsBalance;
    private boolean                     mRefreshPointsBalance;

    private int                         mTimeZoneId;
    private boolean                     mCovidVaccinated;
    private boolean                     mCovidMask;

    private boolean                     mPrimaryVehicle;

    private boolean                     mJoinOrSignInFromTripPlanner;

    public boolean isJoinOrSignInFromTripPlanner()
    {
        return mJoinOrSignInFromTripPlanner;
    }

    public void setJoinOrSignInFromTripPlanner(boolean joinOrSignInFromTripPlanner)
    {
        mJoinOrSignInFromTripPlanner = joinOrSignInFromTripPlanner;
    }

    // web service objects
    private transient WebService mSignOutWebService;
    private transient WebService mCheckEmailWebService;
    private transient WebService mResetPasswordWebService;
    private transient WebService mFetchProfileWebService;
    private transient WebService mCheckUsernameWebService;
    private transient WebService mFetchInfoWebService;
    private transient WebService mFetchRecordTripInfoWebService;
    private transient WebService mFetchContactInfoWebService;
    private transient WebService mFetchSupervisorInfoWebService;
    private transient WebService mChangePasswordWebService;
    private transient WebService mChangeMemberPreferenceWebService;
    private transient WebService mChangeMemberFlagWebService;

    private transient WebService mVerifyEmailWebService;
    private transient WebService mResendVerifyEmailWebService;

    // variables that indicate the status of calls to the web service
    private Exception            mErrorJoining;
    private BaseException        mErrorSigningIn;
    private Exception            mErrorSigningOut;
    private Exception            mErrorCheckingEmail;
    private BaseException        mErrorResetingPassword;
    private Exception            mErrorFetchingInfo;
    private Exception            mErrorFetchingProfile;
    private BaseException        mErrorChangingProfile;
    private Exception            mErrorFetchingRecordTripInfo;
    private Exception            mErrorFetchingContactInfo;
    private BaseException        mErrorChangingContactInfo;
    private Exception            mErrorFetchingSupervisorInfo;
    private BaseException        mErrorChangingSupervisorInfo;
    private Exception            mErrorFetchingContactUsInfo;
    private Exception            mErrorFetchingPointsBalanceInfo;
    private Exception            mErrorFetchingPhotoInfo;
    private Exception            mErrorUploadingPhoto;
    private Exception            mErrorDeletingPhoto;
    private Exception            mErrorRedeemingReward;
    private Exception            mErrorChangingPreference;

    private BaseException        mErrorChangingPassword;
    private Exception            mErrorChangingFlag;
    private BaseException        mErrorSendingMessage;

    // flags that indicate whether a call to the web service is in progress
    private boolean                     mGettingInfo;
    private boolean                     mGettingProfile;
    private boolean                     mGettingRecordTripInfo;
    private boolean                     mGettingContactInfo;
    private boolean                     mGettingSupervisor;
    private boolean                     mGettingContactUsInfo;
    private boolean                     mGettingPointsBalance;
    private boolean                     mGettingPhotoInfo;

    // dates when items were last updated from the server
    private Date                        mJoinDate;
    private Date                        mSignInDate;
    private Date                        mProfileUpdatedDate;
    private Date                        mInfoUpdatedDate;
    private Date                        mPointsBalancedUpdatedDate;
    private Date                        mPhotoInfoUpdatedDate;
    private Date                        mContactInfoUpdatedDate;
    private Date                        mSupervisorUpdatedDate;
    private Date                        mContactUsInfoUpdatedDate;

    // gets
    public int getMemberId()
    {
        return mMemberId;
    }
    public String getUserName()
    {
        return mUserName;
    }

    /**
     * Gets the combined first name and last name of the user. The two names are separated by a space if both names are valid.
     * @return a String that contains the first name and last name of the user.
     */
    public String getName()
    {
        // The result is never null. With no names it is an empty string. A last name alone gets a
        // leading space, so "Smith" becomes " Smith".
        String name = "";
        if (mFirstName != null && !mFirstName.isEmpty())
            name += mFirstName;
        if (mLastName != null && !mLastName.isEmpty())
            name += " " + mLastName;
        return name;
    }
    public String getFirstName()
    {
        return mFirstName;
    }
    public String getLastName()
    {
        return mLastName;
    }
    public int getGender()
    {
        return mGender;
    }
    public int getSmokes()
    {
        return mSmokes;
    }
    public int getCommuter()
    {
        return mCommuter;
    }
    public String getPhotoURL()
    {
        return mPhotoURL;
    }
    public String getAboutMe()
    {
        return mAboutMe;
    }
    public boolean isBaselineSetup()
    {
        return mBaselineSetup;
    }
    public List<String> getEmails() {
        return mEmails;
    }
    public String getPhone()
    {
        return mPhone;
    }
    public String getPhone2()
    {
        return mPhone2;
    }
    public boolean isPhoneText()
    {
        return mPhoneText;
    }
    public boolean isPhoneCall()
    {
        return mPhoneCall;
    }
    public boolean isPhoneOnly() { return mPhoneOnly; }

    /**
     * Gets the primary email address of the member.
     * @return a String with the primary email address, return null if there isn't a valid email.
     */
    public String getPrimaryEmail()
    {
        // Index 0 is always the primary. A null or empty entry there is reported as no email.
        if (mEmails != null && !mEmails.isEmpty())
        {
            String email = mEmails.get(0);
            if (email != null && !email.isEmpty())
                return email;
        }
        return null;
    }
    /**
     * Gets the secondary email address of the member.
     * @return a String with the secondary email address, return null if there isn't a valid email.
     */
    public String getSecondaryEmail()
    {
        // Index 1 is the secondary. It needs at least two entries to exist.
        if (mEmails != null && mEmails.size() >= 2)
        {
            String email = mEmails.get(1);
            if (email != null && !email.isEmpty())
                return email;
        }
        return null;
    }
    public boolean isPrimaryEmailValid()
    {
        return mPrimaryEmailValid;
    }
    public boolean isSecondaryEmailValid()
    {
        return mSecondaryEmailValid;
    }
    public int getPrimaryEmailVerify()
    {
        return mPrimaryEmailVerify;
    }
    public int getSecondaryEmailVerify()
    {
        return mSecondaryEmailVerify;
    }
    public String getMailingName() {
        return mMailingName;
    }
    public Address getMailingAddress() {
        return mMailingAddress;
    }
    public String getPassword()
    {
        return mPassword;
    }
    public boolean isPasswordExpired()
    {
        return mPasswordExpired;
    }
    public boolean isProfileExpired()
    {
        return mProfileExpired;
    }
    public boolean isProfileModeSelectRequired()
    {
        return mProfileModeSelectRequired;
    }
    public boolean isVerifyEmail() { return mVerifyEmail; }
    public Location getHome() { return mHome; }
    public Organization getOrganization() { return mOrganization; }
    public TravelCriteria getTravelCriteria() { return mTravelCriteria; }
    public List<String> getLanguages()
    {
        return mLanguages;
    }
    public int getDepartTime()
    {
        return mDepartTime;
    }
    public int getReturnTime()
    {
        return mReturnTime;
    }
    public int getTimeZoneId()
    {
        return mTimeZoneId;
    }
    public void setTimeZoneId(int timeZoneId) { mTimeZoneId = timeZoneId; }
    public List<Integer> getCommuteDays()
    {
        return mCommuteDays;
    }
    public boolean isCovidVaccinated() { return mCovidVaccinated; }
    public boolean isCovidMask() { return mCovidMask; }
    public String getSupervisorFirstName()
    {
        return mSupervisorFirstName;
    }
    public String getSupervisorLastName()
    {
        return mSupervisorLastName;
    }
    public String getSupervisorEmail()
    {
        return mSupervisorEmail;
    }
    public String getSupervisorPhone()
    {
        return mSupervisorPhone;
    }
    public String getSupervisorExtension()
    {
        return mSupervisorExtension;
    }
    public boolean isLoggedIn()
    {
        return mLoggedIn;
    }
    public boolean isAccountSetup()
    {
        return mAccountSetup;
    }
    public boolean isHomeAddressEntered()
    {
        return mHomeAddressEntered;
    }
    public boolean isBetaTester()
    {
        return mBetaTester;
    }
    public boolean isPrimaryVehicle()
    {
        return mPrimaryVehicle;
    }
    public boolean isERHGRHAccess()
    {
        return mERHGRHAccess;
    }
    public int getPointsAwarded()
    {
        return mPointsAwarded;
    }
    public int getPointsRedeemed()
    {
        return mPointsRedeemed;
    }
    public int getPointsBalance()
    {
        return mPointsBalance;
    }
    public void setPointsBalance(int pointsBalance) { mPointsBalance = pointsBalance; }
    public Date getJoinDate()
    {
        return mJoinDate;
    }
    public void setJoinDate(Date joinDate) { mJoinDate = joinDate; }

    /**
     * Gets the date when the profile information was last updated from the server
     * @return a Date object indicating when the profile information was last updated from the server
     */
    public Date getProfileUpdatedDate()
    {
        return mProfileUpdatedDate;
    }

    public Date getInfoUpdatedDate()
    {
        return mInfoUpdatedDate;
    }
    public Date getPointsBalancedUpdatedDate()
    {
        return mPointsBalancedUpdatedDate;
    }
    public Date getPhotoInfoUpdatedDate()
    {
        return mPhotoInfoUpdatedDate;
    }
    public Date getContactInfoUpdatedDate()
    {
        return mContactInfoUpdatedDate;
    }
    public Date getSupervisorUpdatedDate()
    {
        return mSupervisorUpdatedDate;
    }
    public Date getContactUsInfoUpdatedDate()
    {
        return mContactUsInfoUpdatedDate;
    }

    public Exception getErrorJoining()
    {
        return mErrorJoining;
    }
    public BaseException getErrorSigningIn() { return mErrorSigningIn; }
    public Exception getErrorSigningOut() { return mErrorSigningOut; }
    public Exception getErrorCheckingEmail()
    {
        return mErrorCheckingEmail;
    }
    public BaseException getErrorResetingPassword()
    {
        return mErrorResetingPassword;
    }
    public Exception getErrorFetchingInfo()
    {
        return mErrorFetchingInfo;
    }
    public Exception getErrorFetchingProfile()
    {
        return mErrorFetchingProfile;
    }
    public BaseException getErrorChangingProfile()
    {
        return mErrorChangingProfile;
    }

    public Exception getErrorFetchingRecordTripInfo()
    {
        return mErrorFetchingRecordTripInfo;
    }
    public Exception getErrorFetchingContactInfo()
    {
        return mErrorFetchingContactInfo;
    }
    public BaseException getErrorChangingContactInfo() { return mErrorChangingContactInfo; }
    public Exception getErrorFetchingSupervisorInfo()
    {
        return mErrorFetchingSupervisorInfo;
    }
    public BaseException getErrorChangingSupervisorInfo() { return mErrorChangingSupervisorInfo; }
    public Exception getErrorFetchingContactUsInfo()
    {
        return mErrorFetchingContactUsInfo;
    }
    public Exception getErrorFetchingPointsBalanceInfo()
    {
        return mErrorFetchingPointsBalanceInfo;
    }
    public Exception getErrorFetchingPhotoInfo()
    {
        return mErrorFetchingPhotoInfo;
    }
    public Exception getErrorDeletingPhoto()
    {
        return mErrorDeletingPhoto;
    }
    public Exception getErrorUploadingPhoto()
    {
        return mErrorUploadingPhoto;
    }
    public Exception getErrorRedeemingReward()
    {
        return mErrorRedeemingReward;
    }
    public Exception getErrorChangingPreference()
    {
        return mErrorChangingPreference;
    }

    public BaseException getErrorChangingPassword()
    {
        return mErrorChangingPassword;
    }
    public Exception getErrorChangingFlag()
    {
        return mErrorChangingFlag;
    }
    public BaseException getErrorSendingMessage()
    {
        return mErrorSendingMessage;
    }

    public boolean isGettingInfo()
    {
        return mGettingInfo;
    }
    /**
     * Gets a boolean indicating if the user's profile information is currently being fetched from the server
     * @return a boolean indicating if the user's profile information is currently being fetched from the server
     */
    public boolean isGettingProfile()
    {
        return mGettingProfile;
    }
    public boolean isGettingRecordTripInfo()
    {
        return mGettingRecordTripInfo;
    }
    public boolean isGettingContactInfo()
    {
        return mGettingContactInfo;
    }
    public boolean isGettingSupervisor()
    {
        return mGettingSupervisor;
    }
    public boolean isGettingContactUsInfo()
    {
        return mGettingContactUsInfo;
    }
    public boolean isGettingPointsBalance()
    {
        return mGettingPointsBalance;
    }
    public boolean isGettingPhotoInfo()
    {
        return mGettingPhotoInfo;
    }

    /* methods */
    private void storeUserInfo(Context c)
    {
        // get the shared default preferences that will be used for storing the user information
        SharedPreferences userDefaults = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());
        SharedPreferences.Editor editor = userDefaults.edit();
        // The password is never written here. Only identity fields and the four status flags
        // persist across launches.
        if (editor != null)
        {
            // store the user information
            editor.putInt("User Default Key User Id", mMemberId);
            editor.putString("User Default Key User Username", mUserName);
            editor.putString("User Default Key User First Name", mFirstName);
            editor.putString("User Default Key User Last Name", mLastName);
            JSONArray emails = new JSONArray();
            // At most two emails are persisted, index 0 as primary and index 1 as secondary. Any
            // extra entries exist only in memory.
            if (mEmails != null && !mEmails.isEmpty())
                for (int i = 0; i < Math.min(mEmails.size(), 2); i++)
                    emails.put(mEmails.get(i));
            editor.putString("User Default Key User Emails", emails.toString());
            editor.putBoolean("User Default Key User Logged In", mLoggedIn);
            editor.putBoolean("User Default Key User Account Setup", mAccountSetup);
            editor.putBoolean("User Default Key User Home Address Entered", mHomeAddressEntered);
            editor.putBoolean("User Default Key User Beta Tester", mBetaTester);

            // be sure and save the preferences
            editor.apply();
        }
    }

    private void clearStoredCredentials(Context c)
    {
        boolean delete = false;
        SharedPreferences userDefaults  = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());

        // The log line is written only when a stored password actually existed, so repeated clears
        // do not log again.
        if (userDefaults.contains("User Default Key User Password"))
            delete = true;

        if (delete)
        {
            // get the editor and clear the locally stored credentials to avoid security concerns
            SharedPreferences.Editor editor = userDefaults.edit();
            editor.remove("User Default Key User Password");
            editor.apply();

            // log the removal of the password
            Log.get().log(c, null, 704, "Deleted locally stored Android password for member " + mMemberId + ".", null, null);
        }
    }

    private void clearUserInfo(Context c, boolean forceClear)
    {
        // clear all the user if the app wasn't in the foreground from an automatic event and clearing is not forced
        if (!((BaseApplication) c.getApplicationContext()).isInForeground() && !forceClear)
            return;

        // Stored credentials are removed first, so the password key is gone even though the same
        // key is removed again from the editor below.
        clearStoredCredentials(c);

        mJoinOrSignInFromTripPlanner = false;

        mMemberId = 0;
        mUserName = null;
        mFirstName = null;
        mLastName = null;
        mEmails = new ArrayList<String>();
        mPassword = null;
        mLoggedIn = false;
        mAccountSetup = false;
        mHomeAddressEntered = false;
        mBetaTester = false;
        mPointsAwarded = 0;
        mPointsRedeemed = 0;
        mPointsBalance = 0;

        mSignInDate = null;
        mJoinDate = null;
        mProfileUpdatedDate = null;
        mInfoUpdatedDate = null;
        mPointsBalancedUpdatedDate = null;
        mPhotoInfoUpdatedDate = null;
        mContactUsInfoUpdatedDate = null;

        // tell all the other data sources to clear their information if they have any
        Benefits.get().clearBenefits();
        Cobranding.get().clearCobranding();
        Dashboard.get(c).clearDashboard();
        DeleteReasons.get().clearReasons();
        DoNotContact.get().clearDoNotContact();
        EmailNotifications.get().clearEmailNotifications();
        EventsDestinations.get().clearEventsDestinations();
        JWTManager.get(c).clearToken();
        Locations.get().clearLocations();
        // Matches is reset and then flagged, so the trip planner rebuilds from scratch for the
        // next member.
        Matches.reset();
        Matches.get().setResetTripPlanner(true);
        Messages.get().clearMessages();
        PointsAwarded.get().clearAwards();
        RaceEvents.get().clearEvents();
        Redemptions.get().clearRedemptions();
        Rewards.get(c).clearRewards();
        Rewards.get(c).getCriteria().resetCriteria(c);
        TrackMe.get().clearTracking(c, null);
        TransitProviders.get().clearProviders();
        TripPosts.get().clearPosts();
        TripProfiles.get().clearProfiles();
        TripsCalendar.get().clearTrips();
        TripsSummary.get().clearSummary();
        TripSyncSettings.get().clearSettings();
        Vehicles.get().clearVehicles();
        VerifiedTripProfiles.get().clearProfiles(c);
        VolunteerProfiles.get().clearProfiles();

        // clear user info from stored attributes
        SharedPreferences userDefaults  = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());

        SharedPreferences.Editor editor = userDefaults.edit();
        editor.remove("User Default Key User Id");
        editor.remove("User Default Key User Username");
        editor.remove("User Default Key User First Name");
        editor.remove("User Default Key User Last Name");
        editor.remove("User Default Key User Emails");
        editor.remove("User Default Key User Password");
        editor.remove("User Default Key User Logged In");
        editor.remove("User Default Key User Account Setup");
        editor.remove("User Default Key User Home Address Entered");
        editor.remove("User Default Key User Beta Tester");
        // The transit-pass, Motion Tag and verified-profile keys are cleared here along with the
        // user keys, because they belong to the signed-out member.
        editor.remove("User Default Key Unusable Transit Passes");

        // remove anything saved for Motion Tag in user defaults
        editor.remove("User Default Key Motion Tag Token");

        // remove the verified profiles
        editor.remove("User Default Key Verified Trip Profiles");

        // be sure and save the preferences
        editor.apply();

        // post the fact that the user logged out
        EventBus.getDefault().post(new UserLoggedOutMessage());

        // clear the rewards the server indicates anyone who is not logged in can access
        Rewards.get(c).fetchRewards(c);
    }

    // web service calls
    public void joinWithEmail(final Context c, final String email, final String password, final String firstName, final String lastName, int regionId, int clientId, int affiliationId)
    {
        // Any missing or empty required field fails straight away. failedToJoin then clears all
        // user info, just as a server rejection would.
        if (email == null || email.isEmpty() || password == null || password.isEmpty() || firstName == null || firstName.isEmpty() || lastName == null || lastName.isEmpty())
        {
            failedToJoin(c, new Exception());
            return;
        }

        // clear the error
        mErrorJoining = null;

        // create the web service instance
        WebService webService = new WebService(c.getApplicationContext());
        webService.setDownloadListener(new WebService.DownloadListener()
        {
            @Override
            public void onDownloadComplete(String s)
            {
                try
                {
                    // see if we have the status
                    JSONObject json = new JSONObject(s);
                    JSONObject status = json.optJSONObject("status");
                    if (status != null)
                    {
                        // get the response code
                        int code = status.optInt("code", -1);

                        // see if we have a successful download or not
                        if (code == 200)
                        {
                            // we were successful, so parse the data
                            JSONObject data = json.optJSONObject("data");
                            if (data != null)
                            {
                                // we now have the data object, so update the values
                                updateAfterJoinOrSignIn(c, email, password, data);

                                // post the join done message
                                EventBus.getDefault().post(new JoinDoneMessage());
                            }
                            else
                            {
                                // if we get here then we were unable to join
                                failedToJoin(c, new Exception());
                            }
                        }
                        else
                            failedToJoin(c, new Exception());
                    }
                    else
                        failedToJoin(c, new Exception());
                }
                catch (Exception e)
                {
                    failedToJoin(c, e);
                }
            }

            @Override
            public void onDownloadFailed(Exception e)
            {
                failedToJoin(c, e);
            }
        });

        // create the parameters
        Map<String, Object> parameters = new HashMap<>();
        // The search id is only sent when joining from the trip planner and a search exists,
        // presumably to attach the search to the new account.
        if (mJoinOrSignInFromTripPlanner && Matches.get().getSearchId() > 0)
            parameters.put("search_id", String.valueOf(Matches.get().getSearchId()));
        parameters.put("client", String.valueOf(3));
        parameters.put("firstname", firstName);
        parameters.put("lastname", lastName);
        parameters.put("email", email);
        parameters.put("password", password);
        parameters.put("type", String.valueOf(1));
        parameters.put("region_id", String.valueOf(regionId));
        // The affiliation is only sent together with a partner organization. An affiliation id on
        // its own is dropped.
        if (clientId > 0)
        {
            parameters.put("partner_org_id", String.valueOf(clientId));
            if (affiliationId > 0)
                parameters.put("partner_org_affiliation_id", String.valueOf(affiliationId));
        }

        // make the call
        webService.callQummuteWebservice("/public/v3/signup", "POST", null, null, parameters, false, null);
    }

    /**
     * The error is wrapped in a BaseException that keeps only the message and the cause, so the
     * original exception type is not kept.
     */
    private void failedToJoin(Context c, Exception e)
    {
        // log the error
        mErrorJoining = new BaseException(e.getMessage(), e.getCause());

        // clear the user info
        clearUserInfo(c, true);

        // post a join failure message
        EventBus.getDefault().post(new JoinFailedMessage());
    }

    public void signInWithEmail(final Context c, final String email, final String password, final WebService.SignInListener listener)
    {
        // clear the error
        mErrorSigningIn = null;

        // get the contents of the web service request
        Thread t = new Thread(() ->
        {
            HttpURLConnection conn  = null;
            BufferedReader reader   = null;

            try
            {
                // create the URL string to use
                String urlString = WebService.qummuteWebServiceString("/public/v5/login");
                urlString += "?client=3";

                // the credentials, if any, are sent in the request body
                String credentials = null;
                // Explicit credentials are used only when both email and password are non-empty.
                // Otherwise the stored token or the remembered credentials are tried.
                if (email != null && !email.isEmpty() && password != null && !password.isEmpty())
                {
                    // Each value is URL-encoded on its own, so an '&' or '=' in an email or
                    // password cannot split the form body into extra fields.
                    credentials = "email=" + Uri.encode(email) + "&password=" + Uri.encode(password);
                    // The old token is dropped before an explicit email and password login, so the
                    // server sees only the new credentials.
                    JWTManager.get(c).clearToken();
                }
                else
                {
                    // If there are no explicit credentials but a JWT is already held, credentials
                    // stay null. The request is then sent with no body and relies on the token
                    // added by the headers.
                    if (JWTManager.get(c).getCurrentToken() == null)
                    {
                        // This is the fallback to the remembered email and password. When either
                        // is missing, the sign-in fails without touching the network and without
                        // calling failedToSignIn, so the user info is not cleared on this path.
                        if (mEmails.isEmpty() || mEmails.get(0) == null || mPassword == null)
                        {
                            EventBus.getDefault().post(new SignInFailedMessage());

                            // post a error on the listener if we have it
                            if (listener != null)
                                listener.onSignInFailed(new BaseException());

                            return;
                        }
                        else
                            credentials = "email=" + Uri.encode(mEmails.get(0)) + "&password=" + Uri.encode(mPassword);
                    }
                }

                // create the connection and then connect
                conn = (HttpURLConnection) new URL(urlString).openConnection();
                conn.setRequestMethod("POST");
                // The timeout is 30,000 ms, which is 30 seconds, for the connect step only. No
                // read timeout is set here.
                conn.setConnectTimeout(30000);
                WebService.addPeldaRiaHeaders(c, conn, null);
                if (credentials != null)
                {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream os = conn.getOutputStream())
                    {
                        os.write(credentials.getBytes(StandardCharsets.UTF_8));
                        os.flush();
                    }
                }
                int code = conn.getResponseCode();
                // A non-200 HTTP status fails immediately with that status as the error code. A
                // 200 reply can still fail below on the status code inside the JSON body.
                if (code != HttpURLConnection.HTTP_OK)
                {
                    // call the failed method
                    failedToSignIn(c, new BaseException(code), email, password, listener);
                    return;
                }

                // we're connected, so we'll download the JSON return
                String jsonString = "";
                // The body is decoded with the platform default charset, and the lines are joined
                // without newlines before JSON parsing.
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                // iterate through the response
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null)
                    response.append(line);
                jsonString = response.toString();

                // process the JSON
                try
                {
                    // see if we have the status
                    JSONObject json = new JSONObject(jsonString);
                    JSONObject status = json.optJSONObject("status");
                    if (status != null)
                    {
                        // get the response code
                        code = status.optInt("code", -1);

                        // see if we have a successful download or not
                        if (code == 200)
                        {
                            // we were successful, so parse the data
                            JSONObject data = json.optJSONObject("data");
                            if (data != null)
                            {
                                // get the token if we have one
                                String token = WebService.optString(data, "token");

                                // save the token
                                JWTManager.get(c).saveToken(token);

                                // see if there is a current region
                                JSONObject region = data.optJSONObject("current_region");
                                if (region != null)
                                {
                                    // we have a region, so see if we're redirected or not
                                    boolean redirect = region.optBoolean("redirect", false);
                                    // The operating region is used as the default, so a region
                                    // object without an id counts as the current brand.
                                    int regionId     = region.optInt("id", Branding.get(c).getOperatingRegionId());
                                    // The member is only refused when the server both flags a
                                    // redirect and reports a region other than this build's
                                    // operating region. A missing id defaults to the operating
                                    // region, so a redirect flag alone never fails sign-in.
                                    if (regionId != Branding.get(c).getOperatingRegionId() && redirect)
                                    {
                                        // the member belongs to another brand, so fail with the redirect information
                                        failedToSignIn(c, new BaseException(5005, region), email, password, listener);
                                    }
                                    else
                                    {
                                        // we now have the data object, so update the values
                                        updateAfterJoinOrSignIn(c, email, password, data);

                                        // post the sign in done message
                                        EventBus.getDefault().post(new SignInDoneMessage());

                                        // post a success on the listener if we have it
                                        if (listener != null)
                                            listener.onSignInComplete();
                                    }
                                }
                                else
                                    failedToSignIn(c, new BaseException(-1), email, password, listener);
                            }
                            else
                                failedToSignIn(c, new BaseException(-1), email, password, listener);
                        }
                        else
                        {
                            // call the failed to sign in method
                            failedToSignIn(c, new BaseException(code), email, password, listener);
                        }
                    }
                    else
                        failedToSignIn(c, new BaseException(-1), email, password, listener);
                }
                catch (Exception e)
                {
                    failedToSignIn(c, new BaseException(e), email, password, listener);
                }
            }
            catch (Exception e)
            {
                // call the failed to sign in method
                failedToSignIn(c, new BaseException(e), email, password, listener);
            }
            finally
            {
                // Close failures are ignored so that the connection still gets disconnected below.
                if (reader != null)
                {
                    try
                    {
                        reader.close();
                    }
                    catch (Exception e)
                    {
                    }
                }
                if (conn != null)
                    conn.disconnect();
            }
        });
        t.start();
    }

    private void failedToSignIn(Context c, BaseException e, String email, String password, WebService.SignInListener listener)
    {
        // log the sign-in error
        logSignInError(c, e, email, password);

        // clear the user info
        clearUserInfo(c, true);
        // Dropping the singleton means the next User.get builds a fresh instance that reloads from
        // preferences, which clearUserInfo has just emptied. This instance stays registered on the
        // EventBus.
        sUser = null;

        // post a error on the listener if we have it
        if (listener != null)
            listener.onSignInFailed(e);

        // post a sign-in failure message
        EventBus.getDefault().post(new SignInFailedMessage());
    }

    private void updateAfterJoinOrSignIn(Context c, String email, String password, JSONObject data)
    {
        // save the information we have
        addEmail(email);
        mPassword = password;

        // see if we have a member id and get the username, first name, and last name
        mMemberId = data.optInt("member_id", 0);
        mUserName = WebService.optString(data, "username");
        mFirstName = WebService.optString(data, "first_name");
        mLastName = WebService.optString(data, "last_name");

        // get the photo
        JSONObject photo = data.optJSONObject("photo");
        if (photo != null)
        {
            String photoUrl = WebService.optString(photo, "largePhotoPath");
            // The literal text "null" is treated the same as a missing path, so an absent photo
            // from the server never becomes a URL.
            if (photoUrl != null && !photoUrl.isEmpty() && !photoUrl.equalsIgnoreCase("null"))
                mPhotoURL = FormCheck.checkUrlStringForQummuteServer(photoUrl);
        }

        // get the flags
        mAccountSetup = data.optBoolean("account_setup", false);
        mHomeAddressEntered = data.optBoolean("home_address", false);
        mBetaTester = data.optBoolean("beta_tester", false);
        mERHGRHAccess = data.optBoolean("erh_access", false);
        mPasswordExpired = data.optBoolean("password_expired", false);
        mProfileExpired = data.optBoolean("profile_expired", false);
        // mode_reselect_required is read only when the profile has expired. Otherwise the previous
        // value of the flag is kept.
        if (mProfileExpired)
            mProfileModeSelectRequired = data.optBoolean("mode_reselect_required", false);

        // get the flag for whether email needs to be verified or not
        mVerifyEmail = data.optBoolean("verify_email", false);

        // get the organization
        int orgId = data.optInt("org_id", 0);
        if (orgId > 0)
        {
            // The organization is rebuilt only when the server reports a different id. The same id
            // keeps the existing object, including its name, subgroup and affiliation, untouched.
            if (mOrganization.getOrganizationId() != orgId)
            {
                mOrganization = new Organization();
                mOrganization.setOrganizationId(orgId);
                mOrganization.setName(WebService.optString(data, "org_name"));

                int affiliationId = data.optInt("org_affiliation_id", 0);
                if (affiliationId > 0)
                {
                    if (mOrganization.getSelectedAffiliation() == null)
                        mOrganization.setSelectedAffiliation(new OrganizationAffiliation());
                    mOrganization.getSelectedAffiliation().setAffiliationId(affiliationId);
                }

                int subgroupId = data.optInt("org_subgroup_id", 0);
                if (subgroupId > 0)
                {
                    if (mOrganization.getSelectedSubgroup() == null)
                        mOrganization.setSelectedSubgroup(new OrganizationSubgroup());
                    mOrganization.getSelectedSubgroup().setSubgroupId(subgroupId);
                }
            }
        }

        // parse the location information
        JSONArray locations = data.optJSONArray("locations");
        // Type 1 replaces the home location. Type 2 becomes the organization's selected location,
        // but only when an organization id is set. Other types are ignored. A later entry of the
        // same type overwrites an earlier one.
        if (locations != null && locations.length() > 0)
        {
            // the first 1 or 2 locations should indicate the home and/or organization location
            for (int i = 0; i < locations.length(); i++)
            {
                // get the location
                JSONObject loc = locations.optJSONObject(i);
                if (loc != null)
                {
                    // create a location
                    Location location = new Location();
                    location.saveLocationFromJSONObject(loc);

                    // add the home (type 1) or organization (type 2) location
                    if (location.getLocationType() == 1)
                        mHome = location;
                    else if (location.getLocationType() == 2)
                        if (mOrganization.getOrganizationId() > 0 )
                            mOrganization.setSelectedLocation(location);

                }
            }
        }

        // we are logged in, so store the user information
        mLoggedIn = true;

        // update the user information from the server
        if (mSignInDate == null || new Date().getTime() - mSignInDate.getTime() > 2 * 1000)
        {
            // store the date when we signed in
            mSignInDate = new Date();

            // The application context is passed on because the follow-up fetches run on background
            // executors and may outlive the screen that started sign-in.
            updateInfoAfterSigningIn(c.getApplicationContext());
        }

        // get the member's points balance
        fetchPointsBalance(c);
    }

    private void logSignInError(Context c, BaseException e, String email, String password)
    {
        // Failures are logged only when both email and password were given. Token-only sign-ins
        // that fail are not logged.
        if (email != null && password != null)
        {
            String str = "";
            if (e != null)
                str = e.getLocalizedMessage();

            String message = "Member login failure on Android with email = " + email + ".";

            Log.get().log(c, str, 701, message, e, null);
        }
    }

    public String brandRedirectSignInErrorMessage(Context c, BaseException e)
    {
        String message = null;

        if (e != null && e.getJSONObject() != null)
        {
            JSONObject o              = e.getJSONObject();
            String    appName         = WebService.optString(o, "app_name");
            String    baseUrlString   = WebService.optString(o, "base_url");
            String    androidAppLink  = WebService.optString(o, "android_app_link");

            // The app link wins over the website when both are present. If neither is present the
            // result is null, and callers must fall back to a generic message.
            if (androidAppLink != null && !androidAppLink.isEmpty())
                message = c.getString(AppResources.string.user_alert_message_wrong_brand_app, appName, appName);
            else if (baseUrlString != null && !baseUrlString.isEmpty())
                message = c.getString(AppResources.string.user_alert_message_wrong_brand_website, appName, appName);
        }

        return message;
    }

    public String brandRedirectErrorUrlString(BaseException e)
    {
        String urlString = null;

        if (e != null && e.getJSONObject() != null)
        {
            JSONObject o              = e.getJSONObject();
            String    baseUrlString   = WebService.optString(o, "base_url");
            String    androidAppLink  = WebService.optString(o, "android_app_link");

            // This uses the same priority as the message: the Android app link first, then the
            // base URL, otherwise null.
            if (androidAppLink != null && !androidAppLink.isEmpty())
                urlString = androidAppLink;
            else if (baseUrlString != null && !baseUrlString.isEmpty())
                urlString = baseUrlString;
        }

        return urlString;
    }

    /**
     * The email list is ordered, with primary at index 0 and secondary at index 1. Duplicates are
     * rejected case-insensitively.
     */
    private void addEmail(String email)
    {
        // add the email address if it is valid
        if (email != null && !email.isEmpty())
        {
            // make sure there is a list of emails
            if (mEmails == null)
                mEmails = new ArrayList<>();

            // add the email to list depending on if there are emails currently in the list or not
            if (!mEmails.isEmpty())
            {
                // nothing to do if the email is already in the list
                for (String e : mEmails)
                    if (e.equalsIgnoreCase(email))
                        return;

                // if there is only primary email address, then add the passed in email as the secondary email
                if (mEmails.size() < 2)
                    mEmails.add(email);
                else
                    mEmails.add(1, email);
            }
            else
            {
                // there are no emails so we can add this as the first email
                mEmails.add(email);
            }
        }
    }

    /**
     * Each follow-up task runs on its own new single-thread executor, so the four run in parallel
     * and in no set order.
     */
    private void updateInfoAfterSigningIn(Context c)
    {
        // store the updated information off
        storeUserInfo(c);

        // update the rewards catalog
        Rewards.get(c).clearRewards();
        Executors.newSingleThreadExecutor().execute(() -> Rewards.get(c).fetchRewards(c));

        // update the member's messages
        Executors.newSingleThreadExecutor().execute(() -> Messages.get().refreshMessages(c));

        // update the full-access companion profiles information for the user
        Executors.newSingleThreadExecutor().execute(() -> VerifiedTripProfiles.get().fetchProfiles(c, null));

        Executors.newSingleThreadExecutor().execute(() -> updateUsersLanguage(c));
    }

    public void checkIfEmailInUse(Context c, final String email)
    {
        if (email != null && !email.isEmpty())
        {
            // clear the error
            mErrorCheckingEmail = null;

            // create the web service instance
            if (mCheckEmailWebService == null)
            {
                mCheckEmailWebService = new WebService(c);
                mCheckEmailWebService.setDownloadListener(new WebService.DownloadListener()
                {
                    @Override
                    public void onDownloadComplete(String s)
                    {
                        try
                        {
                            // the download was successful, so get the data out of the JSON
                            JSONObject json = new JSONObject(s);
                            // A data value that is not a boolean reads as false, which reports the
                            // email as not in use.
                            boolean emailIsInUse = json.optBoolean("data", false);

                            if (emailIsInUse)
                                EventBus.getDefault().post(new EmailCheckInUseMessage());
                            else
                                EventBus.getDefault().post(new EmailCheckNotInUseMessage());
                        }
                        catch (Exception e)
                        {
                            // log the error
                            mErrorCheckingEmail = e;

                            // post a failed message
                            EventBus.getDefault().post(new EmailCheckFailedMessage());
                        }
                    }

                    @Override
                    public void onDownloadFailed(Exception e)
                    {
                        // log the error
                        mErrorCheckingEmail = e;

                        // post a failed message
                        EventBus.getDefault().post(new EmailCheckFailedMessage());
                    }
                });
            }

            // add the email as a parameter
            Map<String, Object> parameters = new HashMap<String, Object>();
            // The email is sent under the field name srch.
            parameters.put("srch", email);

            // make the call
            mCheckEmailWebService.callQummuteWebservice("/public/v2/validate/emailexists", "POST", null, null, parameters, false, null);
        }
        else
        {
            // post a failed message
            EventBus.getDefault().post(new EmailCheckFailedMessage());
        }
    }

    // sends a request to the server to send another email verification email to the user, if needed
    public void resendVerifyEmail(Context c)
    {
        if (mResendVerifyEmailWebService == null)
        {
            mResendVerifyEmailWebService = new WebService(c);
            mResendVerifyEmailWebService.setDownloadListener(new WebService.DownloadListener()
            {
                @Override
                public void onDownloadComplete(String response)
                {
                    // the download was successful, so post that the we were successful
                    EventBus.getDefault().post(new ResendVerifyEmailDoneMessage());
                }

                @Override
                public void onDownloadFailed(Exception e)
                {
                    // log the error
                    mErrorResetingPassword = new BaseException(e);

                    // post a failed message
                    EventBus.getDefault().post(new ResendVerifyEmailFailedMessage());
                }
            });
        }

        // make the call
        mResendVerifyEmailWebService.callQummuteWebservice("/member/emailverify/resend", "POST", null, null, null, false, null);
    }

    // verifies an email based on a code
    public void verifyEmailWithCode(Context c, String code)
    {
        if (mVerifyEmailWebService == null)
        {
            mVerifyEmailWebService = new WebService(c);
            mVerifyEmailWebService.setDownloadListener(new WebService.DownloadListener()
            {
                @Override
                public void onDownloadComplete(String response)
                {
                    // set the flag for needing to verify email to false since we were successful
                    mVerifyEmail = false;

                    // the download was successful, so post that the we were successful
                    EventBus.getDefault().post(new VerifyEmailWithCodeDoneMessage());
                }

                @Override
                public void onDownloadFailed(Exception e)
                {
                    // log the error
                    mErrorResetingPassword = new BaseException(e);

                    // post a failed message
                    EventBus.getDefault().post(new VerifyEmailWithCodeFailedMessage());
                }
            });
        }

        // add the code as a parameter
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("c", code);

        // make the call
        mVerifyEmailWebService.callQummuteWebservice("/public/info/emailverify", "GET", null, parameters, null, false, null);
    }

    public void resetPassword(Context c, String email)
    {
        if (email != null && !email.isEmpty())
        {
            // clear the error
            mErrorResetingPassword = null;

            // create the web service instance
            if (mResetPasswordWebService == null)
            {
                mResetPasswordWebService = new WebService(c);
                mResetPasswordWebService.setDownloadListener(new WebService.DownloadListener()
                {
                    @Override
                    public void onDownloadComplete(String s)
                    {
                        try
                        {
                            // get the data from the JSON object
                            JSONObject data = (new JSONObject(s)).getJSONObject("data");

                            // set some values that will determine what should happen next
                            boolean validEmail = data.optBoolean("validAddress", false);
                            boolean accountLocked = data.optBoolean("accountLocked", false);

                            // create the error if we need to
                            if (!validEmail)
                                mErrorResetingPassword = new BaseException(5001);
                            else if (accountLocked)
                                mErrorResetingPassword = new BaseException(5002);

                            // see if we succeeded
                            if (mErrorResetingPassword == null)
                                EventBus.getDefault().post(new ResetPasswordDoneMessage());
                            else
                                EventBus.getDefault().post(new ResetPasswordFailedMessage());
                        }
                        catch (Exception e)
                        {
                            // post a failed message
                            EventBus.getDefault().post(new ResetPasswordFailedMessage());
                        }
                    }

                    @Override
                    public void onDownloadFailed(Exception e)
                    {
                        // log the error
                        mErrorResetingPassword = new BaseException(e);

                        // post a failed message
                        EventBus.getDefault().post(new ResetPasswordFailedMessage());
                    }
                });
            }

            // add the email as a parameter
            Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("email", email);

            // make the call
            mResetPasswordWebService.callQummuteWebservice("/public/v2/password/reset", "POST", null, null, parameters, false, null);
        }
        else
        {
            // post a failed message
            EventBus.getDefault().post(new ResetPasswordFailedMessage());
        }
    }

    public void signOut(Context c)
    {
        // clear the error
        mErrorSigningOut = null;

        // create the web service instance
        if (mSignOutWebService == null)
        {
            mSignOutWebService = new WebService(c.getApplicationContext());
            mSignOutWebService.setDownloadListener(new WebService.DownloadListener()
            {
                @Override
                public void onDownloadComplete(String s)
                {
                    // the user is signed out
                    signedOut(c, null);
                }

                @Override
                public void onDownloadFailed(Exception e)
                {
                    // log the error
                    mErrorSigningOut = e;

                    // the user is signed out even though there was an error
                    signedOut(c, e);
                }
            });
        }

        // make the call
        mSignOutWebService.callQummuteWebservice("/public/logout", "GET", null, null, null, false, null);
    }

    private void signedOut(Context c, Exception e)
    {
        // clear the user info
        clearUserInfo(c, true);
        // The singleton is dropped after every sign-out, successful or not, so the next User.get
        // starts from cleared preferences.
        sUser = null;

        if (e == null)
            EventBus.getDefault().post(new SignOutDoneMessage());
        else
            EventBus.getDefault().post(new SignOutFailedMessage());
    }

    public void fetchProfile(final Context c)
    {
        // see if we need to throw out the date when we last received the information
        if (mProfileUpdatedDate != null)
        {
            // The age is in whole seconds. Anything over 600 seconds, which is ten minutes,
            // discards the cache date, so the next check fetches again.
            int seconds = (int) ((new Date().getTime() - mProfileUpdatedDate.getTime()) / 1000);
            if (seconds > 600)
                mProfileUpdatedDate = null;
        }

        // see if we have updated within the past 10 minutes or not
        if (mProfileUpdatedDate == null)
        {
            // make sure we're not already getting the user's profile
            if (!mGettingProfile)
            {
                // set the flag to indicate that we are getting the information
                mGettingProfile = true;

                // clear the error
                mErrorFetchingProfile = null;

                // create the web service instance
                if (mFetchProfileWebService == null)
                {
                    // The web service and its listener are built once. The listener keeps the
                    // Context from that first call for every later fetch.
                    mFetchProfileWebService = new WebService(c.getApplicationContext());
                    mFetchProfileWebService.setDownloadListener(new WebService.DownloadListener()
                    {
                        @Override
                        public void onDownloadComplete(String s)
                        {
                            try
                            {
                                // we were successful, so parse the data
                                JSONObject data = (new JSONObject(s)).optJSONObject("data");
                                // A reply without data still counts as success and posts
                                // GotProfileMessage, but leaves the profile and its date
                                // unchanged.
                                if (data != null)
                                {
                                    // allocate a profile in local storage
                                    Profile profile = new Profile(c, data);

                                    // save the profile for the user
                                    saveProfileForUser(c.getApplicationContext(), profile);
                                }

                                // set the flag to false since we are done getting the profile
                                mGettingProfile = false;

                                // post a got profile message
                                EventBus.getDefault().post(new GotProfileMessage());
                            }
                            catch (Exception e)
                            {
                                failedToGetProfile(e);
                            }
                        }

                        @Override
                        public void onDownloadFailed(Exception e)
                        {
                            failedToGetProfile(e);
                        }
                    });
                }

                // make the call
                mFetchProfileWebService.callQummuteWebservice("/member/profile7", "GET", null, null, null, false, null);
            }
        }
        else
        {
            // we have the user's information, so post that we have the information
            EventBus.getDefault().post(new GotProfileMessage());
        }
    }

    private void failedToGetProfile(Exception e)
    {
        // store the error
        mErrorFetchingProfile = e;

        // reset the flags and dates
        mGettingProfile = false;
        mProfileUpdatedDate = null;

        // post a failed to get user info message
        EventBus.getDefault().post(new FailedToGetProfileMessage());
    }

    /**
     * Clearing the date only forces a new request when no fetch is already running. Otherwise this
     * call does nothing.
     */
    public void refreshProfile(final Context c)
    {
        // clear the date
        mProfileUpdatedDate = null;

        // fetch the profile
        fetchProfile(c);
    }

    public void changeProfile(final Context c, final Profile p)
    {
        if (p != null)
        {
            // clear the error
            mErrorChangingProfile = null;

            // create the web service instance
            WebService webService = new WebService(c.getApplicationContext());
            webService.setDownloadListener(new WebService.DownloadListener()
            {
                @Override
                public void onDownloadComplete(String s)
                {
                    try
                    {
                        // see if we were successful or not
                        JSONObject data = (new JSONObject(s)).optJSONObject("data");

                        // set the error to null
                        BaseException error = null;

                        // see if we have any data on the return
                        if (data != null)
                        {
                            // we have data, so check the return values; a missing check after the first counts as passed
                            boolean savedOk = data.has("savedOk") ? data.optBoolean("savedOk", false) : false;
                            if (!savedOk)
                            {
                                // Unlike the later checks, a missing aboutMeOk defaults to false,
                                // so a reply that only says savedOk false always ends in error
                                // 8001.
                                boolean aboutMeOk = data.has("aboutMeOk") ? data.getBoolean("aboutMeOk") : false;
                                if (!aboutMeOk)
                                    error = new BaseException(8001);
                                else
                                {
                                    boolean usernameAvail = data.has("usernameAvail") ? data.getBoolean("usernameAvail") : true;
                                    if (!usernameAvail)
                                        error = new BaseException(8006);
                                    else
                                    {
                                        // Each check after aboutMeOk defaults to true when its key
                                        // is absent, so only an explicit false fails it. The first
                                        // failing check in this order decides the error code; for
                                        // example, a reply with aboutMeOk true and usernameAvail
                                        // false gives 8006 even if usernameClean is also false.
                                        boolean usernameClean = data.has("usernameClean") ? data.getBoolean("usernameClean") : true;
                                        if (!usernameClean)
                                            error = new BaseException(8005);
                                        else
                                        {
                                            boolean usernameValid = data.has("usernameValid") ? data.getBoolean("usernameValid") : true;
                                            if (!usernameValid)
                                                error = new BaseException(8003);
                                            else
                                            {
                                                boolean orgNameClean = data.has("orgnameClean") ? data.getBoolean("orgnameClean") : true;
                                                if (!orgNameClean)
                                                    error = new BaseException(8002);
                                                else
                                                {
                                                    boolean validOrgLocation = data.has("validOrgLocation") ? data.getBoolean("validOrgLocation") : true;
                                                    if (!validOrgLocation)
                                                        error = new BaseException(8004);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else
                            error = new BaseException(-1);

                        // check to see if we had any errors
                        if (error == null)
                        {
                            // see if the home address changed
                            boolean homeAddressChanged = p.getHome().getLatitude() != mHome.getLatitude() || p.getHome().getLongitude() != mHome.getLongitude();

                            // see if the organization changed
                            boolean organizationChanged = orgChanged(p.getOrganization(), mOrganization);

                            // see if the organization location changed
                            boolean organizationLocationChanged = false;
                            // A changed organization always implies a changed location, so only
                            // one of the two organization messages is posted.
                            if (!organizationChanged)
                            {
                                // The location counts as changed only when both the old and new
                                // organizations have coordinates. If either side lacks them, no
                                // location change is reported.
                                if (p.getOrganization() != null && p.getOrganization().getOrganizationId() > 0 && p.getOrganization().getSelectedLocation() != null && p.getOrganization().getSelectedLocation().getLatLng() != null)
                                {
                                    if (mOrganization != null && mOrganization.getSelectedLocation() != null && mOrganization.getSelectedLocation().getLatLng() != null)
                                    {
                                        if (p.getOrganization().getSelectedLocation().getLatLng().latitude != mOrganization.getSelectedLocation().getLatLng().latitude || p.getOrganization().getSelectedLocation().getLatLng().longitude != mOrganization.getSelectedLocation().getLatLng().longitude)
                                            organizationLocationChanged = true;
                                    }
                                }
                            }
                            else
                                organizationLocationChanged = true;

                            // if we made it this far, the profile can be considered set-up
                            mAccountSetup = true;

                            // make sure the user's basic info gets stored
                            storeUserInfo(c.getApplicationContext());

                            // set that the profile expired to false
                            mProfileExpired = false;

                            // set that the mode select required is false
                            mProfileModeSelectRequired = false;

                            // save the user's information
                            saveProfileForUser(c.getApplicationContext(), p);

                            // post a message that the home address changed if it did
                            if (homeAddressChanged)
                                EventBus.getDefault().post(new HomeChangedMessage());

                            // post the relevant organization message
                            if (organizationChanged)
                                EventBus.getDefault().post(new OrganizationChangedMessage());
                            else if (organizationLocationChanged)
                                EventBus.getDefault().post(new OrganizationLocationChangedMessage());

                            // reset trip planner null matches and trip plans since our home or work location has changed
                            if (homeAddressChanged || organizationChanged)
                            {
                                Matches.reset();
                                Matches.get().setResetTripPlanner(true);
                            }

                            // post that the profile changed
                            EventBus.getDefault().post(new ChangedProfileMessage());
                        }
                        else
                            failedToChangeProfile(error);
                    }
                    catch (Exception e)
                    {
                        failedToChangeProfile(new BaseException(e));
                    }
                }

                @Override
                public void onDownloadFailed(Exception e)
                {
                    failedToChangeProfile(new BaseException(e));
                }
            });

            // create the parameters
            Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("nuriderName", p.getUserName());
            parameters.put("firstName", p.getFirstName());
            parameters.put("lastName", p.getLastName());
            if (p.getLanguages() != null && !p.getLanguages().isEmpty())
                parameters.put("languages[]", p.getLanguages());
            parameters.put("aboutme", p.getAboutMe());
            parameters.put("timezone", String.valueOf(p.getTimeZoneId()));

            String gender = Gender.genderStringForValue(p.getGender());
            if (!gender.isEmpty())
                parameters.put("gender", gender);

            // smokes: 2 is no, 3 is yes
            if (p.getSmokes() == 2 || p.getSmokes() == 3)
                parameters.put("smoker", p.getSmokes() == 3 ?  "Y" : "N");

            // The commute type is sent only for values 1 and 2.
            if (p.getCommuter() == 1 || p.getCommuter() == 2)
                parameters.put("commute", p.getCommuter());

            // add the home parameters
            parameters.put("home[name]", p.getHome().getName());
            parameters.put("home[street]", p.getHome().getAddress().getStreet());
            parameters.put("home[city]", p.getHome().getAddress().getCity());
            parameters.put("home[state]", p.getHome().getAddress().getState());
            parameters.put("home[zip]", p.getHome().getAddress().getZip());
            parameters.put("home[id]", String.valueOf(p.getHome().getLocationId()));
            parameters.put("home[mode]", String.valueOf(p.getHome().getLocationType()));
            parameters.put("home[lat]", String.valueOf(p.getHome().getLatitude()));
            parameters.put("home[lng]", String.valueOf(p.getHome().getLongitude()));

            // if we have an organization, add the organization parameters; if not the server will remove the work location
            if (p.getOrganization() != null && p.getOrganization().getName() != null && !p.getOrganization().getName().isEmpty())
            {
                parameters.put("organization[name]", p.getOrganization().getName());
                // With a name set, the selected location must exist, or building the parameters
                // throws before any request is made.
                parameters.put("organization[street]", p.getOrganization().getSelectedLocation().getAddress().getStreet());
                parameters.put("organization[city]", p.getOrganization().getSelectedLocation().getAddress().getCity());
                parameters.put("organization[state]", p.getOrganization().getSelectedLocation().getAddress().getState());
                parameters.put("organization[zip]", p.getOrganization().getSelectedLocation().getAddress().getZip());
                parameters.put("organization[orgId]", String.valueOf(p.getOrganization().getOrganizationId()));
                parameters.put("organization[mode]", String.valueOf(p.getOrganization().getSelectedLocation().getLocationType()));
                parameters.put("organization[lat]", String.valueOf(p.getOrganization().getSelectedLocation().getLatitude()));
                parameters.put("organization[lng]", String.valueOf(p.getOrganization().getSelectedLocation().getLongitude()));
                parameters.put("organization[website]", FormCheck.removeHTTPFromUrlString(p.getOrganization().getWebsite()));
                if (p.getOrganization().getSelectedSubgroup() != null)
                    parameters.put("organization[subgroupId]", String.valueOf(p.getOrganization().getSelectedSubgroup().getSubgroupId()));
                else
                    parameters.put("organization[subgroupId]", 0);
                if (p.getOrganization().getSelectedAffiliation() != null)
                    parameters.put("organization[affiliationId]", String.valueOf(p.getOrganization().getSelectedAffiliation().getAffiliationId()));
                else
                    parameters.put("organization[affiliationId]", 0);
            }

            parameters.put("baseline", p.isBaselineSetup() ? "true" : "false");
            // Baseline days and mode are only sent while the baseline is not set up yet.
            if (!p.isBaselineSetup())
            {
                parameters.put("baselineDays", String.valueOf(p.getBaselineDays()));
                parameters.put("baselineMode", String.valueOf(p.getBaselineMode()));
            }

            if (p.getCommuteDays() != null && !p.getCommuteDays().isEmpty())
                parameters.put("commute_days[]", p.getCommuteDays());
            else
                parameters.put("commute_days[]", -1);

            Map<String, String> departTime = p.webServiceParametersForDepartTime();
            Map<String, String> returnTime = p.webServiceParametersForReturnTime();
            parameters.putAll(departTime);
            parameters.putAll(returnTime);

            if (p.getTravelCriteria() != null)
            {
                parameters.put("criteria[bike]", p.getTravelCriteria().isBike() ? "true" : "false");
                parameters.put("criteria[rideshare]", p.getTravelCriteria().isRideshare() ? "true" : "false");
                parameters.put("criteria[transit]", p.getTravelCriteria().isTransit() ? "true" : "false");
                parameters.put("criteria[walk]", p.getTravelCriteria().isWalk() ? "true" : "false");

                // Gender values map as follows: 3 becomes F, 2 becomes M, and 4 becomes NB. Any
                // other value means no preference and is sent as MF.
                String genderMix  = "MF";
                if (p.getTravelCriteria().getGender() == 3)
                    genderMix = "F";
                else if (p.getTravelCriteria().getGender() == 2)
                    genderMix = "M";
                else if (p.getTravelCriteria().getGender() == 4)
                    genderMix = "NB";

                parameters.put("criteria[gender]", genderMix);

                // Smoke values map as follows: 3 becomes Y and 2 becomes N. Any other value means
                // no preference and is sent as YN.
                String smokeMix = "YN";
                if (p.getTravelCriteria().getSmoke() == 3)
                    smokeMix = "Y";
                else if (p.getTravelCriteria().getSmoke() == 2)
                    smokeMix = "N";

                parameters.put("criteria[smoke]", smokeMix);
                parameters.put("criteria[carpooling_role]", p.getTravelCriteria().getCarpoolingRole());
                parameters.put("criteria[carpooling_vehicle]", p.getTravelCriteria().isCarpoolingVehicle() ? "true" : "false");
            }

            parameters.put("covid[vaccinated]", p.isCovidVaccinated() ? "true" : "false");
            parameters.put("covid[mask]", p.isCovidMask() ? "true" : "false");

            // make the call
            webService.callQummuteWebservice("/member/v3/profile7/put", "POST", null, null, parameters, false, null);
        }
        else
        {
            // we had an error
            failedToChangeProfile(null);
        }
    }

    /**
     * Two null organizations are equal. One null is a change. Otherwise the ids are compared
     * first, then the names case-insensitively. A missing name on only one side counts as a
     * change.
     */
    public boolean orgChanged(Organization org1, Organization org2)
    {
        // see if we have to organizations to compare
        if (org1 != null || org2 != null)
        {
            // see if one is defined and the other is not
            if ((org1 != null && org2 == null) || (org1 == null && org2 != null))
                return true;
        }
        else
            return false;

        // now we need to see if the organization ids are different
        if (org1.getOrganizationId() != org2.getOrganizationId())
            return true;

        // now if the organization names are different, then see if one name exists and the other doesn't
        if (org1.getName() == null || org2.getName() == null)
        {
            if (org1.getName() != null || org2.getName() != null )
                return true;
        }
        else if (!org1.getName().equalsIgnoreCase(org2.getName()))
            return true;

        return false;
    }

    private void failedToChangeProfile(BaseException e)
    {
        // log the error
        mErrorChangingProfile = e;

        // post a failed message
        EventBus.getDefault().post(new FailedToChangeProfileMessage());
    }

    /**
     * Home, organization and travel criteria are copied into new objects, so later edits to the
     * Profile do not reach the User. Commute days are not copied: the same list object is shared.
     */
    private void saveProfileForUser(Context c, Profile p)
    {
        if (p != null)
        {
            // store a local copy of the profile's parameters
            mUserName = p.getUserName();
            mFirstName = p.getFirstName();
            mLastName = p.getLastName();
            mGender = p.getGender();
            mSmokes = p.getSmokes();
            mCommuter = p.getCommuter();
            mAboutMe = p.getAboutMe();
            mBaselineSetup = p.isBaselineSetup();
            mHome = new Location(p.getHome());
            mOrganization = new Organization(p.getOrganization());
            mTravelCriteria = new TravelCriteria(p.getTravelCriteria());
            // An empty languages list is stored as null, not as an empty list.
            mLanguages = (p.getLanguages() != null && !p.getLanguages().isEmpty()) ? new ArrayList<>(p.getLanguages()) : null;
            mDepartTime = p.getDepartTime();
            mReturnTime = p.getReturnTime();
            mTimeZoneId = p.getTimeZoneId();
            mCommuteDays = p.getCommuteDays();
            mCovidVaccinated = p.isCovidVaccinated();
            mCovidMask = p.isCovidMask();

            // store the profile date
            mProfileUpdatedDate = p.getProfileUpdatedDate();

            // store the user information
            storeUserInfo(c);
        }
    }

    public interface CheckUsernameCallbackInterface
    {
        void doneChecking(int result, Exception error);
    }

    public void checkUsername(Context c, final String username, final CheckUsernameCallbackInterface callback)
    {
        // create the web service instance
        if (mCheckUsernameWebService == null)
        {
            mCheckUsernameWebService = new WebService(c.getApplicationContext());
            mCheckUsernameWebService.setDownloadListener(new WebService.DownloadListener()
            {
                @Override
                public void onDownloadComplete(String s)
                {
                    try
                    {
                        // the download was successful, so get the data out of the JSON
                        JSONObject json = new JSONObject(s);
                        // A reply without data reports -1, the same value used for transport and
                        // parse failures. Callers can tell them apart only by the error argument.
                        int result = json.has("data") ? json.optInt("data") : -1;

                        // perform the callback
                        callback.doneChecking(result, null);
                    }
                    catch (Exception e)
                    {
                        // perform the callback
                        callback.doneChecking(-1, e);
                    }
                }

                @Override
                public void onDownloadFailed(Exception e)
                {
                    // perform the callback
                    callback.doneChecking(-1, e);
                }
            });
        }

        // make the call
        mCheckUsernameWebService.callQummuteWebservice("/member/usernamevalid?username=" + username, "GET", null, null, null, false, null);
    }

    public void fetchInfo(final Context c)
    {
        // see if we need to throw out the date when we last received the information
        if (mInfoUpdatedDate != null)
        {
            // This uses the same ten-minute cache as the profile: more than 600 seconds since the
            // last fetch forces a new request.
            int seconds = (int) ((new Date().getTime() - mInfoUpdatedDate.getTime()) / 1000);
            if (seconds > 600)
                mInfoUpdatedDate = null;
        }

        // see if we have updated within the past 10 minutes or not
        if (mInfoUpdatedDate == null)
        {
            // make sure we're not already getting the user's information
            if (!mGettingInfo)
            {
                // indicate we're getting the information and clear the error
                mGettingInfo = true;
                mErrorFetchingInfo = null;

                // create the web service instance
                if (mFetchInfoWebService == null)
                {
                    mFetchInfoWebService = new WebService(c.getApplicationContext());
                    mFetchInfoWebService.setDownloadListener(new WebService.DownloadListener()
                    {
                        @Override
                        public void onDownloadComplete(String s)
                        {
                            try
                            {
                                // we were successful, so get the data
                                JSONObject data = (new JSONObject(s)).optJSONObject("data");
                                if (data != null)
                                {
                                    // get the emails and add them to the stack that goes from the top to the bottom
                                    if (data.has("emails"))
                                    {
                                        JSONArray emails = data.optJSONArray("emails");
                                        if (emails != null && emails.length() > 0)
                                        {
                                            for (int i = 0; i < emails.length(); i++)
                                            {
                                                // Each email is cast directly to String. A
                                                // non-string entry throws, which fails the whole
                                                // fetch.
                                                String email = (String) emails.get(i);
                                                addEmail(email);
                                            }
                                        }
                                    }

                                    // gather the rest of the items into the user class
                                    if (data.has("id"))
                                        mMemberId = data.optInt("id", mMemberId);
                                    if (data.has("org_id"))
                                    {
                                        if (mOrganization == null)
                                            mOrganization = new Organization();
                                        mOrganization.setOrganizationId(data.optInt("org_id"));
                                    }
                                    if (data.has("org_subgroup_id"))
                                    {
                                        if (mOrganization == null)
                                            mOrganization = new Organization();
                                        if (mOrganization.getSelectedSubgroup() == null)
                                            mOrganization.setSelectedSubgroup(new OrganizationSubgroup());
                                        mOrganization.getSelectedSubgroup().setSubgroupId(data.optInt("org_subgroup_id"));
                                    }
                                    if (data.has("org_affiliation_id"))
                                    {
                                        if (mOrganization == null)
                                            mOrganization = new Organization();
                                        if (mOrganization.getSelectedAffiliation() == null)
                                            mOrganization.setSelectedAffiliation(new OrganizationAffiliation());
                                        mOrganization.getSelectedAffiliation().setAffiliationId(data.optInt("org_affiliation_id"));
                                    }

                                    // clear the commute days
                                    mCommuteDays.clear();

                                    // get the commute days array if we have it
                                    if (data.has("commute_days"))
                                    {
                                        try
                                        {
                                            // get the array
                                            JSONArray days = data.optJSONArray("commute_days");
                                            if (days != null && days.length() > 0)
                                            {
                                                // get the commute days
                                                for (int i = 0; i < days.length(); i++)
                                                {
                                                    Integer day = (Integer) days.get(i);
                                                    // Only days 0 through 6 are kept. Any other value is
                                                    // skipped silently.
                                                    if (day >= 0 && day <= 6)
                                                        mCommuteDays.add(day);
                                                }
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            // clear any commute days added
                                            mCommuteDays.clear();
                                        }
                                    }

                                    // get the locations
                                    if (data.has("locations"))
                                    {
                                        try
                                        {
                                            // get the array
                                            JSONArray locations = data.optJSONArray("locations");
                                            if (locations != null && locations.length() > 0)
                                            {
                                                for (int i = 0; i < locations.length(); i++)
                                                {
                                                    JSONObject loc = locations.optJSONObject(i);
                                                    if (loc != null)
                                                    {
                                                        // create a location
                                                        Location location = new Location(loc);

                                                        // add the home (type 1) or organization (type 2) location
                                                        if (location.getLocationType() == 1)
                                                            mHome = location;
                                                        else if (location.getLocationType() == 2)
                                                            if (mOrganization != null && mOrganization.getOrganizationId() > 0)
                                                                mOrganization.setSelectedLocation(location);
                                                    }
                                                }
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                        }
                                    }

                                    // parse the travel criteria object data
                                    mTravelCriteria.saveTravelCriteriaFromJSONObject(data);
                                }

                                // save the user information
                                storeUserInfo(c);

                                // set the flag to false since we are done getting the information
                                mGettingInfo = false;

                                // set the date when the information was acquired
                                mInfoUpdatedDate = new Date();

                                // send the got user information message
                                EventBus.getDefault().post(new GotUserInfoMessage());
                            }
                            catch (Exception e)
                            {
                                failedToGetInfo(e);
                            }
                        }

                        @Override
                        public void onDownloadFailed(Exception e)
                        {
                            failedToGetInfo(e);
                        }
                    });
                }

                // make the call
                mFetchInfoWebService.callQummuteWebservice("/member/me", "GET", null, null, null, false, null);
            }
        }
        else
        {
            // we have the user's information, so post that we have the information
            EventBus.getDefault().post(new GotUserInfoMessage());
        }
    }

    private void failedToGetInfo(Exception e)
    {
        // store the error
        mErrorFetchingInfo = e;

        // reset the flags and dates
        mGettingInfo = false;
        mInfoUpdatedDate = null;

        // post a failed to get user info message
        EventBus.getDefault().post(new FailedToGetUserInfoMessage());
    }

    public void refreshInfo(final Context c)
    {
        // clear the date
        mInfoUpdatedDate = null;

        // fetch the member info
        fetchInfo(c);
    }

    public void fetchRecordTripInfo(final Context c)
    {
        // make sure we're not already getting the user's record trip information
        if (!mGettingRecordTripInfo)
        {
            // indicate we're getting the information and clear the error
            mGettingRecordTripInfo = true;
            mErrorFetchingRecordTripInfo = null;

            // create the web service instance
            if (mFetchRecordTripInfoWebService == null)
            {
                mFetchRecordTripInfoWebService = new WebService(c.getApplicationContext());
                mFetchRecordTripInfoWebService.setDownloadListener(new WebService.DownloadListener()
                {
                    @Override
                    public void onDownloadComplete(String s)
                    {
                        try
                        {
                            // we were successful, so get the data
                            JSONObject data = (new JSONObject(s)).optJSONObject("data");
                            if (data != null)
                            {
                                // emails
                                if (data.has("emails"))
                                {
                                    // add all the emails
                                    JSONArray emails = data.optJSONArray("emails");
                                    if (emails != null && emails.length() > 0)
                                    {
                                        for (int i = 0; i < emails.length(); i++)
                                        {
                                            String email = (String) emails.get(i);
                                            if (email != null && !email.isEmpty())
                                                addEmail(email);
                                        }
                                    }
                                }

                                // gender
                                if (data.has("gender"))
                                    mGender = Gender.genderValueForString(WebService.optString(data, "gender"));

                                // user id
                                if (data.has("id"))
                                    mMemberId = data.optInt("id", mMemberId);

                                // locations
                                if (data.has("locations"))
                                {
                                    // get the array
                                    JSONArray locations = data.optJSONArray("locations");
                                    // Locations, trip profiles and validations are handed to their
                                    // own singletons only when their arrays are non-empty. An
                                    // empty array leaves the existing data in place.
                                    if (locations != null && locations.length() > 0)
                                        Locations.get().saveLocationsFromJSONArray(locations);
                                }

                                // primary vehicle
                                if (data.has("primary_vehicle"))
                                    mPrimaryVehicle = data.optBoolean("primary_vehicle", mPrimaryVehicle);

                                // trip profiles
                                if (data.has("saved_trips"))
                                {
                                    // get the array
                                    JSONArray savedTrips = data.optJSONArray("saved_trips");
                                    if (savedTrips != null && savedTrips.length() > 0)
                                        TripProfiles.get().saveTripProfilesFromJSONArray(savedTrips);
                                }

                                // timezone
                                if (data.has("timezone"))
                                    mTimeZoneId = data.optInt("timezone", mTimeZoneId);

                                // trip validations
                                if (data.has("trip_validation"))
                                {
                                    // get the array
                                    JSONArray tripValidation = data.optJSONArray("trip_validation");
                                    if (tripValidation != null && tripValidation.length() > 0)
                                        TripValidations.get().saveTripValidationsFromJSONArray(tripValidation);
                                }
                            }

                            // set the flag to false since we are done getting the information
                            mGettingRecordTripInfo = false;

                            // send the got user information message
                            EventBus.getDefault().post(new GotUserRecordTripInfoMessage());
                        }
                        catch (Exception e)
                        {
                            failedToGetRecordTripInfo(e);
                        }
                    }

                    @Override
                    public void onDownloadFailed(Exception e)
                    {
                        failedToGetRecordTripInfo(e);
                    }
                });
            }

            // make the call
            mFetchRecordTripInfoWebService.callQummuteWebservice("/member/tripsuser", "GET", null, null, null, false, null);
        }
    }

    private void failedToGetRecordTripInfo(Exception e)
    {
        // store the error
        mErrorFetchingRecordTripInfo = e;

        // reset the flag
        mGettingRecordTripInfo = false;

        // post a failed to get user info message
        EventBus.getDefault().post(new FailedToGetUserRecordTripInfoMessage());
    }


    public void fetchContactInfo(final Context c)
    {
        // make sure we're not already getting the user's information
        if (!mGettingContactInfo)
        {
            // indicate we're getting the information and clear the error
            mGettingContactInfo = true;
            mErrorFetchingContactInfo = null;

            // create the web service instance
            if (mFetchContactInfoWebService == null)
            {
                mFetchContactInfoWebService = new WebService(c.getApplicationContext());
                mFetchContactInfoWebService.setDownloadListener(new WebService.DownloadListener()
                {
                    @Override
                    public void onDownloadComplete(String s)
                    {
                        try
                        {
                            // we were successful, so get the data
                            JSONObject data = (new JSONObject(s)).optJSONObject("data");
                            if (data != null)
                            {
                                // create a contact info object and save the information in it
                                ContactInfo contactInfo = new ContactInfo(data);

                                // save the user information
                                saveContactInfoForUser(c, contactInfo);

                                // the email needs verifying if either email's verify status is 2 or 3
                                mVerifyEmail = mPrimaryEmailVerify == 2 || mPrimaryEmailVerify == 3 || mSecondaryEmailVerify == 2 || mSecondaryEmailVerify == 3;
                            }

                            // set the flag to false since we are done getting the information
                            mGettingContactInfo = false;

                            // set the date when the information was acquired
                            mContactInfoUpdatedDate = new Date();

                            // send the got user information message
                            EventBus.getDefault().post(new GotUserContactInfoMessage());
                        }
                        catch (Exception e)
                        {
                            failedToGetUserContactInfo(e);
                        }
                    }

                    @Override
                    public void onDownloadFailed(Exception e)
                    {
                        failedToGetUserContactInfo(e);
                    }
                });
            }

            // make the call
            mFetchContactInfoWebService.callQummuteWebservice("/member/info", "GET", null, null, null, false, null);
        }
    }

    private void failedToGetUserContactInfo(Exception e)
    {
        // store the error
        mErrorFetchingContactInfo = e;

        // reset the flags and dates
        mGettingContactInfo = false;
        mContactInfoUpdatedDate = null;

        // post a failed to get user info message
        EventBus.getDefault().post(new FailedToGetUserContactInfoMessage());
    }

    public void changeContactInfo(final Context c, final ContactInfo contactInfo, final String verificationCode)
    {
        // clear the error
        mErrorChangingContactInfo = null;

        WebService webService = new WebService(c);
        webService.setDownloadListener(new WebService.DownloadListener()
        {
            @Override
            public void onDownloadComplete(String s)
            {
                try
                {
                    // save the updated contact information for the user
                    saveContactInfoForUser(c, contactInfo);

                    // see if we had successful download
                    int data = (new JSONObject(s)).optInt("data", 1);
                    if (data == 1)
                    {
                        // we were successful
                        EventBus.getDefault().post(new ChangedUserContactInfoMessage());
                    }
                    else if (data == 2)
                    {
                        // we now need a phone verification code from the user
                        EventBus.getDefault().post(new RequestPhoneVerificationCodeMessage());
                    }
                    else
                    {
                        // the server had an error
                        mErrorChangingContactInfo = new BaseException(data);

                        // post a failed message
                        EventBus.getDefault().post(new FailedToChangeUserContactInfoMessage());
                    }
                }
                catch (Exception e)
                {
                    // the server had an error
                    mErrorChangingContactInfo = new BaseException(0);

                    // post a failed message
                    EventBus.getDefault().post(new FailedToChangeUserContactInfoMessage());
                }
            }

            @Override
            public void onDownloadFailed(Exception e)
            {
                // the server had an error
                mErrorChangingContactInfo = new BaseException(0);

                // post a failed message
                EventBus.getDefault().post(new FailedToChangeUserContactInfoMessage());
            }
        });

        // add all the parameters
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("primaryEmail", contactInfo.getPrimaryEmail() != null ? contactInfo.getPrimaryEmail() : "");
        parameters.put("secondaryEmail", contactInfo.getSecondaryEmail() != null ? contactInfo.getSecondaryEmail() : "");
        parameters.put("name", contactInfo.getMailingName()  != null ? contactInfo.getMailingName() : "");
        parameters.put("address1", contactInfo.getMailingAddress().getAddress1()  != null ? contactInfo.getMailingAddress().getAddress1() : "");
        parameters.put("address2", contactInfo.getMailingAddress().getAddress2()  != null ? contactInfo.getMailingAddress().getAddress2() : "");
        parameters.put("city", contactInfo.getMailingAddress().getCity()  != null ? contactInfo.getMailingAddress().getCity() : "");
        parameters.put("state", contactInfo.getMailingAddress().getState()  != null ? contactInfo.getMailingAddress().getState() : "");
        parameters.put("zip", contactInfo.getMailingAddress().getZip()  != null ? contactInfo.getMailingAddress().getZip() : "");
        parameters.put("phone", contactInfo.getPhone()  != null ? contactInfo.getPhone() : "");
        parameters.put("phone2", contactInfo.getPhone2()  != null ? contactInfo.getPhone2() : "");
        parameters.put("phoneText", contactInfo.isPhoneText() ? "true" : "false");
        parameters.put("phoneCall", contactInfo.isPhoneCall() ? "true" : "false");
        parameters.put("phoneOnly", contactInfo.isPhoneOnly() ? "true" : "false");

        // The verification code is sent only on the second pass, after
        // RequestPhoneVerificationCodeMessage has asked the user for it.
        if (verificationCode != null && !verificationCode.isEmpty())
            parameters.put("verificationCode", verificationCode);

        // make the call
        webService.callQummuteWebservice("/member/v2/info/put", "POST", null, null, parameters, false, null);
    }

    private void saveContactInfoForUser(Context c, ContactInfo contactInfo)
    {
        // set the primary email
        if (contactInfo.getPrimaryEmail() != null && !contactInfo.getPrimaryEmail().isEmpty())
        {
            mEmails.set(0, contactInfo.getPrimaryEmail());
            mPrimaryEmailValid = contactInfo.isPrimaryEmailValid();
            mPrimaryEmailVerify = contactInfo.getPrimaryEmailVerify();
        }

        // set the secondary email if we have one add it
        if (contactInfo.getSecondaryEmail() != null && !contactInfo.getSecondaryEmail().isEmpty() && !mEmails.isEmpty())
        {
            if (mEmails.size() < 2)
                mEmails.add(contactInfo.getSecondaryEmail());
            else
                mEmails.set(1, contactInfo.getSecondaryEmail());
            mSecondaryEmailValid = contactInfo.isSecondaryEmailValid();
            mSecondaryEmailVerify = contactInfo.getSecondaryEmailVerify();
        }
        else
        {
            while (mEmails.size() > 1)
                mEmails.remove(mEmails.size() - 1);
        }

        // store the contact information
        mMailingName = contactInfo.getMailingName();
        mMailingAddress = contactInfo.getMailingAddress();
        // The mailing address object now belongs to the User and is marked not to impute
        // addresses.
        mMailingAddress.setDontImputeAddresses(true);
        mPhone = contactInfo.getPhone();
        mPhone2 = contactInfo.getPhone2();
        mPhoneText = contactInfo.isPhoneText();
        mPhoneCall = contactInfo.isPhoneCall();
        mPhoneOnly = contactInfo.isPhoneOnly();

        // store the user information
        storeUserInfo(c);
    }

    public void fetchSupervisorInfo(final Context c)
    {
        // make sure we're not already getting the user's supervisor information
        if (!mGettingSupervisor)
        {
            // indicate we're getting the information and clear the error and information
            mGettingSupervisor = true;
            mErrorFetchingSupervisorInfo = null;
            mSupervisorFirstName = null;
            mSupervisorLastName = null;
            mSupervisorEmail = null;
            mSupervisorPhone = null;
            mSupervisorExtension = null;

            // create the web service instance
            if (mFetchSupervisorInfoWebService == null)
            {
                mFetchSupervisorInfoWebService = new WebService(c.getApplicationContext());
                mFetchSupervisorInfoWebService.setDownloadListener(new WebService.DownloadListener()
                {
                    @Override
                    public void onDownloadComplete(String s)
                    {
                        // A null or unparsable body still counts as a successful fetch. The
                        // supervisor stays empty and GotUserSupervisorInfoMessage is posted.
                        if (s != null)
                        {
                            try
                            {
                                // we were successful, so get the data
                                JSONObject data = (new JSONObject(s)).optJSONObject("data");
                                if (data != null)
                                {
                                    mSupervisorFirstName = WebService.optString(data, "firstName");
                                    mSupervisorLastName = WebService.optString(data, "lastName");
                                    mSupervisorEmail = WebService.optString(data, "email");
                                    mSupervisorPhone = WebService.optString(data, "phone");
                                    mSupervisorExtension = WebService.optString(data, "extension");
                                }
                            }
                            catch (Exception e)
                            {
                            }
                        }

                        // set the flag to false since we are done getting the information
                        mGettingSupervisor = false;

                        // set the date when the information was acquired
                        mSupervisorUpdatedDate = new Date();

                        // send the got user information message
                        EventBus.getDefault().post(new GotUserSupervisorInfoMessage());
                    }

                    @Override
                    public void onDownloadFailed(Exception e)
                    {
                        failedToGetUserSupervisorInfo(e);
                    }
                });
            }

            // make the call
            mFetchSupervisorInfoWebService.callQummuteWebservice("/member/supervisor", "GET", null, null, null, false, null);
        }
    }

    private void failedToGetUserSupervisorInfo(Exception e)
    {
        // store the error
        mErrorFetchingSupervisorInfo = e;

        // reset the flags and dates
        mGettingSupervisor = false;
        mSupervisorUpdatedDate = null;

        // post a failed to get user info message
        EventBus.getDefault().post(new FailedToGetUserSupervisorInfoMessage());
    }

    public void changeSupervisorInfo(final Context c, String firstName, String lastName, String email, String phone, String extension)
    {
        // Empty strings are turned into null, so "" and null mean the same thing below.
        final String f = (firstName != null && firstName.isEmpty()) ? null : firstName;
        final String l = (lastName != null && lastName.isEmpty()) ? null : lastName;
        final String e = (email != null && email.isEmpty()) ? null : email;
        final String p = (phone != null && phone.isEmpty()) ? null : phone;
        // The extension is kept only when a phone number is present.
        final String x = p == null ? null : extension;

        // get the correct web service and create the parameters
        String webServiceName = "";
        Map<String, Object> parameters = new HashMap<String, Object>();
        // When all four main fields are empty, the delete endpoint is called with no parameters
        // instead of a put.
        if (f == null && l == null && e == null && p == null)
        {
            parameters = null;
            webServiceName = "/member/supervisor/delete";
        }
        else
        {
            webServiceName = "/member/supervisor/put";
            parameters.put("firstName", (f != null ? f : ""));
            parameters.put("lastName", (l != null ? l : ""));
            parameters.put("email", (e != null ? e : ""));
            parameters.put("phone", (p != null ? p : ""));
            parameters.put("extension", (x != null ? x : ""));
        }

        // clear the error
        mErrorChangingSupervisorInfo = null;

        WebService webService = new WebService(c);
        webService.setDownloadListener(new WebService.DownloadListener()
        {
            @Override
            public void onDownloadComplete(String s)
            {
                try
                {
                    // store the information locally
                    mSupervisorFirstName = f;
                    mSupervisorLastName = l;
                    mSupervisorEmail = e;
                    mSupervisorPhone = p;
                    mSupervisorExtension = x;

                    // see if we had successful download
                    int code = 0;
                    if (s != null)
                    {
                        JSONObject status = (new JSONObject(s)).optJSONObject("status");
                        if (status != null)
                            code = status.optInt("code", 0);
                    }

                    // see if we were successful
                    if (code == 200)
                        EventBus.getDefault().post(new ChangedSupervisorInfoMessage());
                    else
                    {
                        // the server had an error
                        mErrorChangingSupervisorInfo = new BaseException(code);

                        // post a failed message
                        EventBus.getDefault().post(new FailedToChangeSupervisorInfoMessage());
                    }
                }
                catch (Exception e)
                {
                    // the server had an error
                    mErrorChangingSupervisorInfo = new BaseException(0);

                    // post a failed message
                    EventBus.getDefault().post(new FailedToChangeSupervisorInfoMessage());
                }
            }

            @Override
            public void onDownloadFailed(Exception e)
            {
                // the server had an error
                mErrorChangingSupervisorInfo = new BaseException(0);

                // post a failed message
                EventBus.getDefault().post(new FailedToChangeSupervisorInfoMessage());
            }
        });

        // make the call
        webService.callQummuteWebservice(webServiceName, "POST", null, null, parameters, false, null);
    }

    // this returns the latest help questions for use in the Member's Help Center; it does require that the user is logged in
    public void fetchContactUsInfo(final Context c)
    {
        // make sure the user is logged in, otherwise post a failed message
        if (isLoggedIn())
        {
            // make sure we're not already getting the user's information
            if (!mGettingContactUsInfo)
            {
                // indicate we're getting the information and clear the error
                mGettingContactUsInfo = true;
                mErrorFetchingContactUsInfo = null;

                // create the web service instance
                WebService webService = new WebService(c.getApplicationContext());
                webService.setDownloadListener(new WebService.DownloadListener()
                {
                    @Override
                    public void onDownloadComplete(String s)
                    {
                        try
                        {
                            // we were successful, so get the data
                            JSONObject data = (new JSONObject(s)).optJSONObject("data");
                            if (data != null)
                            {
                                // get the current user information, if available
                                JSONObject user = data.optJSONObject("user");
                                if (user != null)
                                {
                                    // first name
                                    mFirstName = WebService.optString(user, "firstname");

                                    // last name
                                    mLastName = WebService.optString(user, "lastname");

                                    // user name
                                    mUserName = WebService.optString(user, "username");

                                    // email
                                    String email = WebService.optString(user, "email");
                                    // Only a non-null email is passed on. addEmail itself ignores
                                    // empty strings.
                                    if (email != null)
                                    {
                                        if (mEmails == null)
                                            mEmails = new ArrayList<>();
                                        addEmail(email);
                                    }

                                    // phone
                                    mPhone = WebService.optString(user, "phone");

                                    // organization or interest
                                    String organization = WebService.optString(user, "organization");
                                    // The organization name is updated only when it is non-empty,
                                    // so an empty value never erases the current name.
                                    if (organization != null && !organization.isEmpty())
                                    {
                                        if (mOrganization == null)
                                            mOrganization = new Organization();
                                        mOrganization.setName(organization);
                                    }
                                }
                            }

                            // store the user information
                            storeUserInfo(c.getApplicationContext());

                            // set the flag to false since we are done getting the information
                            mGettingContactUsInfo = false;

                            // set the date when the information was acquired
                            mContactUsInfoUpdatedDate = new Date();

                            // send the got user contact us information message
                            EventBus.getDefault().post(new GotUserContactUsInfoMessage());
                        }
                        catch (Exception e)
                        {
                            failedToGetContactUsInfo(e);
                        }
                    }

                    @Override
                    public void onDownloadFailed(Exception e)
                    {
                        failedToGetContactUsInfo(e);
                    }
                });


                // make the call
                webService.callQummuteWebservice("/public/faqtop10", "GET", null, null, null, false, null);
            }
        }
        else
            failedToGetContactUsInfo(null);
    }

    private void failedToGetContactUsInfo(Exception e)
    {
        // store the error
        mErrorFetchingContactUsInfo = e;

        // reset the flags and dates
        mGettingContactUsInfo = false;
        mContactUsInfoUpdatedDate = null;

        // post a failed to get user info message
        EventBus.getDefault().post(new FailedToGetUserContactUsInfoMessage());
    }

    public void fetchPointsBalance(final Context c)
    {
        // make sure the user is logged in, otherwise post a failed message
        if (isLoggedIn())
        {
            // see if the points balance is more than 10 minutes old
            if (mPointsBalancedUpdatedDate != null)
            {
                // A balance older than 600 seconds, which is ten minutes, is marked stale instead
                // of having its date cleared. The date therefore stays for the cache check below.
                int seconds = (int) ((new Date().getTime() - mPointsBalancedUpdatedDate.getTime()) / 1000);
                if (seconds > 600)
                    mRefreshPointsBalance = true;
            }

            // make sure we're not already getting the user's points balance or already have an updated balance
            if (mPointsBalancedUpdatedDate != null && !mRefreshPointsBalance)
                EventBus.getDefault().post(new GotPointsBalanceMessage());
            else if (!mGettingPointsBalance)
            {
                // indicate we're getting the information and clear the error
                mGettingPointsBalance = true;
                mErrorFetchingPointsBalanceInfo = null;

                // create the web service instance
                WebService webService = new WebService(c.getApplicationContext());
                webService.setDownloadListener(new WebService.DownloadListener()
                {
                    @Override
                    public void onDownloadComplete(String s)
                    {
                        try
                        {
                            // we were successful, so get the data
                            JSONObject data = (new JSONObject(s)).optJSONObject("data");
                            if (data != null)
                            {
                                // points awarded
                                if (data.has("awarded"))
                                    mPointsAwarded = data.optInt("awarded", 0);

                                // points redeemed
                                if (data.has("redeemed"))
                                    mPointsRedeemed = data.optInt("redeemed", 0);

                                // points balance
                                mPointsBalance = mPointsAwarded - mPointsRedeemed;
                                if (mPointsBalance < 0)
                                    mPointsBalance = 0;
                            }

                            // set the flag to false since we are done getting the information
                            mGettingPointsBalance = false;

                            // set the date when the information was acquired
                            mPointsBalancedUpdatedDate = new Date();

                            // reset the flag that indicates the points balance needs to be refreshed
                            mRefreshPointsBalance = false;

                            // send the got points balance message
                            EventBus.getDefault().post(new GotPointsBalanceMessage());
                        }
                        catch (Exception e)
                        {
                            failedToGetPointsBalance(e);
                        }
                    }

                    @Override
                    public void onDownloadFailed(Exception e)
                    {
                        failedToGetPointsBalance(e);
                    }
                });


                // make the call
                webService.callQummuteWebservice("/member/balance", "GET", null, null, null, false, null);
            }
        }
        else
            failedToGetPointsBalance(null);
    }

    private void failedToGetPointsBalance(Exception e)
    {
        // store the error
        mErrorFetchingPointsBalanceInfo = e;

        // reset the flags and dates
        mGettingPointsBalance = false;
        // After a failure the date is cleared, so the next call fetches again without needing the
        // stale flag.
        mPointsBalancedUpdatedDate = null;
        mRefreshPointsBalance = false;

        // post a failed to get points balance message
        EventBus.getDefault().post(new FailedToGetPointsBalanceMessage());
    }

    public void refreshPoints(final Context c)
    {
        // Setting the flag bypasses the ten-minute cache on this call.
        mRefreshPointsBalance = true;
        fetchPointsBalance(c);
    }

    // this returns the user's gender and photo URL, if any
    public void fetchPhotoInfo(final Context c)
    {
        // make sure the user is logged in, otherwise post a failed message
        if (isLoggedIn())
        {
            // make sure we're not already getting the user's photo information
            if (!mGettingPhotoInfo)
            {
                // indicate we're getting the information and clear the error
                mGettingPhotoInfo = true;
                mErrorFetchingPhotoInfo = null;

                // create the web service instance
                WebService webService = new WebService(c.getApplicationContext());
                webService.setDownloadListener(new WebService.DownloadListener()
                {
                    @Override
                    public void onDownloadComplete(String s)
                    {
                        try
                        {
                            // we were successful, so get the data
                            JSONObject data = (new JSONObject(s)).optJSONObject("data");
                            if (data != null)
                            {
                                // get the current user information, if available
                                if (data.has("gender"))
                                    mGender = Gender.genderValueForString(WebService.optString(data, "gender"));

                                // The photo URL is reset before parsing, so a reply with data but
                                // no photo removes the old photo. A reply without data leaves it
                                // unchanged.
                                mPhotoURL = null;
                                if (data.has("photo"))
                                {
                                    String photoUrl = WebService.optString(data, "photo");
                                    if (photoUrl != null && !photoUrl.isEmpty())
                                        mPhotoURL = FormCheck.checkUrlStringForQummuteServer(photoUrl);
                                }
                            }

                            // set the flag to false since we are done getting the information
                            mGettingPhotoInfo = false;

                            // set the date when the information was acquired
                            mPhotoInfoUpdatedDate = new Date();

                            // send the got user photo information message
                            EventBus.getDefault().post(new GotPhotoInfoMessage());
                        }
                        catch (Exception e)
                        {
                            failedToGetPhotoInfo(e);
                        }
                    }

                    @Override
                    public void onDownloadFailed(Exception e)
                    {
                        failedToGetPhotoInfo(e);
                    }
                });


                // make the call
                webService.callQummuteWebservice("/member/photoex", "GET", null, null, null, false, null);
            }
        }
        else
            failedToGetPhotoInfo(null);
    }

    private void failedToGetPhotoInfo(Exception e)
    {
        // store the error
        mErrorFetchingPhotoInfo = e;

        // reset the flags and dates
        mGettingPhotoInfo = false;
        mPhotoInfoUpdatedDate = null;

        // post a failed to get photo message
        EventBus.getDefault().post(new FailedToGetPhotoInfoMessage());
    }

    public void uploadPhoto(final Context c, Bitmap bitmap)
    {
        // clear the error
        mErrorUploadingPhoto = null;

        WebService webService = new WebService(c.getApplicationContext());
        webService.setDownloadListener(new WebService.DownloadListener()
        {
            @Override
            public void onDownloadComplete(String s)
            {
                // the photo was uploaded, so post a successful upload message
                EventBus.getDefault().post(new UploadedPhotoMessage());
            }

            @Override
            public void onDownloadFailed(Exception e)
            {
                // log the error
                mErrorUploadingPhoto = e;

                // post a failed messasge
                EventBus.getDefault().post(new FailedToUploadPhotoMessage());
            }
        });

        try
        {
            // create a file to store the photo
            File filesDir       = c.getFilesDir();
            // A fixed file name in app storage is reused, so each upload overwrites the previous
            // file.
            File photoToUpload  = new File(filesDir, "FILE_TO_UPLOAD.JPG");

            // format the file
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Quality 100 is the maximum JPEG quality. The value is only a hint and is ignored for
            // lossless formats.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] bitmapData = bos.toByteArray();

            // save the file
            FileOutputStream fos = new FileOutputStream(photoToUpload);
            fos.write(bitmapData);
            fos.flush();
            fos.close();

            // add parameters to the call
            Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("orientation", "1");
            // The redirect points the server back at the member photo endpoint on the configured
            // server.
            parameters.put("redirect", Server.get().getServer() + "/nuride-api/api/member/photo");

            // add the file to the parameters
            Map<String, File> files = new HashMap<String, File>();
            files.put("image_file", photoToUpload);

            // make the call
            webService.callQummuteWebservice("/member/photordex", "POST", null, null, parameters, false, files);
        }
        catch (Exception e)
        {
            // log the error
            mErrorUploadingPhoto = e;

            // post a failed messasge
            EventBus.getDefault().post(new FailedToUploadPhotoMessage());
        }
    }

    public void deletePhoto(final Context c)
    {
        // clear the error
        mErrorDeletingPhoto = null;

        WebService webService = new WebService(c.getApplicationContext());
        webService.setDownloadListener(new WebService.DownloadListener()
        {
            @Override
            public void onDownloadComplete(String s)
            {
                // the photo was deleted, so post a successful delete message
                mPhotoURL = null;
                EventBus.getDefault().post(new DeletedPhotoMessage());
            }

            @Override
            public void onDownloadFailed(Exception e)
            {
                // log the error
                mErrorDeletingPhoto = e;

                // post a failed messasge
                EventBus.getDefault().post(new FailedToDeletePhotoMessage());
            }
        });

        // make the call
        webService.callQummuteWebservice("/member/photo/delete", "GET", null, null, null, false, null);
    }

    public void redeemReward(final Context c, final Reward reward)
    {
        // clear the error
        mErrorRedeemingReward = null;

        WebService webService = new WebService(c.getApplicationContext());
        webService.setDownloadListener(new WebService.DownloadListener()
        {
            @Override
            public void onDownloadComplete(String s)
            {
                try
                {
                    // get the data from the JSON and get the error code value if it has one
                    JSONObject data = (new JSONObject(s)).optJSONObject("data");
                    // A missing data object or error_code counts as success (-1). Any value
                    // present, including 0, takes the error path.
                    int errorCode = (data != null && data.has("error_code")) ? data.optInt("error_code") : -1;

                    // check the error code to see if it is a success or a failure
                    if (errorCode == -1)
                    {
                        // the reward was redeemed, so store the redeemed date on the reward
                        reward.setUserLastRedeemedDate(new Date());

                        // if the fulfillment option is mobile, then create a new mobile coupon object
                        if (reward.getFulfillment().isSelectedMobile() && data != null)
                            reward.setMobileCoupon(new MobileCoupon(data));
                        else
                            reward.setMobileCoupon(null);

                        // change the points balance
                        pointsBalanceChanged();

                        // post a redeemed reward message
                        EventBus.getDefault().post(new RedeemedRewardMessage());
                    }
                    else
                    {
                        // one of the errors from the switch below shoud indicate what's wrong
                        String message = c.getString(AppResources.string.global_alert_message_error_redeeming_reward);
                        switch (errorCode)
                        {
                            case 1:
                                message = c.getString(AppResources.string.user_alert_message_redemption_error_already_redeemed);
                                break;
                            case 2:
                                message = c.getString(AppResources.string.user_alert_message_redemption_error_not_available);
                                break;
                            case 3:
                                message = c.getString(AppResources.string.user_alert_message_redemption_error_time_passed);
                                break;
                            case 4:
                            case 6:
                                message = c.getString(AppResources.string.user_alert_message_redemption_error_no_inventory);
                                break;
                            case 5:
                            case 9:
                                // this one should have an error message with it so grab it
                                if (data.has("error_string"))
                                {
                                    String errorString = data.optString("error_string");
                                    if (!errorString.isEmpty())
                                        message = errorString;
                                }
                                break;
                            case 7:
                                message = c.getString(AppResources.string.user_alert_message_redemption_error_not_enough_points);
                                break;
                            case 8:
                                message = c.getString(AppResources.string.user_alert_message_redemption_error_not_eligible);
                                break;
                        }

                        // post a failed redeeming reward message
                        failedToRedeemReward(new Exception(message));
                    }
                }
                catch (Exception e)
                {
                    // post a failed redeeming reward message
                    failedToRedeemReward(e);
                }
            }

            @Override
            public void onDownloadFailed(Exception e)
            {
                // post a failed redeeming reward message
                failedToRedeemReward(e);
            }
        });

        // create the parameters
        Map<String, Object> parameters = new HashMap<String, Object>();

        // add the email
        if (reward.getFulfillment().getSelectedEmail() != null && !reward.getFulfillment().getSelectedEmail().isEmpty())
            parameters.put("email", reward.getFulfillment().getSelectedEmail());

        // add the reward id
        parameters.put("id", String.valueOf(reward.getRewardId()));

        // add the mode
        parameters.put("mode", String.valueOf(reward.getFulfillment().getMode()));

        // if the mode is mail (0), then we have to add the address and contact information
        if (reward.getFulfillment().getMode() == 0 && reward.getFulfillment().getAddress() != null)
        {
            parameters.put("user_address", reward.getFulfillment().getAddress().getAddress1());
            parameters.put("user_address2", reward.getFulfillment().getAddress().getAddress2());
            parameters.put("user_city", reward.getFulfillment().getAddress().getCity());
            parameters.put("user_state", reward.getFulfillment().getAddress().getState());
            parameters.put("user_zipcode", reward.getFulfillment().getAddress().getZip());
            parameters.put("user_name", reward.getFulfillment().getName());
            parameters.put("user_phone", reward.getFulfillment().getPhone());
        }

        // add any mobile redemption parameters
        if (reward.getFulfillment().isSelectedMobile())
            parameters.put("mobile_redemption", "true");

        // see if we have any questions that need to be answered
        if (reward.getSurveyQuestions() != null && !reward.getSurveyQuestions().isEmpty())
        {
            // add the questions array to the parameters
            for (int i = 0; i < reward.getSurveyQuestions().size(); i++)
            {
                // add the question id
                SurveyQuestion question = reward.getSurveyQuestions().get(i);
                parameters.put("survey_answers[" + i + "][id]", String.valueOf(question.getQuestionId()));

                // add the answer id
                SurveyAnswer answer = question.getSelectedAnswer();
                if (answer != null)
                {
                    int answerId = answer.getAnswerId();
                    parameters.put("survey_answers[" + i + "][answer_id]", String.valueOf(answerId));
                }
            }
        }

        // make the call
        webService.callQummuteWebservice("/member/v2/offers/redeem", "POST", null, null, parameters, false, null);
    }

    private void failedToRedeemReward(Exception e)
    {
        // log the error
        mErrorRedeemingReward = e;

        // post a failed messasge
        EventBus.getDefault().post(new FailedToRedeemRewardMessage());
    }

    public void changePassword(final Context c, String currentPassword, String newPassword)
    {
        // clear the error
        mErrorChangingPassword = null;

        // create the web service instance
        if (mChangePasswordWebService == null)
        {
            mChangePasswordWebService = new WebService(c.getApplicationContext());
            mChangePasswordWebService.setDownloadListener(new WebService.DownloadListener()
            {
                @Override
                public void onDownloadComplete(String s)
                {
                    try
                    {
                        // we were successful, so get the data
                        JSONObject data = (new JSONObject(s)).optJSONObject("data");
                        if (data != null)
                        {
                            // see if there was an error
                            int error = data.optInt("error", -1);
                            // Only a positive error value is a failure. A missing error key, which
                            // defaults to -1, or 0 counts as success.
                            if (error > 0)
                            {
                                // there was an error
                                failedToChangePassword(null, error);
                                return;
                            }

                            // we aren't expiring
                            mPasswordExpired = false;

                            // get the new token before we clear out the info
                            String token = WebService.optString(data, "token");

                            // store the new token
                            if (!token.isEmpty())
                                JWTManager.get(c).saveToken(token);

                            // post that the change was done
                            EventBus.getDefault().post(new ChangePasswordDoneMessage());
                        }
                        else
                            failedToChangePassword(null, -1);
                    }
                    catch (Exception e)
                    {
                        failedToChangePassword(e, -1);
                    }
                }

                @Override
                public void onDownloadFailed(Exception e)
                {
                    failedToChangePassword(e, -1);
                }
            });
        }

        // create the parameters
        Map<String, Object> parameters = new HashMap<String, Object>();
        // Empty and null passwords are both sent as an empty string, so the server always receives
        // both fields.
        parameters.put("cp", (currentPassword == null || currentPassword.isEmpty()) ? "" : currentPassword);
        parameters.put("np", (newPassword == null || newPassword.isEmpty()) ? "" : newPassword);

        // make the call
        mChangePasswordWebService.callQummuteWebservice("/member/v3/password/put", "POST", null, null, parameters, false, null);
    }

    private void failedToChangePassword(Exception e, int error)
    {
        // set the error if no exception, otherwise the default error is set
        if (e == null)
            mErrorChangingPassword = new BaseException(error);

        // post a failed to change password messsage
        EventBus.getDefault().post(new ChangePasswordFailedMessage());
    }

    public void changeMemberPreference(final Context c, final int preference, final int memberId)
    {
        // clear the error
        mErrorChangingPreference = null;

        // create the web service instance
        if (mChangeMemberPreferenceWebService == null)
        {
            mChangeMemberPreferenceWebService = new WebService(c);
            mChangeMemberPreferenceWebService.setDownloadListener(new WebService.DownloadListener()
            {
                // Any response the server completes counts as success. The body is not checked.
                @Override
                public void onDownloadComplete(String s)
                {
                    // the server responded, so we're good
                    EventBus.getDefault().post(new ChangeMemberPreferenceDoneMessage());
                }

                @Override
                public void onDownloadFailed(Exception e)
                {
                    // log the error
                    mErrorChangingPreference = e;

                    // post a failure message
                    EventBus.getDefault().post(new ChangeMemberPreferenceFailedMessage());
                }
            });
        }

        // add parameters to the call
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("preference", String.valueOf(preference));
        parameters.put("member_id", String.valueOf(memberId));

        // make the call
        mChangeMemberPreferenceWebService.callQummuteWebservice("/member/v2/buddies/put", "POST", null, null, parameters, false, null);
    }

    public void changeMemberFlag(final Context c, final boolean newFlag, final int memberId)
    {
        // clear the error
        mErrorChangingFlag = null;

        // create the web service instance
        if (mChangeMemberFlagWebService == null)
        {
            mChangeMemberFlagWebService = new WebService(c);
            mChangeMemberFlagWebService.setDownloadListener(new WebService.DownloadListener()
            {
                @Override
                public void onDownloadComplete(String s)
                {
                    // the server responded, so we're good
                    EventBus.getDefault().post(new ChangeMemberFlagDoneMessage());
                }

                @Override
                public void onDownloadFailed(Exception e)
                {
                    // log the error
                    mErrorChangingFlag = e;

                    // post a failure message
                    EventBus.getDefault().post(new FailedToChangeMemberFlagMessage());
                }
            });
        }

        // add parameters to the call
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("flag", newFlag ? "true" : "false");
        parameters.put("member_id", String.valueOf(memberId));

        // make the call
        mChangeMemberFlagWebService.callQummuteWebservice("/member/v2/flag/put", "POST", null, null, parameters, false, null);
    }

    public void sendMessageToMember(final Context c, String message, String fromEmail, int memberId, int searchId, boolean deactivated, boolean twoWay, boolean metIn, boolean metOut, int contactType)
    {
        // clear the error
        mErrorSendingMessage = null;

        WebService webService = new WebService(c);
        webService.setDownloadListener(new WebService.DownloadListener()
        {
            @Override
            public void onDownloadComplete(String s)
            {
                try
                {
                    // see if the message was successfully sent or not
                    JSONObject data = (new JSONObject(s)).optJSONObject("data");
                    if (data != null)
                    {
                        // try to get the status code if there is one
                        int status = data.optInt("status", 0);
                        // A positive status in the data is a failure and keeps the data object for
                        // the caller. A missing or zero status is success.
                        if (status > 0)
                            mErrorSendingMessage = new BaseException(status, data);
                    }

                    // see if we succeded or failed
                    if (mErrorSendingMessage == null)
                        EventBus.getDefault().post(new SentMemberMessageDoneMessage());
                    else
                        EventBus.getDefault().post(new FailedToSendMemberMessageMessage());
                }
                catch (Exception e)
                {
                    // log the error
                    mErrorSendingMessage = new BaseException(e);

                    // post a failure message
                    EventBus.getDefault().post(new FailedToSendMemberMessageMessage());
                }
            }

            @Override
            public void onDownloadFailed(Exception e)
            {
                // log the error
                mErrorSendingMessage = new BaseException(e);

                // post a failure message
                EventBus.getDefault().post(new FailedToSendMemberMessageMessage());
            }
        });

        // add parameters to the call
        Map<String, Object> parameters = new HashMap<String, Object>();
        if (searchId > 0)
        {
            parameters.put("search_id", String.valueOf(searchId));
            // The mode type is chosen only with a search id, and the first true flag wins in this
            // order: deactivated (1), two-way (3), met inbound (4), met outbound (5). If none is
            // set, the field is left out.
            if (deactivated)
                parameters.put("mode_type", String.valueOf(1));
            else if (twoWay)
                parameters.put("mode_type", String.valueOf(3));
            else if (metIn)
                parameters.put("mode_type", String.valueOf(4));
            else if (metOut)
                parameters.put("mode_type", String.valueOf(5));
        }
        parameters.put("from_email", fromEmail != null ? fromEmail : "");
        parameters.put("member_id", String.valueOf(memberId));
        parameters.put("body", message != null ? message : "");
        parameters.put("contact_type", String.valueOf(contactType));
        parameters.put("token", "YOUR_MESSAGE_TOKEN");

        // make the call
        webService.callQummuteWebservice("/member/v3/message/put", "POST", null, null, parameters, false, null);
    }

    public void deleteAccount(final Context c, DeleteReason reason, String message)
    {
        WebService webService = new WebService(c);
        webService.setDownloadListener(new WebService.DownloadListener()
        {
            @Override
            public void onDownloadComplete(String s)
            {
                // log the user out
                clearUserInfo(c, true);

                // post the delete account done message
                EventBus.getDefault().post(new DeleteAccountDoneMessage());

                // clear the user
                sUser = null;
            }

            @Override
            public void onDownloadFailed(Exception e)
            {
                // post a failure message
                EventBus.getDefault().post(new DeleteAccountFailedMessage());
            }
        });

        // add parameters to the call
        Map<String, Object> parameters = new HashMap<String, Object>();
        // The reason must not be null, because its id is read directly.
        parameters.put("reason", String.valueOf(reason.getReasonId()));
        parameters.put("delete", "true");
        parameters.put("message", message != null ? message : "");

        // make the call
        webService.callQummuteWebservice("/member/v2/delete", "POST", null, null, parameters, false, null);
    }

    public void updateUsersLanguage(final Context context) {

        // create the web service instance
        WebService webService = new WebService(context);
        webService.setDownloadListener(new WebService.DownloadListener() {
            @Override
            public void onDownloadComplete(String response) {
                // nothing to do
            }

            @Override
            public void onDownloadFailed(Exception e) {
                // nothing to do
            }
        });

        // add the device language
        Map<String, Object> parameters = new HashMap<>();

        // Only the language code from the device's default locale is sent, without the country.
        parameters.put("language", Locale.getDefault().getLanguage());

        // make the call
        webService.callQummuteWebservice("/member/languagepreference", "PUT", null, parameters, null, false, null);
    }

    public boolean validHomeLocation()
    {
        // A home counts as valid only when it has coordinates, not just an address.
        return mHome != null && mHome.haveLatitudeAndLongitude();
    }

    public boolean validOrgLocation()
    {
        // The organization counts as valid only when its selected location has coordinates.
        return mOrganization != null && mOrganization.getSelectedLocation() != null && mOrganization.getSelectedLocation().haveLatitudeAndLongitude();
    }
}
