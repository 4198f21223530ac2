package org.dortemex.ind.proclassify.ui.widgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A <code>TableModel</code> that is wrapped around another model and that
 * provides sorting by any number of columns.
 *
 *<p><b>Sorting.</b>
 * Each column has a <i>sort order</i> (<code>ASCENDING</code>,
 * <code>DESCENDING</code> or <code>NOT_SORTED</code>), set with
 * <code>setSortOrder</code>. Sorted columns are compared in the order
 * in which their sort orders were set. When a header is attached,
 * clicking a column header cycles the order of that column; with the
 * shift key held down it cycles backwards, and with the control key
 * held down the orders of the other columns are kept.
 *
 * <p> Rows are mapped between this model and the underlying model via
 * <code>toModelRow</code> and <code>toViewRow</code>. Registered
 * <code>SortListener</code>s are notified before and after each sort.
 *
 * <p><b>Comparators.</b> A comparator set for a column class with
 * <code>setComparator</code> is used first. Otherwise columns declared
 * as <code>Comparable</code> are compared with
 * <code>naturalComparator</code>, all others with
 * <code>stringComparator</code>. Null values come before other values
 * in ascending order.
 */
public class SortableTableModel extends AbstractTableModel
{
  // The underlying (unsorted) model.
  protected TableModel model;

  // Order constants
  public static final int DESCENDING = -1;
  public static final int NOT_SORTED = 0;
  public static final int ASCENDING = 1;

  /**
   * Sentinel returned by findSortKey for unsorted columns. Callers test for it by identity. Its
   * order is NOT_SORTED, so getSortOrder needs no null check.
   */
  private static SortKey NO_SORT_KEY = new SortKey(-1, NOT_SORTED);

  // This is a simple comparator used to compare objects that
  // implement a natural ordering.
  public static final Comparator naturalComparator = new Comparator()
  {
    public int compare(Object o1, Object o2)
    {
      return ((Comparable) o1).compareTo(o2);
    }
  };

  // Compares the toString() representations of objects. Used for
  // columns whose class is not Comparable.
  public final static Comparator stringComparator = new Comparator()
  {
    public int compare(Object o1, Object o2)
    {
      return o1.toString().compareTo(o2.toString());
    }
  };

  // This is an internal ordering of row numbers indicating the
  // sort position of the corresponding rows in the model.
  private RowOrder[] sortedRows;

  // The inverse of the above. That is, a mapping of model row
  // indeces to view row indeces. The model index is the index
  // into the mapping array.
  private int[] modelToView;

  // The JTableHeader whos column model is in sync with the model used
  // by the sorter. JTables, for example, will have a table header
  // that may be handled by this sorter.
  private JTableHeader header;

  // A mapping of classes to Comparator objects. This provides a mechanism
  // for overriding the default sort order for any particular class.
  private Map comparators = new HashMap();

  // This is a list of SortKeys, in the order in which they are applied.
  private List sortKeys = new ArrayList();

  // This is a mechanism that allows a caller to disable the sort for certain
  // columns.  For, example, you might have a column of buttons or checkboxes
  // and you wouldn't want to have sort mechanisms on those columns, so you
  // call <code>setColumnSortable</code> to disable the sort for those
  // columns.
  private List unsortableColumns;

  // Event listeners for this sorter. A client can be notified when a sort
  // is commencing or being turned off.
  private ArrayList sortListeners;

  // Listeners installed on the header and on the underlying model.
  private MouseListener headerMouseListener;
  private TableModelListener modelListener;

  // ************************************************************
  //                      Constructors
  // ************************************************************

  /**
   * Initializes listeners for the model and for the header in case there
   * is a table associated with the header.
   */
  public SortableTableModel()
  {
    // The click handler holds the sorter as its owner, so one handler instance can be removed from
    // an old header and added to a new one.
    headerMouseListener = new HeaderClickHandler(this);
    modelListener = new ModelChangeHandler();
  }

  /**
   * Constructor that starts with a TableModel.
   */
  public SortableTableModel(TableModel model)
  {
    this();
    setModel(model);
  }

  /**
   * Constructor that starts with a TableModel and a JTableHeader.
   */
  public SortableTableModel(TableModel model, JTableHeader header)
  {
    // The header is wrapped before setModel fires its structure change, so the rebuilt header
    // already paints through HeaderRenderer.
    this();
    setHeader(header);
    setModel(model);
  }

