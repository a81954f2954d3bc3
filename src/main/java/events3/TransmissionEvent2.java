/*
 * Records one transmission outcome as an event: when it was tracked and whether it succeeded. The
 * type is always Transmission, and the payload map is built once, in the constructor, from those
 * two values.
 */
package events3;

import app.format.TimestampFormatter;

import de.solvaren.tracker.internal.core.events.BaseEvent;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class TransmissionEvent2 implements BaseEvent {
   private final long trackedAtMs;
   private final boolean successful;
   private final BaseEvent.Type type;
   /**
    * Holds the formatted timestamp under "at" and the flag under "success". Because it is built
    * once, every getPayload call returns the same map.
    */
   private final Map payload;

   @Override
   public BaseEvent.Type getType() {
      return this.type;
   }

   @Override
   public Map getPayload() {
      return this.payload;
   }

   public TransmissionEvent2(long trackedAtMs, boolean successful) {
      this.trackedAtMs = trackedAtMs;
      this.successful = successful;
      this.type = BaseEvent.Type.Transmission;
      // The timestamp is formatted at construction, so a TimestampFormatter failure surfaces here
      // and not when the payload is read.
      this.payload = MapsKt.mapOf(TuplesKt.to("at", TimestampFormatter.format(this.getTrackedAtMs())), TuplesKt.to("success", this.successful));
   }

   @Override
   public long getTrackedAtMs() {
      return this.trackedAtMs;
   }

   /**
    * Only trackedAtMs and successful are compared; type is constant and payload derives from those
    * two fields, so comparing them would add nothing.
    */
   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other instanceof TransmissionEvent2) {
         TransmissionEvent2 ev = (TransmissionEvent2)other;
         if (this.getTrackedAtMs() != ev.getTrackedAtMs()) {
            return false;
         } else {
            return this.successful == ev.successful;
         }
      } else {
         return false;
      }
   }

   /**
    * For example, with trackedAtMs 0 and successful true, Long.hashCode gives 0 and
    * Boolean.hashCode gives 1231, so the result is 0 * 31 + 1231 = 1231.
    */
   @Override
   public int hashCode() {
      int result = Long.hashCode(this.getTrackedAtMs());
      result = result * 31 + Boolean.hashCode(this.successful);
      return result;
   }

   @Override
   public String toString() {
      return "Transmission(trackedAtMs=" + this.getTrackedAtMs() + ", successful=" + this.successful + ")";
   }
}
