/*
 * Bus event holding one Reason; as a data class it compares by value.
 */
package app.tracking.bus

import de.solvaren.tracker.Reason

data class AutoStartBusEvent(val reason: Reason)
