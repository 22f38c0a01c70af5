/*
 * Carries one int as a BinaryMessage body: serialize writes it with DataBuffer, sets type 8 and
 * lets the parent frame the bytes, and parse reads it back after the parent has split out the
 * body.
 */
package ObveNor;

class IntFieldMessage
  extends BinaryMessage
{
  private int counter = 0;
  
  public void setCounter(int counter)
  {
    this.counter = counter;
  }
  
  public int getCounter()
  {
    return this.counter;
  }
  
  @Override
  public byte[] serialize()
  {
    DataBuffer output = new DataBuffer();
    output.writeInt(this.counter);
    
    setType(8);
    setBody(output.toByteArray());
    
    return super.serialize();
  }
  
  @Override
  public void parse(byte[] data)
  {
    super.parse(data);
    
    DataBuffer input = new DataBuffer(getBody());
    this.counter = input.readInt();
  }
}
