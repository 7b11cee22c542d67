/*
 * Reports a merge's progress on a ProgressMonitor when run: it turns the done and total counts
 * into a whole percentage and shows it both as the progress value and inside a note built from two
 * decoded texts around the number.
 */
import javax.swing.ProgressMonitor;

class MergeProgressTask implements Runnable {
  private final PagedLog owner;
  private final int done;
  private final long total;
  private final ProgressMonitor monitor;

  MergeProgressTask(PagedLog owner, int done, long total, ProgressMonitor monitor) {
    this.owner = owner;
    this.done = done;
    this.total = total;
    this.monitor = monitor;
  }

  @Override
  public void run() {
    // The cast truncates toward zero: done 3 of total 8 gives 37.5 and so 37. With total 0 the
    // division is floating point, so done 0 yields NaN and 0, while a positive done yields
    // Integer.MAX_VALUE.
    final int percent = (int) (this.done * 100.0 / this.total);
    this.monitor.setProgress(percent);
    this.monitor.setNote(decode("") + percent + decode(""));
  }

  // XOR-decodes an embedded string with a five-value repeating key.
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    int length = chars.length;
    int index = 0;
    while (index < length) {
      int key;
      // The key is picked by index modulo five, so the pattern restarts every five characters;
      // applying the routine twice returns the original text.
      switch (index % 5) {
        case 0:
          key = 99;
          break;
        case 1:
          key = 109;
          break;
        case 2:
          key = 114;
          break;
        case 3:
          key = 81;
          break;
        default:
          key = 11;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    }
    return new String(chars);
  }
}
