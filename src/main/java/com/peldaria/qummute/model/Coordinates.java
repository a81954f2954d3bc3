/*
 * Static distance and offset helpers for Maps LatLng points. Distances come from
 * android.location.Location.distanceBetween in meters and are converted to kilometers, then to
 * miles. The degree-size and span helpers build on distanceInMeters, and computeOffset projects a
 * point along a heading on a sphere.
 */
package com.peldaria.qummute.model;

import com.google.android.gms.maps.model.LatLng;

public class Coordinates {
	
	public static double distanceInMeters(LatLng lhs, LatLng rhs)
	{
		// distanceBetween writes the distance in meters into the first slot of this array.
		float results[] = new float[1];
		android.location.Location.distanceBetween(lhs.latitude, lhs.longitude, rhs.latitude, rhs.longitude, results);
		return results[0];
	}
	
	public static double distanceInKilometers(LatLng lhs, LatLng rhs)
	{
		return distanceInMeters(lhs, rhs) / 1000;
	}
	
	public static double distanceInMiles(LatLng lhs, LatLng rhs)
	{
		// Miles per kilometer: 10 km gives about 6.21 miles.
		return distanceInKilometers(lhs, rhs) * 0.6213709712028503;
	}

	public static double metersPerDegreeLatitudeAtCoordinate(LatLng coordinate)
	{
		// Points half a degree either side of the coordinate are one degree apart, so the distance
		// between them is the number of meters in one degree at that place.
		LatLng lhs = new LatLng(coordinate.latitude + 0.5, coordinate.longitude);
		LatLng rhs = new LatLng(coordinate.latitude - 0.5, coordinate.longitude);
		return distanceInMeters(lhs, rhs);
	}
	
	public static double metersPerDegreeLongitudeAtCoordinate(LatLng coordinate)
	{
		LatLng lhs = new LatLng(coordinate.latitude, coordinate.longitude + 0.5);
		LatLng rhs = new LatLng(coordinate.latitude, coordinate.longitude - 0.5);
		return distanceInMeters(lhs, rhs);
	}
	
	public static double latitudeSpanForCoordinateAndRadius(LatLng coordinate, double meters)
	{
		// The radius is doubled to a full width. With 500 m and about 111,000 m per degree, the
		// span is 1000 / 111000, about 0.009 degrees.
		return (meters * 2) / metersPerDegreeLatitudeAtCoordinate(coordinate);
	}
	
	public static double longitudeSpanForCoordinateAndRadius(LatLng coordinate, double meters)
	{
		return (meters * 2) / metersPerDegreeLongitudeAtCoordinate(coordinate);
	}
	
	public static boolean coordinatesApproximatelyTheSame(LatLng lhs, LatLng rhs)
	{
		// Points less than 10 meters apart count as the same.
		return distanceInMeters(lhs, rhs) < 10;
	}	
	
	public static LatLng computeOffset(LatLng from, double distance, double heading) {
		// Heading is in degrees clockwise from north: 0 moves north and 90 moves east.
		heading = heading * Math.PI / 180;
		// Dividing by the Earth radius in meters turns the distance into an angle in radians on a
		// sphere.
		distance = distance / 6372797.6;
		double fromLat = from.latitude * Math.PI / 180;
		double fromLng = from.longitude * Math.PI / 180;
		double cosDistance = Math.cos(distance);
		double sinDistance = Math.sin(distance);
		double sinFromLat = Math.sin(fromLat);
		double cosFromLat = Math.cos(fromLat);
		double sinLat = cosDistance * sinFromLat + sinDistance * cosFromLat * Math.cos(heading);
		double dLng = Math.atan2(sinDistance * cosFromLat * Math.sin(heading), cosDistance - sinFromLat * sinLat);
		return new LatLng(Math.asin(sinLat) * 180 / Math.PI, (fromLng + dLng) * 180 / Math.PI);
	}
}
