import java.io.IOException;

final class ErrorReporter
{
	static AbstractRasterizer[] rasterizers;
	static GlobalFlags globalFlags;
	static int callCount = 0;
	static int unusedCount;
	static int[] slotValues = new int[13];

	static final boolean pollConnection(int code)
	{
		if (code <= 70)
		{
			rasterizers = null;
		}

		// Counts every poll, including polls that fail.
		callCount++;

		try
		{
			return PacketReceiver.processIncoming(92);
		}
		catch (IOException e)
		{
			ConnectionHandler.handleDisconnect((byte) 91);
			return true;
		}
		catch (Exception e)
		{
			// Diagnostic line: recent packet ids, packet size, player position and the first packet bytes
			String s = "T2 - " + (PacketTracker.currentPacket != null
					? PacketTracker.currentPacket.getId((byte) -108) : -1) + ","
					+ (SceneGlobals.previousPacket == null ? -1 : SceneGlobals.previousPacket.getId((byte) 90)) + ","
					+ (PacketHistory.olderPacket == null ? -1 : PacketHistory.olderPacket.getId((byte) -117))
					+ " - " + PacketInfo.packetSize + ","
					+ (LocalPlayerHolder.localPlayer.pathX[0] + SceneBaseX.baseX) + ","
					+ (LocalPlayerHolder.localPlayer.pathY[0] + SceneBaseY.baseY)
					+ " - ";

			// Dumps at most 50 bytes and never more than the current packet size.
			for (int index = 0; index < PacketInfo.packetSize && index < 50; index++)
			{
				s = s + Mobile.incomingBuffer.data[index] + ",";
			}

			ErrorLogger.reportError((byte) -1, s, e);
			ClientState.resetConnection(false, (byte) -74);
			return true;
		}
	}

	public static void clear(byte code)
	{
		if (code == 97)
		{
			slotValues = null;
			globalFlags = null;
			rasterizers = null;
		}
	}
}
