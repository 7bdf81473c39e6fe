/*
 * DataStore serializer for PubgProtos: parse errors become CorruptionException, writes go straight
 * to protobuf, and the default is the empty message.
 */
package app.proto.serializer

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.google.protobuf.InvalidProtocolBufferException
import com.miderex.gamebooster.datasource.proto.PubgProtos
import java.io.InputStream
import java.io.OutputStream

object PubgProtosSerializer : Serializer<PubgProtos> {
    override suspend fun readFrom(input: InputStream): PubgProtos {
        try {
            return PubgProtos.parseFrom(input)
        } catch (ex: InvalidProtocolBufferException) {
            throw CorruptionException("Cannot read proto.", ex)
        }
    }

    override suspend fun writeTo(t: PubgProtos, output: OutputStream) {
        // Write errors are not caught here and reach the updateData caller unchanged.
        t.writeTo(output)
    }

    override val defaultValue: PubgProtos
        get() = PubgProtos.getDefaultInstance()

}
