import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Random;

import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;

/**
 * A class for manipulating the contents of a data file organized using pages.
 */
public class PagedLog {

  /**
   * The pathname string.
   */
  public String path;

  /**
   * The actual file on disk.
   */
  public RandomAccessFile file;

  /**
   * The length of a record key.
   */
  public static final int LINE_LENGTH = 81;

  /**
   * The size of a page in bytes.
   */
  public static final int BLOCK_SIZE = 1024;

  /**
   * The length of the file.
   */
  public long fileLength;

  /**
   * The index of the last page if the file is paged.
   */
  public long maxPage;

  /**
   * The number of records in the file.
   */
  public long recordCount;

  /**
   * The number of commit records in the file.
   */
  public long committedCount;

  /**
   * The current working page.
   */
  DataBlock currentBlock = new DataBlock();

  /**
   * The temporary working page.
   */
  DataBlock tempBlock = new DataBlock();

  /**
   * The saved working page.
   */
  DataBlock savedBlock = new DataBlock();

  /**
   * The current commit data record.
   */
  DataRecord commitRecord = new DataRecord();

  /**
   * The current page data record.
   */
  PageRecord pageRecord = new PageRecord();

  /**
   * The page index to the current working page.
   */
  private long currentOffset;

  /**
   * The former page index of a page that has been moved.
   */
  private long parentOffset;

  /**
   * The left subtree of a node being removed from the sorted tree.
   */
  private long firstOffset;

  /**
   * The right subtree (or thread) of a node being removed from the sorted tree.
   */
  private long secondOffset;

  /**
   * The page index to the next working page for the getting operation.
   */
  private long readOffset;

  /**
   * The next link (child or negated thread) for the getting operation.
   */
  private long nextOffset;

  /**
   * The state of the getting operation.
   */
  private int iterationState;

  /**
   * The key of a page that has been moved.
   */
  private String lastKey;

  /**
   * The new page index of a page that has been moved, or zero.
   */
  private long pendingOffset;

