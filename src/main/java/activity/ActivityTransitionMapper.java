/*
 * Converts raw integer codes into the tracker's AndroidActivityTransition enum values through one
 * shared instance. Each method is a stateless lookup, so calls may come in any order, and every
 * code outside the matched set falls back to UNKNOWN.
 */
package activity;

import de.solvaren.tracker.internal.core.events.batch.AndroidActivityTransition;

public final class ActivityTransitionMapper {

    /**
     * The only instance, since the private constructor blocks creation elsewhere; callers reach
     * both mappers through it.
     */
    public static final ActivityTransitionMapper INSTANCE = new ActivityTransitionMapper();

    private ActivityTransitionMapper() {
        super();
    }

    /**
     * Only 0 and 1 are matched: 0 gives ENTER and 1 gives EXIT, while any other value, such as 2
     * or -1, gives UNKNOWN.
     */
    public final AndroidActivityTransition.Transition toTransition(int transitionType) {
        if (transitionType != 0) {
            if (transitionType != 1) {
                return AndroidActivityTransition.Transition.UNKNOWN;
            } else {
                return AndroidActivityTransition.Transition.EXIT;
            }
        } else {
            return AndroidActivityTransition.Transition.ENTER;
        }
    }

    /**
     * Five codes map to named activities: 0 to IN_VEHICLE, 1 to ON_BICYCLE, 3 to STILL, 7 to
     * WALKING and 8 to RUNNING. Codes 2 and 5 are tested one by one yet still return UNKNOWN, the
     * same result as an unlisted code such as 4 or 6.
     */
    public final AndroidActivityTransition.Activity toActivity(int activityType) {
        if (activityType != 0) {
            if (activityType != 1) {
                if (activityType != 2) {
                    if (activityType != 3) {
                        if (activityType != 5) {
                            if (activityType != 7) {
                                if (activityType != 8) {
                                    return AndroidActivityTransition.Activity.UNKNOWN;
                                } else {
                                    return AndroidActivityTransition.Activity.RUNNING;
                                }
                            } else {
                                return AndroidActivityTransition.Activity.WALKING;
                            }
                        } else {
                            return AndroidActivityTransition.Activity.UNKNOWN;
                        }
                    } else {
                        return AndroidActivityTransition.Activity.STILL;
                    }
                } else {
                    return AndroidActivityTransition.Activity.UNKNOWN;
                }
            } else {
                return AndroidActivityTransition.Activity.ON_BICYCLE;
            }
        } else {
            return AndroidActivityTransition.Activity.IN_VEHICLE;
        }
    }
}
