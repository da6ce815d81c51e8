/**
 * Declares the readTime clock that subclasses implement, and gathers static startup helpers around
 * it. These helpers read a settings blob, unlink a scene entity from the render entity lists,
 * drive the loading-screen message and percent while loading preload sources one by one, and store
 * server details.
 */
abstract class TimeSource {
	static boolean	ready	= false;
	static int		tickCount	= 0, progressCalls, settingsCalls, serverCalls, unusedCount = 0;

	/**
	 * The two subclasses here return a real reading only when check is -1, and a fixed constant
	 * otherwise.
	 */
	abstract long readTime(int check);

	public TimeSource() {

	}

	/**
	 * Rejects data whose first byte is not 2, returning false without reading further. When the
	 * second byte is 1, a definitions block is decoded before the settings. Any check other than
	 * -3671 also calls updateProgress(102), which runs only the one-time setup because its mode is
	 * not 1.
	 */
	static final boolean decodeSettings(int check, byte[] data) {
		settingsCalls++;
		Buffer buffer = new Buffer(data);
		if (buffer.getUnsignedByte(255) != 2) {
			return false;
		}
		if (buffer.getUnsignedByte(255) == 1) {
			DefinitionSettings.decodeDefinitions(buffer, 88);
		}
		SettingsReader.readSettings((byte) 59, buffer);
		if (check != -3671) {
			updateProgress(102);
		}
		return true;
	}

	/**
	 * For each index 0 and 1, searches the first, second and third list heads in that order. It
	 * unlinks only the first match, by repointing its predecessor or the list head, sets
	 * listsChanged, and returns. A null node or a node that is not found leaves everything
	 * unchanged.
	 */
	static final void removeFromQueues(SceneEntity node) {
		if (node != null) {
			for (int i = 0; i < 2; i++) {
				SceneEntity prevNode = null;
				for (SceneEntity curNode = RenderContextImpl.firstEntityLists[i]; curNode != null; curNode = curNode.nextEntity) {
					if (curNode == node) {
						if (prevNode != null) {
							prevNode.nextEntity = curNode.nextEntity;
						} else {
							RenderContextImpl.firstEntityLists[i] = curNode.nextEntity;
						}
						SceneFlags.listsChanged = true;
						return;
					}
					prevNode = curNode;
				}
				prevNode = null;
				for (SceneEntity curNode = SceneRegistry.secondEntityLists[i]; curNode != null; curNode = curNode.nextEntity) {
					if (curNode == node) {
						if (prevNode != null) {
							prevNode.nextEntity = curNode.nextEntity;
						} else {
							SceneRegistry.secondEntityLists[i] = curNode.nextEntity;
						}
						SceneFlags.listsChanged = true;
						return;
					}
					prevNode = curNode;
				}
				// prevNode is reset before each list so that a match at a list's head updates that
				// head, not a node left over from the previous list.
				prevNode = null;
				for (SceneEntity curNode = SceneEntityGroup.thirdEntityLists[i]; curNode != null; curNode = curNode.nextEntity) {
					if (curNode == node) {
						if (prevNode != null) {
							prevNode.nextEntity = curNode.nextEntity;
						} else {
							SceneEntityGroup.thirdEntityLists[i] = curNode.nextEntity;
						}
						SceneFlags.listsChanged = true;
						return;
					}
					prevNode = curNode;
				}
			}
		}
	}