  /**
   * Constructor.
   *
   * @param path A pathname for the PagedLog data file.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  public PagedLog (String path)
    throws IOException {

    // set the file name
    this.path = new String (path);

    // open or create the file as a random file
    file = new RandomAccessFile (path, "rw");

    // get the length of the file
    fileLength = file.length();

    // if the file is empty
    boolean created = fileLength == 0;
    if (created) {

      // create the file structure
      initialize (2000);
      fileLength = file.length();

    }

    // calculate the maximum page index
    maxPage = (fileLength / BLOCK_SIZE) - 1;

    // position the file pointer at the record count
    file.seek (0);
    file.skipBytes (18);

    // retrieve the record count
    recordCount = file.readLong();

    // position the file pointer at the committed count
    file.skipBytes (16);

    // retrieve the committed count
    committedCount = file.readLong();

    // a new store gets the default page record (blank key) that the computations fall back on
    // for a car without its own; its zero fields take the car model's defaults. Its user marks
    // are zero: no marks set
    if (created) {
      pageRecord.title = "";
      insertPage (pageRecord);
      writeIndexes (new int[46]);
    }

  }

  /**
   * Constructor (Rehash Version).
   *
   * @param path A pathname for the PagedLog data file.
   * @param hash The nominal size of the hash table.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  public PagedLog (String path, long hash)
    throws IOException {

    // set the file name
    this.path = new String (path);

    // open or create the file as a random file
    file = new RandomAccessFile (path, "rw");

    // create the file structure
    initialize (hash);
    fileLength = file.length();

    // calculate the maximum page index
    maxPage = (fileLength / BLOCK_SIZE) - 1;

    // zero the record count
    recordCount = 0;

    // zero the committed count
    committedCount = 0;

  }

  /**
   * Create the simple randomly accessed file structure.
   *
   * @param nominal The nominal size of the hash table.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  private void initialize (long nominal)
    throws IOException {

    long hash = nominal;

    // scan for the next prime from the nominal size
    // (sizes above 99991 are taken as they are)
    while (hash <= 99991 && !isPrime (hash)) {

      hash ++;

    }

    // create an empty string
    StringBuffer buffer = new StringBuffer (LINE_LENGTH);

    // for the length of a data record
    for (int i = 0; i < LINE_LENGTH; i ++) {

      // fill the string with blanks
      buffer.append (' ');

    }

    // store the string in the current page
    currentBlock.text = buffer.toString();

    // set the page number
    currentOffset = 0;

    // set the type to table
    currentBlock.type = 't';

    // the hash value is stored in stamp A
    currentBlock.stampA = hash;

    // one is stored in stamp B
    currentBlock.stampB = 1;

    // zero is stored in stamp C
    currentBlock.stampC = 0;

    // zero is stored in stamp D
    currentBlock.stampD = 0;

    // write the table page to the file
    writeBlock (currentOffset, currentBlock);

    long record = 0;

    // position the file pointer
    file.seek (record);
    file.skipBytes (34);

    // write the table size
    file.writeLong (hash);

    // write zero to the committed count
    file.writeLong (record);

    // for each page index of the hash table
    for (currentOffset = 1; currentOffset <= hash; currentOffset ++) {

      // calculate the predecessor index
      long prev = currentOffset - 1;

      // calculate the successor index
      long next = currentOffset + 1;

      // if the end of the table has been reached
      if (currentOffset == hash) {

        // the successor of the last pages is page zero
        next = 0;

      }

      // set the type to empty
      currentBlock.type = 'e';

      // the predecessor index is stored in stamp A
      currentBlock.stampA = prev;

      // the successor index is stored in stamp B
      currentBlock.stampB = next;

      // write the current page to the file
      writeBlock (currentOffset, currentBlock);

    }

  }

  /**
   * Add a commit data record to the file.
   *
   * @param record A DataRecord containing the record data to be added.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  public synchronized boolean insertCommit (DataRecord record)
    throws IOException {

    // create an empty string
    StringBuffer buffer = new StringBuffer (LINE_LENGTH);

    // append the label to the beginning of the string
    buffer.append (record.label.trim());

    int length = buffer.length();

    // for the length of a data record
    for (int i = 0; i < LINE_LENGTH; i ++) {

      // fill the string with blanks
      if (i >= length) {
        buffer.append (' ');
      }

    }

    // store commit in the string
    buffer.setCharAt (80, 'C');

    // store the string in the data
    // record label field
    record.label = new String (buffer.toString());

    // create a buffer large enough
    // for a BLOCK_SIZE
    byte[] byteBuffer = new byte[BLOCK_SIZE];

    // fill the buffer with page data
    byte[] values = record.toBytes();

    // transfer the records values to the page
    DataBlock block = new DataBlock (values);

    // attempt to insert the page
    int status = insertBlock (block);

    // if the page was inserted
    if (status == 0) {

      // return success
      return (true);

    // otherwise, if the page has been seen before
    } else if (status == 1) {

      // return failure
      return (false);

    }

    // otherwise, the table is full, so enlarge it
    boolean stored = compact();

    // if the table can't be enlarged
    if (stored == false) {

      // return failure
      return (false);

    }

    // attempt to insert the page
    status = insertBlock (block);

    // if the page has been inserted
    if (status == 0) {

      // return success
      return (true);

    // otherwise, the insertion has failed
    } else {

      return (false);

    }

  }

  /**
   * Add a page data record to the file.
   *
   * @param page A PageRecord containing the record data to be added.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  public synchronized boolean insertPage (PageRecord page)
    throws IOException {

    // create an empty string
    StringBuffer buffer = new StringBuffer (LINE_LENGTH);

    // append the label to the beginning of the string
    buffer.append (page.title.trim());

    int length = buffer.length();

    // for the length of a data record
    for (int i = 0; i < LINE_LENGTH; i ++) {

      // fill the string with blanks
      if (i >= length) {
        buffer.append (' ');
      }

    }

    // store page in the string
    buffer.setCharAt (80, 'P');

    // store the string in the data
    // record label field
    page.title = new String (buffer.toString());

    // create a buffer large enough
    // for a BLOCK_SIZE
    byte[] byteBuffer = new byte[BLOCK_SIZE];

    // fill the buffer with page data
    byte[] values = page.toByteArray();

    // transfer the records values to the page
    DataBlock block = new DataBlock (values);

    // attempt to insert the page
    int status = insertBlock (block);

    // if the page was inserted
    if (status == 0) {

      // return success
      return (true);

    // otherwise, if the page has been seen before
    } else if (status == 1) {

      // return failure
      return (false);

    }

    // otherwise, the table is full, so enlarge it
    boolean stored = compact();

    // if the table can't be enlarged
    if (stored == false) {

      // return failure
      return (false);

    }

    // attempt to insert the page
    status = insertBlock (block);

    // if the page has been inserted
    if (status == 0) {

      // return success
      return (true);

    // otherwise, the insertion has failed
    } else {

      return (false);

    }

  }

  /**
   * Place a DataBlock into the paged data file.
   *
   * @return An integer 0 for success, 1 for duplicate key, and 2 for the table is full.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  private int insertBlock (DataBlock values)
    throws IOException {

    // transfer the values to the current page
    currentBlock = values.copy();

    // copy the current page
    tempBlock = currentBlock.copy();

    // calculate the insertion key from the hashed record data
    updateHash (tempBlock.text);

    long firstChild = currentOffset;

    // if the current page has already been seen
    if (matchesKey (tempBlock.text)) {

      // return failure
      return (1);

    }

    currentOffset = firstChild;

    // store the page at its hashed position
    boolean stored = rebalanceTree();

    // if the table is full
    if (stored == true) {

      // return failure
      return (2);

    }

    applyState (1);

    // increment the record count
    recordCount = recordCount + 1;

    // position the file pointer at the record count
    file.seek (0);
    file.skipBytes (18);

    // write the new record count
    file.writeLong (recordCount);

    // position the file pointer at the committed count
    file.skipBytes (16);

    // if the current record is a commit record
    if (values.text.charAt (80) == 'C') {

      // increment the committed count
      committedCount = committedCount + 1;

      // write the new committed count
      file.writeLong (committedCount);

    }

    // return a successful store
    return (0);

  }

  /**
   * Store the temp page at the current hashed position, moving a page
   * that occupies it to a free page if needed.
   *
   * @return true if there is no free page.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  private boolean rebalanceTree()
    throws IOException {

    pendingOffset = 0;

    // retrieve the current page
    currentBlock = readBlock (currentOffset);

    // copy the temp page
    savedBlock = tempBlock.copy();

    // if the current entry is empty
    if (currentBlock.type == 'e') {

      long rootPage = currentOffset;

      long firstChild = currentOffset;

      // take it from the free list and mark it as a head node
      replaceNode (currentOffset, rootPage, firstChild, 'h');

      // return success
      return (false);

    }

    long rootPage = currentOffset;

    // if the current entry is a head node
    if (currentBlock.type == 'h') {

      // add the new page to its chain
      return (linkNode (rootPage));

    }

    long top = currentBlock.stampA;
    long bottom = currentBlock.stampB;
    char state = currentBlock.type;
    long stampC = currentOffset;

    // copy the occupying page
    savedBlock = currentBlock.copy();

    // position the file pointer at
    // the first free page
    file.seek (0);
    file.skipBytes (2);
    long offset = file.readLong();

    // if there is no free page
    if (offset == 0) {

      // return an error
      return (true);

    }

    // link the top node to the free page
    currentBlock = readBlock (top);
    currentBlock.stampB = offset;
    writeBlock (top, currentBlock);

    // link the bottom node to the free page
    currentBlock = readBlock (bottom);
    currentBlock.stampA = offset;
    writeBlock (bottom, currentBlock);

    // the occupying page moves to the free page
    currentOffset = offset;

    // leave a reference to the moved page
    pendingOffset = currentOffset;
    parentOffset = stampC;
    firstOffset = savedBlock.stampC;
    secondOffset = savedBlock.stampD;
    lastKey = new String (savedBlock.text);

    // retrieve the free page
    currentBlock = readBlock (currentOffset);

    // store the occupying page in the free page
    replaceNode (currentOffset, top, bottom, state);

    // return to the hashed position
    currentOffset = stampC;
    currentBlock = readBlock (currentOffset);

    // make it the head of its own chain
    currentBlock.stampA = currentOffset;
    currentBlock.stampB = currentOffset;
    currentBlock.type = 'h';

    // store the values of the current page
    char type = currentBlock.type;
    long itemA = currentBlock.stampA;
    long itemB = currentBlock.stampB;
    long itemC = currentBlock.stampC;
    long itemD = currentBlock.stampD;

    // copy the temp page
    currentBlock = tempBlock.copy();

    // set the values of the current page
    currentBlock.type = type;
    currentBlock.stampA = itemA;
    currentBlock.stampB = itemB;
    currentBlock.stampC = itemC;
    currentBlock.stampD = itemD;

    // update the new node
    writeBlock (currentOffset, currentBlock);

    // return success
    return (false);

  }

  /**
   * Link the temp page into the chain of a head node.
   *
   * @param node The page index of the head node.
   * @return true if there is no free page.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  private boolean linkNode (long node)
    throws IOException {

    // set the offset to the successor of the head node
    currentOffset = currentBlock.stampB;

    // position the file pointer at
    // the first free page
    file.seek (0);
    file.skipBytes (2);
    long offset = file.readLong();

    // if there is no free page
    if (offset == 0) {

      // return an error
      return (true);

    }

    // load the successor
    currentBlock = readBlock (currentOffset);

    // link it back to the free page
    currentBlock.stampA = offset;

    // unless it is the head node itself
    if (currentBlock.type != 'h') {

      // mark the current node as linked
      currentBlock.type = 'l';

    }

    // write the successor to the file
    writeBlock (currentOffset, currentBlock);

    // load the head node
    currentBlock = readBlock (node);

    // link the head node to the free page
    currentBlock.stampB = offset;

    // write the head node to the file
    writeBlock (node, currentBlock);

    long index = currentOffset;

    // load the free page
    currentOffset = offset;
    currentBlock = readBlock (currentOffset);

    // store the new page between the head and its successor
    replaceNode (currentOffset, node, index, 's');

    // return success
    return (false);

  }

  /**
   * Insert a node into the sorted tree.
   *
   * @param index The page index of the node.
   * @param key The current record count; zero or less means the tree is empty.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  private void insertSorted (long index, long key)
    throws IOException {

    // special case for an empty tree
    if (key <= 0) {

      // retrieve the table page
      currentBlock = readBlock (0);

      // transfer the new record's offset
      long entry = index;

      // make the new record the root
      currentBlock.stampD = entry;

      // write the table page to the file
      writeBlock (0, currentBlock);

      // retrieve the new record
      currentBlock = readBlock (entry);

      // zero the stamp fields
      currentBlock.stampC = 0;
      currentBlock.stampD = 0;

      // write the new node to the file
      writeBlock (entry, currentBlock);

      // return success
      return;

    }

    // retrieve the table page
    currentBlock = readBlock (0);

    // start at the root
    long ptr = currentBlock.stampD;

    // retrieve the new record
    currentBlock = readBlock (index);

    // transfer the new record's data
    String pending = new String (currentBlock.text);

    for (;;) {

      // fetch the current entry
      currentBlock = readBlock (ptr);

      // if the record is greater than current node
      if (pending.compareTo (new String (currentBlock.text)) > 0) {

        // if there is no right child, insert the node here
        if (currentBlock.stampD <= 0) {

          // save the thread link
          long last = currentBlock.stampD;

          // link the current entry to the new record
          currentBlock.stampD = index;

          // write the current node the file
          writeBlock (ptr, currentBlock);

          // retrieve the new record
          currentBlock = readBlock (index);

          // the new record inherits the thread
          currentBlock.stampC = 0;
          currentBlock.stampD = last;

          // write the new node to the file
          writeBlock (index, currentBlock);

          // return success
          return;

        }

        // advance to the right child
        ptr = currentBlock.stampD;

      // otherwise, if there is no left child
      } else if (currentBlock.stampC == 0) {

        // link the new record to the current entry
        currentBlock.stampC = index;

        // write the current node the file
        writeBlock (ptr, currentBlock);

        // retrieve the new record
        currentBlock = readBlock (index);

        // set stamp C to zero
        currentBlock.stampC = 0;

        // thread the new record to its successor
        currentBlock.stampD = -ptr;

        // write the new node to the file
        writeBlock (index, currentBlock);

        // return success
        return;

      // otherwise, advance to the left child
      } else {
        ptr = currentBlock.stampC;
      }

    }

  }

  /**
   * Take the current page out of its chain and store the saved page
   * at the given position with new links.
   *
   */
  private void replaceNode (long page, long top, long bottom,
                                       char state)
    throws IOException {

    long itemA = currentBlock.stampA;
    long itemB = currentBlock.stampB;

    // load the bottom entry
    currentBlock = readBlock (itemB);

    // link it to the top
    currentBlock.stampA = itemA;
    writeBlock (itemB, currentBlock);

    // load the top entry
    currentBlock = readBlock (itemA);

    // link it to the bottom
    currentBlock.stampB = itemB;
    writeBlock (itemA, currentBlock);

    // transfer the offsets to the saved page
    savedBlock.type = state;
    savedBlock.stampA = top;
    savedBlock.stampB = bottom;

    // write the saved page to the file
    writeBlock (page, savedBlock);

  }

