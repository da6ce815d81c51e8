/*
 * Builds a Direct3D vertex declaration: each element of each buffer is added with its buffer index
 * as stream and its byte offset within that buffer, then the device turns the finished collection
 * into declaration.
 */
import jagdx.IDirect3DVertexDeclaration;
import jagdx.VertexElementCollection;

public class dxVertexLayout extends ShapeRasterizer {

	dxVertexLayout(D3DRenderer toolkit, PackedNibbles[] buffers) {
		VertexElementCollection collection = new VertexElementCollection(toolkit.deviceContext);
		// texCoordIndex is never reset, so texture coordinates are numbered across buffers in
		// order: a texCoord2 in buffer 0 and a texCoord1 in buffer 1 get indices 0 and 1.
		int texCoordIndex = 0;
		for(int bufferIdx = 0; bufferIdx < buffers.length; bufferIdx++) {
			int offset = 0;
			PackedNibbles buffer = buffers[bufferIdx];
			for(int slot = 0; slot < buffer.getSlotCount(-102); slot++) {
				VertexElement element = buffer.getEntry(slot, (byte) -87);
				// type: 0-3 = float1..float4, 4 = colour; usage: 0 = position, 3 = normal, 5 = texcoord, 10 = colour
				if (VertexElement.position == element) {
					collection.addElement(bufferIdx, 2, 0, 0, 0, offset);
				} else if (element == VertexElement.normal) {
					collection.addElement(bufferIdx, 2, 0, 3, 0, offset);
				} else if (element == VertexElement.color) {
					collection.addElement(bufferIdx, 4, 0, 10, 0, offset);
				} else if (VertexElement.texCoord1 == element) {
					collection.addElement(bufferIdx, 0, 0, 5, texCoordIndex++, offset);
				} else if (VertexElement.texCoord2 == element) {
					collection.addElement(bufferIdx, 1, 0, 5, texCoordIndex++, offset);
				} else if (element == VertexElement.texCoord3) {
					collection.addElement(bufferIdx, 2, 0, 5, texCoordIndex++, offset);
				} else if (VertexElement.texCoord4 == element) {
					collection.addElement(bufferIdx, 3, 0, 5, texCoordIndex++, offset);
				}

				// The offset grows by every element's size, even for elements matching no branch,
				// so later elements keep their byte positions.
				offset += element.size;
			}

		}

		collection.finish();
		declaration = toolkit.device.a(collection, null);
	}

	IDirect3DVertexDeclaration declaration;
}
