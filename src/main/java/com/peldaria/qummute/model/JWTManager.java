package com.peldaria.qummute.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Process-wide holder of the JWT. The token lives in encrypted preferences and is cached in
 * memory. Requests that need a token wait while one sign-in runs.
 */
public class JWTManager {

    /* ************************************************** Member Variables ********************************************** */

    private static volatile JWTManager sJWTManager;
    private static final String TAG = "QM_WebService: JWTManager";
    private final Context context;
    private final SharedPreferences securePrefs;
    private String currentToken;

    private final List<Runnable> pendingHandlers = new ArrayList<>();
    private final Object lock = new Object();
    private boolean isRefreshing = false;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final String PREFS_NAME = "com.peldaria.JWTManager.secure";
    private static final String JWT_TOKEN_KEY = "jwtToken";


    /* ************************************************** Constructors ************************************************* */

    public static JWTManager get(Context context) {
        if (sJWTManager == null) {
            // Double-checked locking. The volatile field makes sure other threads see the instance
            // only after it is fully built.
            synchronized (com.peldaria.qummute.model.JWTManager.class) {
                if (sJWTManager == null) {
                    sJWTManager = new com.peldaria.qummute.model.JWTManager(context);
                }
            }
        }
        return sJWTManager;
    }

    private JWTManager(Context context) {
        // The application context keeps the singleton from holding on to an activity.
        this.context = context.getApplicationContext();
        this.securePrefs = createEncryptedPrefs();
        this.currentToken = loadToken(); // Load token on initialization
    }

    /* ************************************************** Methods ******************************************************* */

    private SharedPreferences createEncryptedPrefs() {
        try {
            return EncryptedSharedPreferences.create(
                    PREFS_NAME,
                    MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                    context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (GeneralSecurityException | IOException e) {
            // The app cannot continue without storage for the token, so the checked failure is
            // turned into a crash.
            throw new RuntimeException("Failed to initialize encrypted preferences", e);
        }
    }

    /** Returns true if we should check/refresh the JWT for the given request path. */
    public boolean tokenRequired(String urlPath) {
        // Check if the path is required to pass the JWT. This is all member calls.
        return urlPath != null && urlPath.toLowerCase().startsWith("/member");
    }

    /** Ensures there is a valid JWT then runs the given Runnable. */
    public void getValidToken(String urlPath, Runnable successHandler) {
        // All pending-handler and refresh state is changed only under this lock.
        synchronized (lock) {
            // If the urlPath is non-null we are registering the successHandler.
            // if urlPath is null we are just checking again after showing form.
            if (urlPath != null) {
                // If the JWT is not required for this request and/or if the token isn't expired, no sign-in needed
                if (!tokenRequired(urlPath) || !isExpired()) {
                    // Runs right away on the caller's thread. Queued handlers, by contrast, run
                    // later on the main thread.
                    successHandler.run();
                    return;
                }
                pendingHandlers.add(successHandler);
            }

            // If we are already in the process of refreshing the JWT, exit.
            if (isRefreshing) {
                return;
            }

            isRefreshing = true;
            // Call the sign-in method to get a new JWT.
            User.get(context).signInWithEmail(context, null, null, new WebService.SignInListener() {
                @Override
                public void onSignInComplete() {
                    // Both outcomes release the queued handlers. After a failed sign-in they still
                    // run, possibly with an expired token.
                    doneSigningIn();
                }
                @Override
                public void onSignInFailed(BaseException ex) {
                    doneSigningIn();
                }
            });
        }
    }

    /** Runs all pending calls in the handler queue. */
    private void doneSigningIn() {
        synchronized (lock) {
            isRefreshing = false;
            
            // Run pending handlers
            for (Runnable handler : pendingHandlers) {
                // Posting to the main looper keeps handler work out of the lock and off the
                // callback thread.
                mainHandler.post(handler);
            }
            pendingHandlers.clear();
        }
    }


    /** Returns true if the stored JWT is expired or missing. */
    private boolean isExpired() {
        String token = currentToken; // Use the cached token
        if (token == null) {
            return true;  // no JWT = expired
        }
        try {
            // A JWT has the form header.payload.signature. Any other number of parts counts as
            // expired.
            String[] parts = token.split("\\.");
            if (parts.length != 3) {
                return true; // malformed token
            }
            // The base64url alphabet is mapped to standard base64 before decoding.
            String payload = parts[1].replace('-', '+').replace('_', '/');
            // Pad base64 string to a multiple of 4 chars
            while (payload.length() % 4 != 0) {
                // For example, a payload of 10 chars gets "==" added to reach 12.
                payload += "=";
            }
            byte[] decodedBytes = Base64.decode(payload, Base64.DEFAULT);
            String payloadJson = new String(decodedBytes, StandardCharsets.UTF_8);
            JSONObject claims = new JSONObject(payloadJson);

            long exp = claims.getLong("exp");       // expiration time in seconds
            long now = System.currentTimeMillis() / 1000;

            // "exp" is in seconds, so the current time is divided down from milliseconds. Equal
            // values count as expired.
            if (now >= exp) {
                return true;
            }
        } catch (Exception e) {
            // A missing "exp", bad base64 or bad JSON all count as expired, which forces a new
            // sign-in.
            return true;
        }
        return false;
    }

    /** Clears the cached and stored JWT. */
    public void clearToken() {
        currentToken = null; // Clear the cached token
        securePrefs.edit().remove(JWT_TOKEN_KEY).apply();
    }

    /** Reads the JWT from SharedPreferences. */
    private String loadToken() {
        return securePrefs.getString(JWT_TOKEN_KEY, null);
    }

    /** Persists a new JWT in SharedPreferences and updates the cache. */
    public void saveToken(String token) {
        if (token != null) {
            securePrefs.edit().putString(JWT_TOKEN_KEY, token).apply();
            currentToken = token; // Update the cache
        } else {
            clearToken();  // Clear if token is null
        }
    }

    /** Returns the current JWT or null. */
    public String getCurrentToken() {
        return currentToken;  // No storage access, just return the cached value
    }

}