  /**
   * Close the file.
   *
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  public void close ()
    throws IOException {

    // close the file
    file.close();

  }

  /**
   * Utility method for converting a flat file of 128 byte records into a paged data file.
   *
   * @param path A pathname for a flat file to be paged.
   * @param list A list to receive the labels of the stored commit records.
   * @param monitor A progress monitor.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  public synchronized boolean importFlatFile (String path,
                                                   ItemListFrame list,
                                            ProgressMonitor monitor)
    throws IOException {

    // open the flat file
    RandomAccessFile input = new RandomAccessFile (path, "r");

    // calculate the number of 128 byte records
    long records = input.length() / 128;

    // create a buffer for data records
    byte[] byteBuffer = new byte[128];

    // for each record in the file
    for (int i = 0; i < records; i ++) {

      // get the next data record
      input.seek (i * 128);
      input.read (byteBuffer);

      // extract the type flag
      char type = (char) byteBuffer[119];

      // skip table and empty pages
      if (type == 't' || type == 'e') {
        continue;
      }

      // extract the type field
      int itemD = byteBuffer[0];

      // if the record is a descriptive record
      if (itemD == 0) {

        // extract the metadata
        PageRecord record3 = new PageRecord();
        record3.readGainBlock (byteBuffer);

        // save the descriptive title for compare
        String title = record3.title;

        // iterate through the matching reference records
        for (int j = 0; j < records; j ++) {

          // get the next data record
          input.seek (j * 128);
          input.read (byteBuffer);

          // extract the type flag
          type = (char) byteBuffer[119];

          // skip table and empty pages
          if (type == 't' || type == 'e') {
            continue;
          }

          // skip all but reference records
          if (byteBuffer[0] != 1) {
            continue;
          }

          // extract the metadata
          record3.readLevelBlock (byteBuffer);

          // skip records whose title doesn't match the descriptor
          if (record3.title.equals (title) == false) {
            continue;
          }

          // create a buffer large enough
          // for a BLOCK_SIZE
          byte[] buffer = new byte[BLOCK_SIZE];

          // fill the buffer with page data
          byte[] buffer3 = record3.toByteArray();

          // transfer the records values to the page
          DataBlock block = new DataBlock (buffer3);

          // attempt to insert the page
          int status = insertBlock (block);

          // if the page was inserted or has been seen before
          if (status == 0 || status == 1) {

            // continue to next record
            break;

          }

          // otherwise, the table is full, so enlarge it
          boolean stored = compact();

          // if the table can't be enlarged
          if (stored == false) {

            // return failure
            return (false);

          }

          // attempt to re-insert the page
          status = insertBlock (block);

          // if the insertion succeeded
          if (status != 2) {
            break;
          }

          // return failure
          return (false);

        }

        continue;

      }

      // if the record is not a reference record
      if (itemD != 1) {

        // extract the data
        DataRecord record = new DataRecord();
        record.load (byteBuffer);

        // create a buffer large enough
        // for a BLOCK_SIZE
        byte[] buffer2 = new byte[BLOCK_SIZE];

        // fill the buffer with page data
        byte[] buffer3 = record.toBytes();

        // transfer the records values to the page
        DataBlock block = new DataBlock (buffer3);

        // attempt to insert the page
        int status = insertBlock (block);

        // if the table is full
        if (status == 2) {

          // enlarge the table
          boolean stored = compact();

          // if the table can't be enlarged
          if (stored == false) {

            // return failure
            return (false);

          }

          // attempt to re-insert the page
          status = insertBlock (block);

          // if the table is still full
          if (status == 2) {

            // return failure
            return (false);

          }

        }

        // if the record has been added
        if (status == 0) {

          StringBuffer buffer4 = new StringBuffer (LINE_LENGTH);
          buffer4.append (record.label);
          buffer4.setCharAt (80, ' ');
          list.addItemQuietly (buffer4.toString().trim());

        }

        int itemA = i;

        try {

          // signal a task to update the monitor
          SwingUtilities.invokeLater (new ImportProgressTask (
                                            this, itemA, records, monitor));

        // if there are any exception(s)
        } catch (Exception exception) {
        }

      }

    }

    // set the counter to done
    try {

      // signal a task to update the monitor
      SwingUtilities.invokeLater (new ImportDoneTask (this, monitor));

    // if there are any exception(s)
    } catch (Exception exception) {
    }

    // close the file
    input.close();

    // return success
    return (true);

  }

  /**
   * Delete a record from the file.
   *
   * @param key A string containing the key to the record to be deleted.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  public synchronized boolean removeCommit (String key)
    throws IOException {

    // create an empty string
    StringBuffer buffer = new StringBuffer (LINE_LENGTH);

    // append the label to the beginning of the string
    buffer.append (key.trim());

    int length = buffer.length();

    // for the length of a data record
    for (int i = 0; i < LINE_LENGTH; i ++) {

      // fill the string with blanks
      if (i >= length) {
        buffer.append (' ');
      }

    }

    // store commit in the string
    buffer.setCharAt (80, 'C');

    // store the string in the key
    key = new String (buffer.toString());

    // return the status of the delete operation
    return (removeRecord (key));

  }

  /**
   * Delete a record from the file.
   *
   * @param key A string containing the key to the record to be deleted.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  public synchronized boolean removePage (String key)
    throws IOException {

    // create an empty string
    StringBuffer buffer = new StringBuffer (LINE_LENGTH);

    // append the label to the beginning of the string
    buffer.append (key.trim());

    int length = buffer.length();

    // for the length of a data record
    for (int i = 0; i < LINE_LENGTH; i ++) {

      // fill the string with blanks
      if (i >= length) {
        buffer.append (' ');
      }

    }

    // store page in the string
    buffer.setCharAt (80, 'P');

    // store the string in the key
    key = new String (buffer.toString());

    // return the status of the delete operation
    return (removeRecord (key));

  }

  /**
   * Delete a record from the file.
   *
   * @param key A string containing the key to the record to be deleted.
   * @return true if the record was found and deleted.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  private boolean removeRecord (String key)
    throws IOException {

    // copy the key string
    String title = new String (key);

    // calculate the insertion key from the hashed record data
    updateHash (title);

    // if the current page can't be found
    if (matchesKey (title) == false) {

      // return failure
      return (false);

    }

    // unlink the page from the table
    unlinkNode();

    applyState (2);

    // decrement the record count
    recordCount = recordCount - 1;

    // position the file pointer at the record count
    file.seek (0);
    file.skipBytes (18);

    // write the new record count
    file.writeLong (recordCount);

    // position the file pointer at the committed count
    file.skipBytes (16);

    // if the current record is a commit record
    if (key.charAt (80) == 'C') {

      // decrement the committed count
      committedCount = committedCount - 1;

      // write the new committed count
      file.writeLong (committedCount);

    }

    // return success
    return (true);

  }

  /**
   * Unlink the current page from the table.
   *
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  private void unlinkNode()
    throws IOException {

    pendingOffset = 0;

    // copy the current page contents
    String value = new String (currentBlock.text);

    firstOffset = currentBlock.stampC;
    secondOffset = currentBlock.stampD;

    long rootPage = currentOffset;
    long top = currentBlock.stampA;
    long bottom = currentBlock.stampB;

    // remove the page from the sorted tree
    insertKey (rootPage, value);

    // retrieve the old page
    currentBlock = readBlock (currentOffset);

    // if the current page is a head node
    if (currentBlock.type == 'h') {

      // if the head is alone in its chain
      if (bottom == currentOffset) {

        relinkHead();

        // return success
        return;

      }

      long index = top;

      // load the predecessor
      currentBlock = readBlock (index);

      // copy the predecessor
      savedBlock = currentBlock.copy();

      // the predecessor moves into the head position
      pendingOffset = currentOffset;
      parentOffset = index;
      firstOffset = currentBlock.stampC;
      secondOffset = currentBlock.stampD;
      lastKey = new String (currentBlock.text);

      currentBlock = savedBlock.copy();

      long pending = currentBlock.stampA;

      // mark the moved node as head
      currentBlock.type = 'h';

      if (pending != currentOffset) {

        currentBlock.stampB = bottom;
      }

      // write the moved node in the head position
      writeBlock (currentOffset, currentBlock);

      if (pending == currentOffset) {

        // free the old position of the moved node
        currentOffset = index;

        relinkHead();

        // return success
        return;

      }

      currentBlock = readBlock (pending);

      // link the predecessor of the moved node to the head position
      currentBlock.stampB = currentOffset;

      writeBlock (pending, currentBlock);

      // free the old position of the moved node
      currentOffset = index;

      relinkHead();

      // return success
      return;

    }

    // if the page is a linked node
    if (currentBlock.type == 'l') {

      // link the bottom to the top
      currentBlock = readBlock (bottom);
      currentBlock.stampA = top;
      writeBlock (bottom, currentBlock);

      // link the top to the bottom
      currentBlock = readBlock (top);
      currentBlock.stampB = bottom;
      writeBlock (top, currentBlock);

      relinkHead();

      // return success
      return;

    }

    // load the bottom page
    currentBlock = readBlock (bottom);

    // if the bottom page is a linked node
    if (currentBlock.type == 'l') {

      // mark it as a successor node
      currentBlock.type = 's';

      // link it to the top
      currentBlock.stampA = top;

      writeBlock (bottom, currentBlock);

      // load the top entry
      currentBlock = readBlock (top);

      // link the top entry to its bottom
      currentBlock.stampB = bottom;

      writeBlock (top, currentBlock);

      relinkHead();

      // return success
      return;

    }

    // link the bottom to the top
    currentBlock.stampA = top;
    currentBlock.stampB = bottom;
    writeBlock (bottom, currentBlock);

    relinkHead();

  }

  /**
   * Remove a node from the sorted tree, using firstOffset and
   * secondOffset as its left and right links.
   *
   * @param index A long containing the index of the node to be removed.
   * @param key A string containing the key of the node.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  private void insertKey (long index, String key)
    throws IOException {

    // retrieve the table page
    currentBlock = readBlock (0);

    // if the node is the root of the tree
    if (index == currentBlock.stampD) {

      // if the node has a right subtree
      if (secondOffset > 0) {

        // if the node also has a left subtree
        if (firstOffset > 0) {

          // the right subtree becomes the root
          currentBlock = readBlock (0);
          currentBlock.stampD = secondOffset;
          writeBlock (0, currentBlock);

          long ptr = secondOffset;

          // find the leftmost node of the right subtree
          for (;;) {

            currentBlock = readBlock (ptr);

            if (currentBlock.stampC == 0) {

              // hang the left subtree under it
              currentBlock.stampC = firstOffset;
              writeBlock (ptr, currentBlock);

              long thread = firstOffset;

              for (;;) {

                // retrieve the next record
                currentBlock = readBlock (thread);

                // if the record is threaded to the removed node
                if (currentBlock.stampD == -index) {

                  currentBlock.stampD = -ptr;
                  writeBlock (thread, currentBlock);

                  // return success
                  return;

                }

                // get the offset of the next record
                thread = currentBlock.stampD;

              }

            }

            ptr = currentBlock.stampC;

          }

        }

        // the right subtree becomes the root
        currentBlock = readBlock (0);
        currentBlock.stampD = secondOffset;
        writeBlock (0, currentBlock);

        // return success
        return;

      }

      // if the node has a left subtree
      if (firstOffset > 0) {

        // the left subtree becomes the root
        currentBlock = readBlock (0);
        currentBlock.stampD = firstOffset;
        writeBlock (0, currentBlock);

        long ptr = firstOffset;

        for (;;) {

          currentBlock = readBlock (ptr);

          // if the record is threaded to the removed node
          if (currentBlock.stampD == -index) {

            currentBlock.stampD = 0;
            writeBlock (ptr, currentBlock);

            // return success
            return;

          }

          ptr = currentBlock.stampD;

        }

      }

      // the tree becomes empty
      currentBlock = readBlock (0);
      currentBlock.stampD = 0;
      writeBlock (0, currentBlock);

      // return success
      return;

    }

    // find the parent of the node; it is left in the current page
    long ptr = findPosition (index, key);

    // if the node has no parent
    if (ptr == 0) {

      // return success
      return;

    }

    // if the node is the left child of its parent
    if (currentBlock.stampC == index) {

      // if the node has a right subtree
      if (secondOffset > 0) {

        if (firstOffset != 0) {

          // link the parent to the right subtree
          currentBlock.stampC = secondOffset;
          writeBlock (ptr, currentBlock);

          long next = secondOffset;

          // find the leftmost node of the right subtree
          for (;;) {

            currentBlock = readBlock (next);

            if (currentBlock.stampC == 0) {

              // hang the left subtree under it
              currentBlock.stampC = firstOffset;
              writeBlock (next, currentBlock);

              long thread = firstOffset;

              for (;;) {

                // retrieve the next record
                currentBlock = readBlock (thread);

                // if the record is threaded to the removed node
                if (currentBlock.stampD == -index) {

                  currentBlock.stampD = -next;
                  writeBlock (thread, currentBlock);

                  // return success
                  return;

                }

                // get the offset of the next record
                thread = currentBlock.stampD;

              }

            }

            next = currentBlock.stampC;

          }

        }

        // link the parent to the right subtree
        currentBlock.stampC = secondOffset;
        writeBlock (ptr, currentBlock);

        // return success
        return;

      }

      // if the node has a left subtree
      if (firstOffset != 0) {

        // link the parent to the left subtree
        currentBlock.stampC = firstOffset;
        writeBlock (ptr, currentBlock);

        long thread = firstOffset;

        for (;;) {

          currentBlock = readBlock (thread);

          // if the record is threaded to the removed node
          if (currentBlock.stampD == -index) {

            currentBlock.stampD = -ptr;
            writeBlock (thread, currentBlock);

            // return success
            return;

          }

          thread = currentBlock.stampD;

        }

      }

      // the parent loses its left child
      currentBlock.stampC = 0;
      writeBlock (ptr, currentBlock);

      // return success
      return;

    }

    // otherwise, the node is the right child of its parent

    // if the node has a right subtree
    if (secondOffset > 0) {

      if (firstOffset != 0) {

        // link the parent to the right subtree
        currentBlock.stampD = secondOffset;
        writeBlock (ptr, currentBlock);

        long next = secondOffset;

        // find the leftmost node of the right subtree
        for (;;) {

          currentBlock = readBlock (next);

          if (currentBlock.stampC == 0) {

            // hang the left subtree under it
            currentBlock.stampC = firstOffset;
            writeBlock (next, currentBlock);

            long thread = firstOffset;

            for (;;) {

              // retrieve the next record
              currentBlock = readBlock (thread);

              // if the record is threaded to the removed node
              if (currentBlock.stampD == -index) {

                currentBlock.stampD = -next;
                writeBlock (thread, currentBlock);

                // return success
                return;

              }

              // get the offset of the next record
              thread = currentBlock.stampD;

            }

          }

          next = currentBlock.stampC;

        }

      }

      // link the parent to the right subtree
      currentBlock.stampD = secondOffset;
      writeBlock (ptr, currentBlock);

      // return success
      return;

    }

    // if the node has a left subtree
    if (firstOffset != 0) {

      // link the parent to the left subtree
      currentBlock.stampD = firstOffset;
      writeBlock (ptr, currentBlock);

      long thread = firstOffset;

      for (;;) {

        currentBlock = readBlock (thread);

        // if the record is threaded to the removed node
        if (currentBlock.stampD == -index) {

          // it inherits the thread of the removed node
          currentBlock.stampD = secondOffset;
          writeBlock (thread, currentBlock);

          // return success
          return;

        }

        thread = currentBlock.stampD;

      }

    }

    // the parent inherits the thread of the removed node
    currentBlock.stampD = secondOffset;
    writeBlock (ptr, currentBlock);

  }

  /**
   * Get a byte array of user definable parameters.
   *
   * @param list A byte array of user definable parameters.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  public synchronized void readUserData (byte[] list)
    throws IOException {

    file.seek (0);
    file.skipBytes (61);

    for (int i = 0; i < list.length; i ++) {

      // read the user data value
      list [i] = file.readByte();

    }

  }

  /**
   * Get whether the background image is shown.
   *
   * @return A boolean flag.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  public synchronized boolean getImageShown()
    throws IOException {

    file.seek (0);
    file.skipBytes (60);
    return (file.readBoolean());

  }

  /**
   * Determine whether a key has been encountered.
   *
   * @param key A string containing the key of the record requested.
   * @return A boolean flag.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  public synchronized boolean containsKey (String key)
    throws IOException {

    // create an empty string
    StringBuffer buffer = new StringBuffer (LINE_LENGTH);

    // append the label to the beginning of the string
    buffer.append (key.trim());

    int length = buffer.length();

    // for the length of a data record
    for (int i = 0; i < LINE_LENGTH; i ++) {

      // fill the string with blanks
      if (i >= length) {
        buffer.append (' ');
      }

    }

    // store commit in the string
    buffer.setCharAt (80, 'C');

    // store the string in the key
    key = new String (buffer.toString());

    // calculate the insertion key
    updateHash (key);

    boolean matches = matchesKey (key);

    // create a buffer large enough
    // for a BLOCK_SIZE
    byte[] buffer2;

    // if the page was found
    if (matches) {

      // create a buffer large enough
      // for a BLOCK_SIZE
      buffer2 = new byte[BLOCK_SIZE];

      // copy the page into the buffer
      byte[] buffer3 = currentBlock.toBytes();

      // transfer the page to a commit data record
      commitRecord = new DataRecord (buffer3);

    }

    // return the result of the find operation
    return (matches);

  }

  /**
   * Get the chosen look and feel.
   *
   * @return A long containing the number of the look and feel chosen.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  public synchronized long getLookAndFeel()
    throws IOException {

    // position the file pointer at the look and feel
    file.seek (0);
    file.skipBytes (52);

    // return the look and feel
    return (file.readLong());

  }

  /**
   * Get whether metric units are used.
   *
   * @return A boolean flag.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  public synchronized boolean getMetric()
    throws IOException {

    // position the file pointer at the flag
    file.seek (0);
    file.skipBytes (50);

    // return the flag field
    return (file.readBoolean());

  }

  /**
   * Reset the current commit record.
   *
   */
  public synchronized void resetRecord() {

    // initialize the current DataRecord
    commitRecord = new DataRecord();

  }

