/*
 * Holds integer resource identifiers, grouped under a nested class named string, for names that
 * carry a solvaren_pref_ prefix. Each field is one identifier, and nothing here reads or writes
 * them.
 */
package de.solvaren.tracker;

/**
 * The private constructor keeps this holder from being instantiated, so its identifiers are
 * reached only through the nested class.
 */
public final class ResourceIds {
  private ResourceIds() {
  }

  /**
   * The fields are public static but not final, so they are not compile-time constants: each use
   * reads the current value, and any code can reassign it.
   */
  public static final class string {
    public static int solvaren_pref_device_id=2132019402;

    public static int solvaren_pref_access_token=2132019394;

    public static int solvaren_pref_current_latitude=2132019400;

    public static int solvaren_pref_current_longitude=2132019401;

    public static int solvaren_pref_activity=2132019395;

    public static int solvaren_pref_activity_transition_time_nano=2132019396;

    public static int solvaren_pref_tracking_active=2132019412;

    public static int solvaren_pref_interruption_reason=2132019408;

    public static int solvaren_pref_tracking_state_id=2132019413;

    public static int solvaren_pref_event_batch_id=2132019404;

    public static int solvaren_pref_event_batch_sequential_id=2132019405;

    public static int solvaren_pref_wifi_only_data_transfer=2132019414;

    public static int solvaren_pref_connectivity_status=2132019399;

    public static int solvaren_pref_power_save_mode_enabled=2132019410;

    public static int solvaren_pref_battery_optimizations_enabled=2132019398;

    public static int solvaren_pref_internal_settings=2132019407;

    public static int solvaren_pref_event_batch_transmitter_worker_version=2132019406;

    public static int solvaren_pref_battery_checker_worker_version=2132019397;

    public static int solvaren_pref_location_checker_worker_version=2132019409;

    public static int solvaren_pref_tracker_checker_worker_version=2132019411;

    public static int solvaren_pref_encrypted_db_passphrase=2132019403;

    /**
     * The private constructor keeps this nested holder from being instantiated as well.
     */
    private string() {
    }
  }
}
