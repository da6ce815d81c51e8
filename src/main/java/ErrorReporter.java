import java.io.IOException;

final class ErrorReporter
{

	/** Terrain blending scratch: texture of the definition that claimed each of a tile's 13 points. */
	static int[] texOffsets = new int[13];
	static AbstractRasterizer[] rasterizers;
	/**
	 * The third (large) standard font, drawable: ConditionalValueState.initTables loads it, its
	 * metrics are TerrainTile.font. Overhead texts, map labels, tooltips, menus and subtitles draw
	 * with it.
	 */
	static GlobalFlags textRenderer;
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
					? PacketTracker.currentPacket.getOpcode((byte) -108) : -1) + ","
					+ (SceneGlobals.previousPacket == null ? -1 : SceneGlobals.previousPacket.getOpcode((byte) 90)) + ","
					+ (PacketHistory.olderPacket == null ? -1 : PacketHistory.olderPacket.getOpcode((byte) -117))
					+ " - " + BitMasks.packetSize + ","
					+ (LocalPlayerHolder.localPlayer.pathX[0] + TileEntry.baseX) + ","
					+ (LocalPlayerHolder.localPlayer.pathY[0] + SceneOrigin.baseY)
					+ " - ";

			// Dumps at most 50 bytes and never more than the current packet size.
			for (int index = 0; index < BitMasks.packetSize && index < 50; index++)
			{
				s = s + Actor.inBuffer.data[index] + ",";
			}

			SceneRegion.reportError((byte) -1, s, e);
			ClientState.resetConnection(false, (byte) -74);
			return true;
		}
	}

	/**
	 * Wraps an exception with the context of the method it passed through (class, method and
	 * arguments). The result carries the cause and the context; an exception that is already
	 * wrapped gets the new context appended and is returned itself.
	 */
	static final ReportedException wrap(Throwable cause, String context)
	{
		ReportedException wrapped;
		if (cause instanceof ReportedException)
		{
			wrapped = (ReportedException) cause;
			wrapped.context = wrapped.context + ' ' + context;
		}
		else
		{
			wrapped = new ReportedException(cause, context);
		}
		return wrapped;
	}

	public static void clear(byte code)
	{
		if (code == 97)
		{
			slotValues = null;
			textRenderer = null;
			rasterizers = null;
		}
	}
}