  // ************************************************************
  //                       Cache handling
  // ************************************************************

  /**
   * Remove the cached sorted rows and mapping arrays.
   */
  private void clearCaches()
  {
    sortedRows = null;
    modelToView = null;
  }

  // ************************************************************
  //                  Get/set model and header
  // ************************************************************

  /**
   * Returns the original <code>TableModel</code> that is
   * wrapped inside this sorter.
   */
  public TableModel getModel()
  {
    return model;
  }

  /**
   * Inject a new model underneath.
   */
  public void setModel(TableModel model)
  {
    if (this.model != null)
    {
      this.model.removeTableModelListener(modelListener);
    }

    this.model = model;

    if (this.model != null)
    {
      this.model.addTableModelListener(modelListener);
    }

    // A new model may have a different row count, so the cached row mappings are dropped before
    // listeners are told the structure changed.
    clearCaches();
    fireTableStructureChanged();
  }

  /**
   * Returns the <code>JTableHeader</code> associated with this
   * sorter, or <code>null</code> if there is no header.
   */
  public JTableHeader getHeader()
  {
    return header;
  }

  /**
   * Sets the associated <code>JTableHeader</code> and wraps or unwraps
   * its renderer and mouse handling needed to show and change the sort.
   */
  public void setHeader(JTableHeader header)
  {
    // Remove the registered handler from the original header
    if (this.header != null)
    {
      this.header.removeMouseListener(headerMouseListener);
      TableCellRenderer renderer = this.header.getDefaultRenderer();
      if (renderer instanceof HeaderRenderer)
      {
        // Restores the renderer that was wrapped. Reassigning a header therefore never stacks one
        // HeaderRenderer inside another.
        this.header.setDefaultRenderer(
          ((HeaderRenderer)renderer).delegate
        );
      }
    }

    // Set this header.
    this.header = header;

    // Register a handler on the new header if it is not null
    if (this.header != null)
    {
      this.header.addMouseListener(headerMouseListener);
      // Wraps whatever renderer the header currently uses, so its look is kept and only the sort
      // icon is added.
      this.header.setDefaultRenderer(
        new HeaderRenderer(this.header.getDefaultRenderer())
      );
    }
  }