  /**
   * Get the next record in key order.
   *
   * @return A boolean indicating whether a record was found.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  public synchronized boolean nextRecord()
    throws IOException {

    // create a buffer large enough
    // for a BLOCK_SIZE
    byte[] buffer = new byte[BLOCK_SIZE];

    switch (iterationState) {

      // start
      case 0:
        iterationState = 1;

        // get the table page
        currentBlock = readBlock (0);

        // start at the root of the tree
        readOffset = currentBlock.stampD;

        // if the table is empty
        if (readOffset == 0) {

          // return failure
          return (false);

        }
        break;

      // traversing
      case 1:

        // if this is the last record we read
        if (nextOffset == 0) {

          // return failure
          return (false);

        }

        // if the link is a thread to the successor
        if (nextOffset < 0) {

          readOffset = -nextOffset;

          currentBlock = readBlock (readOffset);

          nextOffset = currentBlock.stampD;

          // copy the page into the buffer
          byte[] buffer3 = currentBlock.toBytes();

          // transfer the page to a commit data record
          commitRecord = new DataRecord (buffer3);

          return (true);

        }

        // descend into the right subtree
        readOffset = nextOffset;
        break;

      case 2:

        // retrieve the current node
        currentBlock = readBlock (readOffset);

        // if the node is a table or empty page
        if (currentBlock.type == 'e' || currentBlock.type == 't') {

          nextOffset = currentBlock.stampD;

          return (false);

        }

        // copy the page into the buffer
        byte[] buffer3 = currentBlock.toBytes();

        // transfer the page to a commit data record
        commitRecord = new DataRecord (buffer3);

        nextOffset = currentBlock.stampD;

        return (true);

      default:
        break;

    }

    // descend to the leftmost node
    for (;;) {

      // retrieve the current node
      currentBlock = readBlock (readOffset);

      // if there is no left child
      if (currentBlock.stampC <= 0) {

        nextOffset = currentBlock.stampD;

        // copy the page into the buffer
        byte[] buffer3 = currentBlock.toBytes();

        // transfer the page to a commit data record
        commitRecord = new DataRecord (buffer3);

        // return the record
        return (true);

      }

      readOffset = currentBlock.stampC;

    }

  }

  /**
   * Determine whether a key has been encountered.
   *
   * @param key A string containing the key of the page requested.
   * @return A boolean indicating whether a key matches.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  public synchronized boolean containsPage (String key)
    throws IOException {

    // create an empty string
    StringBuffer buffer = new StringBuffer (LINE_LENGTH);

    // append the label to the beginning of the string
    buffer.append (key.trim());

    int length = buffer.length();

    // for the length of a data record
    for (int i = 0; i < LINE_LENGTH; i ++) {

      // fill the string with blanks
      if (i >= length) {
        buffer.append (' ');
      }

    }

    // store page in the string
    buffer.setCharAt (80, 'P');

    // store the string in the key
    key = new String (buffer.toString());

    // calculate the insertion key
    updateHash (key);

    boolean matches = matchesKey (key);

    // create a buffer large enough
    // for a BLOCK_SIZE
    byte[] buffer2;

    // if the page was found
    if (matches) {

      // create a buffer large enough
      // for a BLOCK_SIZE
      buffer2 = new byte[BLOCK_SIZE];

      // copy the page into the buffer
      byte[] buffer3 = currentBlock.toBytes();

      // transfer the page to a page data record
      pageRecord = new PageRecord (buffer3);

    }

    // return the result of the find operation
    return (matches);

  }

  /**
   * Get an integer array of user definable parameters.
   *
   * @param list An integer array of user definable parameters.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  public synchronized void readIndexes (int[] list)
    throws IOException {

    file.seek (0);
    file.skipBytes (97);

    for (int i = 0; i < list.length; i ++) {

      // read the user data value
      list [i] = file.readInt();

    }

  }

  /**
   * Get whether the engine sound is on.
   *
   * @return A boolean flag.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  public synchronized boolean getSound()
    throws IOException {

    file.seek (0);
    file.skipBytes (51);
    return (file.readBoolean());

  }

  /**
   * Calculate the hashed page index of a key.
   *
   * @param key A string containing the key to the search for in file.
   */
  private void updateHash (String key) {

    // calculate the file offset according to the hashed item data
    currentOffset = Math.abs (key.hashCode()) % maxPage + 1;

  }