	static final void updateProgress(int mode) {
		// The first call builds the overlay types, makes the first one current, and stamps the
		// start time.
		if (LoadingState.overlayTypes == null) {
			LoadingState.overlayTypes = OverlayType.allTypes(85);
			ConfigDecoder.currentType = LoadingState.overlayTypes[0];
			LoadingTimer.startTime = SystemUtils.currentTime((byte) 46);
		}
		progressCalls++;
		if (ResourceLoader.loadingScreen == null) {
			LoadingScreenInit.init(200);
		}
		if (mode == 1) {
			OverlayType previous = ConfigDecoder.currentType;
			int progress = LoadProgress.getProgress((byte) -124);
			// currentType is read before and after getProgress, so this branch runs only when that
			// call moved it to another type.
			if (ConfigDecoder.currentType != previous) {
				if (ConfigDecoder.currentType == OverlayType.completeType) {
					ResourceLoader.loadingScreen = null;
					MenuOpener.open(3, (byte) -66);
					// The toolkit's fonts, looked for when it was made, before the cache was open.
					ToolkitResources.load(DisplayList.renderContext, 0, ResourceIndex.defaultIndex);
				} else {
					// On a type change, shows the previous type's closing text and its textureId
					// as the percent. Either type's secondaryFlag restarts the timer.
					LoadingText.message = previous.unitsB.getText(ClientConfig2.languageId, (byte) 82);
					LoadingPercent.percent = previous.textureId;
					if (ConfigDecoder.currentType.primaryFlag) {
						LoadingText.message = LoadingText.message + previous.textureId + "%";
					}
					if (ConfigDecoder.currentType.secondaryFlag || previous.secondaryFlag) {
						LoadingTimer.startTime = SystemUtils.currentTime((byte) 51);
					}
				}
			} else {
				LoadingText.message = ConfigDecoder.currentType.unitsA.getText(ClientConfig2.languageId, (byte) 82);
				if (ConfigDecoder.currentType.secondaryFlag) {
					// Interpolates from underlayId toward textureId. For example, 20 and 60 at
					// progress 50 give 20 + 40 * 50 / 100 = 40.
					LoadingPercent.percent = ConfigDecoder.currentType.underlayId - -((ConfigDecoder.currentType.textureId - ConfigDecoder.currentType.underlayId) * progress / 100);
				}
				if (ConfigDecoder.currentType.primaryFlag) {
					LoadingText.message = LoadingText.message + LoadingPercent.percent + "%";
				}
			}
			if (ResourceLoader.loadingScreen != null) {
				ResourceLoader.loadingScreen.update(LoadingText.message, ConfigDecoder.currentType, LoadingPercent.percent, LoadingTimer.startTime, (byte) -77);
				if (PreloadSources.sources != null) {
					for (int index = 1 + PreloadIndex.index; PreloadSources.sources.length > index; index++) {
						// A source loads only when its percent has reached 100 (~p <= -101), it is
						// the one right after PreloadIndex.index, there is at least one pending
						// entry, and the screen is ready. A load failure drops all sources.
						if (~PreloadSources.sources[index].getPercent(9642) <= -101 && index - 1 == PreloadIndex.index && ClientState.pendingCount >= 1 && ResourceLoader.loadingScreen.isReady(4782)) {
							try {
								PreloadSources.sources[index].load(77);
							} catch (Exception exception) {
								PreloadSources.sources = null;
								return;
							}
							ResourceLoader.loadingScreen.attach((byte) -58, PreloadSources.sources[index]);
							PreloadIndex.index++;
							// Once the index reaches the last slot with several sources, it wraps
							// to 0 if settings are ready, otherwise to -1.
							if (PreloadIndex.index >= PreloadSources.sources.length - 1 && PreloadSources.sources.length > 1) {
								PreloadIndex.index = SettingsHolder.settings.isReady((byte) 0) ? 0 : -1;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Stores the two numbers in statics and passes label and host to ServerDetails.apply. A
	 * runtime exception is rewrapped with the arguments, showing the strings only as null or
	 * present.
	 */
	static final void setServerInfo(int unusedValue, String host, int serverValue, String label) {
		try {
			serverCalls++;
			ServerInfo.unusedCalls = unusedValue;
			ServerSettings.serverValue = serverValue;
			ServerDetails.apply(-1591, label, false, host);
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception,
					"wl.C(" + unusedValue + ',' + (host != null ? "{...}" : "null") + ',' + serverValue + ',' + (label != null ? "{...}" : "null") + ')');
		}
	}
}