  /**
   * Returns <code>true</code> if at least one column is sorted.
   */
  public boolean isSorting()
  {
    if (sortKeys.size() != 0)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  // ************************************************************
  //                         Sort orders
  // ************************************************************

  /**
   * Returns the sort key of the given column, or
   * <code>NO_SORT_KEY</code> if the column is not sorted.
   */
  private SortKey findSortKey(int column)
  {
    for (int cnt = 0; cnt < sortKeys.size(); cnt++)
    {
      SortKey key = (SortKey) sortKeys.get(cnt);

      if (key.column == column)
      {
        return key;
      }
    }

    return NO_SORT_KEY;
  }

  /**
   * Returns the sort order (<code>DESCENDING</code>,
   * <code>ASCENDING</code>, or <code>NOT_SORTED</code>) of a
   * particular column.
   * <p> This method returns <code>NOT_SORTED</code> if no sort
   * order exists for this column.
   */
  public int getSortOrder(int column)
  {
    SortKey key = findSortKey(column);

    return key.order;
  }

  /**
   * Re-initialize the caches and notify any registered event listeners
   * that the data has changed.
   */
  private void refresh()
  {
    clearCaches();
    // The header is repainted as well, because sort icons depend on the sort keys, not on the
    // table data.
    fireTableDataChanged();

    if (header != null)
    {
      header.repaint();
    }
  }

  /**
   * Sets the sort order of a particular column. The column is appended
   * to the end of the sort keys in use, so it is compared last.
   */
  public void setSortOrder(int column, int order)
  {
    // Delete any sort key that uses this column.
    SortKey key = findSortKey(column);
    // Removing the existing key first keeps at most one key per column in sortKeys.
    if (key != NO_SORT_KEY)
    {
      sortKeys.remove(key);
    }

    // If the order isn't NOT_SORTED, add the column key to
    // the end of the sort key list.
    if (order != NOT_SORTED)
    {
      // Appending makes this column the last, lowest-priority key. Earlier keys decide ties before
      // it is consulted.
      sortKeys.add(new SortKey(column, order));
    }

    // Re-calculate the index mappings and send off the event.
    refresh();
  }

  /**
   * Sets whether clicking the header of the given column changes
   * its sort order.
   */
  public void setColumnSortable(int index, boolean sortable)
  {
    if (unsortableColumns == null)
    {
      unsortableColumns = new ArrayList();
    }

    // Columns are stored boxed, and equals compares values, so the same index is found again
    // later.
    Integer boxedIndex = new Integer(index);

    Iterator iter = unsortableColumns.iterator();
    while (iter.hasNext())
    {
      Integer value = (Integer) iter.next();
      if (boxedIndex.equals(value))
      {
        if (sortable)
        {
          iter.remove();
        }

        return;
      }
    }

    // If we got here, the index was not in the array of
    // unsortable column indeces.
    if (!sortable)
    {
      unsortableColumns.add(boxedIndex);
    }
  }

  /**
   * Returns the header icon showing the sort order of the given
   * column, or <code>null</code> if the column is not sorted.
   */
  protected Icon getSortIcon(int column, int fontSize)
  {
    SortKey sortKey = findSortKey(column);

    if (sortKey == NO_SORT_KEY)
    {
      return null;
    }

    boolean isDescending = (sortKey.order == DESCENDING) ? true : false;
    int sortPriority = sortKeys.indexOf(sortKey);

    return new SortIcon(isDescending, fontSize, sortPriority);
  }

  /**
   * Removes all sort orders from the sorter's mind.
   */
  private void clearSort()
  {
    // Listeners are notified while the old keys are still present. The keys are cleared and the
    // caches dropped only afterwards.
    fireSortCleared();
    sortKeys.clear();
    refresh();
  }

  // ************************************************************
  //                     Comparison Services
  // ************************************************************

  /**
   * Establish a comparator for the specified class of object.
   */
  public void setComparator(Class columnType, Comparator c)
  {
    if (c == null)
    {
      comparators.remove(columnType);
    }
    else
    {
      comparators.put(columnType, c);
    }
  }

  /**
   * Returns the appropriate comparator to compare rows based on the
   * given column. If a comparator has been set via
   * <code>setComparator</code>, that comparator is returned. If the
   * underlying model has declared the type of the specified column
   * to be an instance of <code>Comparable</code>, <code>naturalComparator</code>
   * is returned. Otherwise, <code>stringComparator</code> is returned.
   */
  protected Comparator getComparator(int column)
  {
    Class c = model.getColumnClass(column);

    Comparator result = (Comparator) comparators.get(c);
    if (result != null)
    {
      return result;
    }

    // The Comparable class is resolved once and cached in a static field that all sorters share.
    if (comparableType == null)
    {
      try
      {
        comparableType = Class.forName("java.lang.Comparable");
      }

      catch (ClassNotFoundException e)
      {
        throw new NoClassDefFoundError(e.getMessage());
      }
    }

    // Any column class that is Comparable or a subtype of it, for example Integer or String, gets
    // natural ordering.
    if (comparableType.isAssignableFrom(c))
    {
      return naturalComparator;
    }

    return stringComparator;
  }
  private static Class comparableType;

  // ************************************************************
  //                     Index mapping services
  // ************************************************************

  /**
   * Returns an array of sorted rows. The sorted rows are considered
   * an instance of the <code>RowOrder</code> class. Calling
   * <code>toModelRow</code> eventually causes this to be called,
   * which ensures an in-sync index mapping array.
   */
  private RowOrder[] getSortedRows()
  {
    if (sortedRows == null)
    {
      // Built lazily and kept until clearCaches. The first row lookup after a change pays for the
      // sort.
      int len = model.getRowCount();
      sortedRows = new RowOrder[len];

      for (int i = 0; i < len; i++)
      {
        sortedRows[i] = new RowOrder(i);
      }

      if (isSorting())
      {
        fireBeforeSort();
        // Arrays.sort on objects is stable, so rows equal under every key keep their model order.
        Arrays.sort(sortedRows);
        fireAfterSort();
      }
      else
      {
        // Fired on every rebuild while no column is sorted. In that case view rows equal model
        // rows.
        fireSortDisabled();
      }
    }

    return sortedRows;
  }

  public int toModelRow(int index)
  {
    return getSortedRows()[index].modelRow;
  }

  public int toViewRow(int index)
  {
    return getModelToView()[index];
  }

  private int[] getModelToView()
  {
    if (modelToView == null)
    {
      int len = getSortedRows().length;
      modelToView = new int[len];

      for (int i = 0; i < len; i++)
      {
        // Inverts the view-to-model map. For example, sorted model rows [2, 0, 1] give modelToView
        // = [1, 2, 0].
        modelToView[toModelRow(i)] = i;
      }
    }

    return modelToView;
  }

  // ************************************************************
  //                  TableModel inteface methods
  // ************************************************************

  public int getRowCount()
  {
    return ((model == null) ? 0 : model.getRowCount());
  }

  public int getColumnCount()
  {
    return ((model == null) ? 0 : model.getColumnCount());
  }

  public String getColumnName(int column)
  {
    return model.getColumnName(column);
  }

  public Class getColumnClass(int column)
  {
    return model.getColumnClass(column);
  }

  public boolean isCellEditable(int row, int column)
  {
    return model.isCellEditable(toModelRow(row), column);
  }

  public Object getValueAt(int row, int column)
  {
    return model.getValueAt(toModelRow(row), column);
  }

  public void setValueAt(Object aValue, int row, int column)
  {
    model.setValueAt(aValue, toModelRow(row), column);
  }

  // ************************************************************
  //                    Event listener handling
  // ************************************************************

  /**
   * Installs a listener interested in being alerted when a sort
   * is about to occur or if the sort has been disabled.
   */
  public void addSortListener(SortListener sl)
  {
    if (sortListeners == null)
    {
      sortListeners = new ArrayList();
    }

    sortListeners.add(sl);
  }

  /**
   * Removes the designated sort listener from the listener list
   * for this sorter.
   */
  public void removeSortListener(SortListener sl)
  {
    sortListeners.remove(sl);
  }

  /**
   * Indicate to any registered listeners that the re-ordering
   * is about to start.
   */
  private void fireBeforeSort()
  {
    if (sortListeners == null)
    {
      return;
    }

    for (int i = 0; i < sortListeners.size(); i++)
    {
      SortListener sl = (SortListener) sortListeners.get(i);
      sl.beforeSort();
    }
  }

  /**
   * Indicate to any registered listeners that the re-ordering
   * has been completed.
   */
  private void fireAfterSort()
  {
    if (sortListeners == null)
    {
      return;
    }

    for (int i = 0; i < sortListeners.size(); i++)
    {
      SortListener sl = (SortListener) sortListeners.get(i);
      sl.afterSort();
    }
  }

  /**
   * Indicate to any registered listeners that the rows were
   * computed without sorting, because no column is sorted.
   */
  private void fireSortDisabled()
  {
    if (sortListeners == null)
    {
      return;
    }

    for (int i = 0; i < sortListeners.size(); i++)
    {
      SortListener sl = (SortListener) sortListeners.get(i);
      sl.sortDisabled();
    }
  }

  /**
   * Indicate to any registered listeners that the sort has been taken out.
   */
  private void fireSortCleared()
  {
    if (sortListeners == null)
    {
      return;
    }

    for (int i = 0; i < sortListeners.size(); i++)
    {
      SortListener sl = (SortListener) sortListeners.get(i);
      sl.sortCleared();
    }
  }

  // ************************************************************
  //                     Inner Classes
  // ************************************************************

  /**
   * This is a simple interface to which any number of sort listeners
   * can be attached. It is notified about the beginning and ending
   * of a sort operation and about the sort being cleared or disabled.
   */
  public interface SortListener
  {
    public void beforeSort();

    public void afterSort();

    public void sortCleared();

    public void sortDisabled();
  }

  // ************************************************************
  //                        Inner classes
  // ************************************************************

  /**
   * This class is responsible for handling
   * all of the events from the model that is being
   * sorted by this <code>SortableTableModel</code>.
   */
  private class ModelChangeHandler implements TableModelListener
  {
    public void tableChanged(TableModelEvent e)
    {
      // Without sort keys the view order is the model order, so the event is forwarded unchanged
      // after dropping the caches.
      if (!isSorting())
      {
        clearCaches();
        fireTableChanged(e);
        return;
      }

      // A header row event means the structure has changed.
      if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
      {
        // A HEADER_ROW event means the structure changed. The sort keys hold model column indices
        // that may no longer apply, so they are dropped.
        clearSort();
        fireTableChanged(e);
        return;
      }

      // Only a single-cell update in an unsorted column can be
      // forwarded without re-sorting.
      int column = e.getColumn();
      // Several rows, all columns, or a change in a sorted column can move rows, so everything is
      // recomputed. When no mapping is cached yet, a full data change is sent instead of building
      // one.
      if ((e.getFirstRow() != e.getLastRow())
	  || (column == TableModelEvent.ALL_COLUMNS)
	  || (getSortOrder(column) != NOT_SORTED)
	  || (modelToView == null))
      {
	clearCaches();
	fireTableDataChanged();
	return;
      }

      // Send a mini-event based on the update.
      int viewRow = getModelToView()[e.getFirstRow()];
      fireTableChanged(
	new TableModelEvent(SortableTableModel.this,
			    viewRow, viewRow, column, e.getType())
      );
    }
  }

  /**
   * This class is responsible for handling
   * all of the events from the header that is being
   * attached by this <code>SortableTableModel</code>.
   */
  private static class HeaderClickHandler extends MouseAdapter
  {
    final SortableTableModel owner;

    HeaderClickHandler(SortableTableModel sorter)
    {
      super();
      owner = sorter;
    }

    public void mouseClicked(MouseEvent e)
    {
      // Check to see if the click occurred over a column.
      JTableHeader h = (JTableHeader) e.getSource();
      TableColumnModel columnModel = h.getColumnModel();
      int viewColumn = columnModel.getColumnIndexAtX(e.getX());
      int column = viewColumn == -1 ? -1 : columnModel.getColumn(viewColumn).getModelIndex();

      if (column == -1)
      {
	return;
      }

      // Check to see if the column has been set as unsortable.
      if (owner.unsortableColumns != null)
      {
	Iterator iterator = owner.unsortableColumns.iterator();

	while (iterator.hasNext())
	{
	  if (((Integer) iterator.next()).intValue() == column)
	  {
	    return;
	  }
	}
      }

      // Shift the order and fire an event.
      int order = owner.getSortOrder(column);
      // Without Control, every other key is dropped and the clicked column becomes the only key.
      if (!e.isControlDown())
      {
	owner.clearSort();
      }

      // With shift held down the order cycles backwards,
      // otherwise forwards.
      if (e.isShiftDown())
      {
	// Cycles backwards: NOT_SORTED (0) gives (3 % 3) - 1 = -1, DESCENDING (-1) gives 1, and
	// ASCENDING (1) gives 0.
	order = (order + 3) % 3 - 1;

      }
      else
      {
	// Cycles forwards: NOT_SORTED (0) gives (2 % 3) - 1 = 1, ASCENDING (1) gives -1, and
	// DESCENDING (-1) gives 0.
	order = (order + 2) % 3 - 1;
      }

      owner.setSortOrder(column, order);
    }
  }

  /**
   * Pairs a model column with its sort order.
   */
  private static class SortKey
  {
    private int order;
    private int column;

    public SortKey(int column, int sortorder)
    {
      this.column = column;
      order = sortorder;
    }
  }

  /**
   * Instances of this class are representatives of the
   * rows of this model as they appear when sorted.
   */
  private class RowOrder implements Comparable
  {
    /**
     * The zero-based row of the model that this instance
     * represents.
     */
    private int modelRow;

    /**
     * Initializes an instance of the <code>RowOrder</code>
     * class to represent the row specified by <code>sourceRow</code>.
     */
    public RowOrder(int sourceRow)
    {
      modelRow = sourceRow;
    }

    /**
     * Compares two <code>RowOrder</code> instances by the sort keys
     * in use and returns a value indicating their relative order.
     */
    public int compareTo(Object o)
    {
      int row1 = modelRow;
      int row2 = ((RowOrder) o).modelRow;

      // Keys are tried in list order. The first key whose values differ decides, and a row pair
      // equal on all keys returns 0.
      Iterator sortKeysIterator = sortKeys.iterator();
      while (sortKeysIterator.hasNext())
      {
	SortKey sortKey = (SortKey) sortKeysIterator.next();
	int column = sortKey.column;

	Object cellValue1 = model.getValueAt(row1, column);
	Object cellValue2 = model.getValueAt(row2, column);

	// Compare with the getComparator() method.
	int result = 0;
	// Nulls are ordered here, before the DESCENDING negation below, so they come first ascending
	// and last descending.
	if ((cellValue1 == null) && (cellValue2 == null))
	{
	  result = 0;
	}
	else if (cellValue1 == null)
	{
	  result = -1;
	}
	else if (cellValue2 == null)
	{
	  result = 1;
	}
	else
	{
	  // The comparator is looked up on every comparison, so a comparator set while sorting takes
	  // effect at the next comparison.
	  result = getComparator(column).compare(cellValue1, cellValue2);
	}

	if (result != 0)
	{
	  return (sortKey.order == DESCENDING ? -result : result);
	}
      }

      return 0;
    }
  }

  /**
   * The <code>SortIcon</code> class draws a little sort triangle to the
   * right of a table column.
   */
  private static class SortIcon implements Icon
  {
    private boolean descending;
    private int size;
    private int level;

    public SortIcon(boolean descending, int base, int level)
    {
      this.descending = descending;
      this.size = base;
      this.level = level;
    }

    /**
     * Draws a sort icon. The size of the icons that are drawn
     * is proportional to the size parameter and shrinks each
     * time the level parameter increases.
     */
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
      Color baseColor = (c == null) ? Color.gray : c.getBackground();
      // size / 2 is integer division before scaling by 0.8 per level. With size 12: level 0 gives
      // 6, level 1 gives 4 (from 4.8), and level 2 gives 3 (from 3.84).
      int mid = (int)((size / 2) * Math.pow(0.8, level));
      int start = descending ? mid : -mid;
      // The baseline sits at 5/6 of the size. With size 12 and mid 6, an ascending icon draws at
      // 10 and the descending branch at 10 - 6 = 4.
      int off = descending ? (5 * size / 6) - start : 5 * size / 6;
      int inc = descending ? 1 : -1;

      // The origin is moved so the triangle can be drawn around (0, 0). It is moved back at the
      // end for the caller's later painting.
      g.translate(x, y + off);

      g.setColor(baseColor.darker());
      g.drawLine(mid / 2, start, 0, 0);
      g.drawLine(mid / 2, start + inc, 0, inc);

      g.setColor(baseColor.brighter());
      g.drawLine(mid / 2, start, mid, 0);
      g.drawLine(mid / 2, start + inc, mid, inc);

      if (descending)
      {
	g.setColor(baseColor.darker().darker());
      }
      else
      {
	g.setColor(baseColor.brighter().brighter());
      }

      g.drawLine(mid, 0, 0, 0);

      g.setColor(baseColor);
      g.translate(-x, -y - off);
    }

    public int getIconWidth()
    {
      return size;
    }

    public int getIconHeight()
    {
      return size;
    }
  }

  /**
   * The <code>HeaderRenderer</code> is an inner class that
   * wraps the header's renderer and adds the sort icon to the
   * labels of sorted columns.
   */
  private class HeaderRenderer implements TableCellRenderer
  {
    private TableCellRenderer delegate;

    public HeaderRenderer(TableCellRenderer delegate)
    {
      this.delegate = delegate;
    }

    public Component
    getTableCellRendererComponent(
      JTable table,
      Object value,
      boolean isSelected,
      boolean hasFocus,
      int row,
      int column)
    {
      Component c = delegate.getTableCellRendererComponent(
		      table, value, isSelected, hasFocus, row, column);

      if (c instanceof JLabel)
      {
	JLabel l = (JLabel) c;
	// Puts the text to the left, so the sort icon appears right of the label.
	l.setHorizontalTextPosition(JLabel.LEFT);

	// Sort keys use model indices, while the header passes a view index that changes when columns
	// are dragged.
	int modelColumn = table.convertColumnIndexToModel(column);
	l.setIcon(getSortIcon(modelColumn, l.getFont().getSize()));
      }

      return c;
    }
  }

}
