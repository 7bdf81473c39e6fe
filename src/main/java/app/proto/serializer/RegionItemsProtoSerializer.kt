/*
 * DataStore serializer for RegionItemsProto, the list message that RenewRegionsListFlow rebuilds;
 * bytes are plain protobuf in both directions.
 */
package app.proto.serializer

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.google.protobuf.InvalidProtocolBufferException
import com.miderex.gamebooster.datasource.proto.RegionItemsProto
import java.io.InputStream
import java.io.OutputStream

object RegionItemsProtoSerializer : Serializer<RegionItemsProto> {
    override suspend fun readFrom(input: InputStream): RegionItemsProto {
        try {
            return RegionItemsProto.parseFrom(input)
        } catch (ex: InvalidProtocolBufferException) {
            // Undecodable bytes are reported as CorruptionException rather than as
            // InvalidProtocolBufferException.
            throw CorruptionException("Cannot read proto.", ex)
        }
    }

    override suspend fun writeTo(t: RegionItemsProto, output: OutputStream) {
        t.writeTo(output)
    }

    override val defaultValue: RegionItemsProto
        get() = RegionItemsProto.getDefaultInstance()

}
