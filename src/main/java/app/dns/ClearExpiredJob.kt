/*
 * Waits for the largest TTL among the registered domains, taken as seconds, then empties the
 * shared domain list; it returns at once if the list is empty.
 */
package app.dns

import kotlinx.coroutines.delay

object ClearExpiredJob {

        suspend fun clear(){

            val domains=DomainRegistry.domains
            if(domains.size==0)return

            val ttl=domains.maxOfOrNull { it.ttl }?: 0L

            delay(ttl * 1_000L)

            if (domains.size > 0) {
                domains.clear()
            }
        }

}
