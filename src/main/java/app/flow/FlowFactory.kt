/*
 * Builds a StateMachine over FlowKind states that starts from the kind stored in TrackerSettings
 * and writes every state change back into those same settings. create passes configure to
 * StateMachine.create, and configure sets the initial kind, attaches a rule function to each kind
 * and installs the transition hook. Each rule maps a FlowEvents type to a resolver that calls
 * transition with the current kind, a target kind and a FlowState value. On a Changed event the
 * hook stores the new kind and then notifies the listener.
 */
package app.flow

import activity.FlowEvents
import app.exitinfo.StateMachine
import app.tracking.settings.TrackerSettings

class FlowFactory {
    /**
     * Receives only Changed transition events, and only after the settings already hold the new
     * kind.
     */
    fun interface TransitionListener {
        fun onTransition(transition: StateMachine.TransitionEvent.Changed)
    }

    /**
     * Each call builds a new machine, but the settings passed in are read for the start kind and
     * overwritten on every change. Machines given the same settings object therefore share that
     * stored state.
     */
    fun create(
        session: TrackerSettings,
        listener: TransitionListener,
    ) = StateMachine.create { configure(session, listener, it) }

    /**
     * Configures state machine transitions, handlers and actions
     *
     * @param initialState settings supplying the initial state and receiving the state reached by each change
     * @param logger listener notified of every state change
     * @param builder an instance of [StateMachine.MachineBuilder] describing all states, transitions and side effects.
     */
    private fun configure(
        initialState: TrackerSettings,
        logger: TransitionListener,
        builder: StateMachine.MachineBuilder
    ) {
        builder.run {
            // The machine starts from the settings' tracking state, so that value must name one of
            // the kinds registered below.
            initial(initialState.trackingState)
            // The pairing of kind to rule function decides the behavior, not the function names:
            // FlowKind.Started is served by registerIdleRules and FlowKind.Ready by
            // registerStartedRules.
            state(FlowKind.Started::class, ::registerIdleRules)
            state(FlowKind.Loading::class, ::registerLoadingRules)
            state(FlowKind.Ready::class, ::registerStartedRules)
            state(FlowKind.Paused::class, ::registerPausedRules)
            state(FlowKind.Stopped::class, ::registerStoppedRules)
            // The hook receives a general TransitionEvent and filters for Changed itself, using
            // the settings and listener captured here.
            onTransition { onTransition(initialState, logger, it) }
        }
    }

    /**
     * In FlowKind.Ready each of the four events leads to a different kind; for example, Idle moves
     * the machine to FlowKind.Stopped.
     */
    private fun registerStartedRules(state: StateMachine.MachineBuilder.StateBuilder) =
        state.run {
            on(FlowEvents.Started::class, ::resolveReadyOnStarted)
            on(FlowEvents.Ready::class, ::resolveReadyOnReady)
            on(FlowEvents.Completed::class, ::resolveReadyOnCompleted)
            on(FlowEvents.Idle::class, ::resolveReadyOnIdle)
        }

    /**
     * FlowKind.Paused reacts to two events: Started goes to FlowKind.Started, and Paused goes to
     * FlowKind.Ready.
     */
    private fun registerPausedRules(state: StateMachine.MachineBuilder.StateBuilder) =
        state.run {
            on(FlowEvents.Started::class, ::resolvePausedOnStarted)
            on(FlowEvents.Paused::class, ::resolvePausedOnPaused)
        }

    /**
     * The Ready and Completed rules here reach the same kinds and FlowState values as the matching
     * FlowKind.Ready rules.
     */
    private fun registerStoppedRules(state: StateMachine.MachineBuilder.StateBuilder) =
        state.run {
            on(FlowEvents.Started::class, ::resolveStoppedOnStarted)
            on(FlowEvents.Stopped::class, ::resolveStoppedOnStopped)
            on(FlowEvents.Ready::class, ::resolveStoppedOnReady)
            on(FlowEvents.Completed::class, ::resolveStoppedOnCompleted)
        }

    /**
     * FlowKind.Loading can return to FlowKind.Started, move to FlowKind.Ready on Failed, or move
     * to FlowKind.Paused on Ready.
     */
    private fun registerLoadingRules(state: StateMachine.MachineBuilder.StateBuilder) =
        state.run {
            on(FlowEvents.Started::class, ::resolveLoadingOnStarted)
            on(FlowEvents.Failed::class, ::resolveLoadingOnFailed)
            on(FlowEvents.Ready::class, ::resolveLoadingOnReady)
        }

    /**
     * FlowKind.Started has one way out: a FlowEvents.Start event, not Started, moves it to
     * FlowKind.Loading.
     */
    private fun registerIdleRules(state: StateMachine.MachineBuilder.StateBuilder) =
        state.run {
            on(FlowEvents.Start::class, ::resolveStartedOnPaused)
        }

    /**
     * Every kind that has a Started rule goes to FlowKind.Started with FlowState.Started.
     */
    private fun resolveReadyOnStarted(
        state: StateMachine.MachineBuilder.StateBuilder,
        kind: FlowKind.Ready,
        event: FlowEvents.Started
    ): StateMachine.StateResult = state.transition(kind, FlowKind.Started, FlowState.Started)

