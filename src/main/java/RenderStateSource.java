/** Something that names the mode its rendering is in. */
interface RenderStateSource {
	ActiveMode getRenderState(boolean disabled);
}
