/*
 * Lists five flow states as objects, each carrying an integer code from 0 to 4 that can be stored,
 * and maps a stored code back to its object.
 */
package app.flow

/**
 * The states of the tracking machine (FlowFactory), stored by code in the settings. Started is
 * tracking, Loading is off; Initial and FlowEvents are the names the settings delegate reads them by.
 */
sealed class FlowKind(val code: Int) {
    object Loading : FlowKind(0)
    object Started : FlowKind(1)
    object Ready : FlowKind(2)
    object Paused : FlowKind(3)
    object Stopped : FlowKind(4)

    val value get() = code

    fun label(): String = javaClass.simpleName

    fun detail(): String = "code $code"

    companion object {
        val Initial: FlowKind get() = Loading
        val FlowEvents: FlowKind get() = Started

        /**
         * Any code outside 0 to 4, for example 7, matches no object and falls back to Initial,
         * which is Loading.
         */
        fun fromCode(code: Int): FlowKind = listOf(Loading, Started, Ready, Paused, Stopped).firstOrNull { it.code == code } ?: Initial

        fun get(code: Int) = fromCode(code)
    }
}
