/*
 * Shows the guide views of the fragment held in the wrapper's outer field.
 */
package app.home.fragment

class OnCreateCoroutine(private val wrapper: OnCreateWrapper) {
    suspend fun run() {
        wrapper.outer.showGuideViews()
    }
}
