package unnamed

/**
 * A view driven by a [Presenter]; the presenter hands itself over when it is made.
 */
interface PresenterView<T : Presenter> {
    fun setPresenter(presenter: T)
}
