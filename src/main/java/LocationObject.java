/** Location model of a wall or wall decoration; names the id getter getModelId. */
interface LocationObject extends Interface15 {
	int getModelId(int check);

	@Override
	default int getId(int check) {
		return getModelId(check);
	}
}
