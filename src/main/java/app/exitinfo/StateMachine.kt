/*
 * Runs a finite state machine whose states and events are arbitrary objects. create runs a
 * configuration lambda against a MachineBuilder, which records an initial state, a rule table
 * keyed first by state class and then by event class, and a list of listeners. transition looks up
 * the rule for the current state and event, computes the next state, stores it and tells every
 * listener the outcome. The whole transition, listener calls included, runs under the instance
 * lock, so concurrent events are applied one at a time.
 */
package app.exitinfo

import kotlin.reflect.KClass

/**
 * A small state machine: states and events are objects matched by class; each rule returns the
 * next state and a side effect, and every transition is handed to the onTransition listeners.
 */
class StateMachine private constructor(
    initialState: Any,
    private val rules: Map<KClass<*>, Map<KClass<*>, (Any, Any) -> StateResult>>,
    private val listeners: List<(TransitionEvent) -> Unit>
) {
    var state: Any = initialState
        private set

    class StateResult(val to: Any, val sideEffect: Any?)

    sealed class TransitionEvent {
        abstract val from: Any
        abstract val event: Any

        data class Changed(override val from: Any, override val event: Any, val to: Any, val sideEffect: Any?) : TransitionEvent()
        data class Ignored(override val from: Any, override val event: Any) : TransitionEvent()
    }

    @Synchronized
    fun transition(event: Any): TransitionEvent {
        // The lookup uses the exact runtime class, so a rule registered for a parent class never
        // matches a subclass instance. A missing state entry or event entry yields Ignored and
        // leaves state unchanged, though listeners are still told.
        val rule = rules[state::class]?.get(event::class)
        val result = if (rule == null) TransitionEvent.Ignored(state, event)
        else rule(state, event).let { TransitionEvent.Changed(state, event, it.to, it.sideEffect) }
        if (result is TransitionEvent.Changed) state = result.to
        listeners.forEach { it(result) }
        return result
    }

    class MachineBuilder {
        internal var initial: Any? = null
        internal val rules = mutableMapOf<KClass<*>, Map<KClass<*>, (Any, Any) -> StateResult>>()
        internal val listeners = mutableListOf<(TransitionEvent) -> Unit>()

        fun initial(state: Any) {
            initial = state
        }

        fun <S : Any> state(kind: KClass<S>, configure: (StateBuilder) -> Unit) {
            // Registering the same state class twice replaces the earlier handler map rather than
            // merging the two.
            rules[kind] = StateBuilder().also(configure).handlers
        }

        fun onTransition(listener: (TransitionEvent) -> Unit) {
            listeners += listener
        }

        class StateBuilder {
            internal val handlers = mutableMapOf<KClass<*>, (Any, Any) -> StateResult>()

            @Suppress("UNCHECKED_CAST")
            fun <S : Any, E : Any> on(event: KClass<E>, handler: (StateBuilder, S, E) -> StateResult) {
                handlers[event] = { state, e -> handler(this, state as S, e as E) }
            }

            fun transition(from: Any, to: Any, sideEffect: Any? = null) = StateResult(to, sideEffect)
        }
    }

    companion object {
        fun create(configure: (MachineBuilder) -> Unit): StateMachine {
            val builder = MachineBuilder().also(configure)
            // requireNotNull throws IllegalArgumentException when the configure lambda never
            // called initial.
            return StateMachine(requireNotNull(builder.initial), builder.rules, builder.listeners)
        }
    }
}
