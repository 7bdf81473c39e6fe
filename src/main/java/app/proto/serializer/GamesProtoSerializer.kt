/*
 * DataStore serializer for GamesProto, stored as plain protobuf bytes, whose initial value when
 * nothing is stored yet comes from GameCenter.games.
 */
package app.proto.serializer

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import app.games.apps.GameCenter
import com.google.protobuf.InvalidProtocolBufferException
import com.miderex.gamebooster.datasource.proto.GamesProto
import java.io.InputStream
import java.io.OutputStream

object GamesProtoSerializer : Serializer<GamesProto> {
    override suspend fun readFrom(input: InputStream): GamesProto {
        try {
            return GamesProto.parseFrom(input)
        } catch (ex: InvalidProtocolBufferException) {
            throw CorruptionException("Cannot read proto.", ex)
        }
    }

    override suspend fun writeTo(t: GamesProto, output: OutputStream) {
        t.writeTo(output)
    }

    override val defaultValue: GamesProto
        get() = GameCenter.games

}
