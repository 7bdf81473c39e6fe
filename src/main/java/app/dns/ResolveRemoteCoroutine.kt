/*
 * Picks the SOCKS5 server for a query, runs queryWithFallback against it, and copies the returned
 * cached flag into the caller's Ref.
 */
package app.dns

import app.vpn2.BaseVpnService
import java.net.SocketAddress
import java.nio.ByteBuffer
import kotlin.jvm.internal.Ref

/**
 * 选择 SOCKS5 服务器后发起远程查询，并把结果的 cached 标志写回。
 */
internal suspend fun Dns2Socks5Client.resolveRemote(msg: DnsMessage, byteBuffer: ByteBuffer, cached: Ref.BooleanRef): ByteBuffer {
    var server: SocketAddress = socks5Server
    if (msg.header.questionCount() > 0) {
        val q = msg.question()
        if (q != null && q.type.toInt() == 1) {
            val domainName = msg.question().name.toString(true)
            // An A query for a name in googleDomains goes to usSocks5Server only when ACL dispatch
            // is on; every other query uses socks5Server.
            server = if (BaseVpnService.useAclDispatch && Dns2Socks5Client.googleDomains.contains(domainName))
                usSocks5Server else socks5Server
        }
    }
    val (buffer, isCached) = queryWithFallback(msg, byteBuffer, server)
    cached.element = isCached
    return buffer
}