    /**
     * The target kind and the FlowState value differ here: the machine moves to FlowKind.Paused
     * while FlowState.Loading is passed.
     */
    private fun resolveReadyOnReady(
        state: StateMachine.MachineBuilder.StateBuilder,
        kind: FlowKind.Ready,
        event: FlowEvents.Ready
    ): StateMachine.StateResult = state.transition(kind, FlowKind.Paused, FlowState.Loading)

    private fun resolveReadyOnCompleted(
        state: StateMachine.MachineBuilder.StateBuilder,
        kind: FlowKind.Ready,
        event: FlowEvents.Completed
    ): StateMachine.StateResult = state.transition(kind, FlowKind.Loading, FlowState.Completed)

    private fun resolveReadyOnIdle(
        state: StateMachine.MachineBuilder.StateBuilder,
        kind: FlowKind.Ready,
        event: FlowEvents.Idle
    ): StateMachine.StateResult = state.transition(kind, FlowKind.Stopped, FlowState.Idle)

    private fun resolveLoadingOnStarted(
        state: StateMachine.MachineBuilder.StateBuilder,
        kind: FlowKind.Loading,
        event: FlowEvents.Started
    ): StateMachine.StateResult = state.transition(kind, FlowKind.Started, FlowState.Started)

    private fun resolveLoadingOnFailed(
        state: StateMachine.MachineBuilder.StateBuilder,
        kind: FlowKind.Loading,
        event: FlowEvents.Failed
    ): StateMachine.StateResult = state.transition(kind, FlowKind.Ready, FlowState.Failed)

    private fun resolveLoadingOnReady(
        state: StateMachine.MachineBuilder.StateBuilder,
        kind: FlowKind.Loading,
        event: FlowEvents.Ready
    ): StateMachine.StateResult = state.transition(kind, FlowKind.Paused, FlowState.Loading)

    private fun resolveStoppedOnStarted(
        state: StateMachine.MachineBuilder.StateBuilder,
        kind: FlowKind.Stopped,
        event: FlowEvents.Started
    ): StateMachine.StateResult = state.transition(kind, FlowKind.Started, FlowState.Started)

    /**
     * A Stopped event in FlowKind.Stopped still changes the kind, moving to FlowKind.Ready with
     * FlowState.Stopped.
     */
    private fun resolveStoppedOnStopped(
        state: StateMachine.MachineBuilder.StateBuilder,
        kind: FlowKind.Stopped,
        event: FlowEvents.Stopped
    ): StateMachine.StateResult = state.transition(kind, FlowKind.Ready, FlowState.Stopped)

    private fun resolveStoppedOnReady(
        state: StateMachine.MachineBuilder.StateBuilder,
        kind: FlowKind.Stopped,
        event: FlowEvents.Ready
    ): StateMachine.StateResult = state.transition(kind, FlowKind.Paused, FlowState.Loading)

    private fun resolveStoppedOnCompleted(
        state: StateMachine.MachineBuilder.StateBuilder,
        kind: FlowKind.Stopped,
        event: FlowEvents.Completed
    ): StateMachine.StateResult = state.transition(kind, FlowKind.Loading, FlowState.Completed)

    private fun resolvePausedOnStarted(
        state: StateMachine.MachineBuilder.StateBuilder,
        kind: FlowKind.Paused,
        event: FlowEvents.Started
    ): StateMachine.StateResult = state.transition(kind, FlowKind.Started, FlowState.Started)

    /**
     * Example trace: from FlowKind.Paused, a Paused event moves to FlowKind.Ready. A later Ready
     * event then moves back to FlowKind.Paused through resolveReadyOnReady.
     */
    private fun resolvePausedOnPaused(
        state: StateMachine.MachineBuilder.StateBuilder,
        kind: FlowKind.Paused,
        event: FlowEvents.Paused
    ): StateMachine.StateResult = state.transition(kind, FlowKind.Ready, FlowState.Ready)

    /**
     * Handles the Start event in FlowKind.Started, moving to FlowKind.Loading and passing
     * FlowState.Paused.
     */
    private fun resolveStartedOnPaused(
        state: StateMachine.MachineBuilder.StateBuilder,
        kind: FlowKind.Started,
        event: FlowEvents.Start
    ): StateMachine.StateResult = state.transition(kind, FlowKind.Loading, FlowState.Paused)

    private fun onTransition(
        initialState: TrackerSettings,
        logger: TransitionListener,
        transition: StateMachine.TransitionEvent
    ) {
        // Other transition events are dropped: the settings keep their kind and the listener is
        // not called.
        if (transition is StateMachine.TransitionEvent.Changed) {
            // The settings receive the kind the machine entered; fromCode rebuilds it from its
            // code, and the cast throws if a state is not a FlowKind.
            initialState.trackingState = FlowKind.fromCode((transition.to as FlowKind).code)
            // This runs after the settings write, so a listener that reads trackingState sees the
            // kind just entered.
            logger.onTransition(transition)
        }
    }
}
