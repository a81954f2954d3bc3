package app.tracking.timing;

/**
 * A span given by a start time and an end time.
 */
public interface TimeRange {
    long getStartTime();

    long getEndTime();
}
