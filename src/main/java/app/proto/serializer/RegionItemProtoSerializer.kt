/*
 * DataStore serializer for a single RegionItemProto, the message type UpdateRegionFlow writes into
 * the activity store, kept as plain protobuf bytes.
 */
package app.proto.serializer

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.google.protobuf.InvalidProtocolBufferException
import com.miderex.gamebooster.datasource.proto.RegionItemProto
import java.io.InputStream
import java.io.OutputStream

object RegionItemProtoSerializer : Serializer<RegionItemProto> {
    override suspend fun readFrom(input: InputStream): RegionItemProto {
        try {
            return RegionItemProto.parseFrom(input)
        } catch (ex: InvalidProtocolBufferException) {
            throw CorruptionException("Cannot read proto.", ex)
        }
    }

    override suspend fun writeTo(t: RegionItemProto, output: OutputStream) {
        t.writeTo(output)
    }

    override val defaultValue: RegionItemProto
        get() = RegionItemProto.getDefaultInstance()
}