  /**
   * Calculates (base^power) % modulus.
   *
   * @param base An long value.
   * @param power An long value.
   * @param modulus An long value.
   * @return A long value.
   */
  private long modPow (
    long base, long power, long modulus) {

    long result = 1;
    long temp;

    for (;;) {

      // if odd power
      if (Math.floor (power / 2.0) != power / 2.0) {

        temp = result * base;
        result = temp - temp / modulus * modulus;

      }

      temp = base * base;
      base = temp - temp / modulus * modulus;

      power = (long) Math.floor (power / 2.0);
      if (power <= 0) {
        break;
      }

    }

    return (result);

  }

  /**
   * Merge all the pages of another paged data file into this file.
   *
   * @param path A String containing the pathname of the paged data file.
   * @param list A list to receive the labels of the added commit records.
   * @param monitor A progress monitor.
   * @return The number of added records, negated if the table became full.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  public synchronized int mergeFile (String path,
                                                        ItemListFrame list,
                                                        ProgressMonitor monitor)
    throws IOException {

    int removed = 0;

    // open the paged data file
    RandomAccessFile input = new RandomAccessFile (path, "r");

    // calculate the number of blocks
    long blocks = input.length() / BLOCK_SIZE;

    byte[] byteBuffer = new byte[BLOCK_SIZE];

    // for each block in the file
    for (int i = 0; i < blocks; i ++) {

      // get the next block
      input.seek (i * BLOCK_SIZE);
      input.read (byteBuffer);

      // transfer the block's values from the buffer
      DataBlock block = new DataBlock (byteBuffer);

      // skip table and empty pages
      if (block.type == 't' || block.type == 'e') {
        continue;
      }

      int status = insertBlock (block);

      // if the commit was added
      if (status == 0) {

        // increment the added count
        removed ++;

      // otherwise, if the table is full
      } else if (status == 2) {

        // enlarge the table
        boolean stored = compact();

        // if the table can't be enlarged
        if (stored == false) {

          // return the negative added count
          return (-removed);

        }

        // attempt to re-insert the page
        status = insertBlock (block);

        // if the table is still full
        if (status == 2) {

          // return the negative added count
          return (-removed);

        }

      }

      if (status == 0 && block.text.charAt (80) == 'C') {

        StringBuffer buffer = new StringBuffer (LINE_LENGTH);
        buffer.append (block.text);
        buffer.setCharAt (80, ' ');
        list.addItemQuietly (buffer.toString().trim());

      }

      int itemA = i;

      try {

        // signal a task to update the monitor
        SwingUtilities.invokeLater (new MergeProgressTask (
                                           this, itemA, blocks, monitor));

      // if there are any exception(s)
      } catch (Exception exception) {
      }

    }

    // set the counter to done
    try {

      // signal a task to update the monitor
      SwingUtilities.invokeLater (new MergeDoneTask (this, monitor));

    // if there are any exception(s)
    } catch (Exception exception) {
    }

    // close the file
    input.close();

    // return the added count
    return (removed);

  }

  /**
   * Find the parent of a node in the sorted tree. The parent page is
   * left in the current page.
   *
   * @param node A long containing the offset of the node to be found.
   * @param value A string containing the key of the node to be found.
   * @return The offset of the parent, or zero for the root or a missing node.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  private long findPosition (long node, String value)
    throws IOException {

    // retrieve the table page
    currentBlock = readBlock (0);

    long ptr = currentBlock.stampD;

    // if the node is the root
    if (node == ptr) {

      // there is no parent
      return (0);

    }

    for (;;) {

      // retrieve the current node
      currentBlock = readBlock (ptr);

      // if the node is a child of the current node
      if (currentBlock.stampC == node) {

        // return the current node's offset
        return (ptr);

      }

      if (currentBlock.stampD == node) {

        // return the current node's offset
        return (ptr);

      }

      // if the current node is less than the key
      if (currentBlock.text.compareTo (value) < 0) {

        // go right
        ptr = currentBlock.stampD;

      } else {

        // go left
        ptr = currentBlock.stampC;

      }

      // if there is no next node
      if (ptr == 0) {

        return (0);

      }

    }

  }

  /**
   * Method to test for primality.
   *
   * @param n A long containing the number to be tested for primality.
   * @return A boolean indicated whether the number is prime.
   */
  private boolean isPrime (long n) {

    Random random = new Random();

    // perform 25 tests
    for (int test = 1; test <= 25; test ++) {

      long a = 0;

      // get a random number between 1 and n-1
      while (a < 1) {

        a = (long) Math.floor (random.nextDouble() * n);

      }

      // get 1 less than the number
      long compliment = n - 1L;

      // calculate the modulus
      long result = modPow (a, compliment, n);

      // if the result is not one, the number is composite
      if (result != 1) {

        return (false);

      }

    }

    return (true);

  }

