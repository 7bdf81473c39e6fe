/*
 * DataStore serializer that reads and writes AppsProto in protobuf wire format and starts from the
 * empty default instance.
 */
package app.proto.serializer

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.google.protobuf.InvalidProtocolBufferException
import com.miderex.gamebooster.datasource.proto.AppsProto
import java.io.InputStream
import java.io.OutputStream

object AppsProtoSerializer : Serializer<AppsProto> {
    override suspend fun readFrom(input: InputStream): AppsProto {
        try {
            return AppsProto.parseFrom(input)
        } catch (ex: InvalidProtocolBufferException) {
            // Wrapping the parse error in CorruptionException lets DataStore treat the file as
            // corrupt rather than as an ordinary I/O failure.
            throw CorruptionException("Cannot read proto.", ex)
        }
    }

    override suspend fun writeTo(t: AppsProto, output: OutputStream) {
        try {
            t.writeTo(output)
        } catch (e: Exception) {
            // Logs the failure, then rethrows it so the update still fails for its caller.
            e.printStackTrace()
            throw e
        }
    }

    override val defaultValue: AppsProto
        get() = AppsProto.getDefaultInstance()

}
