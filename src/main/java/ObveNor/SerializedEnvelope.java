/*
 * Reads data bytes, a name and, if a flag is set, a list of items from an ElementReader, between
 * beginRead and endRead.
 */
package ObveNor;

import java.util.Vector;

class SerializedEnvelope {

	public byte[] data = ByteConstants.DEFAULT_BYTES;
	public String name = "";
	public Vector<EnvelopeItem> items = null;
	
	public void readFrom(ElementReader inputElement) {
		inputElement.beginRead();
		data = inputElement.readBytes();
		name = inputElement.readString();
		// When the flag is false, items keeps its previous value.
		if (inputElement.readBoolean()) {
			items = new Vector<EnvelopeItem>();
			EnvelopeItem.readAll(inputElement, items);
		}
		inputElement.endRead();
	}
	
}
