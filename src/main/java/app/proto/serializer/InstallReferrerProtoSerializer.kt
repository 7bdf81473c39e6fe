/*
 * DataStore serializer that stores InstallReferrerProto as raw protobuf bytes, with the empty
 * message as its initial value.
 */
package app.proto.serializer

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.google.protobuf.InvalidProtocolBufferException
import com.miderex.gamebooster.datasource.proto.InstallReferrerProto
import java.io.InputStream
import java.io.OutputStream

object InstallReferrerProtoSerializer : Serializer<InstallReferrerProto> {
    override suspend fun readFrom(input: InputStream): InstallReferrerProto {
        try {
            return InstallReferrerProto.parseFrom(input)
        } catch (ex: InvalidProtocolBufferException) {
            // A file that fails to parse is reported as CorruptionException, the exception a
            // DataStore corruption handler reacts to.
            throw CorruptionException("Cannot read proto.", ex)
        }
    }

    override suspend fun writeTo(t: InstallReferrerProto, output: OutputStream) {
        t.writeTo(output)
    }

    override val defaultValue: InstallReferrerProto
        get() = InstallReferrerProto.getDefaultInstance()

}
