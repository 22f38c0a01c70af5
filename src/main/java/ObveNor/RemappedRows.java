/*
 * Wraps a column cursor so that its columns appear in the layout a MappingFactory prepares for a
 * source schema. Navigation, row count and position go straight to the delegate. getColumns builds
 * the index map once, and getObject uses that map to turn a mapped column index into a delegate
 * column index. The cursor only moves forward and never reports a null.
 */
package ObveNor;

class RemappedRows
  implements ColumnCursor
{
  private Schema source;
  private MappingFactory context;
  private ColumnCursor delegate;
  private ColumnInfo[] columns;
  private SchemaMapping mapping;
  private Integer[] indexMap;

  public RemappedRows(
    MappingFactory context,
    Schema source,
    ColumnCursor delegate)
    throws Exception
  {
    this.source = source;
    this.context = context;
    this.delegate = delegate;
    this.mapping = new SchemaMapping(
      this.source,
      this.delegate.getColumns());
    // indexMap stays empty until getColumns() fills it (sized again for the mapped columns), so
    // getObject must not be called before getColumns().
    this.indexMap = new Integer[this.mapping.sourceColumns.length];
  }

  @Override
  public boolean hasPrevious()
    throws Exception
  {
    return false;
  }

  @Override
  public boolean hasNext()
    throws Exception
  {
    return this.delegate.hasNext();
  }

  @Override
  public boolean wasNull(int row)
    throws Exception
  {
    return false;
  }

  @Override
  public void reset()
    throws Exception
  {
    this.delegate.reset();
  }

  @Override
  public ColumnInfo[] getColumns()
    throws Exception
  {
    if (this.columns == null)
    {
      // The mapping is prepared only on the first call; later calls return the cached columns.
      this.context.prepare(this.mapping);

      if (this.mapping.mappedColumns == null)
      {
        // Without mapped columns the delegate's layout is kept, and each index maps to itself.
        this.columns = this.delegate.getColumns();
        for (int i=0; i<this.mapping.sourceColumns.length; ++i)
          this.indexMap[i] = i;
      }
      else
      {
        this.columns = this.mapping.mappedColumns;
        this.indexMap = new Integer[this.mapping.mappedColumns.length];
        // Each mapped column takes the first source column with the same name, ignoring case. For
        // mapped columns [B, A] over source columns [A, B] the map is [1, 0], so getObject(0)
        // reads delegate column 1. A mapped name with no match leaves its entry null.
        for(int i=0; i<this.mapping.mappedColumns.length; ++i)
        {
          String target = this.mapping.mappedColumns[i].getName();
          for (int j=0; j<this.mapping.sourceColumns.length; ++j)
          {
            if (StringUtil.equalsIgnoreCase(
              target,
              this.mapping.sourceColumns[j].getName()))
            {
              this.indexMap[i] = j;
              break;
            }
          }
        }
      }
    }
    return this.columns;
  }

  @Override
  public Object getObject(int i)
    throws Exception
  {
    return this.delegate.getObject(this.indexMap[i]);
  }

  @Override
  public int getRowCount()
  {
    try
    {
      // Returns the delegate's row count, and 0 when it cannot be read.
      return this.delegate.getRowCount();
    }
    catch (Exception e)
    {
      return 0;
    }
  }

  @Override
  public int getPosition()
    throws Exception
  {
    return this.delegate.getPosition();
  }

  @Override
  public void setListener(ValueConsumer listener) {}

  @Override
  public Object getObject(int i, int rowOffset)
    throws Exception
  {
    return this.delegate.getObject(this.indexMap[i].intValue(), rowOffset);
  }
}
