/**
 * What is kept of each player slot out of view (PlayerMoveDecoder.applyMoveUpdate stores it when a
 * player leaves view, LoginPayload.decode at login; SearchDrawState.decodeEntity reads it).
 */
final class TemplateStore {
	static MobTemplate[] templates = new MobTemplate[2048];
}
