/*
 * Answers one DNS query into the shared byteBuffer, using either a reply built locally or a remote
 * lookup through client.resolveRemote that starts only when awaited. Every branch that answers
 * locally first cancels and joins that remote Deferred, then clears byteBuffer, because both write
 * into the same buffer. The Ref parameters are results for the caller: domainRef, resendFlag,
 * done, cached and googleDomainFlag are set as the branches go. Any exception becomes a SERVFAIL
 * reply with cached set to false.
 */
package app.dns

import app.proxy.ProtectWorker
import java.net.InetAddress
import java.nio.ByteBuffer
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin

/**
 * 解析一条 DNS 查询并把应答写入 byteBuffer。
 * 远程查询懒启动，只有需要远程结果时才会等待，否则取消。
 */
internal suspend fun CoroutineScope.resolveByteBuffer(
    msg: DnsMessage,
    resendFlag: Ref.BooleanRef,
    done: Ref.BooleanRef,
    domainRef: Ref.ObjectRef<String>,
    byteBuffer: ByteBuffer,
    client: Dns2Socks5Client,
    cached: Ref.BooleanRef,
    googleDomainFlag: Ref.BooleanRef,
    isFallback: Ref.BooleanRef,
    totalByteLen: Long
): ByteBuffer {
    // 用 LAZY 启动：未被等待就取消时不会真正发起远程查询。
    val remoteDeferred = async(start = CoroutineStart.LAZY) {
        client.resolveRemote(msg, byteBuffer, cached)
    }
    try {
        if (msg.header.questionCount() > 0) {
            val q = msg.question()
            // Type 28 is AAAA; for the two special names below an AAAA query gets no addresses,
            // and only other types get localDnsAddresses.
            val isIPv6Q = (q.type.toInt() == 28)
            val domainName = q.name.toString(true)
            domainRef.element = domainName
            // A name with no dot skips all lookups and gets the empty reply at the end of this
            // block.
            val hasDot = domainName.contains(".")
            if (domainName.equals("VB2LIGHT", ignoreCase = true)) {
                remoteDeferred.cancelAndJoin()
                byteBuffer.clear()
                resendFlag.element = false
                done.element = true
                val addrs = if (isIPv6Q) emptyList() else Dns2Socks5Client.localDnsAddresses
                return Dns2Socks5Client.buildResponse(msg, addrs, null, buffer = byteBuffer)
            } else if (domainName.equals("LIGHTVB2", ignoreCase = true)) {
                remoteDeferred.cancelAndJoin()
                // Same reply as the branch above, but only after client.send2Local, with done left
                // unset and an extra 10 passed to buildResponse.
                client.send2Local()
                byteBuffer.clear()
                resendFlag.element = false
                val addrs = if (isIPv6Q) emptyList() else Dns2Socks5Client.localDnsAddresses
                return Dns2Socks5Client.buildResponse(msg, addrs, null, 10, byteBuffer)
            } else if (!client.active || ProtectWorker.findUnderlyingNetwork(client.context) == null) {
                // 客户端未激活或没有底层网络：直接返回 SERVFAIL
                resendFlag.element = false
                done.element = true
                cached.element = false
                remoteDeferred.cancelAndJoin()
                byteBuffer.clear()
                val res = Dns2Socks5Client.prepareResponse(msg)
                res.header.setRcode(Rcode.SERVFAIL)
                byteBuffer.put(res.toWire())
                byteBuffer.flip()
                return byteBuffer
            }
            // Only dotted names get here, and AAAA only when IPv6 is enabled; only type 1 (A) gets
            // the local lookups below, and other types return the remote result.
            if (hasDot && (!isIPv6Q || client.settings.ipv6Enabled)) {
                if (q.type.toInt() == 1) {
                    client.queryLog.add(domainName)
                    googleDomainFlag.element = Dns2Socks5Client.googleDomains.contains(domainName)
                    // Sources are tried in order: the Google host table (keyed by the matched
                    // host, or the name itself), then CustomDnsList, then remote. An empty mapped
                    // list falls through to the next source.
                    val hostKey = GoogleHosts.findGoogleHost(domainName)
                    val mappedIps = GoogleHosts.hostCache[hostKey ?: domainName]
                    if (mappedIps != null) {
                        val ips = mappedIps.map { InetAddress.getByName(it) }
                        if (ips.isNotEmpty()) {
                            remoteDeferred.cancelAndJoin()
                            byteBuffer.clear()
                            resendFlag.element = false
                            return Dns2Socks5Client.buildResponse(msg, ips, buffer = byteBuffer)
                        }
                    }
                    val ips = CustomDnsList.getInstance().domainIps[domainName]
                    if (ips != null) {
                        val inetIps = ips.map { InetAddress.getByName(it) }
                        if (inetIps.isNotEmpty()) {
                            remoteDeferred.cancelAndJoin()
                            byteBuffer.clear()
                            resendFlag.element = false
                            return Dns2Socks5Client.buildResponse(msg, inetIps, buffer = byteBuffer)
                        }
                    }
                    // Names that are neither bypassed nor custom hosts take the remote result in
                    // every branch here, whatever client.ready or the dispatch match gives.
                    if (!client.isBypassedIp(domainName) &&
                        !CustomDnsList.getInstance().customHosts.contains(domainName)
                    ) {
                        return if (client.ready) {
                            remoteDeferred.await()
                        } else {
                            val dispatchRegex = client.dispatchContext
                            val matched = dispatchRegex?.containsMatchIn(domainName) ?: false
                            if (matched) {
                                remoteDeferred.await()
                            } else {
                                remoteDeferred.await()
                            }
                        }
                    }
                    // If localResolved returns null, the remote answer is awaited instead;
                    // otherwise the remote query is cancelled and the local bytes are returned.
                    val local = client.localResolved(remoteDeferred, msg, domainName, byteBuffer, true)
                        ?: return remoteDeferred.await()
                    remoteDeferred.cancelAndJoin()
                    return local
                }
                resendFlag.element = false
                done.element = true
                return remoteDeferred.await()
            }
            remoteDeferred.cancelAndJoin()
            byteBuffer.clear()
            resendFlag.element = false
            done.element = true
            // For example, an AAAA query for a dotted name with IPv6 disabled gets mode 0, and a
            // name with no dot gets mode 3.
            val mode = if (isIPv6Q && !client.settings.ipv6Enabled && hasDot) 0 else 3
            return Dns2Socks5Client.buildMessage(msg, listOf(), null, 300, byteBuffer, mode)
        }
        // With no question there is nothing to inspect, so the remote result is returned as it is.
        resendFlag.element = false
        done.element = true
        return remoteDeferred.await()
    } catch (e: Exception) {
        resendFlag.element = false
        // Joining the cancelled remote query before clearing means it is finished before the
        // SERVFAIL reply goes into byteBuffer.
        remoteDeferred.cancelAndJoin()
        done.element = true
        cached.element = false
        byteBuffer.clear()
        val res = Dns2Socks5Client.prepareResponse(msg)
        res.header.setRcode(Rcode.SERVFAIL)
        byteBuffer.put(res.toWire())
        byteBuffer.flip()
        return byteBuffer
    }
}
