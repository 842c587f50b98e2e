import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

// The five best scores of this phone, best first, kept in the record store
public final class ScoreStore
{
	int[] scores = { 0, 0, 0, 0, 0 };
	String keyPrefix = "";

	ScoreStore()
	{
		try
		{
			RecordStore rs = RecordStore.openRecordStore("scores", true);

			if (rs.getNumRecords() > 0)
			{
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
				keyPrefix = in.readUTF();

				for (int i = 0; i < scores.length; i++)
					scores[i] = in.readInt();
			}

			rs.closeRecordStore();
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

			byte[] data = bytes.toByteArray();
			RecordStore rs = RecordStore.openRecordStore("scores", true);

			if (rs.getNumRecords() > 0)
				rs.setRecord(1, data, 0, data.length);
			else
				rs.addRecord(data, 0, data.length);

			rs.closeRecordStore();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
