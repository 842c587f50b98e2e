/*
 * Loads the top-five scores and a prefix string from the "scores" record when it is built, and
 * save writes them back in the same layout: the prefix as one UTF string, then each score as an
 * int. readRecord and writeRecord keep one record per store at ID 1, and ProfileScreen uses them
 * for its own record too.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// The five best scores of this phone, best first, kept in the record store
public final class ScoreStore
{
	int[] scores = { 0, 0, 0, 0, 0 };
	String keyPrefix = "";

	ScoreStore()
	{
		try
		{
			byte[] data = readRecord("scores");

			if (data != null)
			{
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
				keyPrefix = in.readUTF();

				for (int i = 0; i < scores.length; i++)
					scores[i] = in.readInt();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	final void save()
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeUTF(keyPrefix);

			for (int i = 0; i < scores.length; i++)
				out.writeInt(scores[i]);

			writeRecord("scores", bytes.toByteArray());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// The one record of a record store (the scores, the profile), or null while there is none
	static byte[] readRecord(String store) throws RecordStoreException
	{
		RecordStore rs = RecordStore.openRecordStore(store, true);
		// Opening with create set to true gives an empty store instead of an error when none
		// exists yet. The first record added to a new store takes ID 1, the one read here.
		byte[] data = rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
		rs.closeRecordStore();
		return data;
	}

	static void writeRecord(String store, byte[] data) throws RecordStoreException
	{
		RecordStore rs = RecordStore.openRecordStore(store, true);

		if (rs.getNumRecords() > 0)
			rs.setRecord(1, data, 0, data.length);
		else
			rs.addRecord(data, 0, data.length);

		rs.closeRecordStore();
	}
}
