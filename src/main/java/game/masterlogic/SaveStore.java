/*
 * Keeps a single integer in a record store as a 4-byte record with ID 1. The constructor opens or
 * creates the store and seeds it with GameData.startLevel when it is empty. saveValue overwrites
 * that record, loadValue reads it back, and close releases the store.
 */
package game.masterlogic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class SaveStore {

        private RecordStore store;
        private int recordId;

        public SaveStore() {
                // Record IDs in a new store start at 1, so the seed record added below is the one
                // recordId points to.
                recordId = 1;
                try {
                        store = RecordStore.openRecordStore("mldb01", true);
                        // Seeding only an empty store keeps a stored value across launches; if
                        // opening fails, the exception is ignored and store stays null.
                        if (store.getNumRecords() == 0) {
                                appendValue(GameData.startLevel);
                        }
                } catch (Exception e) {
                }

        }

        private void appendValue(int value) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                try {
                        // writeInt stores the value as 4 big-endian bytes, which loadValue reads
                        // back with readInt.
                        dos.writeInt(value);
                } catch (IOException e) {
                }
                byte[] rec = baos.toByteArray();
                try {
                        store.addRecord(rec, 0, rec.length);
                } catch (RecordStoreException e) {
                }
        }

        public void close() throws RecordStoreNotOpenException, RecordStoreException {
                try {
                        // Exceptions are swallowed despite the throws clause, so callers never see
                        // a failure here.
                        store.closeRecordStore();
                } catch (Exception e) {
                }

        }

        public void saveValue(int value) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);

                try {
                        dos.writeInt(value);
                } catch (IOException e) {
                }
                byte[] rec = baos.toByteArray();
                try {
                        // setRecord replaces record 1 in place, so the store keeps its single
                        // record.
                        store.setRecord(recordId, rec, 0, rec.length);
                } catch (RecordStoreException e) {
                }
        }

        public int loadValue() {
                // Stays 0 when the record is missing, the store was not opened or reading fails.
                int value = 0;
                try {
                        ByteArrayInputStream bais = new ByteArrayInputStream(store.getRecord(recordId));
                        DataInputStream dis = new DataInputStream(bais);
                        value = dis.readInt();
                } catch (Exception e) {
                }
                return value;
        }
}
