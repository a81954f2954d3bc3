/*
 * Checks a postal address against the USPS address-verification web API and keeps the first
 * complete address in the reply as a suggestion. verifyAddress builds an XML request from the
 * Address, and downloadData fetches it on one background thread. The reply is handed back to the
 * main thread, where ParseAddresses turns the XML into Address objects. Callers learn the outcome
 * through EventBus, as a done message after a successful download or a failed message after an
 * error, and then read getSuggestedAddress or getErrorCheckingAddress. The mVerifyingAddress flag
 * allows only one check at a time.
 */
package com.peldaria.qummute.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class USPS {

	/**
	 * Posted after a reply was downloaded and parsed, whether or not a usable suggestion was
	 * found.
	 */
	public static class USPSAddressCheckDoneMessage {
	}

	/**
	 * Posted when the request could not be sent or read; the exception is kept in
	 * mErrorCheckingAddress.
	 */
	public static class USPSAddressCheckFailedMessage {
	}

	/**
	 * A single worker thread, so downloads from this instance run one after another and never
	 * overlap.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Bound to the main looper so parsing, state changes and the done event happen on the UI
	 * thread.
	 */
	private final Handler handler = new Handler( Looper.getMainLooper() );

	private Context mContext;
	/**
	 * True from the start of verifyAddress until the done or failed path clears it.
	 */
	private boolean mVerifyingAddress;
	private Exception mErrorCheckingAddress;
	private Address mSuggestedAddress;
	/**
	 * Set by downloadXML on the worker thread and read on the main thread to decide whether to
	 * parse.
	 */
	private Exception mErrorDownloading;

	public void verifyAddress( Context context, Address address ) {

		// A second call while a check is running is ignored rather than queued, and it posts no
		// event.
		if ( mVerifyingAddress ) {
			return;
		}

		mContext = context;
		mVerifyingAddress = true;
		// Clears the previous suggestion so a failed or empty check leaves getSuggestedAddress
		// returning null.
		mSuggestedAddress = null;

		// The secondary line (getAddress2) goes into Address1 and the street line into Address2,
		// the order the USPS Verify API uses; ParseAddresses swaps them back when reading the
		// reply.
		String xml = "<AddressValidateRequest USERID=\"YOUR_USPS_USER_ID\">"
				+ "<Address ID=\"0\">"
				+ "<FirmName />"
				+ "<Address1>" + escapeXml( address.getAddress2() ) + "</Address1>";

        // The street field is sent when it is non-empty; otherwise getAddress1 is sent as the
        // street line.
        if (address.getStreet() != null && !address.getStreet().isEmpty()) {
            xml += "<Address2>" + escapeXml( address.getStreet() ) + "</Address2>";
        } else {
            xml += "<Address2>" + escapeXml( address.getAddress1() ) + "</Address2>";
        }

		xml += "<City>" + escapeXml( address.getCity() ) + "</City>";
		xml += "<State>" + escapeXml( address.getState() ) + "</State>";
		xml += "<Zip5>" + escapeXml( address.getZip() ) + "</Zip5>";
		xml += "<Zip4 />"
				+ "</Address>"
				+ "</AddressValidateRequest>";

		// The whole XML document is URL-encoded into the XML query parameter of a GET request.
		String url = "https://secure.shippingapis.com/ShippingAPITest.dll?API=Verify&XML=" + WebService.URLEncode( xml );

		try {
			downloadData( url, address );

		} catch ( Exception e ) {
			// Catches failures in handing the task to the executor; errors during the download
			// itself are handled inside downloadXML.
			failedToCheckAddress( e, address );
		}
	}

	// Escapes a value for use as XML text content; null becomes "null".
	private static String escapeXml( String value ) {
		return TextUtils.htmlEncode( String.valueOf( value ) );
	}

	/**
	 * Clears the busy flag and any earlier error before announcing success, so listeners read a
	 * consistent state.
	 */
	private void checkedAddress() {

		mVerifyingAddress = false;
		mErrorCheckingAddress = null;
		EventBus.getDefault().post( new USPSAddressCheckDoneMessage() );
	}

	private void failedToCheckAddress( Exception e, Address address ) {

		mVerifyingAddress = false;
		mErrorCheckingAddress = e;

		// errorMessage stays empty when there is no exception message, and the log text then
		// leaves out the error sentence.
		String errorMessage = "";
		String logMessage = "There was an error validating a member's address via the USPS portal on the Android app.";

		if ( e != null && e.getMessage() != null ) {
			errorMessage = e.getMessage();
			logMessage += " The error message was: " + errorMessage + ".";
		}

		// The address is appended in the same field order, with the same street-or-address1
		// choice, as the request, so the log shows what was sent.
		logMessage += " The address was: " + address.getAddress2();

        if (address.getStreet() != null && !address.getStreet().isEmpty()) {
            logMessage += ", " + address.getStreet();
        } else {
            logMessage += ", " + address.getAddress1();
        }

        logMessage += ", " + address.getCity();
        logMessage += ", " + address.getState();
        logMessage += ", " + address.getZip();

		Log.get().log( mContext, errorMessage, 702, logMessage, e, "USPS address validation error on Android" );

		EventBus.getDefault().post( new USPSAddressCheckFailedMessage() );
	}

	private void downloadData( final String url, final Address address ) {

		executor.execute( () -> {

			// Reset for each task so an error from an earlier check does not stop this reply from
			// being parsed.
			mErrorDownloading = null;

			final String results = downloadXML( url, address );

			handler.post( () -> {

				// When downloadXML failed it has already reported the failure, so this block does
				// nothing and no done message is posted.
				if ( mErrorDownloading == null ) {

					ParseAddresses parseAddresses = new ParseAddresses();
					parseAddresses.parse( results );

					ArrayList< Address > addresses = parseAddresses.getAddresses();

					// Only the first returned address is considered, and it becomes the suggestion
					// only when street, city, state and ZIP are all non-empty; a reply with no
					// Zip5, for example, leaves mSuggestedAddress null but still posts the done
					// message.
					if ( addresses != null && !addresses.isEmpty() ) {

						Address suggestedAddress = addresses.get( 0 );

						if ( suggestedAddress.getAddress1() != null && !suggestedAddress.getAddress1().isEmpty() &&
								suggestedAddress.getCity() != null && !suggestedAddress.getCity().isEmpty() &&
								suggestedAddress.getState() != null && !suggestedAddress.getState().isEmpty() &&
								suggestedAddress.getZip() != null && !suggestedAddress.getZip().isEmpty() ) {

							mSuggestedAddress = suggestedAddress;
							suggestedAddress.setDontImputeAddresses( true );
						}
					}

					checkedAddress();
				}
			} );
		} );
	}

	private String downloadXML( String urlString, Address address ) {
		StringBuilder xmlResult = new StringBuilder();

		try {
			URL url = new URL( urlString );
			HttpURLConnection urlConnection = ( HttpURLConnection ) url.openConnection();
			InputStream in = urlConnection.getInputStream();
			BufferedReader reader = new BufferedReader( new InputStreamReader( in ) );
			// Reads the body in chunks of up to 500 characters; read returns -1 at the end of the
			// stream, which ends the loop, and a zero-length read appends nothing.
			char[] buffer = new char[500];
			int bufferSize;

			while ( true ) {
				bufferSize = reader.read( buffer );

				if ( bufferSize < 0 ) {
					break;

				} else if ( bufferSize > 0 ) {
					xmlResult.append( String.copyValueOf( buffer, 0, bufferSize ) );
				}
			}

			reader.close();
			return xmlResult.toString();

		} catch ( Exception e ) {
			// Records the error before returning null so the main-thread step skips parsing.
			mErrorDownloading = e;
			failedToCheckAddress( e, address );
		}

		return null;
	}

	public Address getSuggestedAddress() {
		return mSuggestedAddress;
	}

	public Exception getErrorCheckingAddress() {
		return mErrorCheckingAddress;
	}

	public boolean isVerifyingAddress() {
		return mVerifyingAddress;
	}

	/**
	 * Collects one Address for each Address element in a USPS reply, copying element text onto
	 * Address fields.
	 */
	public static class ParseAddresses {

		private final ArrayList< Address > addresses = new ArrayList<>();

		ParseAddresses() {
		}

		ArrayList< Address > getAddresses() {
			return addresses;
		}

		/**
		 * Returns true once the whole document is read and false on any parse error, keeping any
		 * addresses added before the error.
		 */
		public boolean parse( String xmlString ) {

			try {
				boolean insideAddress = false;
				Address address = null;

				XmlPullParserFactory factory;
				factory = XmlPullParserFactory.newInstance();
				// Namespace-aware parsing makes getName return the local element name.
				factory.setNamespaceAware( true );
				XmlPullParser xmlPullParser = factory.newPullParser();
				xmlPullParser.setInput( new StringReader( xmlString ) );

				int eventType = xmlPullParser.getEventType();
				// Holds the most recent text node; each closing tag inside an Address copies it
				// into the matching field.
				String text = "";

				while ( eventType != XmlPullParser.END_DOCUMENT ) {

					String name = xmlPullParser.getName();

					switch ( eventType ) {

						case XmlPullParser.START_TAG: {

							// The match ignores case; each Address start tag begins a fresh
							// Address that will not impute addresses.
							if ( "Address".equalsIgnoreCase( name ) ) {
								insideAddress = true;
								address = new Address();
								address.setDontImputeAddresses( true );
							}

							break;
						}

						case XmlPullParser.TEXT: {

							text = xmlPullParser.getText();
							break;
						}

						case XmlPullParser.END_TAG: {

							if ( insideAddress ) {

								if ( "Address".equalsIgnoreCase( name ) ) {
									insideAddress = false;
									addresses.add( address );

								} else if ( "Address1".equalsIgnoreCase( name ) ) {
									// The reply's Address1 is the secondary line, so it goes to
									// address2; Address2 is the street line and fills both
									// address1 and street.
									address.setAddress2( text );

								} else if ( "Address2".equalsIgnoreCase( name ) ) {
									address.setAddress1( text );
									address.setStreet( text );

								} else if ( "City".equalsIgnoreCase( name ) ) {
									address.setCity( text );

								} else if ( "State".equalsIgnoreCase( name ) ) {
									address.setState( text );

								} else if ( "Zip5".equalsIgnoreCase( name ) ) {
									address.setZip( text );
								}
							}

							break;
						}
					}

					eventType = xmlPullParser.next();
				}

				return true;

			} catch ( Exception e ) {
			}

			return false;
		}
	}
}
