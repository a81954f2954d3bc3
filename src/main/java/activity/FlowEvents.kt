/*
 * Declares a closed set of eight singleton event objects; because the class is sealed, a when over
 * FlowEvents can be exhaustive without an else branch.
 */
package activity

/** The events the tracking machine (app.flow.FlowFactory) reacts to. */
sealed class FlowEvents {
    object Start : FlowEvents()
    object Started : FlowEvents()
    object Ready : FlowEvents()
    object Completed : FlowEvents()
    object Idle : FlowEvents()
    object Paused : FlowEvents()
    object Stopped : FlowEvents()
    object Failed : FlowEvents()
}
