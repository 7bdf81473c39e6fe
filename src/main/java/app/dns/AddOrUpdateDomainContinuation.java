/*
 * Runs as a coroutine body that records a domain and ip pair in the shared DomainRegistry.domains
 * list and returns a Boolean. It first cancels any pending registry job, then scans the list
 * twice: once for an entry with the same host and ip, and once for the first entry with the same
 * ip, whose status 2 marks the address as filtered. A missing pair is appended with a derived
 * status, while an existing one gets its ttl refreshed and its status moved among 0, 1, 2 and 3.
 */
package app.dns;

import java.util.Iterator;
import java.util.concurrent.CancellationException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.Job;

/**
 * Updates the DomainName entry matching domain and ip, or adds a new one whose
 * status is derived from the enabled flag and any entry with the same ip.
 */  
@DebugMetadata(c = "com.miderex.core.dns.DomainManager$addOrUpdate$2", f = "DomainManager.kt", l = {}, m = "invokeSuspend")
public final class AddOrUpdateDomainContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
   public final String domain;
   public final boolean enabled;
   public final String ip;
   public final long time;
   
   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      
      // Any job stored in DomainRegistry.pendingJob is cancelled before the list is read or
      // changed; a null field skips this.
      Job job = DomainRegistry.pendingJob;
      boolean condition = true;
      
      if(job != null) 
         job.cancel((CancellationException) null);
      Iterable domains = DomainRegistry.domains;
      
      // entry matching both domain and ip
      DomainName candidate = null;
      // First entry whose host and ip both equal the arguments; it stays null when none matches,
      // which selects the insert branch below.
      Iterator it = domains.iterator();
      while (it.hasNext()) {
         DomainName checker = (DomainName)it.next();
         if (Intrinsics.areEqual(checker.host, this.domain) && Intrinsics.areEqual(checker.ip, this.ip)) {
            candidate = checker;
            break;
         }
      }
      
      // any entry with the same ip
      DomainName sameIp = null;
      // This scan can return the candidate itself, since it carries the same ip; only the first
      // match in list order counts.
      Iterable correctResult = DomainRegistry.domains;
      Iterator it2 = correctResult.iterator();
      while (it2.hasNext()) {
         DomainName element2 = (DomainName)it2.next();
         if (Intrinsics.areEqual(element2.ip, this.ip)) {
            sameIp = element2;
            break;
         }
      }
      // An empty list or no same-ip entry leaves filtered false.
      boolean filtered = sameIp != null && sameIp.status == 2;

      if (candidate == null) {
         // Example: enabled and not filtered gives 1, enabled and filtered gives 2, disabled gives
         // 0 whatever filtered is.
         int status = (this.enabled && !filtered ? 1 : (this.enabled && filtered ? 2 : 0));
         DomainName domainName = new DomainName(this.domain, status, this.ip, this.time);
         DomainRegistry.domains.add(domainName);
         // For a new entry the result is true only when its status was set to 1.
         if (!this.enabled || filtered) condition = false;
      } else {
         candidate.ttl = this.time;
         boolean statusSet = false;
         if (this.enabled && candidate.status != 2) {
            candidate.status = 1;
            statusSet = true;
         }
         // Traces: status 1 disabled becomes 3 and returns true; status 0 disabled stays 0 and
         // returns false; status 2 enabled stays 2 and returns false; status 3 enabled becomes 1
         // and returns true.
         if (!this.enabled && candidate.status != 0) {
            candidate.status = 3;
         } else {
            condition = statusSet;
         }
      }
      return Boolean.valueOf(condition);
   }

   // Builds a fresh instance bound to p2 and runs its body at once with Unit.INSTANCE, so the
   // Boolean comes back directly; p1 is not read.
   @Override
   public Object invoke(Object p1, Object p2) {
      // p1 = scope (CoroutineScope)
      // p2 = continuation for this coroutine
      return new AddOrUpdateDomainContinuation(domain, enabled, ip, time, (Continuation)p2).invokeSuspend(Unit.INSTANCE);
   }
   
   public AddOrUpdateDomainContinuation(String domain, boolean enabled, String ip, long time, Continuation<? super AddOrUpdateDomainContinuation> continuation) {
      // Arity 2 matches the two arguments taken by invoke.
      super(2, (Continuation)continuation);
      this.domain = domain;
      this.enabled = enabled;
      this.ip = ip;
      this.time = time;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      // Copies the four captured arguments into a new instance tied to completion.
      return (Continuation<Unit>)(Continuation)(new AddOrUpdateDomainContinuation(this.domain, this.enabled, this.ip, this.time, (Continuation)completion));
   }
   
}