  /**
   * Store a byte array of user definable parameters.
   *
   * @param list A byte array of user definable parameters.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  public synchronized void writeUserData (byte[]list)
    throws IOException {

    file.seek (0);
    file.skipBytes (61);

    for (int i = 0; i < list.length; i ++) {

      // write the user data value
      file.writeByte (list[i]);

    }

  }

  /**
   * Store whether the background image is shown.
   *
   */
  public synchronized void setImageShown (boolean mark)
    throws IOException {

    file.seek (0);
    file.skipBytes (60);
    file.writeBoolean (mark);

  }

  /**
   * Update a commit record with the given data.
   *
   * @param values A record containing the values to be updated.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  public synchronized boolean updateCommit (DataRecord values)
    throws IOException {

    // create an empty string
    StringBuffer buffer = new StringBuffer (LINE_LENGTH);

    // append the label to the beginning of the string
    buffer.append (values.label.trim());

    int length = buffer.length();

    // for the length of a data record
    for (int i = 0; i < LINE_LENGTH; i ++) {

      // fill the string with blanks
      if (i >= length) {
        buffer.append (' ');
      }

    }

    // store commit in the string
    buffer.setCharAt (80, 'C');

    // store the string in the data
    // record label field
    values.label = new String (buffer.toString());

    // create a buffer large enough
    // for a BLOCK_SIZE
    byte[] byteBuffer = new byte[BLOCK_SIZE];

    // fill the buffer with page data
    byte[] values2 = values.toBytes();

    // transfer the records values to the page
    DataBlock block = new DataBlock (values2);

    return (updateBlock (block));

  }

  /**
   * Store whether metric units are used.
   *
   */
  public synchronized void setMetric (boolean value)
    throws IOException {

    // position the file pointer at the flag
    file.seek (0);
    file.skipBytes (50);

    // set the flag
    file.writeBoolean (value);

  }

