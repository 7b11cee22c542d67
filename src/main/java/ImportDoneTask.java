/*
 * Runnable that puts an import's progress monitor in its finished state: progress 100 and a note
 * from decode, with no percentage.
 */
import javax.swing.ProgressMonitor;

class ImportDoneTask implements Runnable {
  private final PagedLog owner;
  private final ProgressMonitor monitor;

  ImportDoneTask(PagedLog owner, ProgressMonitor monitor) {
    this.owner = owner;
    this.monitor = monitor;
  }

  @Override
  public void run() {
    // ProgressMonitor closes itself once progress reaches its maximum, so with a 0 to 100 range
    // this also closes the dialog.
    this.monitor.setProgress(100);
    this.monitor.setNote(decode(""));
  }

  // XOR-decodes an embedded string with a five-value repeating key.
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    int length = chars.length;
    int index = 0;
    while (index < length) {
      int key;
      switch (index % 5) {
        case 0:
          key = 107;
          break;
        case 1:
          key = 19;
          break;
        case 2:
          key = 38;
          break;
        case 3:
          key = 89;
          break;
        default:
          key = 71;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    }
    return new String(chars);
  }
}
