package app.connection.db;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import androidx.room.Room;
import app.carrier.Memory;
import com.miderex.gamebooster.TryBoosterApp;
import com.miderex.sdk.db.AppDatabase;
import com.miderex.sdk.db.entity.LogEntity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The SDK log table: sampled rows are stored, read oldest first in batches for upload, and deleted once sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TryBoosterApp.class)
public class SdkLogTableTest {
    @Test
    public void rowsAreReadOldestFirstInBatchesAndGoneOnceDeleted() {
        // As BoosterApp.onCreate sets the SDK up: the log config (and so a row's upload address) is read from it.
        Memory.getInstance().setContext(RuntimeEnvironment.getApplication());
        Memory.getInstance().setPreferences(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
        AppDatabase database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
        LogDao dao = database.dao();
        for (int i = 0; i < 12; i++) {
            dao.insert(new LogEntity("disconnect", "{\"n\":" + i + "}"));
        }

        List<LogEntity> batch = dao.loadLogs(10);
        assertEquals(10, batch.size());
        assertEquals("{\"n\":0}", batch.get(0).getBlock());
        assertEquals("disconnect", batch.get(9).getType());

        for (LogEntity sent : batch) {
            dao.delete(sent);
        }
        List<LogEntity> left = dao.loadLogs(10);
        assertEquals(2, left.size());
        assertEquals("{\"n\":10}", left.get(0).getBlock());
        database.close();
    }
}
