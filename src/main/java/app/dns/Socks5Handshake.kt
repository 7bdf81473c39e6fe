/*
 * Builds the address-and-port part of a SOCKS5 connect request, and on the reply side checks the
 * method-selection and connect replies, then keeps reading until the HTTP response that follows is
 * complete. All reading goes through two caller callbacks: read moves available bytes into the
 * buffer and returns a negative count at end of stream, and fillBuffer is suspended on before a
 * further read. When tcpUnwrap returns, the buffer's position is just past the SOCKS5 bytes and
 * its limit is at the last byte received.
 */
package app.dns

import app.net.pool.NetworkUtils
import java.io.EOFException
import java.io.IOException
import java.net.Inet4Address
import java.net.Inet6Address
import java.nio.ByteBuffer
import java.util.Locale

class Socks5Handshake(host:String,port:Int) {
    /**
     * Holds the address type byte, a length byte for names only, the address bytes and a two-byte
     * port; no version or command bytes are included.
     */
    val request:ByteArray

    init {
        val networkUtils=NetworkUtils

        // When parseInetAddress returns null the host is sent as a name (type 3); IPv4 literals
        // use type 1 with 4 bytes and IPv6 literals use type 4 with 16 bytes.
        val (bind,type)=when(val inet=networkUtils.parseInetAddress(host)){
            null->host.toByteArray().let {
                // A name's length must fit in one length byte, so 256 bytes or more is rejected.
                if(it.size>=256){
                    error("Hostname too long")
                }else{
                    it to 3
                }
            }
            is Inet4Address->inet.address to 1
            is Inet6Address->inet.address to 4
            else -> error("Unsupported address type $inet")
        }

        // For "example.com" (11 bytes) the size is 11 + 1 + 3 = 15: type byte, length byte, name
        // and two port bytes.
        val requestHeader=ByteBuffer.allocate(bind.size+(if(type==3) 1 else 0)+3).apply {
            put(type.toByte())
            if(type==3){
                put(bind.size.toByte())
            }
            put(bind)
            putShort(port.toShort())
        }.array()

        request=requestHeader

        maxOf(22,request.size+3)
    }

    suspend fun tcpUnwrap(buffer: ByteBuffer,read:(ByteBuffer)->Int,fillBuffer:suspend ()->Unit){
        // Offsets 0-1 are the method reply (version 5, no authentication) and 2-3 start the
        // connect reply (version 5, code 0); each check waits until its byte has arrived.
        if(read(buffer,read,fillBuffer,0)!=5.toByte())throw IOException("Unsupported SOCKS version ${buffer[0]}")
        if(read(buffer,read,fillBuffer,1)!=0.toByte())throw IOException("Unsupported authentication ${buffer[1]}")
        if(read(buffer,read,fillBuffer,2)!=5.toByte())throw IOException("Unsupported SOCKS version ${buffer[2]}")
        if(read(buffer,read,fillBuffer,3)!=0.toByte())throw IOException("SOCKS5 server returned error ${buffer[3]}")

        //bound address length by address type (domain: length byte + name)
        val addressSize=when(val addressType=read(buffer,read,fillBuffer,5).toInt()){
            // Offset 5 is the bound address type; for IPv4, headerSize is 4 + 8 = 12, which is 2
            // method reply, 4 header, 4 address and 2 port bytes.
            1->4
            4->16
            // For a name, offset 6 holds its length and the length byte itself is counted, so a
            // 10-byte name gives 11.
            3->read(buffer,read,fillBuffer,6)+1
            else->throw IOException("Unsupported address type $addressType")
        }

        //method reply (2) + reply header (4) + address + port (2)
        val headerSize=addressSize+8
        readBytes2End(buffer,fillBuffer,read,headerSize)

        //leave only the data following the SOCKS5 replies
        buffer.limit(buffer.position())
        // The limit must be taken from position before position moves, or the received byte count
        // is lost.
        buffer.position(headerSize)
    }

    companion object{
        /**
         * Returns at once if enough bytes are buffered; otherwise it alternates reads and
         * fillBuffer until position reaches size, throwing EOFException if the stream ends first.
         */
        private suspend fun readBytes(buffer: ByteBuffer,read:(ByteBuffer)->Int,fillBuffer:suspend ()->Unit,size:Int){
            if(buffer.position()>=size)return

            while(read(buffer)>=0&&buffer.position()<size){
                fillBuffer()
            }
            if(buffer.position()<size)throw EOFException("${buffer.position()} < $size")
        }

        /**
         * Returns the byte at offset by absolute index, so position is not moved.
         */
        private suspend fun read(buffer: ByteBuffer,read:(ByteBuffer)->Int,fillBuffer:suspend ()->Unit,offset:Int):Byte{
            readBytes(buffer,read,fillBuffer,offset+1)
            return buffer[offset]
        }

        private suspend fun readBytes2End(buffer: ByteBuffer,fillBuffer:suspend ()->Unit,read:(ByteBuffer)->Int,readLeft:Int){
            while(true){
                //HTTP headers to be read 0d 0a 0d 0a end
                //test if end
                val s=buffer.position()-readLeft
                // The backing array is scanned directly, so the buffer must be array-backed with
                // its data starting at index 0; s counts the bytes received after readLeft.
                val array=buffer.array()
                var hasCrLf =false
                var hasStatus204=false

                var ind=0
                array.forEach{ _->
                    val next=ind+1
                    // Only indices readLeft through readLeft+s are tested; getOrNull keeps the
                    // four-byte lookahead inside the array.
                    if(ind>=readLeft&&ind<=readLeft+s) {
                        if ((array.getOrNull(ind) == 0x0D.toByte() && array.getOrNull(ind + 1) == 0x0A.toByte()) && (array.getOrNull(ind + 2) == 0x0D.toByte() && array.getOrNull(ind + 3) == 0x0A.toByte())) {
                            hasCrLf = true
                        } else {
                            if ((array.getOrNull(ind) == 0x20.toByte() && array.getOrNull(ind + 1) == 0x32.toByte()) && (array.getOrNull(ind + 2) == 0x30.toByte() && array.getOrNull(ind + 3) == 0x34.toByte())) {
                                ind += 4
                                if (array.getOrNull(ind) == 0x20.toByte()) {
                                    hasStatus204 = true
                                }
                            }
                        }
                    }
                    // Resetting from next undoes the += 4 above, so every index is still visited
                    // in turn.
                    ind=next
                }

                if(hasStatus204){
                    break
                }else if(!hasCrLf){
                    fillBuffer()
                    if(read(buffer)<0)throw EOFException("End of stream before end of headers")
                }else{
                    //hasCrLf
                    val header=String(array,readLeft,s)
                    var contentLength=0
                    try {
                        // A missing or non-numeric Content-Length leaves 0, which ends the wait as
                        // soon as the headers are complete.
                        contentLength= header.lowercase(Locale.ENGLISH).substringAfter("content-length: ").substringBefore("\r\n").trim().toInt()
                    }catch (_:Exception){
                        //ignore
                    }
                    // If Content-Length is 5 and 3 body characters have arrived, one more fill and
                    // read follow.
                    val dataSize=header.substringAfter("\r\n\r\n").length
                    if(contentLength<=0||dataSize>=contentLength)break

                    fillBuffer()
                    if(read(buffer)<0)throw EOFException("End of stream before end of body")
                }
            }
        }
    }
}
