/*
 * Suspends until the wrapped Deferred finishes, then returns its value or rethrows its failure.
 */
package app.attribution

import kotlinx.coroutines.Deferred

class LinkedTaskResultAwaiter(private val scope: Deferred<Any?>) {
    suspend operator fun invoke(): Any? {
        return scope.await()
    }
}
