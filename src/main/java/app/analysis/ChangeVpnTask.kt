/*
 * Shrinks the disconnect record's size to 1 when a disconnect logger exists.
 */
package app.analysis

//切换VPN时调用
class ChangeVpnTask {
    fun run() {
        AnalysisRepository.getInstance().run {
            disconnectLogger?.setSize(1)
        }
    }
}
