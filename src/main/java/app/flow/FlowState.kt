/*
 * Closed set of singleton values; each transition rule in the flow factory passes one alongside
 * its target kind.
 */
package app.flow

sealed class FlowState {
    object Idle : FlowState()
    object Loading : FlowState()
    object Ready : FlowState()
    object Failed : FlowState()
    object Paused : FlowState()
    object Started : FlowState()
    object Stopped : FlowState()
    object Completed : FlowState()
}
