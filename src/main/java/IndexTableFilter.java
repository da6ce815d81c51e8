/** Sets the index table texture effects draw into; the work is done by TiledSpriteTextureOperation.setIndexTable. */
final class IndexTableFilter {
	static final void setIndexTable(int check, int[][] table) {
		TiledSpriteTextureOperation.setIndexTable(check, table);
	}
}
