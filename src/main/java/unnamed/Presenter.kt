package unnamed

/**
 * A screen presenter of the virtual meeting screens; its view calls these as the screen comes and goes.
 */
interface Presenter {
    fun onStart() {
    }

    fun onStop() {
    }
}