  /**
   * Update a page record with the given data.
   *
   * @param values A page containing the values to be updated.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  public synchronized boolean updatePage (PageRecord values)
    throws IOException {

    // create an empty string
    StringBuffer buffer = new StringBuffer (LINE_LENGTH);

    // append the label to the beginning of the string
    buffer.append (values.title.trim());

    int length = buffer.length();

    // for the length of a data record
    for (int i = 0; i < LINE_LENGTH; i ++) {

      // fill the string with blanks
      if (i >= length) {
        buffer.append (' ');
      }

    }

    // store page in the string
    buffer.setCharAt (80, 'P');

    // store the string in the data
    // record label field
    values.title = new String (buffer.toString());

    // create a buffer large enough
    // for a BLOCK_SIZE
    byte[] byteBuffer = new byte[BLOCK_SIZE];

    // fill the buffer with page data
    byte[] values2 = values.toByteArray();

    // transfer the records values to the page
    DataBlock block = new DataBlock (values2);

    return (updateBlock (block));

  }

  /**
   * Replace the contents of a stored page, keeping its links.
   *
   * @return A boolean flag.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  private boolean updateBlock (DataBlock values)
    throws IOException {

    // transfer the values to the temp page
    tempBlock = values.copy();

    // extract the temp page item
    String value = values.text;

    // calculate the insertion key from the hashed record data
    updateHash (value);

    // if the temp page can't be found
    if (matchesKey (value) == false) {

      // return false (error)
      return (false);

    }

    // keep the links of the stored page
    tempBlock.type = currentBlock.type;
    tempBlock.stampA = currentBlock.stampA;
    tempBlock.stampB = currentBlock.stampB;
    tempBlock.stampC = currentBlock.stampC;
    tempBlock.stampD = currentBlock.stampD;

    // write the temp page to the file
    writeBlock (currentOffset, tempBlock);

    // return true (success)
    return (true);

  }

  /**
   * Store the chosen look and feel.
   *
   * @param count A long containing the number of the look and feel chosen.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  public synchronized void setLookAndFeel (long count)
    throws IOException {

    // position the file pointer at the look and feel
    file.seek (0);
    file.skipBytes (52);

    // write the look and feel
    file.writeLong (count);

  }

  /**
   * Store an integer array of user definable parameters.
   *
   * @param list An integer array of user definable parameters.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  public synchronized void writeIndexes (int[]list)
    throws IOException {

    file.seek (0);
    file.skipBytes (97);

    for (int i = 0; i < list.length; i ++) {

      // write the user data value
      file.writeInt (list[i]);

    }

  }

  /**
   * Store whether the engine sound is on.
   *
   */
  public synchronized void setSound (boolean mark)
    throws IOException {

    file.seek (0);
    file.skipBytes (51);
    file.writeBoolean (mark);

  }

