/*
 * Keeps an int score in the record store "GAMESCORE", opened or created on construction. Each int
 * is written as four bytes with DataOutputStream and read back with DataInputStream. Every
 * failure, including a store that could not be opened, is swallowed, so loads then return 0 and
 * saves do nothing.
 */
package space;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class ScoreStore {

    RecordStore store = null;
    private String storeName = "GAMESCORE";

    public ScoreStore() {
        try {
            store = RecordStore.openRecordStore(storeName, true);
        } catch (Exception e) {
        }
    }

    /**
     * Appends a new record holding 0 on each call rather than overwriting, so the first call on an
     * empty store creates record 1 and later calls add 2, 3 and so on.
     */
    public final void resetRecords() {
        int scores[] = new int[1];
        for (int s = 0; s < scores.length; s++) {
            scores[s] = 0;
        }
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(stream);
            for (int pos = 0; pos < scores.length; pos++) {
                out.writeInt(scores[pos]);
                out.flush();

                byte[] data = stream.toByteArray();
                store.addRecord(data, 0, data.length);
                stream.reset();
            }
            stream.close();
            out.close();
        } catch (Exception e) {
        }
    }

    public final int loadScore(int pos) {
        int score = 0;
        try {
            byte[] data = new byte[50];
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            DataInputStream in = new DataInputStream(stream);
            // Record ID starts with 1.
            // Only the first record is read.
            pos = 1;
            // The stream already wraps data, so readInt sees the bytes that getRecord copies in; a
            // record longer than 50 bytes makes getRecord throw, and 0 is returned.
            store.getRecord(pos, data, 0);
            score = in.readInt();
            stream.reset();
            stream.close();
            in.close();
        } catch (Exception e) {
        }
        return score;
    }

    public final void saveScore(int score, int pos) {
        try {

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(stream);
            out.writeInt(score);
            out.flush();
            byte[] data = stream.toByteArray();
            // Record IDs start at 1, so pos 0 writes record 1, the one loadScore reads; setRecord
            // fails if that record does not exist yet.
            store.setRecord(pos + 1, data, 0, data.length);
            stream.reset();
            stream.close();
            out.close();
        } catch (Exception e) {
        }
    }
}
