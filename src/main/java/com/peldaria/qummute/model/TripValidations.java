/*
 * Keeps one app-wide list of per-mode trip distance limits parsed from a JSON array. It answers
 * lookups of the minimum and warning distance for a travel mode.
 */
package com.peldaria.qummute.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TripValidations {
	private static TripValidations sTripValidations;
	
	/**
	 * Starts empty, so the lookups return 0 until a list is saved.
	 */
	private List<TripValidation> mValidations = new ArrayList<TripValidation>(); 	
	
	/**
	 * Replaces the list only when the array is non-empty and every element parses. A null or empty
	 * array, or any element that is not an object or fails to parse, keeps the earlier list.
	 */
	public void saveTripValidationsFromJSONArray(JSONArray tripValidations) {
		if (tripValidations != null && tripValidations.length() > 0) {
			List<TripValidation> tmpTripValidations = new ArrayList<TripValidation>();
			
			try {
				for (int i = 0; i < tripValidations.length(); i++) {
					JSONObject validationObject = (JSONObject) tripValidations.get(i);
					
					if (validationObject != null) {
						TripValidation tripValidation = new TripValidation(validationObject);
						
						tmpTripValidations.add(tripValidation);
					}
				}
			}
			catch (Exception ee) {
				tmpTripValidations = null;
			}
			
			if (tmpTripValidations != null) {
				mValidations = tmpTripValidations;
			}
		}
	}
	
	/**
	 * The first entry with a matching mode wins; 0 is returned when no entry matches.
	 */
	public float minDistanceInMilesForMode(int mode) {
		for (TripValidation tripValidation : mValidations) {
			if (tripValidation.getMode() == mode) {
				return tripValidation.getMinMiles();
			}
		}
		
		return 0;
	}
	
	public float warnDistanceInMilesForMode(int mode) {
		for (TripValidation tripValidation : mValidations) {
			if (tripValidation.getMode() == mode) {
				return tripValidation.getWarnMiles();
			}
		}
		
		return 0;
	}
	
	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<TripValidation> getValidations() {
		return mValidations;
	}
	
	/**
	 * Creates the shared instance on the first call, with no locking.
	 */
	public static TripValidations get() {
		if (sTripValidations == null) {
			sTripValidations = new TripValidations();
		}
		
		return sTripValidations;
	}
	
	private TripValidations() {
		
	}
}
