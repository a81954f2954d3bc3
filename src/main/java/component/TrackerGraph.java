/*
 * Builder's return type; declares nothing beyond the inherited TrackerComponent.
 */
package component;

import de.solvaren.tracker.internal.injections.components.TrackerComponent;

public interface TrackerGraph extends TrackerComponent {

}
