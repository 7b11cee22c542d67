/*
 * Runnable that marks a resize as finished on a ProgressMonitor: run sets the progress to 100 and
 * replaces the note text.
 */
import javax.swing.ProgressMonitor;

class ResizeDoneTask implements Runnable {
  private final PagedLog owner;
  private final ProgressMonitor monitor;

  ResizeDoneTask(PagedLog owner, ProgressMonitor monitor) {
    this.owner = owner;
    this.monitor = monitor;
  }

  @Override
  public void run() {
    // A ProgressMonitor closes once progress reaches its maximum, so a monitor created with
    // maximum 100 closes here.
    this.monitor.setProgress(100);
    this.monitor.setNote(decode(""));
  }

  // XOR-decodes an embedded string with a five-value repeating key.
  private static String decode(String s) {
    // Each char is XORed with the key for index % 5; the length is unchanged.
    char[] chars = s.toCharArray();
    int length = chars.length;
    int index = 0;
    while (index < length) {
      int key;
      switch (index % 5) {
        case 0:
          key = 124;
          break;
        case 1:
          key = 70;
          break;
        case 2:
          key = 69;
          break;
        case 3:
          key = 90;
          break;
        default:
          key = 79;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    }
    return new String(chars);
  }
}
