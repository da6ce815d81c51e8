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

			ErrorReporter.report((byte) -1, s, e);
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


	/**
	 * Where the world's web server is: ServerSettings.webPort of the world's host when the client
	 * runs against this machine (ScopeConstants.localChannel), else port 7000 plus the world
	 * number, as NewsLoader uses for the news.
	 */
	static final String webBase()
	{
		ServerInfo world = ValueStateSub18.serverInfo;
		int port = ClientState.mode == ScopeConstants.localChannel ? ServerSettings.webPort : 7000 + world.portOffset;
		return "http://" + world.host + ":" + port + "/";
	}

	/**
	 * Logs a throwable and/or message, then sends it to the world's web server as
	 * clienterror.ws?c=client&u=user&v1=java vendor&v2=java version&e=text (the same request
	 * SceneRegion.reportError makes relative to an applet). Any failure is swallowed, so reporting
	 * never throws.
	 */
	static final void report(byte severity, String message, Throwable error)
	{
		try
		{
			String text = "";
			if (error != null)
			{
				text = RenderHelper.describeThrowable(error, (byte) -96);
			}
			if (message != null)
			{
				if (error != null)
				{
					text = text + " | ";
				}
				text = text + message;
			}
			ValueHolder.logError(text, (byte) 102);
			String encoded = TileNode.replaceString((byte) -127, "#", "%23", TileNode.replaceString((byte) -128, "&", "%26",
					TileNode.replaceString((byte) -128, "@", "%40", TileNode.replaceString((byte) -128, ":", "%3a", text))));
			if (NetHelper.platform != null && ValueStateSub18.serverInfo != null)
			{
				java.net.URL url = new java.net.URL(webBase() + "clienterror.ws?c=" + ClientState.revision + "&u="
						+ SessionInfo.userId + "&v1=" + PlatformInfo.platformVersion1 + "&v2=" + PlatformInfo.platformVersion2
						+ "&e=" + encoded);
				CacheNode request = NetHelper.platform.openStream(url, true);
				while (request.refCount == 0)
				{
					Thread.sleep(1L);
				}
				if (request.refCount == 1)
				{
					java.io.DataInputStream stream = (java.io.DataInputStream) request.value;
					stream.read();
					stream.close();
				}
			}
		}
		catch (Exception ignored)
		{
		}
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