  /**
   * Seek the given position and read a BLOCK_SIZE page.
   *
   * @param position The page index of the page requested.
   * @return A DataBlock of the requested page.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  private DataBlock readBlock (long position)
    throws IOException {

    // seek the paged offset
    file.seek (position * BLOCK_SIZE);

    // create a page-sized buffer
    byte[] byteBuffer = new byte[BLOCK_SIZE];

    // read the page
    file.readFully (byteBuffer);

    // return the DataBlock
    return (new DataBlock (byteBuffer));

  }

  /**
   * Rebuild the file with a hash table 1.5 times the current size.
   *
   * @return A boolean flag.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  public synchronized boolean compact()
    throws IOException {

    // save the units
    boolean metric = getMetric();

    // save the sound
    boolean sound = getSound();

    // save the look and feel
    long lookAndFeel = getLookAndFeel();

    // save the background image choice
    boolean imageShown = getImageShown();

    // save the user data and the user definable parameters
    byte[] userData = new byte[36];
    readUserData (userData);
    int[] indexes = new int[46];
    readIndexes (indexes);

    // save the file size
    long size = fileLength;

    // create the old filename string
    String oldFilename = new String (path);

    // create the new filename string
    String newFilename = new String ("records.tmp");

    // close the file
    close();

    // set the new rehash value
    double rehash = 1.50;
    long hash = (long) ((double) maxPage * rehash);

    // open the old file as an input stream
    RandomAccessFile input = new RandomAccessFile (oldFilename, "r");

    // open the new file for the PagedLog object
    PagedLog workspace = new PagedLog (newFilename, hash);

    // calculate the file pointer increment
    long records = size / BLOCK_SIZE;

    // create a string buffer for file records
    byte[] byteBuffer = new byte[BLOCK_SIZE];

    // for each block in the file
    for (int i = 0; i < records; i ++) {

      long recordLocation = i * BLOCK_SIZE;

      // get the next Block
      input.seek (recordLocation);
      input.read (byteBuffer);

      // transfer the block values from the buffer
      DataBlock block = new DataBlock (byteBuffer);

      // skip table and empty pages
      if (block.type == 't' || block.type == 'e') {
        continue;
      }

      // if the page can't be stored
      if (workspace.insertBlock (block) != 0) {

        // return failure
        return (false);

      }

    }

    // close the input stream
    input.close();

    // close the workspace
    workspace.close();

    // delete the old file
    (new File (oldFilename)).delete();

    // rename the new file
    (new File (newFilename)).renameTo (new File (oldFilename));

    // re-open the old file as a random file
    file = new RandomAccessFile (oldFilename, "rw");

    // get the new length of the file
    fileLength = file.length();

    // calculate the new maximum page index
    maxPage = (fileLength / BLOCK_SIZE) - 1;

    // position the file pointer at the record count
    file.seek (0);
    file.skipBytes (18);

    // retrieve the new record count
    recordCount = file.readLong();

    // position the file pointer at the committed count
    file.skipBytes (16);

    // retrieve the new committed count
    committedCount = file.readLong();

    // restore the look and feel
    setLookAndFeel (lookAndFeel);

    // restore the background image choice
    setImageShown (imageShown);

    // restore the units
    setMetric (metric);

    // restore the sound
    setSound (sound);

    // restore the user data and the user definable parameters
    writeUserData (userData);
    writeIndexes (indexes);

    // return success
    return (true);

  }

  /**
   * Rebuild the file with a hash table of the given size.
   *
   * @param hash An integer containing the nominal table size.
   * @param monitor A progress monitor.
   * @return A boolean flag.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  public synchronized boolean compactTo (int hash, ProgressMonitor monitor)
    throws IOException {

    // save the units
    boolean metric = getMetric();

    // save the sound
    boolean sound = getSound();

    // save the look and feel
    long lookAndFeel = getLookAndFeel();

    // save the background image choice
    boolean imageShown = getImageShown();

    // save the user data and the user definable parameters
    byte[] userData = new byte[36];
    readUserData (userData);
    int[] indexes = new int[46];
    readIndexes (indexes);

    // save the file size
    long size = fileLength;

    // create the old filename string
    String oldFilename = new String (path);

    // create the new filename string
    String newFilename = new String ("records.tmp");

    // close the file
    close();

    // leave room for at least ten more records
    long itemD = (long) hash;
    if (itemD < recordCount + 10) {
      itemD = recordCount + 10;
    }

    // open the old file as an input stream
    RandomAccessFile input = new RandomAccessFile (oldFilename, "r");

    // open the new file for the PagedLog object
    PagedLog workspace = new PagedLog (newFilename, itemD);

    // calculate the file pointer increment
    long records = size / BLOCK_SIZE;

    // create a string buffer for file records
    byte[] byteBuffer = new byte[BLOCK_SIZE];

    // for each block in the file
    for (int i = 0; i < records; i ++) {

      // get the next Block
      input.seek (i * BLOCK_SIZE);
      input.read (byteBuffer);

      // transfer the block values from the buffer
      DataBlock block = new DataBlock (byteBuffer);

      // skip table and empty pages
      if (block.type == 't' || block.type == 'e') {
        continue;
      }

      int status = workspace.insertBlock (block);

      // if the page wasn't inserted
      if (status != 0) {

        // return failure
        return (false);

      }

      int itemA = i;

      try {

        // signal a task to update the monitor
        SwingUtilities.invokeLater (new ResizeProgressTask (
                                           this, itemA, records, monitor));

      // if there are any exception(s)
      } catch (Exception exception) {
      }

    }

    // set the counter to done
    try {

      // signal a task to update the monitor
      SwingUtilities.invokeLater (new ResizeDoneTask (this, monitor));

    // if there are any exception(s)
    } catch (Exception exception) {
    }

    // close the input stream
    input.close();

    // close the workspace
    workspace.close();

    // delete the old file
    (new File (oldFilename)).delete();

    // rename the new file
    (new File (newFilename)).renameTo (new File (oldFilename));

    // re-open the old file as a random file
    file = new RandomAccessFile (oldFilename, "rw");

    // get the new length of the file
    fileLength = file.length();

    // calculate the new maximum page index
    maxPage = (fileLength / BLOCK_SIZE) - 1;

    // position the file pointer at the record count
    file.seek (0);
    file.skipBytes (18);

    // retrieve the new record count
    recordCount = file.readLong();

    // position the file pointer at the committed count
    file.skipBytes (16);

    // retrieve the new committed count
    committedCount = file.readLong();

    // restore the look and feel
    setLookAndFeel (lookAndFeel);

    // restore the background image choice
    setImageShown (imageShown);

    // restore the units
    setMetric (metric);

    // restore the sound
    setSound (sound);

    // restore the user data and the user definable parameters
    writeUserData (userData);
    writeIndexes (indexes);

    // return success
    return (true);

  }

  /**
   * Determine whether a key has been encountered.
   * The page with the key is left in the current page.
   *
   * @param key A string containing the key of the page requested.
   * @return A boolean indicating whether a key matches.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  private boolean matchesKey (String key)
    throws IOException {

    // retrieve the current page
    currentBlock = readBlock (currentOffset);

    // the node's type field does not indicate a head node
    if (currentBlock.type != 'h') {

      // return failure
      return (false);

    }

    long rootPage = currentOffset;

    // for all the nodes in the chain
    for (;;) {

      // if the current node has the key
      if (key.equals (currentBlock.text) == true) {

        // return success
        return (true);

      // otherwise, if the chain has returned to the head node
      } else if (currentBlock.stampA == rootPage) {

        // return failure
        return (false);

      }

      // retrieve the next page from the chain
      currentOffset = currentBlock.stampA;

      currentBlock = readBlock (currentOffset);

    }

  }

  /**
   * Reset the state of the getting operation.
   *
   */
  public synchronized void resetState() {

    // reset the iterator state
    iterationState = 0;

  }

  /**
   * Update the sorted tree after an insert or delete.
   *
   * @param representation 1 after an insert, otherwise after a delete.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  private void applyState (int representation)
    throws IOException {

    // retrieve the table page
    currentBlock = readBlock (0);

    long ptr = currentBlock.stampC;

    // if a page has been moved, re-sort it at its new position
    if (pendingOffset != 0) {

      insertKey (parentOffset, new String (lastKey));
      insertSorted (pendingOffset, ptr);

    }

    // sort the new node
    if (representation == 1) {

      insertSorted (currentOffset, ptr);

    }

  }

  /**
   * Return the current page to the free list.
   *
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  private void relinkHead()
    throws IOException {

    // load the table page
    currentBlock = readBlock (0);

    long header = currentBlock.stampB;

    // the current page becomes the first free page
    currentBlock.stampB = currentOffset;

    writeBlock (0, currentBlock);

    // load the former first free page
    currentBlock = readBlock (header);

    // link it back to the current page
    currentBlock.stampA = currentOffset;

    writeBlock (header, currentBlock);

    // load the current page
    currentBlock = readBlock (currentOffset);

    // mark it as empty and link it to the former first free page
    currentBlock.type = 'e';
    currentBlock.stampA = 0;
    currentBlock.stampB = header;

    writeBlock (currentOffset, currentBlock);

  }

  /**
   * Place a DataBlock into the paged data file.
   *
   * @param page A long containing the page index of the page.
   * @param values A DataBlock containing the values to be written to the file.
   * @exception java.io.IOException is thrown when an I/O error occurs.
   */
  private void writeBlock (long page, DataBlock values)
    throws IOException {

    // set the file pointer
    file.seek (page * BLOCK_SIZE);

    // create a buffer large enough
    // for a BLOCK_SIZE
    byte[] byteBuffer = new byte[BLOCK_SIZE];

    // fill the buffer with page data
    byte[] values2 = values.toBytes();

    // write the page to the file
    file.write (values2);

  }

  /**
   * Return a symmetrically enciphered copy of a string.
   *
   * @param keyString A string containing the text.
   * @return A string containing the transformed text.
   */
  private static String xorTransform (String keyString) {

    char[] charArray = keyString.toCharArray();
    int length = charArray.length;
    int i = 0;

    // for each character
    while (i < length) {

      // select a key
      int c;
      switch (i % 5) {

        case 0:
          c = '\\';
          break;

        case 1:
          c = '\016';
          break;

        case 2:
          c = 'W';
          break;

        case 3:
          c = 'w';
          break;

        default:
          c = 'Q';
          break;

      }

      charArray[i] = (char) (charArray[i] ^ c);

      i ++;

    }

    // return the transformed array as a string
    return (new String (charArray));

  }

}
