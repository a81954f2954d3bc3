package com.peldaria.qummute.model;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.view.Format;
import com.peldaria.qummute.view.GraphicUtilities;
import com.peldaria.qummute.view.HTML;
import com.google.maps.internal.PolylineEncoding;
import com.google.maps.model.LatLng;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Route implements Serializable
{
    public static final String TAG = "QM_Route";

    private List<RoutePolyline> mRoutePolylines;
    private List<Step> mSteps;
    private Location mOrigin;
    private Location mDestination;
    private double mDistance;
    private double mDuration;
    private TransitFare mFare;
    private TransitProvider mProvider;
    private Date mDepartTime;
    private String mSource;
    private transient SimpleDateFormat mDateFormat;

    public Route()
    {
        init();
    }

    public Route(Context context, JSONObject route, Location origin, Location destination)
    {
        init();
        saveRouteFromJSON(context, route, origin, destination);
    }

    public void init()
    {
        mRoutePolylines = new ArrayList<>();
        mSteps = new ArrayList<>();
        mOrigin = null;
        mDestination = null;
        mDistance = 0;
        mDuration = 0;
        mFare = null;
        mProvider = null;
        mDepartTime = null;
        mSource = "google";
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
        mDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public void saveRouteFromJSON(Context context, JSONObject jsonRoute, Location origin, Location destination)
    {
        mRoutePolylines.clear();
        mSteps.clear();
        mOrigin = null;
        mDestination = null;
        mDistance = 0;
        mDuration = 0;
        mDepartTime = null;
        ParsedRoute parsedRoute = new ParsedRoute();
        if (jsonRoute.has("source"))
        {
            String source = jsonRoute.optString("source");
            if (source.equalsIgnoreCase("otp"))
            {
                parsedRoute = parseOTPRoute(context, jsonRoute);
            }
            else if (source.equalsIgnoreCase("google"))
            {
                parsedRoute = parseGoogleRoute(context, jsonRoute);
            }
            else if (source.equalsIgnoreCase("provider"))
            {
                mSource = "provider";
                TransitProvider provider = new TransitProvider();
                provider.saveTransitProviderFromJSONObject(jsonRoute);
                mProvider = provider;
            }
            else
            {
                mSource = "unknown";
            }
        }
        if (parsedRoute.getSteps().isEmpty() == false)
        {
            if (origin != null)
            {
                mOrigin = origin;
                parsedRoute.getSteps().get(0).setInstructions(context.getString(AppResources.string.route_step_start_at, origin.displayName()) + " " + parsedRoute.getSteps().get(0).getInstructions());
            }
            if (destination != null)
            {
                mDestination = destination;
                Step arrive = new Step(context);
                arrive.setInstructions(context.getString(AppResources.string.route_step_arrive_at, destination.displayName()));
                arrive.setManeuver("end");
                parsedRoute.getSteps().add(arrive);
            }
        }
        if (parsedRoute.getSteps().size() > 2)
        {
            for (int stepIdx = 1; stepIdx < parsedRoute.getSteps().size() - 1; ++stepIdx)
            {
                if (parsedRoute.getSteps().get(stepIdx - 1).getTransitLineArrivalStopName().isEmpty() == false)
                {
                    parsedRoute.getSteps().get(stepIdx).setInstructions(context.getString(AppResources.string.route_step_get_off_at, parsedRoute.getSteps().get(stepIdx - 1).getTransitLineArrivalStopName()) + " " + parsedRoute.getSteps().get(stepIdx).getInstructions());
                }
                // Mode 4 is a transit ride
                if (parsedRoute.getSteps().get(stepIdx).getMode() == 4)
                {
                    if (parsedRoute.getSteps().get(stepIdx).getTransitLineNumberOfStops() > 0)
                    {
                        if (parsedRoute.getSteps().get(stepIdx).getTransitLineNumberOfStops() == 1)
                        {
                            parsedRoute.getSteps().get(stepIdx).setInstructions(context.getString(AppResources.string.route_step_for_1_stop, parsedRoute.getSteps().get(stepIdx).getInstructions()));
                        }
                        else
                        {
                            parsedRoute.getSteps().get(stepIdx).setInstructions(context.getString(AppResources.string.route_step_for_x_stops, parsedRoute.getSteps().get(stepIdx).getInstructions(), String.valueOf(parsedRoute.getSteps().get(stepIdx).getTransitLineNumberOfStops())));
                        }
                    }
                }
            }
        }
        // Limit the route polyline to 500 miles, otherwise remove it.
        if (parsedRoute.getTotalDistance() * 0.000621371 < 500)
        {
            mRoutePolylines = parsedRoute.getRoutePolylines();
        }
        else
        {
            mRoutePolylines.clear();
        }
        mSteps = parsedRoute.getSteps();
        mDistance = parsedRoute.getTotalDistance();
        mDuration = parsedRoute.getTotalDuration();
        mDepartTime = parsedRoute.getDepartTime();
    }

    public ParsedRoute parseGoogleRoute(Context context, JSONObject jsonRoute)
    {
        ParsedRoute parsedRoute = new ParsedRoute();
        mSource = "google";

        // Get the fare information
        JSONObject localizedValues = jsonRoute.optJSONObject("localizedValues");
        if (localizedValues != null)
        {
            String transitFare = WebService.optString(localizedValues, "transitFare");
            if ((transitFare != null) && (transitFare.isEmpty() == false))
            {
                mFare = new TransitFare(transitFare, 0);
            }
        }

        // Iterate over all the legs of the route.
        JSONArray legs = jsonRoute.optJSONArray("legs");
        if ((legs != null) && (legs.length() > 0))
        {
            for (int legIdx = 0; legIdx < legs.length(); ++legIdx)
            {
                String travelMode = null;
                boolean transitColorsSet = false;
                double legDuration = 0.0;
                try
                {
                    JSONObject jsonLegObject = legs.getJSONObject(legIdx);

                    // Get leg distance
                    double legDistance = jsonLegObject.optDouble("distanceMeters", 0.0);
                    parsedRoute.setTotalDistance(parsedRoute.getTotalDistance() + legDistance);

                    // Get leg duration
                    String legDurationString = WebService.optString(jsonLegObject, "staticDuration");
                    Matcher matcher = durationPattern.matcher(legDurationString);
                    if (matcher.find())
                    {
                        legDuration = Double.parseDouble(matcher.group());
                        parsedRoute.setTotalDuration(parsedRoute.getTotalDuration() + legDuration);
                    }

                    // Iterate over the steps in the leg and store data for the steps and the
                    // route polylines associated with those steps.
                    JSONArray jsonSteps = jsonLegObject.optJSONArray("steps");
                    if ((jsonSteps != null) && (jsonSteps.length() > 0))
                    {
                        for (int stepIdx = 0; stepIdx < jsonSteps.length(); ++stepIdx)
                        {
                            try
                            {
                                JSONObject jsonStep = jsonSteps.getJSONObject(stepIdx);
                                Step step = new Step(context);
                                JSONObject jsonNavInstructions = jsonStep.optJSONObject("navigationInstruction");
                                if (jsonNavInstructions != null)
                                {
                                    String instructions = WebService.optString(jsonNavInstructions, "instructions");
                                    if ((instructions != null) && (instructions.isEmpty() == false))
                                    {
                                        step.setInstructions(cleanGoogleHTMLInstructions(instructions));
                                        String maneuver = WebService.optString(jsonNavInstructions, "maneuver");
                                        if ((maneuver != null) && (maneuver.isEmpty() == false))
                                        {
                                            step.setManeuver(maneuver.replace("_", "-").toLowerCase());
                                        }
                                    }
                                }
                                step.setDistance(jsonStep.optDouble("distanceMeters", 0.0));
                                String stepDurationString = WebService.optString(jsonStep, "staticDuration");
                                Matcher stepMatcher = durationPattern.matcher(stepDurationString);
                                if (stepMatcher.find())
                                {
                                    step.setDuration(Double.parseDouble(stepMatcher.group()));
                                }

                                // Get the travel mode of the step
                                travelMode = WebService.optString(jsonStep, "travelMode");
                                if ((travelMode != null) && (travelMode.isEmpty() == false))
                                {
                                    switch (travelMode.toUpperCase()) {
                                        case "TRANSIT":
                                            step.setMode(4);
                                            // Get the transit details of the step
                                            JSONObject transitDetails = jsonStep.optJSONObject("transitDetails");
                                            if (transitDetails != null)
                                            {
                                                String tripShortText = WebService.optString(transitDetails, "tripShortText");
                                                if ((tripShortText != null) && (tripShortText.isEmpty() == false))
                                                {
                                                    step.setTransitTripShortName(tripShortText);
                                                }
                                                JSONObject transitLine = transitDetails.optJSONObject("transitLine");
                                                if (transitLine != null)
                                                {
                                                    // Get the short name of the line
                                                    String lineShortName = WebService.optString(transitLine, "nameShort");
                                                    if ((lineShortName != null) && (lineShortName.isEmpty() == false))
                                                    {
                                                        step.setTransitLineName(lineShortName);
                                                    }
                                                    // Get the long name of the line
                                                    String lineLongName = WebService.optString(transitLine, "name");
                                                    if ((lineLongName != null) && (lineLongName.isEmpty() == false))
                                                    {
                                                        if ((step.getTransitLineName() != null) && (step.getTransitLineName().isEmpty() == false))
                                                        {
                                                            lineLongName = step.getTransitLineName() + " - " + lineLongName;
                                                        }
                                                        step.setTransitLineLongName(lineLongName);
                                                    }
                                                    // Fill in a missing name from the other one
                                                    if (step.getTransitLineLongName().isEmpty() && (step.getTransitLineName().isEmpty() == false))
                                                    {
                                                        step.setTransitLineLongName(step.getTransitLineName());
                                                    }
                                                    else if (step.getTransitLineName().isEmpty() && (step.getTransitLineLongName().isEmpty() == false))
                                                    {
                                                        step.setTransitLineName(step.getTransitLineLongName());
                                                    }
                                                    // Get the text color of the line
                                                    String lineTextColor = WebService.optString(transitLine, "textColor");
                                                    if ((lineTextColor != null) && (lineTextColor.isEmpty() == false))
                                                    {
                                                        step.setTransitLineTextColor(Color.parseColor(lineTextColor));
                                                    }
                                                    // Get the color of the line
                                                    String lineColor = WebService.optString(transitLine, "color");
                                                    if ((lineColor != null) && (lineColor.isEmpty() == false))
                                                    {
                                                        TransitLineColors colors = adjustTransitLineColor(context, new TransitLineColors(Color.parseColor(lineColor), step.getTransitLineTextColor()));
                                                        step.setTransitLineTextColor(colors.getTextColor());
                                                        step.setTransitLineColor(colors.getLineColor());
                                                        transitColorsSet = true;
                                                    }
                                                    // Get the transit agency information
                                                    JSONArray lineAgencies = transitLine.optJSONArray("agencies");
                                                    if (lineAgencies != null)
                                                    {
                                                        if (lineAgencies.length() > 0)
                                                        {
                                                            try
                                                            {
                                                                JSONObject jsonAgency = lineAgencies.getJSONObject(0);

                                                                String agencyName = WebService.optString(jsonAgency, "name");
                                                                if ((agencyName != null) && (agencyName.isEmpty() == false))
                                                                {
                                                                    step.setTransitLineAgencyName(agencyName);
                                                                    String agencyURI = WebService.optString(jsonAgency, "uri");
                                                                    if ((agencyURI != null) && (agencyURI.isEmpty() == false))
                                                                    {
                                                                        step.setTransitLineAgencyWebsite(agencyURI);
                                                                    }
                                                                }
                                                            }
                                                            catch (Exception e)
                                                            {
                                                                Log.e(TAG, "saveRouteFromJSON: Error parsing Google transit agencies", null);
                                                            }
                                                        }
                                                    }
                                                    int stopCount = transitDetails.optInt("stopCount", 0);
                                                    if (stopCount > 0)
                                                    {
                                                        step.setTransitLineNumberOfStops(stopCount);
                                                    }
                                                    JSONObject jsonStopDetails = transitDetails.optJSONObject("stopDetails");
                                                    if (jsonStopDetails != null)
                                                    {
                                                        // Get departure time for this step
                                                        String departDate = WebService.optString(jsonStopDetails, "departureTime");
                                                        if ((departDate !=null) && (departDate.isEmpty() == false))
                                                        {
                                                            step.setDepartTime(mDateFormat.parse(departDate));
                                                        }
                                                        // Get the stop name where the step ends
                                                        JSONObject arrivalStop = jsonStopDetails.optJSONObject("arrivalStop");
                                                        if (arrivalStop != null)
                                                        {
                                                            String stopName = WebService.optString(arrivalStop, "name");
                                                            if ((stopName != null) && (stopName.isEmpty() == false))
                                                            {
                                                                step.setTransitLineArrivalStopName(stopName);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            break;
                                        case "BICYCLE":
                                            step.setMode(3);
                                            break;
                                        case "DRIVE":
                                            step.setMode(1);
                                            break;
                                        case "WALK":
                                            step.setMode(2);
                                            break;
                                        default:
                                            break;
                                    }
                                }

                                // Prefix the transit instructions with the agency, line and trip names
                                // when they are available.
                                if (step.getTransitLineAgencyName().isEmpty() == false)
                                {
                                    if (step.getTransitLineLongName().isEmpty() == false)
                                    {
                                        if (step.getTransitLineAgencyName().equals(step.getTransitLineLongName()))
                                        {
                                            // Wrap the line name in control-B and control-C characters
                                            // when it is the same as the agency name.
                                            step.setTransitLineLongName("\u0002" + step.getTransitLineLongName() + "\u0003");
                                        }
                                        if (step.getTransitTripShortName().isEmpty() == false)
                                        {
                                            step.setInstructions(context.getString(AppResources.string.route_step_take_agency_line_trip_instructions, step.getTransitLineAgencyName(), step.getTransitLineLongName(), step.getTransitTripShortName(), Format.get().lowercaseFirstLetter(step.getInstructions())));
                                        }
                                        else
                                        {
                                            step.setInstructions(context.getString(AppResources.string.route_step_take_agency_line_instructions, step.getTransitLineAgencyName(), step.getTransitLineLongName(), Format.get().lowercaseFirstLetter(step.getInstructions())));
                                        }
                                    }
                                    else
                                    {
                                        step.setInstructions(context.getString(AppResources.string.route_step_take_agency_instructions, step.getTransitLineAgencyName(), Format.get().lowercaseFirstLetter(step.getInstructions())));
                                    }
                                }

                                parsedRoute.getSteps().add(step);

                                // Process a step's polyline, color it to match the transit line
                                // the step represents, then add it to the route's polylines.
                                JSONObject jsonPolyline = jsonStep.optJSONObject("polyline");
                                if (jsonPolyline != null)
                                {
                                    String encodedPoints = WebService.optString(jsonPolyline, "encodedPolyline");
                                    if ((encodedPoints != null) && (encodedPoints.isEmpty() == false))
                                    {
                                        List<LatLng> decodedPoints = PolylineEncoding.decode(encodedPoints);
                                        if (decodedPoints.isEmpty() == false)
                                        {
                                            // Convert from Google's list of google.maps.model.LatLng to our
                                            // com.google.android.gms.maps.model.LatLng.
                                            List<com.google.android.gms.maps.model.LatLng> ll = new ArrayList<>();
                                            for (LatLng point : decodedPoints)
                                            {
                                                ll.add(new com.google.android.gms.maps.model.LatLng(point.lat, point.lng));
                                            }
                                            if ((travelMode != null) && (travelMode.isEmpty() == false))
                                            {
                                                RoutePolyline routePolyline = new RoutePolyline();
                                                routePolyline.setLatLngs(ll);
                                                parsedRoute.setRoutePolyline(routePolyline);
                                                parsedRoute.getRoutePolylines().add(parsedRoute.getRoutePolyline());
                                                // Set whether segment is walking (dotted line) or transit (solid line)
                                                if (travelMode.toUpperCase().equals("WALK"))
                                                {
                                                    parsedRoute.getRoutePolyline().setWalking(true);
                                                }
                                                else
                                                {
                                                    // Get the transit details of the step and the color for the segment
                                                    JSONObject transitDetails = jsonStep.optJSONObject("transitDetails");
                                                    if (transitDetails != null)
                                                    {
                                                        JSONObject transitLine = transitDetails.optJSONObject("transitLine");
                                                        if (transitLine != null)
                                                        {
                                                            if (transitColorsSet)
                                                            {
                                                                Step lastStep = parsedRoute.getSteps().get(parsedRoute.getSteps().size() - 1);
                                                                parsedRoute.getRoutePolyline().setRouteFillColor(lastStep.getTransitLineColor());
                                                                parsedRoute.getRoutePolyline().setRouteStrokeColor(GraphicUtilities.darkerColor(lastStep.getTransitLineColor()));
                                                            }
                                                            else
                                                            {
                                                                // Get the color of the line
                                                                String lineColor = WebService.optString(transitLine, "color");
                                                                if ((lineColor != null) && (lineColor.isEmpty() == false))
                                                                {
                                                                    int lineIntColor = Color.parseColor(lineColor);
                                                                    parsedRoute.getRoutePolyline().setRouteFillColor(lineIntColor);
                                                                    parsedRoute.getRoutePolyline().setRouteStrokeColor(GraphicUtilities.darkerColor(lineIntColor));
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                            catch (Exception e)
                            {
                                Log.e(TAG, "saveRouteFromJSON: Error parsing Google step", null);
                            }
                        }
                    }

                    // Merge consecutive walking steps using the steps overview of the leg.
                    JSONObject jsonStepsOverview = jsonLegObject.optJSONObject("stepsOverview");
                    if (jsonStepsOverview != null)
                    {
                        // The overview groups the steps of the leg into walking and riding segments.
                        JSONArray multiModalSegments = jsonStepsOverview.optJSONArray("multiModalSegments");
                        if ((multiModalSegments != null) && (multiModalSegments.length() > 0))
                        {
                            // Indices of the steps that are merged into a walking step and are
                            // removed afterwards.
                            List<Integer> walkingStepsToRemove = new ArrayList<>();
                            for (int segmentIdx = 0; segmentIdx < multiModalSegments.length(); ++segmentIdx)
                            {
                                JSONObject jsonSegment = multiModalSegments.optJSONObject(segmentIdx);
                                if (jsonSegment != null)
                                {
                                    // Get the first and last indices of the steps in the route that
                                    // this segment represents.
                                    int stepStartIndex = jsonSegment.optInt("stepStartIndex");
                                    if (stepStartIndex >= 0)
                                    {
                                        int stepEndIndex = jsonSegment.optInt("stepEndIndex");
                                        if (stepEndIndex >= 0)
                                        {
                                            // Make sure we have a valid index
                                            if (stepStartIndex < parsedRoute.getSteps().size())
                                            {
                                                // Only interested in walking segments
                                                String travelModeSegment = WebService.optString(jsonSegment, "travelMode");
                                                if (travelModeSegment.equalsIgnoreCase("WALK"))
                                                {
                                                    double stepDistance = 0;
                                                    double stepDuration = 0;
                                                    // Build distance and duration of all steps in the same "walking" segment
                                                    for (int stepIdx = stepStartIndex; stepIdx <= stepEndIndex; ++stepIdx)
                                                    {
                                                        Step step = parsedRoute.getSteps().get(stepIdx);
                                                        stepDistance += step.getDistance();
                                                        stepDuration += step.getDuration();
                                                    }
                                                    // Put the totals on the first step of the "walking" segment
                                                    parsedRoute.getSteps().get(stepStartIndex).setDistance(stepDistance);
                                                    parsedRoute.getSteps().get(stepStartIndex).setDuration(stepDuration);

                                                    // Replace the instructions of the first step with
                                                    // the walking instructions from the segments overview.
                                                    JSONObject jsonNavInstructions = jsonSegment.optJSONObject("navigationInstruction");
                                                    if (jsonNavInstructions != null)
                                                    {
                                                        String instructions = WebService.optString(jsonNavInstructions, "instructions");
                                                        if ((instructions != null) && (instructions.isEmpty() == false))
                                                        {
                                                            parsedRoute.getSteps().get(stepStartIndex).setInstructions(instructions);
                                                        }
                                                    }

                                                    // Mark the route steps that are to be removed
                                                    // since they were absorbed into the walking step.
                                                    if (stepEndIndex - stepStartIndex > 0)
                                                    {
                                                        for (int stepIdx = stepStartIndex + 1; stepIdx <= stepEndIndex; ++stepIdx)
                                                        {
                                                            walkingStepsToRemove.add(stepIdx);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Remove the steps that are now being called "walking" from the original list steps.
                            if (walkingStepsToRemove.isEmpty() == false)
                            {
                                // Remove in reverse order to avoid shifting indices problem!
                                walkingStepsToRemove.sort(Collections.reverseOrder());
                                for (int stepIdx : walkingStepsToRemove)
                                {
                                    if ((stepIdx >= 0) && (stepIdx < parsedRoute.getSteps().size()))
                                    {
                                        parsedRoute.getSteps().remove(stepIdx);
                                    }
                                }
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    Log.e(TAG, "saveRouteFromJSON: Error parsing Google leg", null);
                }
            }
        }
        // The route departs the durations of the preceding steps before the departure
        // time of the first transit step that has one.
        double walkDuration = 0;
        for (Step step : parsedRoute.getSteps())
        {
            if (step.getMode() != 4)
            {
                walkDuration += step.getDuration();
            }
            else
            {
                if (step.getDepartTime() != null)
                {
                    parsedRoute.setDepartTime(Calendar.get().dateSecondsBefore((long) walkDuration, step.getDepartTime()));
                    break; // Break out of for loop as this is done
                }
            }
        }
        if (parsedRoute.getDepartTime() != null)
        {
            // Fill in the departure times of walking steps that have none.
            long currentTime = parsedRoute.getDepartTime().getTime();
            for (Step step : parsedRoute.getSteps())
            {
                if (step.getDepartTime() != null)
                {
                    currentTime = step.getDepartTime().getTime();
                }
                else if (step.getMode() == 2)
                {
                    // Set the leg departure time to the current time
                    step.setDepartTime(new Date(currentTime));
                }
                // Add the duration of this route step to the current time
                currentTime += ((long) step.getDuration() * 1000); // Convert from seconds to milliseconds
            }
        }
        return parsedRoute;
    }

    public ParsedRoute parseOTPRoute(Context context, JSONObject jsonRoute)
    {
        ParsedRoute parsedRoute = new ParsedRoute();
        mSource = "otp";

        // Get the fare information
        JSONObject fare = jsonRoute.optJSONObject("fare");
        if (fare != null)
        {
            JSONObject fare_part = fare.optJSONObject("fare");
            if (fare_part != null)
            {
                JSONObject regular = fare_part.optJSONObject("regular");
                if (regular != null)
                {
                    JSONObject currency = regular.optJSONObject("currency");
                    if (currency != null)
                    {
                        String currencyCode = WebService.optString(currency, "currency");
                        if (currencyCode != null)
                        {
                            if (currencyCode.equalsIgnoreCase("USD"))
                            {
                                if (regular.has("cents"))
                                {
                                    double cents = regular.optDouble("cents", 0);
                                    if (cents < 0)
                                    {
                                        cents = 0;
                                    }
                                    double dollars = cents / 100;
                                    String text = Format.get().moneyDollarsCents(dollars);
                                    mFare = new TransitFare(text, dollars);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Set departure time of the route.
        long departTime = jsonRoute.optLong("startTime", 0);
        if (departTime > 0)
        {
            parsedRoute.setDepartTime(new Date(departTime));

            long arrivalTime = jsonRoute.optLong("endTime", 0);
            if (arrivalTime > 0)
            {
                parsedRoute.setTotalDuration((arrivalTime - departTime) / 1000.0);
            }
        }

        // Iterate over all the legs of the route.
        JSONArray legs = jsonRoute.optJSONArray("legs");
        if ((legs != null) && (legs.length() > 0))
        {
            for (int legIdx = 0; legIdx < legs.length(); ++legIdx)
            {
                try
                {
                    JSONObject jsonLegObject = legs.getJSONObject(legIdx);
                    Step step = new Step(context);

                    boolean interlineWithPreviousLeg = jsonLegObject.optBoolean("interlineWithPreviousLeg", false);

                    double legDistance = jsonLegObject.optDouble("distance", 0);
                    if (legDistance > 0)
                    {
                        step.setDistance(legDistance);
                        parsedRoute.setTotalDistance(parsedRoute.getTotalDistance() + legDistance);
                    }

                    double legDuration = jsonLegObject.optDouble("duration", 0);
                    if (legDuration > 0)
                    {
                        step.setDuration(legDuration);
                    }

                    long legStartTime = jsonLegObject.optLong("startTime", 0);
                    if (legStartTime > 0)
                    {
                        step.setDepartTime(new Date(legStartTime));
                    }

                    boolean setColorForPolyline = false;
                    boolean setTextColorForPolyline = false;

                    // Get the travel mode of the leg and prepare the leg for interlining if
                    // it is a riding leg.
                    String mode = WebService.optString(jsonLegObject, "mode");
                    if ((mode != null) && (mode.isEmpty() == false))
                    {
                        switch (mode.toUpperCase()) {
                            case "BICYCLE":
                                step.setMode(3);
                                break;
                            case "BICYCLE_RENT":
                                step.setMode(3);
                                break;
                            case "BUS":
                            case "CABLE_CAR":
                            case "FERRY":
                            case "FUNICULAR":
                            case "GONDOLA":
                            case "RAIL":
                            case "SUBWAY":
                            case "TRAM":
                            case "TRANSIT":
                            case "FLEX":
                                step.setMode(4);
                                step.setTransitLineAgencyId(jsonLegObject.optInt("agencyId", 0));
                                // Get the transit agency information
                                String lineAgencyName = WebService.optString(jsonLegObject, "agencyName");
                                if ((lineAgencyName != null) && (lineAgencyName.isEmpty() == false))
                                {
                                    step.setTransitLineAgencyName(lineAgencyName);
                                    String lineAgencyUrl = WebService.optString(jsonLegObject, "agencyUrl");
                                    if ((lineAgencyUrl != null) && (lineAgencyUrl.isEmpty() == false))
                                    {
                                        step.setTransitLineAgencyWebsite(lineAgencyUrl);
                                    }
                                }
                                // Get the long name of the line
                                String lineLongName = WebService.optString(jsonLegObject, "routeLongName");
                                if ((lineLongName != null) && (lineLongName.isEmpty() == false))
                                {
                                    // Wrap the name in control-B and control-C characters.
                                    step.setTransitLineLongName("\u0002" + lineLongName + "\u0003");
                                }
                                // Get the short name of the line
                                String lineShortName = WebService.optString(jsonLegObject, "route");
                                if ((lineShortName != null) && (lineShortName.isEmpty() == false))
                                {
                                    step.setTransitLineName(lineShortName);
                                }
                                else
                                {
                                    // If "route" does not exist, try reading from "routeShortName"
                                    lineShortName = WebService.optString(jsonLegObject, "routeShortName");
                                    if ((lineShortName != null) && (lineShortName.isEmpty() == false))
                                    {
                                        step.setTransitLineName(lineShortName);
                                    }
                                }
                                // Fill in a missing name from the other one
                                if (step.getTransitLineLongName().isEmpty() && (step.getTransitLineName().isEmpty() == false))
                                {
                                    step.setTransitLineLongName(step.getTransitLineName());
                                }
                                else if (step.getTransitLineName().isEmpty() && (step.getTransitLineLongName().isEmpty() == false))
                                {
                                    step.setTransitLineName(step.getTransitLineLongName());
                                }

                                // Get the text color of the line
                                String lineTextColor = WebService.optString(jsonLegObject, "routeTextColor");
                                if ((lineTextColor != null) && (lineTextColor.isEmpty() == false))
                                {
                                    step.setTransitLineTextColor(Color.parseColor("#" + lineTextColor));
                                    setTextColorForPolyline = true;
                                }
                                // Get the color of the line
                                String lineColor = WebService.optString(jsonLegObject, "routeColor");
                                if ((lineColor != null) && (lineColor.isEmpty() == false))
                                {
                                    TransitLineColors colors = adjustTransitLineColor(context, new TransitLineColors(Color.parseColor("#" + lineColor), step.getTransitLineTextColor()));
                                    step.setTransitLineTextColor(colors.getTextColor());
                                    step.setTransitLineColor(colors.getLineColor());
                                    setColorForPolyline = true;
                                }

                                // Get the stop name where the ride ends
                                JSONObject jsonLegOriginObject = jsonLegObject.optJSONObject("to");
                                if (jsonLegOriginObject != null)
                                {
                                    String stopName = WebService.optString(jsonLegOriginObject, "name");
                                    if ((stopName != null) && (stopName.isEmpty() == false))
                                    {
                                        step.setTransitLineArrivalStopName(stopName);
                                    }
                                    // Add the number of stops, if available
                                    JSONObject jsonLegDestinationObject = jsonLegObject.optJSONObject("from");
                                    if ((jsonLegDestinationObject != null) && (jsonLegOriginObject.has("stopIndex") && jsonLegDestinationObject.has("stopIndex")))
                                    {
                                        int originStopIndex = jsonLegOriginObject.optInt("stopIndex", -1);
                                        int destinationStopIndex = jsonLegDestinationObject.optInt("stopIndex", -1);
                                        if ((destinationStopIndex >= 0) && (originStopIndex > destinationStopIndex))
                                        {
                                            step.setTransitLineNumberOfStops(originStopIndex - destinationStopIndex);
                                        }
                                    }
                                }
                                break;
                            case "WALK":
                                step.setMode(2);
                                break;
                            default:
                                break;
                        }
                    }
                    else
                    {
                        // A leg without a mode is added as it is
                        parsedRoute.getSteps().add(step);
                        continue;
                    }

                    // Handle calling transit.
                    if (jsonLegObject.optBoolean("callAndRide", false))
                    {
                        step.setMode(5);
                    }

                    // Get the polyline of the leg and break it into latitude and longitude coordinates
                    // and create the RoutePolyline and add it to the list of RoutePolylines.
                    JSONObject legGeometry = jsonLegObject.optJSONObject("legGeometry");
                    if (legGeometry != null)
                    {
                        String points = WebService.optString(legGeometry, "points");
                        if ((points != null) && (points.isEmpty() == false))
                        {
                            List<LatLng> decodedPoints = PolylineEncoding.decode(points); // google.maps.model.LatLng
                            if (decodedPoints.isEmpty() == false)
                            {
                                // Convert from Google's list of google.maps.model.LatLng to our
                                // com.google.android.gms.maps.model.LatLng.
                                List<com.google.android.gms.maps.model.LatLng> fromToList = new ArrayList<>();
                                for (LatLng point : decodedPoints)
                                {
                                    fromToList.add(new com.google.android.gms.maps.model.LatLng(point.lat, point.lng));
                                }
                                // Create the polyline for the segment
                                if (step.getMode() != 5)
                                {
                                    RoutePolyline routePolyline = new RoutePolyline();
                                    routePolyline.setLatLngs(fromToList);
                                    parsedRoute.setRoutePolyline(routePolyline);
                                    parsedRoute.getRoutePolyline().setWalking(step.getMode() == 2);
                                    if (setColorForPolyline)
                                    {
                                        parsedRoute.getRoutePolyline().setRouteFillColor(step.getTransitLineColor());
                                    }
                                    if (setTextColorForPolyline)
                                    {
                                        parsedRoute.getRoutePolyline().setRouteStrokeColor(GraphicUtilities.darkerColor(step.getTransitLineColor()));
                                    }
                                    parsedRoute.getRoutePolylines().add(parsedRoute.getRoutePolyline());
                                }
                                else
                                {
                                    // Connect the start and end points of the route with a straight line
                                    if (fromToList.size() >= 2)
                                    {
                                        com.google.android.gms.maps.model.LatLng start = fromToList.get(0);
                                        com.google.android.gms.maps.model.LatLng finish = fromToList.get(decodedPoints.size() - 1);
                                        List<com.google.android.gms.maps.model.LatLng> startToFinish = new ArrayList<>();
                                        startToFinish.add(start);
                                        startToFinish.add(finish);

                                        parsedRoute.setRoutePolyline(new RoutePolyline());
                                        parsedRoute.getRoutePolyline().setLatLngs(startToFinish);
                                        parsedRoute.getRoutePolyline().setWalking(false);
                                        parsedRoute.getRoutePolyline().setCallAndRide(true);
                                        parsedRoute.getRoutePolylines().add(parsedRoute.getRoutePolyline());
                                    }
                                }
                            }
                        }
                    }

                    // Merge a leg that is interlined with the previous leg into the previous
                    // step when both have the same mode, transit agency and line.
                    boolean addStep = true;
                    if ((legIdx > 0) && interlineWithPreviousLeg)
                    {
                        int previousLeg = legIdx - 1;
                        if (previousLeg < parsedRoute.getSteps().size())
                        {
                            Step lastStep = parsedRoute.getSteps().get(previousLeg);
                            if ((step.getMode() == lastStep.getMode()) &&
                                    (step.getTransitLineAgencyId() > 0) &&
                                    (step.getTransitLineAgencyId() == lastStep.getTransitLineAgencyId()) &&
                                    (step.getTransitLineName() != null) &&
                                    step.getTransitLineName().equals(lastStep.getTransitLineName()))
                            {
                                // Update the last step to include this step
                                lastStep.setTransitLineNumberOfStops(lastStep.getTransitLineNumberOfStops() + step.getTransitLineNumberOfStops());
                                lastStep.setTransitLineArrivalStopName(step.getTransitLineArrivalStopName());
                                lastStep.setDuration(lastStep.getDuration() + step.getDuration());
                                addStep = false;
                            }
                        }
                    }

                    if (addStep)
                    {
                        // Create the navigation instructions
                        String legInstructions = "";
                        JSONObject legOriginObject = jsonLegObject.optJSONObject("to");
                        String legOriginName = "";
                        if (legOriginObject != null)
                        {
                            legOriginName = WebService.optString(legOriginObject, "name");
                            if ((legOriginName == null) || legOriginName.isEmpty())
                            {
                                legOriginName = "";
                            }
                        }
                        String headsign = WebService.optString(jsonLegObject, "headsign");
                        if (step.getTransitLineAgencyName().isEmpty())
                        {
                            if (legOriginName.isEmpty() == false)
                            {
                                if (step.getMode() == 2)
                                {
                                    legInstructions = context.getString(AppResources.string.route_step_walk_to_place, legOriginName);
                                }
                                else if (step.getMode() == 3)
                                {
                                    legInstructions = context.getString(AppResources.string.route_step_bike_to_place, legOriginName);
                                }
                                else
                                {
                                    legInstructions = context.getString(AppResources.string.route_step_proceed_to_place, legOriginName);
                                }
                            }
                        }
                        else if (step.getTransitLineName().isEmpty() == false)
                        {
                            if ((headsign != null) && (headsign.isEmpty() == false))
                            {
                                // Take <Agency> <Line> <mode> towards <headsign>
                                legInstructions = context.getString(AppResources.string.route_step_take_agency_line_mode_towards_headsign, step.getTransitLineAgencyName(), step.getTransitLineName(), mode.toLowerCase(), headsign);
                            }
                            else
                            {
                                // Take <Agency> <Line> to <Place>
                                legInstructions = context.getString(AppResources.string.route_step_take_agency_line_to_place, step.getTransitLineAgencyName(), step.getTransitLineName(), legOriginName);
                            }
                        }
                        else
                        {
                            if ((headsign != null) && (headsign.isEmpty() == false))
                            {
                                // Take <Agency> <mode> towards <headsign>
                                legInstructions = context.getString(AppResources.string.route_step_take_agency_mode_towards_headsign, step.getTransitLineAgencyName(), mode.toLowerCase(), headsign);
                            }
                            else
                            {
                                // Take <Agency> to <Place>
                                legInstructions = context.getString(AppResources.string.route_step_take_agency_to_place, step.getTransitLineAgencyName(), legOriginName);
                            }
                        }

                        // Include flex rides and call "action" step
                        if (step.getMode() == 5)
                        {
                            // Append the dispatching instructions describing how to request the trip.
                            String instructions = null;
                            JSONObject pickupBookingInfo = jsonLegObject.optJSONObject("pickupBookingInfo");
                            if (pickupBookingInfo != null)
                            {
                                instructions = WebService.optString(pickupBookingInfo, "message");
                            }
                            else
                            {
                                instructions = WebService.optString(jsonLegObject, "flexDrtPickupMessage");
                            }
                            if ((instructions != null) && (instructions.isEmpty() == false))
                            {
                                if (legInstructions.isEmpty() == false)
                                {
                                    legInstructions += "\n\n";
                                }

                                legInstructions += instructions;
                            }
                        }
                        step.setInstructions(legInstructions);

                        // Get the leg walking steps
                        JSONArray walkSteps = jsonLegObject.optJSONArray("steps");
                        if (walkSteps != null)
                        {
                            if (walkSteps.length() > 0)
                            {
                                step.getSteps().clear();
                                for (int walkStepIdx = 0; walkStepIdx < walkSteps.length(); ++walkStepIdx)
                                {
                                    try
                                    {
                                        JSONObject jsonWalkStep = walkSteps.getJSONObject(walkStepIdx);
                                        if (jsonWalkStep != null)
                                        {
                                            String walkInstructions = "";
                                            String relativeDirection = WebService.optString(jsonWalkStep, "relativeDirection");
                                            if ((relativeDirection != null) && (relativeDirection.isEmpty() == false))
                                            {
                                                walkInstructions += relativeDirection;
                                            }
                                            String streetName = WebService.optString(jsonWalkStep, "streetName");
                                            if ((streetName != null) && (streetName.isEmpty() == false))
                                            {
                                                if (walkInstructions.isEmpty() == false)
                                                {
                                                    walkInstructions += " ";
                                                }
                                                walkInstructions += streetName;
                                            }
                                            String absoluteDirection = WebService.optString(jsonWalkStep, "absoluteDirection");
                                            if ((absoluteDirection != null) && (absoluteDirection.isEmpty() == false))
                                            {
                                                if (walkInstructions.isEmpty() == false)
                                                {
                                                    walkInstructions += " ";
                                                }
                                                walkInstructions += absoluteDirection;
                                            }
                                            if (walkInstructions.isEmpty() == false)
                                            {
                                                Step walkStep = new Step(context);
                                                walkStep.setInstructions(walkInstructions);
                                                step.getSteps().add(walkStep);
                                            }
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        Log.e(TAG, "saveRouteFromJSON: Error parsing OTP step", null);
                                    }
                                }
                            }
                        }

                        parsedRoute.getSteps().add(step);
                    }
                }
                catch (Exception e)
                {
                    Log.e(TAG, "saveRouteFromJSON: Error parsing OTP leg", null);
                }
            }
        }
        return parsedRoute;
    }
	
	public TransitLineColors adjustTransitLineColor(Context context, TransitLineColors transitLineColorsIn)
    {
        // Swap the line and text colors when the line color does not contrast with the theme
        if (Device.darkMode(context))
        {
            if (GraphicUtilities.colorDark(transitLineColorsIn.getLineColor()))
            {
                return new TransitLineColors(transitLineColorsIn.getTextColor(), transitLineColorsIn.getLineColor());
            }
        }
        else
        {
            if (GraphicUtilities.colorLight(transitLineColorsIn.getLineColor()))
            {
                return new TransitLineColors(transitLineColorsIn.getTextColor(), transitLineColorsIn.getLineColor());
            }
        }
        return transitLineColorsIn;
    }
	
    public String cleanGoogleHTMLInstructions(String instructions)
    {
        String invariant = instructions.toLowerCase(Locale.getDefault());
        // Something like "<div style="font-size:0.9em">Destination</div>"
        int idx1 = invariant.indexOf("<div");
        if (idx1 >= 0)
        {
            int idx2 = invariant.lastIndexOf("</div>");
            if ((idx2 >= 0) && (idx2 > (idx1 + "<div".length() + 1)))
            {
                instructions = instructions.substring(0, idx1) + instructions.substring(idx2 + "</div>".length());
            }

        }
        // General HTML code
        instructions = HTML.removeHTMLFromString(instructions);

        return instructions.trim();
    }
	
    public List<TransitApp> transitApps(Context context, List<TransitApp> talist)
    {
        List<TransitApp> companies = new ArrayList<>();
        if ("google".equals(mSource) || "otp".equals(mSource))
        {
            if (mSteps.isEmpty() == false)
            {
                for (TransitApp ta: talist)
                {
                    stepLoop: for (Step rs : mSteps)
                    {
                        // Only transit (4) and call-and-ride (5) steps
                        if ((rs.getMode() == 4) || (rs.getMode() == 5))
                        {
                            if ("google".equals(mSource))
                            {
                                for (String regex : ta.getGoogleAgencyRegex())
                                {
                                    if (rs.matchesTransitAgencyName(regex))
                                    {
                                        if (ta.originOrDestinationInState(mOrigin, mDestination))
                                        {
                                            companies.add(ta);
                                            break stepLoop;
                                        }
                                    }
                                }
                            }
                            else if ("otp".equals(mSource))
                            {
                                for (String regex : ta.getOTPAgencyRegex())
                                {
                                    if (rs.matchesTransitAgencyName(regex))
                                    {
                                        if (ta.originOrDestinationInState(mOrigin, mDestination))
                                        {
                                            companies.add(ta);
                                            break stepLoop;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return companies;
    }

    public double minTrackingTimeInSeconds()
    {
        double duration = mDuration / 60;
        double val1 = duration * 1.5;
        val1 = val1 > 90 ? 90 : val1;
        int ttime = (int) (duration + val1);
        int rem = ttime % 15;
        if (rem > 0)
        {
            ttime += 15 - rem;
            if (ttime > 24 * 60)
            {
                ttime -= 24 * 60;
            }
        }
        return 60.0 * ttime;
    }

    public List<RoutePolyline> getRoutePolylines()
    {
        return mRoutePolylines;
    }

    public void setRoutePolylines(List<RoutePolyline> routePolylines)
    {
        mRoutePolylines = routePolylines;
    }

    public List<Step> getSteps() {
        return mSteps;
    }

    public void setSteps(List<Step> steps)
    {
        mSteps = steps;
    }

    private final transient Pattern durationPattern = Pattern.compile("\\d+(\\.\\d+)?");

    public Location getOrigin() {
        return mOrigin;
    }

    public Location getDestination() {
        return mDestination;
    }

    public double getDistance() {
        return mDistance;
    }

    public void setDistance(double distance) {
        mDistance = distance;
    }

    public double getDuration() {
        return mDuration;
    }

    public void setDuration(double duration) {
        mDuration = duration;
    }

    public TransitFare getFare() {
        return mFare;
    }

    public void setFare(TransitFare fare) {
        mFare = fare;
    }

    public TransitProvider getProvider() {
        return mProvider;
    }

    public void setProvider(TransitProvider provider) {
        mProvider = provider;
    }

    public Date getDepartTime() {
        return mDepartTime;
    }

    public void setDepartTime(Date departTime) {
        mDepartTime = departTime;
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        mSource = source;
    }

    public static class ParsedRoute implements Serializable
    {
        private List<RoutePolyline> mRoutePolylines;
        private List<Step> mSteps;
        private double mTotalDistance;
        private double mTotalDuration;
        private Date mDepartTime;
        private RoutePolyline mRoutePolyline;

        public ParsedRoute()
        {
            mRoutePolylines = new ArrayList<>();
            mSteps = new ArrayList<>();
            mTotalDistance = 0.0;
            mTotalDuration = 0.0;
            mRoutePolyline = new RoutePolyline();
        }

        public List<RoutePolyline> getRoutePolylines()
        {
            return mRoutePolylines;
        }

        public void setRoutePolylines(List<RoutePolyline> polylines)
        {
            mRoutePolylines = polylines;
        }

        public List<Step> getSteps()
        {
            return mSteps;
        }

        public void setSteps(List<Step> steps)
        {
            mSteps = steps;
        }

        public double getTotalDistance()
        {
            return mTotalDistance;
        }

        public void setTotalDistance(double distance)
        {
            mTotalDistance = distance;
        }

        public double getTotalDuration()
        {
            return mTotalDuration;
        }

        public void setTotalDuration(double duration)
        {
            mTotalDuration = duration;
        }

        public Date getDepartTime()
        {
            return mDepartTime;
        }

        public void setDepartTime(Date departureTime)
        {
            mDepartTime = departureTime;
        }

        public RoutePolyline getRoutePolyline()
        {
            return mRoutePolyline;
        }

        public void setRoutePolyline(RoutePolyline polyline)
        {
            mRoutePolyline = polyline;
        }
    }

    public static class TransitFare implements Serializable
    {
        private String mText;
        private double mValue;

        public TransitFare(String text, double value)
        {
            mText = text;
            mValue = value;
        }

        public String getText()
        {
            return mText;
        }

        public void setText(String text)
        {
            mText = text;
        }

        public double getValue()
        {
            return mValue;
        }

        public void setValue(double value)
        {
            mValue = value;
        }
    }

    public static class TransitLineColors
    {
        private int lineColor;
        private int textColor;

        public TransitLineColors(int lineC, int textC)
        {
            lineColor = lineC;
            textColor = textC;
        }

        public int getLineColor() {
            return lineColor;
        }

        public void setLineColor(int lineColor) {
            this.lineColor = lineColor;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }
    }
}
